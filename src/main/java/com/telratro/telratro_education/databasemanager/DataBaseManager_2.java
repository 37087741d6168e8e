/*
 * Builds and queries one generic SQLite table whose columns come from a name array, and reads rows
 * back into flat string maps. The constructor derives a CREATE statement and hands it to DbHelper.
 * insertEntry inserts, updates or deletes by the first field. estAbonne and estAbonne_niveau check
 * the parainpaye table for an unexpired deadline, and getEntry and getEntry_array build SELECT
 * text from a method name. The reading and writing methods reassign the static db connection
 * shared by all instances, and results are keyed by field name plus row number, with the row count
 * under nbrData.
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
import android.os.Build;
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

public class DataBaseManager_2 {


    /**
     * Holds the table definition; every method reaches the database through it.
     */
    private DbHelper dbHelper;
    private final Context context;
    /**
     * Static, so all instances share it; each method that assigns it uses a connection from its
     * own helper.
     */
    public static SQLiteDatabase db;

    /**
     * fields[idxIdField] becomes the autoincrement integer key, and fields 1 to the end become
     * text columns, in order. Example: fields {"id","nom","code"} with idxIdField 0 give "create
     * table t(id integer primary key autoincrement, nom text, code text)".
     */
    public DataBaseManager_2(Context c, String dbName, int dbVersion, String tblName, String[] fields, int idxIdField) {

        String stringTblCreate = "create table "+tblName+"("+fields[idxIdField]+" integer primary key autoincrement";
        for (int c0=1;c0<fields.length;c0++){
            stringTblCreate = stringTblCreate
                    +", "+fields[c0]+" text";

        }
        stringTblCreate = stringTblCreate + ")";

        context = c;
        // The helper runs this CREATE both on first creation and on each open, so the table exists
        // before any query.
        dbHelper = new DbHelper(context, ""+dbName, null, dbVersion,
                ""+stringTblCreate, ""+tblName);
    }
    /**
     * Sets the shared connection so that getDatabaseInstance and close have one to act on.
     */
    public DataBaseManager_2 open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }
    /**
     * Closes whichever connection db last received, which may come from another instance's helper.
     */
    public void close() {
        db.close();
    }
    /**
     * Returns null until some method of any instance has assigned db.
     */
    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }
    /**
     * Copies fields[1] up to fields[maxIndex-1] with their matching values and skips index 0, the
     * key the operation matches on; for example, maxIndex 4 copies indexes 1 to 3. methode picks
     * the action, and any other string leaves id at -1. The result is the new row id for insert, a
     * row count for update and delete, and -1 after an exception.
     */
    public long insertEntry(Context ctx, String methode, String[] fields, String[] values, String tblName, int maxIndex) {
        long id = -1;
        try {
            ContentValues contentValues = new ContentValues();
            for (int c1=1;c1<maxIndex;c1++) {
                contentValues.put(fields[c1], values[c1]);
            }
            switch (methode) {
                case "insert":
                    db = dbHelper.getWritableDatabase();
                    id = db.insert(tblName, null, contentValues);
                    break;
                case "update":
                    db = dbHelper.getWritableDatabase();
                    // update sets only the copied columns on rows whose key field equals
                    // values[0], and id becomes the number of changed rows.
                    id = db.update(tblName, contentValues, fields[0] + " = ?", new String[]{values[0]});
                    // doublons sur le second champ : renvoie le nombre de lignes supprimées
                    if (!values[1].equals("") && !values[1].equals(" ") && !values[1].equals("0") && !values[1].equals("null")) {
                        // Example: key 5 and second field "abc" delete every other row holding
                        // "abc" in that column. A second value of "", " ", "0" or "null" skips
                        // this step, and id keeps the update count.
                        id = db.delete(tblName, fields[0] + " != ? AND " + fields[1] + " = ?", new String[]{values[0], values[1]});
                    }
                    break;
                case "delete":
                    db = dbHelper.getWritableDatabase();
                    // Deletes the rows whose key field equals values[0]; id is the number removed.
                    id = db.delete(tblName,fields[0] + "=?",new String[]{values[0]});
                    break;
            }

        }catch (Exception e){
            // On failure the user sees a toast, and the caller gets -1 or the count from a step
            // that finished first.
            Toast.makeText(ctx, "Erreur d'enregistrement! ",Toast.LENGTH_LONG).show();
        }
        return id;
    }

    /**
     * Returns true when at least one parainpaye row holds codeUser in column
     * ABONNEMENT_TABLE_ROW[3] and has a deadline in ABONNEMENT_TABLE_ROW[14] not earlier than the
     * current UTC time. parainpaye must exist in the database this instance opened, and any query
     * error shows a toast and returns false.
     */
    public Boolean estAbonne(String codeUser){
        db = dbHelper.getReadableDatabase();
        Boolean estAbnonner = false;
        try {
            String deadLine = AppConfig.ABONNEMENT_TABLE_ROW[14];
            String dateReq = "select * from parainpaye where " + AppConfig.ABONNEMENT_TABLE_ROW[3] + "=?" +
                    " AND " + deadLine + " >= datetime('now', 'utc')";
            Cursor cursor = db.rawQuery(dateReq, new String[]{String.valueOf(codeUser)});
            if (cursor.getCount() >= 1) {
                estAbnonner = true;
            }
            cursor.close();
        } catch (Exception e) {
            String Msg = e.getMessage();
            Toast.makeText(context, "Erreur de recupération en local ! Abonnement", Toast.LENGTH_LONG).show();
        }
        return estAbnonner;
    }
    /**
     * Same check as estAbonne, but over several codes at once: true if a row for any one of them
     * is still running.
     */
    public Boolean estAbonne_niveau(String[] listIdNiv){
        db = dbHelper.getReadableDatabase();
        Boolean estAbnonner = false;
        try {
            String deadLine = AppConfig.ABONNEMENT_TABLE_ROW[14];
            // Codes are joined without quotes, so {"3","7"} gives "IN (3, 7)" and is matched as
            // numbers.
            String dateReq = "select * from parainpaye WHERE " + AppConfig.ABONNEMENT_TABLE_ROW[3] + " IN (" + TextUtils.join(", ", listIdNiv) + ")"
                    +" AND " + deadLine + " >= datetime('now', 'utc')";
            Cursor cursor = db.rawQuery(dateReq, null);
            if (cursor.getCount() >= 1) {
                estAbnonner = true;
            }
            cursor.close();
        } catch (Exception e) {
            // The raw exception message is shown here, not a fixed text.
            String Msg = ""+e.getMessage();
            Toast.makeText(context, Msg, Toast.LENGTH_LONG).show();
        }
        return estAbnonner;
    }
    /**
     * Runs one SELECT chosen by methode against tblName and returns every row flattened: each
     * column in fields is stored under its name plus "_" and the row number, such as "nom_0" and
     * "nom_1". values runs parallel to fields, and each idx argument gives the position of both
     * the column in fields and its value in values. getData, groupData and limitData are appended
     * as raw SQL after the WHERE clause.
     */
    public HashMap<String, String> getEntry(String methode, String[] fields, String[] values,
                        String tblName, int idxFdCode, int idxFdOnlineCode, int idxFdParent, int idxFdNoteField,
                        int idxFdNoteFieldValue, int idxFdChoose, String getData, String groupData,  String limitData) {

        HashMap<String,String> datas = new HashMap<String,String>();
        int nbrDt = 0;
        // Stays "E" unless the query throws, and is returned under error_msg, so this value tells
        // a failed read from an empty one.
        String Msg = "E";
        Boolean isEntryAccepted = true;
        boolean isNumber = false;
        // méthodes par tableau : l'index du champ doit exister
        if (methode.contains("Array") && (!methode.contains("Array") || fields.length <= idxFdNoteFieldValue)){
            isEntryAccepted = false;
        }
        if(isEntryAccepted){
            // An empty limit becomes "LIMIT 0, 50", meaning offset 0 and at most 50 rows.
            if (limitData.equals("")){
                limitData = "LIMIT 0, 50";
            }
            // valeurs numériques : pas de guillemets dans la clause IN
            try {
                // Only values[0] is tested, and the result decides the quoting of the whole list
                // in the array cases.
                Integer.parseInt(values[0]);
                isNumber = true;
            } catch (NumberFormatException nfe) {}
            db = dbHelper.getReadableDatabase();
            try {
                Cursor cursor;
                switch (methode){
                    // Any unlisted methode filters on fields[idxFdCode], the same as ByLocalId.
                    default :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdCode] + "=\""+values[idxFdCode]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "all" :
                        cursor = db.rawQuery("select * from " + tblName +" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByLabel" :
                        // ByLabel needs both the note field and the parent field to match their
                        // values.
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteField] + "=\""+values[idxFdNoteField]+"\" AND "+fields[idxFdParent] +" =\"" + values[idxFdParent]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByParentId" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteField] + "=\""+values[idxFdNoteField]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByOnLineId" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdOnlineCode] + "=\""+values[idxFdOnlineCode]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByLocalId" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdCode] + "=\""+values[idxFdCode]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "BySingleEntry" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + "=\""+values[idxFdNoteFieldValue]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByDualEntry" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + "=\""+values[idxFdNoteFieldValue]+"\" AND "+fields[idxFdChoose] +" =\"" + values[idxFdChoose]+"\" "+getData+" "+groupData+" "+limitData, null);
                        break;
                    case "ByTrialEntry" :
                        // ByTrialEntry through BySixEntry each add one more equality (parent, note
                        // field, note value, choose, online code, code) and leave getData out of
                        // the query.
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + "=\""+values[idxFdParent]+"\" AND "+fields[idxFdNoteField] +" =\"" + values[idxFdNoteField]+"\" AND "+fields[idxFdNoteFieldValue] +" =\"" + values[idxFdNoteFieldValue]+"\" "+groupData+" "+limitData, null);
                        break;
                    case "ByQuardEntry" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + "=\""+values[idxFdParent]+"\" AND "+fields[idxFdNoteField] +" =\"" + values[idxFdNoteField]+"\" AND "+fields[idxFdNoteFieldValue] +" =\"" + values[idxFdNoteFieldValue]+"\" AND "+fields[idxFdChoose]+" =\"" + values[idxFdChoose]+"\" "+groupData+" "+limitData, null);
                        break;
                    case "ByQuintEntry" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + "=\""+values[idxFdParent]+"\" AND "+fields[idxFdNoteField] +" =\"" + values[idxFdNoteField]+"\" AND "+fields[idxFdNoteFieldValue] +" =\"" + values[idxFdNoteFieldValue]+"\" AND "+fields[idxFdChoose]+" =\"" + values[idxFdChoose]+"\" AND "+fields[idxFdOnlineCode]+" =\"" + values[idxFdOnlineCode]+"\" "+groupData+" "+limitData, null);
                        break;
                    case "BySixEntry" :
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + "=\""+values[idxFdParent]+"\" AND "+fields[idxFdNoteField] +" =\"" + values[idxFdNoteField]+"\" AND "+fields[idxFdNoteFieldValue] +" =\"" + values[idxFdNoteFieldValue]+"\" AND "+fields[idxFdChoose]+" =\"" + values[idxFdChoose]+"\" AND "+fields[idxFdOnlineCode]+" =\"" + values[idxFdOnlineCode]+"\" AND "+fields[idxFdCode]+" =\"" + values[idxFdCode]+"\" "+groupData+" "+limitData, null);
                        break;
                    case "ByArrayEntry" :
                        if (isNumber){
                            // values {"4","9"} give "IN (4, 9)", while the text branch gives IN
                            // ("a","b").
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " IN (" + TextUtils.join(", ", values) +") "+getData+" "+groupData+" "+limitData, null);
                        }else{
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " IN (\"" + TextUtils.join("\",\"", values) +"\") "+getData+" "+groupData+" "+limitData, null);
                        }
                        break;
                    case "ByNoarrayEntry" :
                        if (isNumber){
                            // Same lists as ByArrayEntry, negated to keep the rows outside them.
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " NOT IN (" + TextUtils.join(", ", values) +") "+getData+" "+groupData+" "+limitData, null);
                        }else{
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " NOT IN (\"" + TextUtils.join("\",\"", values) +"\") "+getData+" "+groupData+" "+limitData, null);
                        }
                        break;
                    case "ByArrayEntryAndSingleEntry" :
                        if (isNumber){
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " IN (" + TextUtils.join(", ", values) +") AND "+fields[idxFdNoteField] +" =\"" + idxFdParent+"\" "+getData+" "+groupData+" "+limitData, null);
                        }else{
                            cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdNoteFieldValue] + " IN (\"" + TextUtils.join("\",\"", values) +"\") AND "+fields[idxFdNoteField] +" =\"" + idxFdParent+"\" "+getData+" "+groupData+" "+limitData, null);
                        }
                        break;
                }
                // Rows are read in cursor order; nbrDt counts them and becomes the row suffix of
                // each key.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    for (int c0 = 0; c0 < fields.length; c0++) {
                        // Each name in fields must be a column of the result, since its index is
                        // looked up there.
                        datas.put(fields[c0]+"_"+nbrDt, cursor.getString(cursor.getColumnIndex(fields[c0])));
                    }
                    cursor.moveToNext();
                    nbrDt++;
                }
                cursor.close();
            }catch (Exception e){
                String Me = e.getMessage();
                // Rows read before a failure stay in the map, and nbrData counts only those.
                Msg = "Erreur de recupération en local !";
                Toast.makeText(context, "Erreur de recupération en local !",Toast.LENGTH_LONG).show();
            }

        }

        // These two keys are added on every path, including a refused request.
        datas.put("error_msg",""+Msg);
        datas.put("nbrData",""+nbrDt);
        return datas;
    }

    /**
     * Shows Msg as HTML in the dialog_msg layout, in a dialog that can be closed only with its
     * ANNULER button.
     */
    private void showDialoMessage(Activity activity, Context context, String Msg){
        LayoutInflater inflater = LayoutInflater.from(context);
        View promptsView = inflater.inflate(R.layout.dialog_msg, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        TextView textView = (TextView) promptsView.findViewById(R.id.messageTextView);

        // API 24 and later take a mode flag; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(Msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(Msg));
        }
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Variant of getEntry that matches fields[idxFdParent] against the whole values list, and val1
     * and val2 add equalities on fields[idxFdCode] and fields[idxFdChoose]. Results use the same
     * field_row keys and nbrData count, but no error_msg key is added.
     */
    public HashMap<String, String> getEntry_array(String methode, String[] fields, String[] values,
                        String tblName, String val1, String val2, int idxFdNoteField, int idxFdCode, int idxFdParent,
                        int idxFdChoose, String getData, String groupData,  String limitData) {

        HashMap<String,String> datas = new HashMap<String,String>();

        if (limitData.equals("")){
            // Allows up to 100 rows here, twice the getEntry default.
            limitData = "LIMIT 0, 100";
        }
        db = dbHelper.getReadableDatabase();
        boolean isNumber = false;
        try{
            Integer.parseInt(values[0]);
            isNumber = true;
        } catch (NumberFormatException nfe) {}
        int nbrDt = 0;
        try {
            Cursor cursor;
            int Id = -1;
            // Maps the method name to a case number. An unknown name keeps -1 and falls to the
            // default, which applies no WHERE and returns the first rows of the whole table.
            switch (methode){
                case "ByArrayEntry" : Id = 0;
                    break;
                case "ByNoarrayEntry" : Id = 1;
                    break;
                case "ByArrayEntryAndSingleEntry" : Id = 2;
                    break;
                case "ByArrayEntryAndDualEntry" : Id = 3;
                    break;
            }
            switch (Id){
                default:
                    cursor = db.rawQuery("select * from " + tblName + " " + getData + " " + groupData + " " + limitData, null);
                    break;
                case 0:
                    if (isNumber){
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (" + TextUtils.join(", ", values) +") "+getData+" "+groupData+" "+limitData , null);
                    }else{
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (\"" + TextUtils.join("\",\"", values) +"\") "+getData+" "+groupData+" "+limitData, null);
                    }
                    break;
                case 1 :
                    if (isNumber){
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " NOT IN (" + TextUtils.join(", ", values) +") "+getData+" "+groupData+" "+limitData, null);
                    }else {
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " NOT IN (\"" + TextUtils.join("\",\"", values) + "\") " + getData + " " + groupData + " " + limitData, null);
                    }
                    break;
                case 2 :
                    if (isNumber){
                        // Example: values {"1","2"} and val1 "x" give IN (1, 2) AND code ="x" when
                        // fields[idxFdCode] is code.
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (" + TextUtils.join(", ", values) +") AND "+fields[idxFdCode] +" =\"" + val1+"\" "+getData+" "+groupData+" "+limitData, null);
                    }else{
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (\"" + TextUtils.join("\",\"", values) +"\") AND "+fields[idxFdCode] +" =\"" + val1+"\" "+getData+" "+groupData+" "+limitData, null);
                    }
                    break;
                case 3 :
                    if (isNumber){
                        // ByArrayEntryAndDualEntry adds val2 on fields[idxFdChoose] to the same
                        // filter.
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (" + TextUtils.join(", ", values) +") AND "+fields[idxFdCode] +" =\"" + val1+"\" AND "+fields[idxFdChoose] +" =\"" + val2+"\" "+getData+" "+groupData+" "+limitData, null);
                    }else{
                        cursor = db.rawQuery("select * from " + tblName + " WHERE " + fields[idxFdParent] + " IN (\"" + TextUtils.join("\",\"", values) +"\") AND "+fields[idxFdCode] +" =\"" + val1+"\" AND "+fields[idxFdChoose] +" =\"" + val2+"\" "+getData+" "+groupData+" "+limitData, null);
                    }
                    break;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                for (int c0 = 0; c0 < fields.length; c0++) {
                    datas.put(fields[c0]+"_"+nbrDt, cursor.getString(cursor.getColumnIndex(fields[c0])));
                }
                cursor.moveToNext();
                nbrDt++;
            }
            cursor.close();
        }catch (Exception e){
            String Me = e.getMessage();
            // A failure shows a toast and returns the rows read so far with their count.
            Toast.makeText(context, "Erreur de recupération tableau! " , Toast.LENGTH_LONG).show();
        }

        datas.put("nbrData",""+nbrDt);
        return datas;
    }
}
