/*
 * Runs tshDataBase on the test application context against a real SQLite file. It checks themes
 * being inserted, found by name, deleted singly and cleared, and backgrounds being added at most
 * once per category and name, listed by category and deleted by name.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The themes and backgrounds tables on a real SQLite database.
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void themesAreStoredFoundAndDeleted() {
        tshDataBase db = new tshDataBase(RuntimeEnvironment.getApplication());
        assertFalse(db.checktheme("Beard"));
        db.insertmoretheme("Beard", "https://apps.example/beard", "/themes/beard.png");
        db.insertmoretheme("Frame", "https://apps.example/frame", "/themes/frame.png");
        assertTrue(db.checktheme("Beard"));
        assertEquals("/themes/beard.png", db.getthemepath("Beard"));
        // An unknown theme yields an empty string, not null.
        assertEquals("", db.getthemepath("Missing"));
        db.deletetheme("Beard");
        assertFalse(db.checktheme("Beard"));
        Cursor all = db.alltheme();
        // Only Frame is left after Beard is deleted.
        assertEquals(1, all.getCount());
        all.close();
        db.clear();
        assertFalse(db.checktheme("Frame"));
    }

    @Test
    public void backgroundsAreAddedOncePerCategoryAndName() {
        tshDataBase db = new tshDataBase(RuntimeEnvironment.getApplication());
        // checkbackground both checks and inserts. It returns true when it adds a new pair and
        // false when the pair is already there, which is why back1 counts in the suit list below.
        assertTrue(db.checkbackground("suit", "back1"));
        assertFalse(db.checkbackground("suit", "back1"));
        db.insertbackground("suit", "back2");
        // A different category, so it stays out of the suit list.
        db.insertbackground("beach", "back3");
        Cursor suits = db.getbackground("suit");
        assertEquals(2, suits.getCount());
        suits.close();
        // Deletes by name alone, with no category.
        db.deletebackground("back1");
        Cursor left = db.getbackground("suit");
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("back2", left.getString(left.getColumnIndex("name")));
        left.close();
    }
}
