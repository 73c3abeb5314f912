/*
 * Maps NewsPushBodyBean objects to the six-column NEWS_PUSH_BODY_BEAN table through greenDAO's
 * AbstractDao hooks. Every column except the key is nullable, so bindValues binds each field only
 * when it is non-null, and readEntity turns each NULL back into null. cover_image is a single
 * string here and is stored without conversion. The declaration order in Properties and
 * createTable must match the positions used in bindValues and readEntity.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.chaoyun.module.greendaos.entity.NewsPushBodyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_PUSH_BODY_BEAN" (NewsPushBodyBean).
 */
public class NewsPushBodyBeanDao extends AbstractDao<NewsPushBodyBean, Long> {

    public static final String TABLENAME = "NEWS_PUSH_BODY_BEAN";

    /**
     * Properties of entity NewsPushBodyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor index from the read offset, and the bind position is one
         * higher: Detail_url, ordinal 5, is read at offset + 5 and bound at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NewsPushBodyID is a boxed Long in a nullable INTEGER column, so null survives a round
         * trip instead of becoming 0.
         */
        public final static Property NewsPushBodyID = new Property(1, Long.class, "NewsPushBodyID", false, "NEWS_PUSH_BODY_ID");
        public final static Property News_id = new Property(2, String.class, "news_id", false, "NEWS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Cover_image = new Property(4, String.class, "cover_image", false, "COVER_IMAGE");
        public final static Property Detail_url = new Property(5, String.class, "detail_url", false, "DETAIL_URL");
    }

    public NewsPushBodyBeanDao(DaoConfig config) {
        super(config);
    }

    public NewsPushBodyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id has a constraint; because of AUTOINCREMENT, a NULL key on insert receives a new
        // rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_PUSH_BODY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NEWS_PUSH_BODY_ID\" INTEGER ," +
                "\"NEWS_ID\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"COVER_IMAGE\" TEXT ," +
                "\"DETAIL_URL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_PUSH_BODY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsPushBodyBean entity) {
        // Every field below is bound only when non-null, so clearing first makes skipped slots
        // NULL. An entity whose fields are all null inserts a row holding nothing but its assigned
        // _id.
        stmt.clearBindings();

        // A null id stays unbound, and SQLite supplies the key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null NewsPushBodyID leaves position 2 unbound and is stored as NULL.
        Long NewsPushBodyID = entity.NewsPushBodyID;
        if (NewsPushBodyID != null) {
            stmt.bindLong(2, NewsPushBodyID);
        }

        String news_id = entity.news_id;
        if (news_id != null) {
            stmt.bindString(3, news_id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String cover_image = entity.cover_image;
        if (cover_image != null) {
            stmt.bindString(5, cover_image);
        }

        String detail_url = entity.detail_url;
        if (detail_url != null) {
            stmt.bindString(6, detail_url);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep the
     * two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsPushBodyBean entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long NewsPushBodyID = entity.NewsPushBodyID;
        if (NewsPushBodyID != null) {
            stmt.bindLong(2, NewsPushBodyID);
        }

        String news_id = entity.news_id;
        if (news_id != null) {
            stmt.bindString(3, news_id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String cover_image = entity.cover_image;
        if (cover_image != null) {
            stmt.bindString(5, cover_image);
        }

        String detail_url = entity.detail_url;
        if (detail_url != null) {
            stmt.bindString(6, detail_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key column at the offset, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsPushBodyBean readEntity(Cursor cursor, int offset) {
        NewsPushBodyBean entity = new NewsPushBodyBean();
        // Uses the overload below so the column mapping is kept in one method.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsPushBodyBean entity, int offset) {
        // Every column gets an isNull check because none is NOT NULL apart from the key. At offset
        // 0, DETAIL_URL is column 5.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.NewsPushBodyID = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.news_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.cover_image = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.detail_url = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsPushBodyBean entity, long rowId) {
        // Sets the entity's id to the rowid SQLite assigned and returns it as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NewsPushBodyBean entity) {
        // Tolerates a null entity by returning null.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsPushBodyBean entity) {
        // Needs a non-null entity; false only while id is null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update rows of this entity in place.
        return true;
    }
}
