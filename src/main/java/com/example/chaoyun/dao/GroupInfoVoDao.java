/*
 * Maps GroupInfoVo objects to rows of GROUP_INFO_VO, storing the list of group URL strings as one
 * JSON text column via fastjson. bindValues serializes the list when writing and readEntity parses
 * it back when reading, so the column's text format is set by those two calls alone. The id works
 * as in the other DAOs: null before insert and filled with the new row id afterwards.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO_VO" (GroupInfoVo). List columns are kept as JSON arrays.
 */
public class GroupInfoVoDao extends AbstractDao<GroupInfoVo, Long> {

    public static final String TABLENAME = "GROUP_INFO_VO";

    /**
     * Properties of entity GroupInfoVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        /**
         * Declared as List but stored as TEXT, so query conditions on this property compare
         * against the JSON text, not against list elements.
         */
        public final static Property GroupUrl = new Property(3, List.class, "groupUrl", false, "GROUP_URL");
    }

    public GroupInfoVoDao(DaoConfig config) {
        super(config);
    }

    public GroupInfoVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GROUP_ID\" TEXT ," +
                "\"GROUP_NAME\" TEXT ," +
                "\"GROUP_URL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfoVo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.groupName;
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        List<String> groupUrl = entity.groupUrl;
        if (groupUrl != null) {
            // A list holding a and b becomes the JSON text ["a","b"]. A null list leaves the
            // column NULL, while an empty list is stored as [] and reads back as an empty list, so
            // null and empty stay distinct.
            stmt.bindString(4, JSON.toJSONString(groupUrl));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfoVo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.groupName;
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        List<String> groupUrl = entity.groupUrl;
        if (groupUrl != null) {
            // Must match the DatabaseStatement overload, including the JSON encoding, since rows
            // may be written through either one.
            stmt.bindString(4, JSON.toJSONString(groupUrl));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupInfoVo readEntity(Cursor cursor, int offset) {
        GroupInfoVo entity = new GroupInfoVo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfoVo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.groupId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.groupName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Parses the column with the same library that wrote it, so any other writer of GROUP_URL
        // must store a JSON array of strings for this read to yield a list.
        entity.groupUrl = cursor.isNull(offset + 3) ? null : JSON.parseArray(cursor.getString(offset + 3), String.class);
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfoVo entity, long rowId) {
        // Stores the key SQLite assigned, so later updates and deletes address this row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GroupInfoVo entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfoVo entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
