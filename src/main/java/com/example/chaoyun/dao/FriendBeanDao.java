/*
 * Maps FriendBean objects to rows of the FRIEND_BEAN table and back. Writes go through bindValues,
 * which fills a prepared statement column by column. Reads go through readEntity, which copies
 * cursor columns into the fields. Both rely on the same column order declared in Properties and in
 * createTable. After an insert, the row id SQLite assigns is written back into the entity, which
 * is how hasKey later tells saved entities from new ones.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.FriendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_BEAN" (FriendBean).
 */
public class FriendBeanDao extends AbstractDao<FriendBean, Long> {

    public static final String TABLENAME = "FRIEND_BEAN";

    /**
     * Properties of entity FriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position. Cursor reads use offset plus this number,
         * and statement binds use this number plus one because SQL parameters start at 1. For
         * example, Gender is 5, so it is read at offset+5 and bound at index 6. Adding or
         * reordering a column means changing Properties, createTable, bindValues and readEntity
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property NoteName = new Property(3, String.class, "noteName", false, "NOTE_NAME");
        public final static Property FaceUrl = new Property(4, String.class, "faceUrl", false, "FACE_URL");
        public final static Property Gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property SelfSignature = new Property(6, String.class, "selfSignature", false, "SELF_SIGNATURE");
        public final static Property AppNo = new Property(7, String.class, "appNo", false, "APP_NO");
        public final static Property Location = new Property(8, String.class, "Location", false, "LOCATION");
        public final static Property IsYinsi = new Property(9, int.class, "isYinsi", false, "IS_YINSI");
        public final static Property HeadLetter = new Property(10, String.class, "headLetter", false, "HEAD_LETTER");
        public final static Property HeadLetterStr = new Property(11, String.class, "headLetterStr", false, "HEAD_LETTER_STR");
    }

    public FriendBeanDao(DaoConfig config) {
        super(config);
    }

    public FriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id maps to an AUTOINCREMENT key, so a null id gets a fresh key that SQLite never
        // reuses after deletes. GENDER and IS_YINSI are NOT NULL because they back primitive int
        // fields that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"IDENTIFIER\" TEXT ," +
                "\"NICK_NAME\" TEXT ," +
                "\"NOTE_NAME\" TEXT ," +
                "\"FACE_URL\" TEXT ," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"SELF_SIGNATURE\" TEXT ," +
                "\"APP_NO\" TEXT ," +
                "\"LOCATION\" TEXT ," +
                "\"IS_YINSI\" INTEGER NOT NULL ," +
                "\"HEAD_LETTER\" TEXT ," +
                "\"HEAD_LETTER_STR\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendBean entity) {
        // Clearing first matters because a prepared statement is reused across entities. A null
        // field is simply not bound, and without the clear it would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id is left unbound so the insert lets SQLite pick the key. A set id is written as
        // the row's key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.identifier;
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String noteName = entity.noteName;
        if (noteName != null) {
            stmt.bindString(4, noteName);
        }

        String faceUrl = entity.faceUrl;
        if (faceUrl != null) {
            stmt.bindString(5, faceUrl);
        }
        // Primitive ints are always bound, so an unset gender is stored as 0 rather than NULL.
        stmt.bindLong(6, entity.gender);

        String selfSignature = entity.selfSignature;
        if (selfSignature != null) {
            stmt.bindString(7, selfSignature);
        }

        String appNo = entity.appNo;
        if (appNo != null) {
            stmt.bindString(8, appNo);
        }

        String Location = entity.Location;
        if (Location != null) {
            stmt.bindString(9, Location);
        }
        stmt.bindLong(10, entity.isYinsi);

        String headLetter = entity.headLetter;
        if (headLetter != null) {
            stmt.bindString(11, headLetter);
        }

        String headLetterStr = entity.headLetterStr;
        if (headLetterStr != null) {
            stmt.bindString(12, headLetterStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendBean entity) {
        // Same bindings as the DatabaseStatement overload. The base class picks one by the
        // statement type in use, so the two must change together or rows would differ by write
        // path.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.identifier;
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String noteName = entity.noteName;
        if (noteName != null) {
            stmt.bindString(4, noteName);
        }

        String faceUrl = entity.faceUrl;
        if (faceUrl != null) {
            stmt.bindString(5, faceUrl);
        }
        stmt.bindLong(6, entity.gender);

        String selfSignature = entity.selfSignature;
        if (selfSignature != null) {
            stmt.bindString(7, selfSignature);
        }

        String appNo = entity.appNo;
        if (appNo != null) {
            stmt.bindString(8, appNo);
        }

        String Location = entity.Location;
        if (Location != null) {
            stmt.bindString(9, Location);
        }
        stmt.bindLong(10, entity.isYinsi);

        String headLetter = entity.headLetter;
        if (headLetter != null) {
            stmt.bindString(11, headLetter);
        }

        String headLetterStr = entity.headLetterStr;
        if (headLetterStr != null) {
            stmt.bindString(12, headLetterStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when the key column is NULL, so a missing key is not mistaken
        // for a real row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendBean readEntity(Cursor cursor, int offset) {
        FriendBean entity = new FriendBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendBean entity, int offset) {
        // Every read is shifted by offset so the same code can pull a FriendBean out of a wider
        // row whose columns start later. The isNull checks keep NULL text columns as null fields.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.identifier = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.nickName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.noteName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.faceUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.gender = cursor.getInt(offset + 5);
        entity.selfSignature = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.appNo = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.Location = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.isYinsi = cursor.getInt(offset + 9);
        entity.headLetter = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.headLetterStr = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendBean entity, long rowId) {
        // Called after insert with the row id SQLite assigned, so the caller's object gains its
        // key. For example, the first insert into an empty table sets id to 1.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(FriendBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendBean entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        // A null id means the entity has not been inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write fields such as the id back into the entity
        // after insert.
        return true;
    }
}
