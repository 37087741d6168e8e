package com.telratro.telratro_education.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // Toutes les variables statiques
    // version de la base de données
    private static final int DATABASE_VERSION = 1;

    // Nom de la Base de données
    private static final String DATABASE_NAME = "telratro_member.db";

    // Table Noms de table et colonne
    private static final String TABLE_USER = "mazoughou_qcm_membre";

    // Colone de table Noms
    private static final String KEY_ID = "id";
    private static final String KEY_PRENOM = "Prenom";
    private static final String KEY_NOM = "Nom";
    private static final String KEY_SEXE = "Sexe";
    private static final String KEY_MAIL = "E_Mail";
    private static final String KEY_TELEPHONE = "Telephone";
    private static final String KEY_EMAIL_SECOUR = "emailSecour";
    private static final String KEY_PASSWORD = "Mot_de_Passe";
    private static final String KEY_PASSWORD_ENCRYPTED = "encrypted_password";
    private static final String KEY_STATUT = "Statut";
    private static final String KEY_DATE_INSCRIPTION = "Date_Inscription";
    private static final String KEY_CONNECTE = "connecte";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Création de la table
    @Override
    public void onCreate(SQLiteDatabase db) {
        String stringTblCreate = "CREATE TABLE " + TABLE_USER + "("
                + "idLocal INTEGER PRIMARY KEY,"
                + KEY_ID + " TEXT,"
                + "unique_id TEXT,"
                + KEY_PRENOM + " TEXT,"
                + KEY_NOM + " TEXT,"
                + KEY_SEXE + " TEXT,"
                + KEY_MAIL + " TEXT UNIQUE,"
                + KEY_TELEPHONE + " TEXT,"
                + KEY_EMAIL_SECOUR + " TEXT,"
                + KEY_PASSWORD + " TEXT,"
                + KEY_PASSWORD_ENCRYPTED + " TEXT,"
                + KEY_STATUT + " TEXT,"
                + KEY_DATE_INSCRIPTION + " TEXT,"
                +  KEY_CONNECTE + " TEXT)";
        db.execSQL(stringTblCreate);

        Log.d(TAG, "Database tables created");
    }

    // Mise à niveau de la tablee
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Suppression de la table avec ancien nom
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Crée table actualisée
        onCreate(db);
    }

    /**
     * Stockage des détails de l'utilisateur dans la base de données
     * */
    public void addUser(String id, String prenom, String nom, String sexe,
                        String mail, String telephone, String emailSecour, String password,
                        String encryptedPassword, String statut, String dateInscription, String connecte) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_PRENOM, prenom);
        values.put(KEY_NOM, nom);
        values.put(KEY_SEXE, sexe);
        values.put(KEY_MAIL, mail);
        values.put(KEY_TELEPHONE, telephone);
        values.put(KEY_EMAIL_SECOUR, emailSecour);
        // Le mot de passe n'est pas gardé en clair: masqué comme pour les autres membres (ContactsActivity)
        values.put(KEY_PASSWORD, "xxxxxx");
        values.put(KEY_PASSWORD_ENCRYPTED, encryptedPassword);
        values.put(KEY_STATUT, statut);
        values.put(KEY_DATE_INSCRIPTION, dateInscription);
        values.put(KEY_CONNECTE, connecte);

        // Insérer une ligne
        db.insert(TABLE_USER, null, values);
        db.close(); // Fermer base de données

    }

    /**
     * Récupérer les informations de l'utilisateur à partir de la base de données
     * Il renvoie une table de hachage
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Déplacer au premier rang
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            user.put("id", cursor.getString(1));
            user.put("Prenom", cursor.getString(3));
            user.put("Nom", cursor.getString(4));
            user.put("Sexe", cursor.getString(5));
            user.put("E_Mail", cursor.getString(6));
            user.put("Telephone", cursor.getString(7));
            user.put("emailSecour", cursor.getString(8));
            user.put("Mot_de_Passe", cursor.getString(9));
            user.put("encrypted_password", cursor.getString(10));
            user.put("Statut", cursor.getString(11));
            user.put("Date_Inscription", cursor.getString(12));
            user.put("connecte", cursor.getString(13));
        }
        cursor.close();
        db.close();
        return user;
    }

    /**
     * Suppression de toutes les lignes et les détails de l'utilisateur de la base de données
     */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.close();
    }
}
