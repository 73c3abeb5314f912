/*
 * Holds one string, content, and nothing beyond what BaseVo holds.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/invite/get_invite_rule.html.
 */
public class InviteRuleVo extends BaseVo {

    public String content;
}
