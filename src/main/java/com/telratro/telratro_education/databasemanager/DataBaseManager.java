/*
 * Keeps one SQLite table behind a helper built from a generated create statement, and offers an
 * insert/delete/update entry point, two subscription checks, several query methods and a dialog
 * helper. The constructor writes the schema text and hands it to DbHelper. open() and every query
 * method fetch a database from that helper into the static field db, which all instances share.
 * The delete and update branches of insertEntry use db as it stands, so one of those calls must
 * come first. The query methods flatten cursor rows into a HashMap keyed "column_rowIndex" plus an
 * "nbrData" row count. Failures in insertEntry, the subscription checks and the map queries become
 * a Toast or map entries rather than exceptions.
 */
package com.telratro.telratro_education.databasemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.databasehelper.DbHelper;

import java.util.HashMap;

public class DataBaseManager {

    /**
     * Used for the Toasts shown by the subscription checks and getEntry_array; insertEntry shows
     * its Toast with its own context parameter instead.
     */
    private final Context context;
    private final Activity activity;

    private DbHelper dbHelper;

    /**
     * Static, so every DataBaseManager reads and replaces the same reference: whichever method
     * fetched a database last decides what the next delete, update or close() acts on.
     */
    public static SQLiteDatabase db;



    /**
     * Builds the create statement from the column names: the column at index_pimarykey becomes the
     * integer autoincrement key and columns 1 onward are added as text. For nomtable "t",
     * table_row {"id", "nom"} and index 0 the statement is "create table t(id integer primary key
     * autoincrement, nom text)".
     */
    public DataBaseManager(Context context, Activity activity, String nomabasedonne, int version, String nomtable, String table_row[], int index_pimarykey) {

        StringBuilder requeteTable = new StringBuilder("create table " + nomtable + "(" + table_row[index_pimarykey] + " integer primary key autoincrement");

        // Starts at 1 and does not skip index_pimarykey, so the schema comes out as intended only
        // when the key column is at index 0.
        for (int i = 1; i < table_row.length; i++) {
            requeteTable.append(", ").append(table_row[i]).append(" text");
        }

        requeteTable.append(")");


        this.context = context;
        this.activity = activity;
        // The string concatenations turn the builder and names into plain Strings; DbHelper
        // receives both the create statement and the table name.
        dbHelper = new DbHelper(context, nomabasedonne + "", null, version, requeteTable + "", nomtable + "");

    }

    /**
     * Stores a writable database in the shared static field and returns this, so construction and
     * opening can be chained in one expression.
     */
    public DataBaseManager open() throws SQLException {

            db = dbHelper.getWritableDatabase();

        return this;
    }
    /**
     * Closes whatever the shared field holds at the moment; if no open or query call has run yet
     * the field is null and this throws NullPointerException.
     */
    public void close() {
        db.close();
    }


    /**
     * Returns the shared static database, which is null until open() or a query method has run.
     */
    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }


    /**
     * savetype picks the action: "insert" returns the new row id, "delete" the number of rows
     * removed, and "update" the updated count or, when its second step runs, the deleted count.
     * Any other savetype, or any exception, leaves -1. Index 0 of table_row and rowvalue is the
     * key column and its value, and it is used only in the WHERE clauses.
     */
    public long insertEntry(Context context, String savetype, String table_row[], String rowvalue[], String nomtable, int nbr_row) {
        long result = -1;

        try {
            ContentValues cv = new ContentValues();

            // Copies columns 1 to nbr_row - 1, so an insert lets the autoincrement key be assigned
            // and an update never changes the key. nbr_row larger than either array throws inside
            // the try and ends in the Toast.
            for (int i = 1; i < nbr_row; i++) {
                cv.put(table_row[i], rowvalue[i]);
            }



        // A null savetype throws NullPointerException here, which the catch turns into the Toast
        // with result still -1.
        switch (savetype) {

                case "insert":
                    // Only this branch refetches a writable database; the delete and update
                    // branches rely on the shared db already being set.
                    db = dbHelper.getWritableDatabase();
                    result = db.insert(nomtable, null, cv);
                    break;
                case "delete":
                    // Removes the rows whose key column equals rowvalue[0]; the ContentValues
                    // built above play no part here.
                    String[] filterArgs1 = {rowvalue[0]};
                    String selection1 = table_row[0] + "=?";
                    result = db.delete(nomtable, selection1, filterArgs1);
                    break;
                case "update":
                    // Targets the rows whose key column equals rowvalue[0], passed as a bound
                    // argument.
                    String selection = table_row[0] + " = ?";
                    String[] selectionArgs = {rowvalue[0]};

                    String[] filterArgs = null;
                    String selection2 = null;


                    // Holds the updated-row count, which is replaced below whenever the cleanup
                    // delete runs.
                    result = db.update(nomtable, cv, selection, selectionArgs);


                    // When a value is given in the second column, other rows holding the same value are removed
                    if (!(rowvalue[1].equals("") || rowvalue[1].equals(" ") || rowvalue[1].equals("0")|| rowvalue[1].equals("null"))) {

                        // Removes every other row whose second column matches. For rowvalue {"5",
                        // "abc"} this deletes rows where key != 5 and column 1 = "abc", and result
                        // becomes that deleted count, so an update that succeeded can still return
                        // 0.
                        selection2 = table_row[0] + " != ? AND " + table_row[1] + " = ?";
                        filterArgs = new String[]{rowvalue[0], rowvalue[1]};
                        result = db.delete(nomtable, selection2, filterArgs);

                    }

                    break;





        }

        } catch (Exception e) {
            // Errors are swallowed after the Toast. result keeps its last value, so an update
            // whose cleanup delete throws still returns the update count.
            Toast.makeText(context, "Erreur d'enregistrement! ", Toast.LENGTH_LONG).show();

        }



        return result;
    }

    // A subscription is active while its end date has not passed
    public Boolean estAbonne(String niveau) {
        // Reads fetch a readable database into the shared field, replacing whatever an earlier
        // call left there.
        db = dbHelper.getReadableDatabase();
        Boolean abonne = false;
        try {
            // Matches rows in parainpaye whose column at index 3 of AppConfig.ABONNEMENT_TABLE_ROW
            // equals niveau and whose column at index 14 is not before the text that SQLite's
            // datetime() returns for the current moment.
            String chekabonne = "select * from parainpaye where " + AppConfig.ABONNEMENT_TABLE_ROW[3] + "=? AND "+ AppConfig.ABONNEMENT_TABLE_ROW[14] +" >= datetime('now', 'utc')";
            // The level is passed as a bound argument, so it needs no quoting.
            Cursor check_abonnemnt = db.rawQuery(chekabonne, new String[]{String.valueOf(niveau)});
            int count = check_abonnemnt.getCount();
            // One matching row is enough; the row contents are never read.
            if (count >= 1) {
                abonne= true;
            } else {
                abonne = false;
            }
            check_abonnemnt.close();

        } catch (Exception e) {
            // Any failure, including a missing table, counts as not subscribed and is shown as a
            // Toast.
            abonne= false;
            String err= "Erreur de recupération en local ! Abonnement";
            e.getMessage();
            Toast.makeText(context, err, Toast.LENGTH_LONG).show();

        }

        return abonne;

    }

    /**
     * Same test as estAbonne, but true when any one of the given levels has a current
     * subscription.
     */
    public Boolean estAbonne_niveau(String[] niveau) {
        db = dbHelper.getReadableDatabase();
        Boolean abonner = false;

        try {
            // Joined values go into the IN list as written, with no quotes. {"1", "2"} gives "IN
            // (1, 2)", so text levels must already carry their own quotes.
            String nv = TextUtils.join(", ", niveau);
            String chekabonne = "select * from parainpaye WHERE " + AppConfig.ABONNEMENT_TABLE_ROW[3] + " IN (" + nv + ") AND "+ AppConfig.ABONNEMENT_TABLE_ROW[14] +" >= datetime('now', 'utc')";
            Cursor check_abonnemnt = db.rawQuery(chekabonne, null);
            int count = check_abonnemnt.getCount();
            if (count >= 1) {
                abonner = true;
            } else {
                abonner = false;
            }
            check_abonnemnt.close();

        } catch (Exception e) {
            abonner = false;
            // Shows the exception message itself; appending "" yields the text "null" when there
            // is no message.
            String err = e.getMessage() + "";
            Toast.makeText(context, err, Toast.LENGTH_LONG).show();
        }

        return abonner;

    }


    /**
     * tyeget chooses the WHERE clause. param ints are indexes used for both table_row and
     * whereArgs, so each condition takes its column name and its value from the same position.
     * par_like, order and limite are appended as raw SQL fragments after the condition. pick
     * replaces the column list. The map holds row values under "column_i", plus "nbrData",
     * "error_msg" and "stringReq".
     */
    public HashMap<String, String> getEntry(String tyeget, String table_row[], String whereArgs[], String nomtable, int paramautres, int param1, int param2, int param3, int param4, int param5, String par_like, String order, String limite, String pick) {

        HashMap<String, String> tablemap = new HashMap<String, String>();


        String select = "" + pick;
        String tabgetrequete = "";
        // These checks run before the try, so a null limite or pick throws to the caller. An empty
        // limite gives the first 200 rows.
        if (limite.equals("")) limite = "LIMIT 0, 200";
        if (pick.equals("")) select = "*";

        db = dbHelper.getReadableDatabase();
        int i = 0;
        try {
            // Default text reported under "stringReq"; the cases that do not overwrite it report
            // this text rather than the query they ran.
            tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite;
            Cursor cursor;

            // The default branch filters on paramautres, the same as "ByLocalId"; a null tyeget
            // throws inside the try and is reported through "error_msg".
            switch (tyeget) {
                default:
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite, null);
                    break;
                case "all":
                    // No WHERE is added, so any filter must come from par_like, which sits
                    // directly after the table name.
                    tabgetrequete = "select " + select + " from " + nomtable + " " + par_like + " " + order + " " + limite;
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByLabel":
                    // Requires both the param3 and param2 columns to match.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByParentId":
                    // Filters on the param3 column alone.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByOnLineId":
                    // Filters on the param1 column alone.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByLocalId":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "BySingleEntry":
                    // Filters on the param4 column alone.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByLabelLike":
                    // Substring match on the param4 column: a value "ab" becomes LIKE '%ab%'. This
                    // branch always selects every column, whatever pick says.
                    cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param4] + " LIKE '%" + whereArgs[param4] + "%' " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param4] + "LIKE '%" + whereArgs[param4] + "%' " + par_like + " " + order + " " + limite;
                    break;
                case "ByDualEntry":
                    // Requires both the param4 and param5 columns to match.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByTrialEntry":
                    // Matches columns param2, param3 and param4; par_like is not applied in this
                    // case or in the next three.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite;
                    break;
                case "ByQuardEntry":
                    // Matches columns param2 to param5.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;
                case "ByQuintEntry":
                    // Matches columns param1 to param5.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;
                case "BySixEntry":
                    // Matches paramautres and param1 to param5, six conditions in all.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" AND " + table_row[param1] + " =\"" + whereArgs[param1] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;

                case "ByArrayEntry":
                    // Each whereArgs element is quoted before joining: {"a", "b"} becomes IN ("a",
                    // "b") on the param4 column.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param4] + " IN (\"" + TextUtils.join("\", \"", whereArgs) + "\") " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByNoarrayEntry":
                    // Same quoting as "ByArrayEntry", with the result set inverted by NOT IN.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param4] + " NOT IN (\"" + TextUtils.join("\", \"", whereArgs) + "\") " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByArrayEntryAndSingleEntry":
                    // Array values go in unquoted, and the second condition compares the param3
                    // column with the number param2 itself. For whereArgs {"3", "4"} and param2 7
                    // this gives IN (3, 4) AND the column equals "7".
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " WHERE " + table_row[param4] + " IN (" + TextUtils.join(", ", whereArgs) + ") AND " + table_row[param3] + " =\"" + param2 + "\" " + par_like + " " + order + " " + limite, null);
                    break;
            }

                // On an empty result the cursor is already past the end, so neither branch below
                // adds rows and "nbrData" stays "0".
                cursor.moveToFirst();

                // A custom selection only returns the "nbrData_count" column
                if (!(select.equals("*"))) {
                    // Only the first row is read, and the column must be named nbrData_count, so a
                    // custom pick has to alias its expression that way, for example count(*) AS
                    // nbrData_count. In this branch i stays 0.
                    if (!cursor.isAfterLast()) {
                        tablemap.put("nbrData_count", cursor.getString(cursor.getColumnIndex("nbrData_count")));
                    }

                } else {
                    // Rows are numbered from 0. Two rows with columns id and nom give id_0, nom_0,
                    // id_1, nom_1 and "nbrData" "2". Every name in table_row must be present in
                    // the result.
                    for (i = 0; !cursor.isAfterLast(); i++) {
                        for (int j = 0; j < table_row.length; j++) {
                            tablemap.put(table_row[j] + "_" + i, cursor.getString(cursor.getColumnIndex(table_row[j])));

                        }

                        cursor.moveToNext();
                    }
                }

                cursor.close();

                // Set on success too, so callers have to judge the outcome by "nbrData", not by
                // whether "error_msg" exists.
                tablemap.put("error_msg", "Pas de resultat trouvé");
                tablemap.put("nbrData", i + "");
                tablemap.put("stringReq", tabgetrequete + "");


        } catch (Exception e) {

            // After a failure "nbrData" still counts the rows copied before the error, and
            // "stringReq" holds the exception message instead of the query.
            tablemap.put("error_msg", e.getMessage() + "");
            tablemap.put("nbrData", i + "");
            tablemap.put("stringReq", e.getMessage() + "");
        }


        return tablemap;

    }

    /**
     * Works like getEntry, but JoinTable is inserted as raw text between the table name and the
     * WHERE clause of each query it runs. That lets callers add join clauses, with table_row
     * naming columns of the joined result.
     */
    public HashMap<String, String> getEntryWithJoin(String tyeget, String table_row[], String whereArgs[], String nomtable, int paramautres, int param1, int param2, int param3, int param4, int param5, String par_like, String order, String limite, String pick, String JoinTable) {

        HashMap<String, String> tablemap = new HashMap<String, String>();


        String select = "" + pick;
        String tabgetrequete = "";
        if (limite.equals("")) limite = "LIMIT 0, 200";
        if (pick.equals("")) select = "*";

        db = dbHelper.getReadableDatabase();
        int i = 0;
        try {
            tabgetrequete = "select " + select + " from " + nomtable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite;
            // Runs before the switch and stands as the result when tyeget matches no case; each
            // case that matches runs its own query and replaces the cursor.
            Cursor cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite, null);

            switch (tyeget) {
                case "all":
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " " + par_like + " " + order + " " + limite;
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByLabel":
                    // Requires both the param3 and param2 columns to match.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByParentId":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param3] + "=\"" + whereArgs[param3] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByOnLineId":
                    // Filters on the param1 column alone.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByLocalId":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "BySingleEntry":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByLabelLike":
                    // Unlike the same case in getEntry, this one honours pick.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + " LIKE '%" + whereArgs[param4] + "%' " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + "LIKE '%" + whereArgs[param4] + "%' " + par_like + " " + order + " " + limite;
                    break;
                case "ByDualEntry":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + par_like + " " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + "=\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + par_like + " " + order + " " + limite;
                    break;
                case "ByTrialEntry":
                    // Matches columns param2, param3 and param4 without par_like, the same as
                    // getEntry.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" " + order + " " + limite, null);
                    tabgetrequete = "select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite;
                    break;
                case "ByQuardEntry":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param2] + "=\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;
                case "ByQuintEntry":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param1] + "=\"" + whereArgs[param1] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;
                case "BySixEntry":
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[paramautres] + "=\"" + whereArgs[paramautres] + "\" AND " + table_row[param1] + " =\"" + whereArgs[param1] + "\" AND " + table_row[param2] + " =\"" + whereArgs[param2] + "\" AND " + table_row[param3] + " =\"" + whereArgs[param3] + "\" AND " + table_row[param4] + " =\"" + whereArgs[param4] + "\" AND " + table_row[param5] + " =\"" + whereArgs[param5] + "\" " + order + " " + limite, null);
                    break;

                case "ByArrayEntry":
                    // Array values are joined unquoted here, unlike getEntry's "ByArrayEntry", so
                    // text values must carry their own quotes.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + " IN (" + TextUtils.join(", ", whereArgs) + ") " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByNoarrayEntry":
                    // Same unquoted joining as "ByArrayEntry" above, with the result set inverted
                    // by NOT IN.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + " NOT IN (" + TextUtils.join(", ", whereArgs) + ") " + par_like + " " + order + " " + limite, null);
                    break;
                case "ByArrayEntryAndSingleEntry":
                    // As in getEntry, the param3 column is compared with the number param2, not
                    // with a whereArgs element.
                    cursor = db.rawQuery("select " + select + " from " + nomtable + " " + JoinTable + " WHERE " + table_row[param4] + " IN (" + TextUtils.join(", ", whereArgs) + ") AND " + table_row[param3] + " =\"" + param2 + "\" " + par_like + " " + order + " " + limite, null);
                    break;
            }

            // From here the rows are read exactly as in getEntry: "nbrData_count" from the first
            // row for a custom pick, otherwise every table_row column per row.
            cursor.moveToFirst();

            // A custom selection only returns the "nbrData_count" column
            if (!(select.equals("*"))) {
                if (!cursor.isAfterLast()) {
                    tablemap.put("nbrData_count", cursor.getString(cursor.getColumnIndex("nbrData_count")));
                }

            } else {
                for (i = 0; !cursor.isAfterLast(); i++) {
                    for (int j = 0; j < table_row.length; j++) {
                        tablemap.put(table_row[j] + "_" + i, cursor.getString(cursor.getColumnIndex(table_row[j])));

                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();

            // As in getEntry, this message is present even when rows were found.
            tablemap.put("error_msg", "Pas de resultat trouvé");
            tablemap.put("nbrData", i + "");
            tablemap.put("stringReq", tabgetrequete + "");


        } catch (Exception e) {

            // After a failure "stringReq" carries the exception message, and "nbrData" counts the
            // rows copied before it.
            tablemap.put("error_msg", e.getMessage() + "");
            tablemap.put("nbrData", i + "");
            tablemap.put("stringReq", e.getMessage() + "");
        }


        return tablemap;

    }


    /**
     * Shows msgg as HTML in a dialog built from the dialog_msg layout; the activity parameter is
     * not read.
     */
    private void showDialoMessage(Activity activity, Context context, String msgg) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_msg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        TextView mesage = (TextView) view.findViewById(R.id.messageTextView);


        // From Android N the two-argument fromHtml is called with legacy mode; earlier versions
        // only offer the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mesage.setText(Html.fromHtml(msgg, Html.FROM_HTML_MODE_LEGACY));

        } else {
            mesage.setText(Html.fromHtml(msgg));

        }

        // Not cancelable, so back presses and outside touches are ignored and only the ANNULER
        // button closes it.
        builder.setCancelable(false)

                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Handles list-based filters: whereArgs holds the list values, and table_row[param2_array] is
     * the column they are matched against. param1 and param2 are plain values compared with the
     * param1_array and param3_array columns. Every query selects all columns. The map holds
     * "column_i" entries and "nbrData", with no "error_msg" or "stringReq".
     */
    public HashMap<String, String> getEntry_array(String tyeget, String table_row[], String whereArgs[], String nomtable, String param1, String param2, int paramautres, int param1_array, int param2_array, int param3_array, String par_like, String order, String limite) {

        HashMap<String, String> tablemap = new HashMap<String, String>();


        // Checked outside any try, so a null limite throws to the caller; an empty one gives the
        // first 100 rows.
        if (limite.equals("")) limite = "LIMIT 0, 100";
        db = dbHelper.getReadableDatabase();
        int i = 0;
        // An empty list runs no query at all, so the map holds only "nbrData" "0".
        if (whereArgs.length > 0) {
            Cursor cursor = null;
            boolean isInt = true;


            // Numeric values are listed unquoted, other values are quoted
            try {
                // Only the first element is tested, and that one result decides the format of the
                // whole list: {"3", "7"} gives IN (3, 7), while {"a", "b"} gives IN ("a","b").
                Integer.parseInt(whereArgs[0]);
            } catch (NumberFormatException e) {
                isInt = false;
            }

            try {
                // Unfiltered query used as the result when tyeget matches none of the cases.
                cursor = db.rawQuery("select * from " + nomtable + " " + par_like + " " + order + " " + limite, null);


                switch (tyeget) {
                    case "ByArrayEntry":
                        // Matches rows whose param2_array column is one of the values.
                        if (isInt) {

                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (" + TextUtils.join(", ", whereArgs) + ") " + par_like + " " + order + " " + limite, null);
                        } else {
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (\"" + TextUtils.join("\",\"", whereArgs) + "\") " + par_like + " " + order + " " + limite, null);
                        }
                        break;
                    case "ByNoarrayEntry":
                        if (isInt) {
                            // Keeps rows whose param2_array column is not one of the values.
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " NOT IN (" + TextUtils.join(", ", whereArgs) + ") " + par_like + " " + order + " " + limite, null);
                        } else {
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " NOT IN (\"" + TextUtils.join("\",\"", whereArgs) + "\") " + par_like + " " + order + " " + limite, null);
                        }

                        break;

                    case "ByArrayEntryAndDualEntry":
                        if (isInt) {
                            // Adds two equality conditions using the string values param1 and
                            // param2.
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (" + TextUtils.join(", ", whereArgs) + ") AND " + table_row[param1_array] + " =\"" + param1 + "\" AND " + table_row[param3_array] + " =\"" + param2 + "\" " + par_like + " " + order + " " + limite, null);
                        } else {
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (\"" + TextUtils.join("\",\"", whereArgs) + "\") AND " + table_row[param1_array] + " =\"" + param1 + "\" AND " + table_row[param3_array] + " =\"" + param2 + "\" " + par_like + " " + order + " " + limite, null);
                        }

                        break;

                    case "ByArrayEntryAndSingleEntry":
                        if (isInt) {
                            // Adds one equality condition: the param1_array column must equal
                            // param1.
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (" + TextUtils.join(", ", whereArgs) + ") AND " + table_row[param1_array] + " =\"" + param1 + "\" " + par_like + " " + order + " " + limite, null);
                        } else {
                            cursor = db.rawQuery("select * from " + nomtable + " WHERE " + table_row[param2_array] + " IN (\"" + TextUtils.join("\",\"", whereArgs) + "\") AND " + table_row[param1_array] + " =\"" + param1 + "\" " + par_like + " " + order + " " + limite, null);
                        }

                        break;


                }

                cursor.moveToFirst();

                // Numbering is the same as in getEntry: a row's values go under "column_i", with i
                // counting from 0 and rising after each row.
                while (!cursor.isAfterLast()) {
                    for (int j = 0; j < table_row.length; j++) {
                        tablemap.put(table_row[j] + "_" + i, cursor.getString(cursor.getColumnIndex(table_row[j])));
                    }

                    cursor.moveToNext();
                    i++;

                }

                cursor.close();

            } catch (Exception e) {

                // Errors end in a Toast; the map keeps whatever rows were copied, and "nbrData"
                // below counts them.
                e.getMessage();
                Toast.makeText(context, "Erreur de recupération tableau! ", Toast.LENGTH_LONG).show();
            }
        }

        // Always set, and the only non-row entry this method adds.
        tablemap.put("nbrData", i + "");


        return tablemap;

    }


    /**
     * Runs the given text as a raw query with no catch, so SQL errors reach the caller. The
     * returned cursor is open and the caller must close it.
     */
    public Cursor getEntryByStringReq(String stringReq) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("" + stringReq, null);
        return cursor;
    }


}
