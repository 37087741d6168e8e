/*
 * Opens a database file whose table comes from a CREATE statement and table name given by the
 * caller, so one helper class serves any table layout. Creation errors show a toast.
 */
package com.telratro.telratro_education.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class  DbHelper extends SQLiteOpenHelper {
    private Context context;
    private String stringTblCreate;
    private String tblName;

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String stringTblCreate, String tblName) {
        super(context, name, factory, version);
        this.context = context;
        this.stringTblCreate = stringTblCreate;
        this.tblName = tblName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(stringTblCreate);
        }catch (Exception e){
            Toast.makeText(context,"Erreur de création de table",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * onCreate runs only when the file is new, so the CREATE is repeated on every open. This adds
     * the table to a file first made for another table, and the error raised when the table
     * already exists is ignored.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {

        try {
            db.execSQL(stringTblCreate);
        }catch (Exception e){

        }

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Toast.makeText(context,"Mise à jour de la version " + oldVersion + " à " + newVersion + ", lequel détruira les anciennes données",Toast.LENGTH_LONG).show();
        // Only tblName is dropped, and onCreate then rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + tblName);
        onCreate(db);
    }
}
