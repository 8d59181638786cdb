/*
 * SQLite helper for two tables: moretheme rows of app name, link and path, and background rows
 * that pair a category with a name. A single writable database handle is opened when the object is
 * built and shared by every query and write method. Methods that return a cursor leave closing it
 * to the caller.
 */
package com.syneno.stylishmanphotosuit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class tshDataBase extends SQLiteOpenHelper {
    Context context1;
    private static final String DATABASE_NAME = "Photo Suit Editor";
    private static final String TABLE_NAME = "moretheme";
    private static final String TABLE_NAME1 = "background";
    private static final int DATABASE_VERSION = 1;

    /**
     * Field initializers run after the super constructor, so the helper already has its name and
     * version here. On first use, opening can invoke onCreate.
     */
    SQLiteDatabase tshsqldb = this.getWritableDatabase();

    public tshDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context1 = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Neither table has a key or a unique constraint, so duplicate rows are prevented only by
        // the check methods.
        database.execSQL("create table " + TABLE_NAME + "(appname text,link text,path text)");
        database.execSQL("create table " + TABLE_NAME1 + "(category text,name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop previous tables
        db.execSQL("drop table if exists " + TABLE_NAME);
        // Any version change discards all stored rows before the tables are recreated.
        db.execSQL("drop table if exists " + TABLE_NAME1);

        onCreate(db);
    }

    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
    }

    /**
     * Inserts the category/name pair only when no identical row exists, and returns true only in
     * that case. An existing pair or any exception yields false, e.g. two calls with ("a","b")
     * return true and then false.
     */
    public boolean checkbackground(String category, String name) {

        boolean flag = false;
        try {
            String tshquery = "select * from " + TABLE_NAME1 + " where category=? And name=?";
            Cursor cu = tshsqldb.rawQuery(tshquery, new String[]{String.valueOf(category), String.valueOf(name)});

            if (cu.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("category", category);
                cv.put("name", name);
                tshsqldb.insert(TABLE_NAME1, null, cv);
                flag = true;
            }
            cu.close();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Removes rows with this name in every category.
     */
    public void deletebackground(String name) {
        tshsqldb.delete(TABLE_NAME1, "name=?", new String[]{String.valueOf(name)});
    }

    public Cursor getbackground(String category) {
        String tshquery = "select * from " + TABLE_NAME1 + " where category=?";
        return tshsqldb.rawQuery(tshquery, new String[]{String.valueOf(category)});
    }

    /**
     * Inserts without checking for an existing pair, unlike checkbackground.
     */
    public void insertbackground(String category, String name) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("category", category);
            cv.put("name", name);
            tshsqldb.insert(TABLE_NAME1, null, cv);
        } catch (Exception e) {
        }
    }

    /**
     * True when at least one moretheme row has this appname.
     */
    public boolean checktheme(String theme) {
        boolean found = true;
        String selectquery = "select * from moretheme where appname=?";
        Cursor tshcursor = tshsqldb.rawQuery(selectquery, new String[]{String.valueOf(theme)});
        if (tshcursor.getCount() < 1) {
            found = false;
        }
        tshcursor.close();
        return found;
    }

    public void insertmoretheme(String appname, String link, String path) {
        ContentValues tshcontentValues = new ContentValues();
        tshcontentValues.put("appname", appname);
        tshcontentValues.put("link", link);
        tshcontentValues.put("path", path);
        tshsqldb.insert(TABLE_NAME, null, tshcontentValues);
    }

    /**
     * Returns the path of the first matching row. When nothing matches, "" is returned, because
     * reading the unpositioned cursor throws and the exception is caught.
     */
    public String getthemepath(String appname) {
        String tshstring = "";
        String selectquery = "select path from moretheme where appname=?";
        Cursor tshcursor = tshsqldb.rawQuery(selectquery, new String[]{String.valueOf(appname)});
        try {
            tshcursor.moveToNext();
            tshstring = tshcursor.getString(0);
        } catch (Exception e) {
        }
        tshcursor.close();
        return tshstring;
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor alltheme() {
        String tshque = "select * from moretheme";
        return tshsqldb.rawQuery(tshque, null);
    }

    public void deletetheme(String theme) {
        tshsqldb.delete(TABLE_NAME, "appname=?", new String[]{String.valueOf(theme)});
    }

    /**
     * Empties moretheme only; background rows are kept.
     */
    public void clear() {
        tshsqldb.delete(TABLE_NAME, null, null);
    }
}
