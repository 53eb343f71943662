/*
 * Opens a version-1 SQLite database whose name and schema are fixed strings. On creation it runs
 * one statement. On any version change it runs one drop statement and recreates the schema, which
 * discards existing rows.
 */
package com.ss.android.downloadlib.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.security.tamper.XorStringDecoder;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Four fixed strings exposed publicly; this class never reads them.
     */
    public static final String[] sqlParts = new String[]{XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "")};

    public DownloadDbHelper(@Nullable Context context) {
        super(context, XorStringDecoder.xorDecrypt("",""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(XorStringDecoder.xorDecrypt("",
                ""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropSql = XorStringDecoder.xorDecrypt("", "");
        db.execSQL(dropSql);
        onCreate(db);
    }
}
