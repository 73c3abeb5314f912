/*
 * Stores TextPushBodyBean objects in the TEXT_PUSH_BODY_BEAN table through greenDAO's AbstractDao.
 * The table has only an autoincrement _id key and one nullable integer column, TEXT_PUSH_BODY_ID.
 * The bindValues overloads fill statement parameters 1 and 2 from the entity. The two readEntity
 * methods fill an entity from the cursor at offset and offset + 1. updateKeyAfterInsert writes the
 * generated row id back into id.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.TextPushBodyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEXT_PUSH_BODY_BEAN" (TextPushBodyBean).
 */
public class TextPushBodyBeanDao extends AbstractDao<TextPushBodyBean, Long> {

    /**
     * This must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TEXT_PUSH_BODY_BEAN";

    /**
     * Properties of entity TextPushBodyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TextPushBodyID is an ordinary nullable INTEGER column, not part of the key. Its ordinal
         * 1 places it right after _id in every cursor read.
         */
        public final static Property TextPushBodyID = new Property(1, Long.class, "TextPushBodyID", false, "TEXT_PUSH_BODY_ID");
    }

    public TextPushBodyBeanDao(DaoConfig config) {
        super(config);
    }

    public TextPushBodyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here, _id then TEXT_PUSH_BODY_ID, is the order that the bind indexes 1
        // and 2 and the read offsets 0 and 1 rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_PUSH_BODY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TEXT_PUSH_BODY_ID\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_PUSH_BODY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextPushBodyBean entity) {
        // Clearing first means a null field is really bound as NULL and does not keep a value from
        // the previous entity when the statement is reused.
        stmt.clearBindings();

        Long id = entity.id;
        // With no id bound, _id is NULL and SQLite picks the next autoincrement key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long TextPushBodyID = entity.TextPushBodyID;
        if (TextPushBodyID != null) {
            stmt.bindLong(2, TextPushBodyID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextPushBodyBean entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long TextPushBodyID = entity.TextPushBodyID;
        if (TextPushBodyID != null) {
            stmt.bindLong(2, TextPushBodyID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TextPushBodyBean readEntity(Cursor cursor, int offset) {
        TextPushBodyBean entity = new TextPushBodyBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TextPushBodyBean entity, int offset) {
        // Each column is checked for NULL first, because getLong would turn a NULL into 0 and lose
        // the difference between "no value" and zero.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.TextPushBodyID = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(TextPushBodyBean entity, long rowId) {
        // Without this write-back, an entity inserted with a null id would keep the null id, and
        // hasKey would still report it as unsaved.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TextPushBodyBean entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TextPushBodyBean entity) {
        // The entity must not be null here, unlike in getKey.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
