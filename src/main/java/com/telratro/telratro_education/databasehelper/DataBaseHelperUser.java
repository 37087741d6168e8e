/*
 * Creates the local member table mazoughou_qcm_membre when the database file is first made. On a
 * version change it drops that table and rebuilds it, losing every stored row.
 */
package com.telratro.telratro_education.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelperUser extends SQLiteOpenHelper {
    public DataBaseHelperUser(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // idLocal is the SQLite row key, and E_Mail is UNIQUE, so a second row with the same
            // address fails to insert.
            String stringTblCreate = "CREATE TABLE mazoughou_qcm_membre(idLocal INTEGER PRIMARY KEY,"
                    + "id TEXT,"
                    + "unique_id TEXT,"
                    + "Prenom TEXT,"
                    + "Nom TEXT,"
                    + "Sexe TEXT,"
                    + "E_Mail TEXT UNIQUE,"
                    + "Telephone TEXT,"
                    + "emailSecour TEXT,"
                    + "Mot_de_Passe TEXT,"
                    + "encrypted_password TEXT,"
                    + "Statut TEXT,"
                    + "Date_Inscription TEXT,"
                    + "connecte TEXT)";
            db.execSQL(stringTblCreate);
        } catch (Exception e) {
            // A failed CREATE is only logged, and the database still opens.
            Log.e("Error", "exceptioin");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Mise à jour de la version " + oldVersion + " à "
                + newVersion + ", lequel détruira les anciennes données");
        db.execSQL("DROP TABLE IF EXISTS mazoughou_qcm_membre");
        // Recreating the table after the drop leaves it empty, with the current schema.
        onCreate(db);
    }
}
