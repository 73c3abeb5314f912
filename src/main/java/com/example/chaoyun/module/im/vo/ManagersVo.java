/*
 * The managers' user ids as a flat list of strings.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/im/get_managers.html.
 */
public class ManagersVo extends BaseVo {

    public List<String> uids;
}
