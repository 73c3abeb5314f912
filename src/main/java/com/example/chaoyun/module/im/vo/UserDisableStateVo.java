/*
 * Response model that adds a data object to the BaseVo fields, carrying integer flags for adding
 * friends, manager and disable state plus the disable text.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

public class UserDisableStateVo extends BaseVo implements Serializable {

    public DataDTO data;

    public static class DataDTO implements Serializable{

        public int add_friend_state;
        public int is_manager;
        public int disable_state;
        public String disable_txt;

    }
}
