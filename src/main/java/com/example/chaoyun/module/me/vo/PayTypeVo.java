package com.example.chaoyun.module.me.vo;

public class PayTypeVo {

    public String name;
}
