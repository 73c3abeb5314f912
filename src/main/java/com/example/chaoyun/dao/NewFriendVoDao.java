/*
 * Stores NewFriendVo objects in the NEW_FRIEND_VO table through greenDAO's AbstractDao. Four text
 * columns may be NULL and four integer columns are NOT NULL. bindValues and readEntity walk them
 * in the same order that Properties and createTable declare, so all four must change together.
 * SQLite assigns the _id key on insert, and updateKeyAfterInsert writes it back to the entity.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.NewFriendVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEW_FRIEND_VO" (NewFriendVo).
 */
public class NewFriendVoDao extends AbstractDao<NewFriendVo, Long> {

    public static final String TABLENAME = "NEW_FRIEND_VO";

    /**
     * Properties of entity NewFriendVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's index from the read offset: AddTime, ordinal 8, is read at
         * offset + 8 and bound at position 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property FaceUrl = new Property(3, String.class, "faceUrl", false, "FACE_URL");
        public final static Property AddWording = new Property(4, String.class, "addWording", false, "ADD_WORDING");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property IsAdd = new Property(6, int.class, "isAdd", false, "IS_ADD");
        public final static Property IsFriend = new Property(7, int.class, "isFriend", false, "IS_FRIEND");
        /**
         * addTime is a primitive long in a NOT NULL INTEGER column; type, isAdd and isFriend are
         * primitive ints stored the same way.
         */
        public final static Property AddTime = new Property(8, long.class, "addTime", false, "ADD_TIME");
    }

    public NewFriendVoDao(DaoConfig config) {
        super(config);
    }

    public NewFriendVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated calls harmless once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The AUTOINCREMENT primary key lets an insert with no _id get a new, never reused key
        // from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_FRIEND_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT ," +
                "\"NICK_NAME\" TEXT ," +
                "\"FACE_URL\" TEXT ," +
                "\"ADD_WORDING\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"IS_ADD\" INTEGER NOT NULL ," +
                "\"IS_FRIEND\" INTEGER NOT NULL ," +
                "\"ADD_TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_FRIEND_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewFriendVo entity) {
        // Slots for null fields are skipped below, so bindings are cleared first to make those
        // slots NULL instead of leftovers from an earlier bind.
        stmt.clearBindings();

        // When id is null, position 1 stays unbound and SQLite assigns the key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.user_id;
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String faceUrl = entity.faceUrl;
        if (faceUrl != null) {
            stmt.bindString(4, faceUrl);
        }

        String addWording = entity.addWording;
        if (addWording != null) {
            stmt.bindString(5, addWording);
        }
        // The four primitives are always bound, since their columns reject NULL.
        stmt.bindLong(6, entity.type);
        stmt.bindLong(7, entity.isAdd);
        stmt.bindLong(8, entity.isFriend);
        stmt.bindLong(9, entity.addTime);
    }

    /**
     * Binds the same positions as the DatabaseStatement overload, on a raw Android
     * SQLiteStatement; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewFriendVo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.user_id;
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String faceUrl = entity.faceUrl;
        if (faceUrl != null) {
            stmt.bindString(4, faceUrl);
        }

        String addWording = entity.addWording;
        if (addWording != null) {
            stmt.bindString(5, addWording);
        }
        stmt.bindLong(6, entity.type);
        stmt.bindLong(7, entity.isAdd);
        stmt.bindLong(8, entity.isFriend);
        stmt.bindLong(9, entity.addTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at the given offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewFriendVo readEntity(Cursor cursor, int offset) {
        NewFriendVo entity = new NewFriendVo();
        // Reuses the three-argument overload so the column mapping exists once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewFriendVo entity, int offset) {
        // offset is the index of this entity's first column in the cursor; at offset 0, USER_ID is
        // column 1 and ADD_TIME is column 8.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.user_id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.nickName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.faceUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.addWording = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // The NOT NULL integer columns are read without an isNull test.
        entity.type = cursor.getInt(offset + 5);
        entity.isAdd = cursor.getInt(offset + 6);
        entity.isFriend = cursor.getInt(offset + 7);
        entity.addTime = cursor.getLong(offset + 8);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewFriendVo entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity and returns it as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NewFriendVo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewFriendVo entity) {
        // Needs a non-null entity; returns false only while id is null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update rows of this entity in place.
        return true;
    }
}
