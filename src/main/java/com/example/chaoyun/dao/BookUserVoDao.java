/*
 * Maps BookUserVo to the one-column table BOOK_USER_VO for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity's id into insert and update statements, the
 * readers rebuild entities from cursor rows, and updateKeyAfterInsert copies the new row id back.
 * The id is the only column, so an entity carries nothing but its key.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.BookUserVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_USER_VO" (BookUserVo).
 */
public class BookUserVoDao extends AbstractDao<BookUserVo, Long> {

    public static final String TABLENAME = "BOOK_USER_VO";

    /**
     * Properties of entity BookUserVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, Java field "id", the primary key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public BookUserVoDao(DaoConfig config) {
        super(config);
    }

    public BookUserVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement passes on an existing table; without it, creating the
        // table twice fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_USER_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_USER_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookUserVo entity) {
        // Bindings are cleared first so that no value from a previous entity remains; a null id
        // leaves index 1 unbound (NULL), so SQLite assigns the next AUTOINCREMENT value on insert.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookUserVo entity) {
        // Same binding as above, for the platform SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; a NULL _id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookUserVo readEntity(Cursor cursor, int offset) {
        BookUserVo entity = new BookUserVo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookUserVo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(BookUserVo entity, long rowId) {
        // After insert, the row id becomes the entity's id, so the same object can then be updated
        // or deleted by its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BookUserVo entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookUserVo entity) {
        // Only a non-null id counts as a key; a null entity here throws, unlike getKey, which
        // returns null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write updates for this entity type.
        return true;
    }
}
