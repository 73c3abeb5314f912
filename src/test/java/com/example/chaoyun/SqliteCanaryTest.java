package com.example.chaoyun;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Arm canary: Robolectric's default (native) SQLite needs its native runtime for this machine. */
@RunWith(RobolectricTestRunner.class)
public class SqliteCanaryTest {
    @Test
    public void inMemoryDatabase() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table t (x text)");
        db.execSQL("insert into t values (?)", new Object[] {"hi"});
        try (Cursor c = db.rawQuery("select x from t", null)) {
            c.moveToFirst();
            assertEquals("hi", c.getString(0));
        }
        db.close();
    }
}
