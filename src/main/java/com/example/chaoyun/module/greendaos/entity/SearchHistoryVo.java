/*
 * Stores one keyword per row; ordering by historyId therefore orders by search time.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A search keyword. historyId is the key, set to the time of the search in milliseconds.
 */
public class SearchHistoryVo implements EntityIml {

    public Long historyId;
    public String historyName;
}
