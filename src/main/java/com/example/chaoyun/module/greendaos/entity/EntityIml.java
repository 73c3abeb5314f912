package com.example.chaoyun.module.greendaos.entity;

import java.io.Serializable;

/**
 * Marks the classes stored in the local database (order_pend_db), one table each.
 */
public interface EntityIml extends Serializable {
}
