/*
 * A stored row that carries nothing but its Long key.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A row of the address-book table. The app only stores and clears these rows.
 */
public class BookUserVo implements EntityIml {

    public Long id;
}
