/*
 * Plain holder of four strings; steps is a string too, not a number.
 */
package com.example.chaoyun.module.me.vo;

public class StepVo {

    public String user_id;
    public String equipment_id;
    public String date_time;
    public String steps;
}
