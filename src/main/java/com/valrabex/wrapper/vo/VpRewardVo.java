/*
 * Keeps only the four fields the tip needs; other keys in the answer are ignored when it is
 * mapped.
 */
package com.valrabex.wrapper.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The reward tip shown after a like, reply or share (copied from that answer's VO): shown when
 * show_tip is 1.
 */
public class VpRewardVo extends BaseVo {

    public int show_tip;
    public String icon;
    public String brief;
    public String small;
}
