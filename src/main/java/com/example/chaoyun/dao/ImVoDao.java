/*
 * Maps ImVo objects to rows of IM_VO, which holds text ids along with several flags and numbers.
 * SQLite has no boolean type, so bindValues writes booleans as 1 or 0 and readEntity turns any
 * nonzero value back into true. All non-text fields are Java primitives on NOT NULL columns, so
 * they are always written. Only the id and the text columns can be NULL. As in the other DAOs, the
 * insert path fills in the id afterwards.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.ImVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IM_VO" (ImVo).
 */
public class ImVoDao extends AbstractDao<ImVo, Long> {

    public static final String TABLENAME = "IM_VO";

    /**
     * Properties of entity ImVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property Platform_num = new Property(3, String.class, "platform_num", false, "PLATFORM_NUM");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        /**
         * A boolean property on an INTEGER column, stored as 1 or 0, so raw SQL against PLACED_TOP
         * must use those numbers.
         */
        public final static Property PlacedTop = new Property(5, boolean.class, "placedTop", false, "PLACED_TOP");
        /**
         * A long stored as INTEGER, so the full 64-bit value round-trips through bindLong and
         * getLong.
         */
        public final static Property PlacedTopTime = new Property(6, long.class, "placedTopTime", false, "PLACED_TOP_TIME");
        public final static Property MessageNoDisturb = new Property(7, int.class, "messageNoDisturb", false, "MESSAGE_NO_DISTURB");
        public final static Property SaveBook = new Property(8, boolean.class, "saveBook", false, "SAVE_BOOK");
        public final static Property BlackList = new Property(9, boolean.class, "blackList", false, "BLACK_LIST");
    }

    public ImVoDao(DaoConfig config) {
        super(config);
    }

    public ImVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT ," +
                "\"GROUP_ID\" TEXT ," +
                "\"PLATFORM_NUM\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"PLACED_TOP\" INTEGER NOT NULL ," +
                "\"PLACED_TOP_TIME\" INTEGER NOT NULL ," +
                "\"MESSAGE_NO_DISTURB\" INTEGER NOT NULL ," +
                "\"SAVE_BOOK\" INTEGER NOT NULL ," +
                "\"BLACK_LIST\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImVo entity) {
        // Clearing stops a reused statement from carrying a previous entity's text values into
        // columns this entity leaves null.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(4, platform_num);
        }
        stmt.bindLong(5, entity.type);
        // True binds 1 and false binds 0. readEntity reverses this with a nonzero test.
        stmt.bindLong(6, entity.placedTop ? 1L : 0L);
        // Bound unconditionally, so an unset placedTopTime is stored as 0.
        stmt.bindLong(7, entity.placedTopTime);
        stmt.bindLong(8, entity.messageNoDisturb);
        stmt.bindLong(9, entity.saveBook ? 1L : 0L);
        stmt.bindLong(10, entity.blackList ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImVo entity) {
        // Mirrors the DatabaseStatement overload index for index. The base class may use either,
        // so the two must stay identical.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String platform_num = entity.platform_num;
        if (platform_num != null) {
            stmt.bindString(4, platform_num);
        }
        stmt.bindLong(5, entity.type);
        stmt.bindLong(6, entity.placedTop ? 1L : 0L);
        stmt.bindLong(7, entity.placedTopTime);
        stmt.bindLong(8, entity.messageNoDisturb);
        stmt.bindLong(9, entity.saveBook ? 1L : 0L);
        stmt.bindLong(10, entity.blackList ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL key column, so a missing key is not mistaken for
        // row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImVo readEntity(Cursor cursor, int offset) {
        ImVo entity = new ImVo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImVo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.groupId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.platform_num = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.type = cursor.getInt(offset + 4);
        // Any nonzero stored value reads as true: 1 gives true and 0 gives false, and a row
        // written elsewhere with a value like 2 still reads as set.
        entity.placedTop = cursor.getShort(offset + 5) != 0;
        // Read with getLong, not getInt, so times beyond the int range are kept whole.
        entity.placedTopTime = cursor.getLong(offset + 6);
        entity.messageNoDisturb = cursor.getInt(offset + 7);
        entity.saveBook = cursor.getShort(offset + 8) != 0;
        entity.blackList = cursor.getShort(offset + 9) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(ImVo entity, long rowId) {
        // Stores the row id SQLite assigned on insert into the entity, so it can be updated or
        // deleted later.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ImVo entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImVo entity) {
        // Dereferences entity directly, so a null argument throws. A null id marks an ImVo that
        // has not yet been inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
