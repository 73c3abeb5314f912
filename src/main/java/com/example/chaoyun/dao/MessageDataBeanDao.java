/*
 * Maps MessageDataBean objects to rows of the MESSAGE_DATA_BEAN SQLite table, and greenDAO's
 * AbstractDao calls these hooks during insert, update, load and query. Four places describe the
 * same ten columns in the same order: the Properties ordinals, the column list in createTable, the
 * 1-based positions in bindValues and the cursor offsets in readEntity. A column added or moved
 * must therefore be changed in all four together. SQLite assigns the _id key on insert, and
 * updateKeyAfterInsert copies it back into the entity, after which getKey and hasKey report it.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.MessageDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_DATA_BEAN" (MessageDataBean).
 */
public class MessageDataBeanDao extends AbstractDao<MessageDataBean, Long> {

    public static final String TABLENAME = "MESSAGE_DATA_BEAN";

    /**
     * Properties of entity MessageDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's index from the read offset, and the bind position is
         * one more: Time has ordinal 6, is read at offset + 6 and is bound at position 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Platform_num = new Property(1, String.class, "platform_num", false, "PLATFORM_NUM");
        public final static Property Platform_name = new Property(2, String.class, "platform_name", false, "PLATFORM_NAME");
        public final static Property Platform_picture = new Property(3, String.class, "platform_picture", false, "PLATFORM_PICTURE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Create_time = new Property(5, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        /**
         * The int-typed properties map to NOT NULL INTEGER columns, so an entity that never set
         * them stores 0 rather than NULL.
         */
        public final static Property IsNewMeg = new Property(7, int.class, "isNewMeg", false, "IS_NEW_MEG");
        public final static Property Is_system_platform = new Property(8, int.class, "is_system_platform", false, "IS_SYSTEM_PLATFORM");
        public final static Property Saas_id = new Property(9, int.class, "saas_id", false, "SAAS_ID");
    }

    public MessageDataBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag yields CREATE TABLE IF NOT EXISTS, so calling this on a database that already
        // has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the SQLite rowid, so inserting NULL there
        // produces a new key that is not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PLATFORM_NUM\" TEXT ," +
                "\"PLATFORM_NAME\" TEXT ," +
                "\"PLATFORM_PICTURE\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"CREATE_TIME\" TEXT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"IS_NEW_MEG\" INTEGER NOT NULL ," +
                "\"IS_SYSTEM_PLATFORM\" INTEGER NOT NULL ," +
                "\"SAAS_ID\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageDataBean entity) {
        // Clearing comes first because a null field below is skipped rather than bound. Only a
        // cleared slot is written as NULL; otherwise a reused statement would keep the value of
        // the previously bound entity.
        stmt.clearBindings();

        // A null id leaves position 1 unbound, so SQLite chooses the key on insert; a set id is
        // bound and used as is.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(2, platform_num);
        }

        String platform_name = entity.platform_name;
        if (platform_name != null) {
            stmt.bindString(3, platform_name);
        }

        String platform_picture = entity.platform_picture;
        if (platform_picture != null) {
            stmt.bindString(4, platform_picture);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(6, create_time);
        }
        // These four are bound unconditionally because they are primitives and their columns are
        // NOT NULL.
        stmt.bindLong(7, entity.time);
        stmt.bindLong(8, entity.isNewMeg);
        stmt.bindLong(9, entity.is_system_platform);
        stmt.bindLong(10, entity.saas_id);
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on a raw Android SQLiteStatement.
     * Both must put the same value at the same position, or rows written through the two paths
     * would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageDataBean entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(2, platform_num);
        }

        String platform_name = entity.platform_name;
        if (platform_name != null) {
            stmt.bindString(3, platform_name);
        }

        String platform_picture = entity.platform_picture;
        if (platform_picture != null) {
            stmt.bindString(4, platform_picture);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(6, create_time);
        }
        stmt.bindLong(7, entity.time);
        stmt.bindLong(8, entity.isNewMeg);
        stmt.bindLong(9, entity.is_system_platform);
        stmt.bindLong(10, entity.saas_id);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageDataBean readEntity(Cursor cursor, int offset) {
        MessageDataBean entity = new MessageDataBean();
        // Delegates to the three-argument overload, so the column mapping is kept in one method.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageDataBean entity, int offset) {
        // The offset is the cursor index of this entity's first column. At offset 0, _id is column
        // 0 and SAAS_ID is column 9; a cursor with other columns in front shifts all ten by the
        // same amount.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.platform_num = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.platform_name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.platform_picture = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.create_time = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // NOT NULL columns are read without an isNull check.
        entity.time = cursor.getLong(offset + 6);
        entity.isNewMeg = cursor.getInt(offset + 7);
        entity.is_system_platform = cursor.getInt(offset + 8);
        entity.saas_id = cursor.getInt(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageDataBean entity, long rowId) {
        // Stores the rowid SQLite assigned; an insert that yields row 42 leaves entity.id equal to
        // 42, so later updates address that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MessageDataBean entity) {
        // Accepts a null entity and returns null, unlike hasKey, which dereferences its argument
        // and needs a non-null entity.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageDataBean entity) {
        // Returns false while id is null; once updateKeyAfterInsert has set the id, it returns
        // true.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that rows of this entity may be updated in place.
        return true;
    }
}
