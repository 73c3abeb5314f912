/*
 * Maps NewsListBean objects to the NEWS_LIST_BEAN table through greenDAO's AbstractDao hooks. Most
 * fields go straight to TEXT or INTEGER columns. The exception is cover_image, a List<String>:
 * bindValues turns it into a JSON array string with fastjson, and readEntity parses that string
 * back into a list. The column order in Properties, createTable, bindValues and readEntity must
 * stay identical. The _id key comes from SQLite on insert and is copied to the entity in
 * updateKeyAfterInsert.
 */
package com.example.chaoyun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_LIST_BEAN" (NewsListBean). List columns are kept as JSON arrays.
 */
public class NewsListBeanDao extends AbstractDao<NewsListBean, Long> {

    public static final String TABLENAME = "NEWS_LIST_BEAN";

    /**
     * Properties of entity NewsListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's ordinal is its column's index from the read offset, and the bind position
         * is ordinal plus one; Is_ad, ordinal 3, is read at offset + 3 and bound at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_ids = new Property(1, String.class, "category_ids", false, "CATEGORY_IDS");
        public final static Property Max_news_id = new Property(2, String.class, "max_news_id", false, "MAX_NEWS_ID");
        public final static Property Is_ad = new Property(3, int.class, "is_ad", false, "IS_AD");
        public final static Property News_id = new Property(4, String.class, "news_id", false, "NEWS_ID");
        public final static Property Detail_url = new Property(5, String.class, "detail_url", false, "DETAIL_URL");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Reply_count_text = new Property(8, String.class, "reply_count_text", false, "REPLY_COUNT_TEXT");
        public final static Property Create_time = new Property(9, String.class, "create_time", false, "CREATE_TIME");
        /**
         * Declared with List.class, but the column is TEXT and the list conversion happens only in
         * bindValues and readEntity. A query condition on this Property therefore compares against
         * the stored JSON text, not against list elements.
         */
        public final static Property Cover_image = new Property(10, List.class, "cover_image", false, "COVER_IMAGE");
    }

    public NewsListBeanDao(DaoConfig config) {
        super(config);
    }

    public NewsListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The _id primary key uses AUTOINCREMENT, so a NULL key gets a fresh rowid. COVER_IMAGE is
        // declared TEXT because it holds the serialized JSON array.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CATEGORY_IDS\" TEXT ," +
                "\"MAX_NEWS_ID\" TEXT ," +
                "\"IS_AD\" INTEGER NOT NULL ," +
                "\"NEWS_ID\" TEXT ," +
                "\"DETAIL_URL\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"REPLY_COUNT_TEXT\" TEXT ," +
                "\"CREATE_TIME\" TEXT ," +
                "\"COVER_IMAGE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsListBean entity) {
        // Null fields below are skipped rather than bound, so clearing first is what makes them
        // NULL instead of values left from an earlier entity.
        stmt.clearBindings();

        // A null id keeps position 1 unbound, and SQLite assigns the key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String category_ids = entity.category_ids;
        if (category_ids != null) {
            stmt.bindString(2, category_ids);
        }

        String max_news_id = entity.max_news_id;
        if (max_news_id != null) {
            stmt.bindString(3, max_news_id);
        }
        // is_ad is a primitive in a NOT NULL column and is bound without a check.
        stmt.bindLong(4, entity.is_ad);

        String news_id = entity.news_id;
        if (news_id != null) {
            stmt.bindString(5, news_id);
        }

        String detail_url = entity.detail_url;
        if (detail_url != null) {
            stmt.bindString(6, detail_url);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(7, title);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(8, name);
        }

        String reply_count_text = entity.reply_count_text;
        if (reply_count_text != null) {
            stmt.bindString(9, reply_count_text);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(10, create_time);
        }

        // The list is serialized to a JSON array: ["a.jpg","b.jpg"] is stored as the text
        // ["a.jpg","b.jpg"], and an empty list is stored as [] rather than NULL. As a result, a
        // null list and an empty list remain distinct after a round trip.
        List<String> cover_image = entity.cover_image;
        if (cover_image != null) {
            stmt.bindString(11, JSON.toJSONString(cover_image));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, including the JSON
     * conversion of cover_image; the two must serialize identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsListBean entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String category_ids = entity.category_ids;
        if (category_ids != null) {
            stmt.bindString(2, category_ids);
        }

        String max_news_id = entity.max_news_id;
        if (max_news_id != null) {
            stmt.bindString(3, max_news_id);
        }
        stmt.bindLong(4, entity.is_ad);

        String news_id = entity.news_id;
        if (news_id != null) {
            stmt.bindString(5, news_id);
        }

        String detail_url = entity.detail_url;
        if (detail_url != null) {
            stmt.bindString(6, detail_url);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(7, title);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(8, name);
        }

        String reply_count_text = entity.reply_count_text;
        if (reply_count_text != null) {
            stmt.bindString(9, reply_count_text);
        }

        String create_time = entity.create_time;
        if (create_time != null) {
            stmt.bindString(10, create_time);
        }

        List<String> cover_image = entity.cover_image;
        if (cover_image != null) {
            stmt.bindString(11, JSON.toJSONString(cover_image));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at the given offset, returning null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsListBean readEntity(Cursor cursor, int offset) {
        NewsListBean entity = new NewsListBean();
        // Delegates to the filling overload so the mapping, including the JSON parse, lives in one
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsListBean entity, int offset) {
        // offset is where this entity's columns begin in the cursor; at offset 0, COVER_IMAGE is
        // column 10.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.category_ids = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.max_news_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // is_ad is read directly because its column is NOT NULL.
        entity.is_ad = cursor.getInt(offset + 3);
        entity.news_id = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.detail_url = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.title = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.name = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.reply_count_text = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.create_time = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        // A NULL column gives a null list. Otherwise parseArray rebuilds a List<String> from the
        // stored text, so [] comes back as an empty list and ["a.jpg"] as a one-element list.
        entity.cover_image = cursor.isNull(offset + 10) ? null : JSON.parseArray(cursor.getString(offset + 10), String.class);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsListBean entity, long rowId) {
        // Puts the assigned rowid into the entity so later updates and deletes find its row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NewsListBean entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsListBean entity) {
        // The entity must be non-null; the result is false only while id is null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks rows of this entity as updatable in place for AbstractDao.
        return true;
    }
}
