/*
 * Keeps a log table t_updt with an autoincrement key and three text columns: a data type, a data
 * id and a save date. A version change drops the table and recreates it empty.
 */
package com.telratro.telratro_education.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpdateHelper extends SQLiteOpenHelper {
    public UpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String stringTblCreate = "create table t_updt(" +
                    "idUpdt integer primary key autoincrement, " +
                    "typeData text, " +
                    "idData text, " +
                    "dateSav text " +
                    ")";
            // Any creation error is swallowed, so the open goes on without the table.
            db.execSQL(stringTblCreate);
        }catch (Exception e){
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS t_updt");
        onCreate(db);
    }

}
