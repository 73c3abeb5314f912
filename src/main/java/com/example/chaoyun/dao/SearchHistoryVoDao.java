/*
 * Maps SearchHistoryVo objects to rows of the SEARCH_HISTORY_VO table for greenDAO's AbstractDao,
 * which calls these overrides whenever it writes, reads or keys an entity. Writes go through
 * bindValues, which put the id in parameter 1 and the name in parameter 2. Reads go through
 * readKey and readEntity, which take the same two columns from a cursor, counting from a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id back into the entity, so
 * later updates and deletes can find it by key.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY_VO" (SearchHistoryVo).
 */
public class SearchHistoryVoDao extends AbstractDao<SearchHistoryVo, Long> {

    /**
     * The same table name is repeated as a quoted literal in createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "SEARCH_HISTORY_VO";

    /**
     * Properties of entity SearchHistoryVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 are each column's position after the cursor offset that readEntity
         * uses. historyId is the primary key and is stored in the _id column.
         */
        public final static Property HistoryId = new Property(0, Long.class, "historyId", true, "_id");
        public final static Property HistoryName = new Property(1, String.class, "historyName", false, "HISTORY_NAME");
    }

    public SearchHistoryVoDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"HISTORY_NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryVo entity) {
        // Null fields are skipped below and stay unbound, and SQLite reads an unbound parameter as
        // NULL. Clearing first stops a value left from an earlier entity on a reused statement
        // from filling that gap.
        stmt.clearBindings();

        Long historyId = entity.historyId;
        // A null id leaves _id as NULL, and the INTEGER PRIMARY KEY AUTOINCREMENT column then
        // gives the row a new id on insert.
        if (historyId != null) {
            stmt.bindLong(1, historyId);
        }

        String historyName = entity.historyName;
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryVo entity) {
        stmt.clearBindings();

        Long historyId = entity.historyId;
        if (historyId != null) {
            stmt.bindLong(1, historyId);
        }

        String historyName = entity.historyName;
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. A NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistoryVo readEntity(Cursor cursor, int offset) {
        SearchHistoryVo entity = new SearchHistoryVo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistoryVo entity, int offset) {
        entity.historyId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.historyName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistoryVo entity, long rowId) {
        // rowId is the _id SQLite gave the new row. For example, an entity inserted with a null
        // historyId that lands in row 5 leaves here with historyId 5.
        entity.historyId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SearchHistoryVo entity) {
        if (entity != null) {
            return entity.historyId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryVo entity) {
        // Unlike getKey, this does not check for null, so the entity must not be null.
        return entity.historyId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
