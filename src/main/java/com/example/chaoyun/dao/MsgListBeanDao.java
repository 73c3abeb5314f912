/*
 * Maps MsgListBean objects to the thirteen-column MSG_LIST_BEAN table through greenDAO's
 * AbstractDao hooks. bindValues turns an entity into statement parameters for insert and update,
 * readEntity rebuilds an entity from a cursor row, and updateKeyAfterInsert writes the
 * SQLite-assigned _id back. Nullable and NOT NULL columns alternate here, so Properties,
 * createTable, bindValues and readEntity must agree position by position. A bind position is
 * always the Property ordinal plus one, and a cursor index is always offset plus the ordinal.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.MsgListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MSG_LIST_BEAN" (MsgListBean).
 */
public class MsgListBeanDao extends AbstractDao<MsgListBean, Long> {

    public static final String TABLENAME = "MSG_LIST_BEAN";

    /**
     * Properties of entity MsgListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Example of the shared numbering: Type has ordinal 3, sits fourth in createTable, is
         * bound at position 4 and is read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * msgListID is a boxed Long in a nullable INTEGER column, so it round-trips null. The
         * primitive type, saas_id and time map to NOT NULL columns and are stored as 0 when never
         * set.
         */
        public final static Property MsgListID = new Property(1, Long.class, "msgListID", false, "MSG_LIST_ID");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Platform_num = new Property(5, String.class, "platform_num", false, "PLATFORM_NUM");
        public final static Property Saas_id = new Property(6, int.class, "saas_id", false, "SAAS_ID");
        public final static Property Platform_image = new Property(7, String.class, "platform_image", false, "PLATFORM_IMAGE");
        public final static Property Platform_picture = new Property(8, String.class, "platform_picture", false, "PLATFORM_PICTURE");
        public final static Property Brief_description = new Property(9, String.class, "brief_description", false, "BRIEF_DESCRIPTION");
        public final static Property Create_time = new Property(10, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property Show_create_time = new Property(12, String.class, "show_create_time", false, "SHOW_CREATE_TIME");
    }

    public MsgListBeanDao(DaoConfig config) {
        super(config);
    }

    public MsgListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL key on insert becomes a
        // fresh rowid that is not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_LIST_ID\" INTEGER ," +
                "\"PID\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT ," +
                "\"PLATFORM_NUM\" TEXT ," +
                "\"SAAS_ID\" INTEGER NOT NULL ," +
                "\"PLATFORM_IMAGE\" TEXT ," +
                "\"PLATFORM_PICTURE\" TEXT ," +
                "\"BRIEF_DESCRIPTION\" TEXT ," +
                "\"CREATE_TIME\" TEXT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"SHOW_CREATE_TIME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored row along with the table, and nothing here recreates it.
        // With ifExists false, an absent table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgListBean entity) {
        // Required because null fields below are skipped rather than bound. Only after clearing is
        // a skipped slot written as NULL instead of keeping the value from the previous entity
        // bound to a reused statement.
        stmt.clearBindings();

        // Leaving position 1 unbound for a null id lets SQLite assign the key;
        // updateKeyAfterInsert then stores it on the entity.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null msgListID leaves position 2 unbound, so the column holds NULL. Unlike _id, this
        // column gets no value assigned by SQLite.
        Long msgListID = entity.msgListID;
        if (msgListID != null) {
            stmt.bindLong(2, msgListID);
        }

        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        // Primitive fields are bound without a null check, here at position 4 between the nullable
        // pid and title.
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(6, platform_num);
        }
        stmt.bindLong(7, entity.saas_id);

        String platform_image = entity.platform_image;
        if (platform_image != null) {
            stmt.bindString(8, platform_image);
        }

        String platform_picture = entity.platform_picture;
        if (platform_picture != null) {
            stmt.bindString(9, platform_picture);
        }

        String brief_description = entity.brief_description;
        if (brief_description != null) {
            stmt.bindString(10, brief_description);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(11, create_time);
        }
        // time is bound at position 12, and show_create_time follows as the last position, 13;
        // shifting either breaks the match with readEntity's offset + 11 and offset + 12.
        stmt.bindLong(12, entity.time);

        String show_create_time = entity.show_create_time;
        if (show_create_time != null) {
            stmt.bindString(13, show_create_time);
        }
    }

    /**
     * Performs the same bindings on a raw Android SQLiteStatement. Any change to the
     * DatabaseStatement overload must be repeated here, or the two write paths will store
     * different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgListBean entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long msgListID = entity.msgListID;
        if (msgListID != null) {
            stmt.bindLong(2, msgListID);
        }

        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(6, platform_num);
        }
        stmt.bindLong(7, entity.saas_id);

        String platform_image = entity.platform_image;
        if (platform_image != null) {
            stmt.bindString(8, platform_image);
        }

        String platform_picture = entity.platform_picture;
        if (platform_picture != null) {
            stmt.bindString(9, platform_picture);
        }

        String brief_description = entity.brief_description;
        if (brief_description != null) {
            stmt.bindString(10, brief_description);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(11, create_time);
        }
        stmt.bindLong(12, entity.time);

        String show_create_time = entity.show_create_time;
        if (show_create_time != null) {
            stmt.bindString(13, show_create_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at the offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgListBean readEntity(Cursor cursor, int offset) {
        MsgListBean entity = new MsgListBean();
        // Builds a new entity and fills it through the overload below, so the column mapping is
        // kept once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgListBean entity, int offset) {
        // offset is the cursor index of this entity's first column. At offset 0, SHOW_CREATE_TIME
        // is column 12; if the entity's columns start at index 5 of a wider cursor, TIME is read
        // from column 16.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.msgListID = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.pid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Primitive fields are read directly, with no isNull test, because their columns are NOT
        // NULL.
        entity.type = cursor.getInt(offset + 3);
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.platform_num = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.saas_id = cursor.getInt(offset + 6);
        entity.platform_image = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.platform_picture = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.brief_description = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.create_time = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.time = cursor.getLong(offset + 11);
        entity.show_create_time = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgListBean entity, long rowId) {
        // Copies the rowid from the insert into the entity; a rowid of 7 sets entity.id to 7 and
        // returns 7 as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MsgListBean entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgListBean entity) {
        // True once id is set, either by the caller or by updateKeyAfterInsert; the entity must
        // not be null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that this entity's rows may be updated in place.
        return true;
    }
}
