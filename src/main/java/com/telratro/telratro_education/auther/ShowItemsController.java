/*
 * Builds the app's modal AlertDialogs for fee payments, for adding, editing or deleting students,
 * subjects and exercise content, and for showing quiz scores. Each form dialog inflates a layout,
 * adjusts which fields show, and prefills them from a DataModel or a row array when editing. It
 * then shows itself, and only after that replaces the positive button's listener, so a failed
 * check shows a toast and leaves the dialog open. Valid input is packed into a positional String
 * array and passed to SavItemsController, AppController or NiveauEcoleActivity. Two chooser
 * dialogs route to these forms, and the score dialogs map a result onto a grade band that picks an
 * image and a sound.
 */
package com.telratro.telratro_education.auther;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.ScolariteEtudiantActivity;
import com.telratro.telratro_education.activities.WebDataView;
import com.telratro.telratro_education.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every method is static, and the one field is the payment dialog
 * reference declared further down, which showSavPayementDialog writes and its confirm listener
 * reads.
 */
public class ShowItemsController {
    /**
     * Runs in one of three modes chosen by action and label. With label "Chercher" the amount is
     * hidden, and confirming opens ScolariteEtudiantActivity with fee details unpacked from mItem.
     * With action "update" the amount from mItem.COLOR_ITEM is prefilled and the row is saved
     * again under its ids; otherwise a new payment is recorded. When idEtudiantHidden is true the
     * matricule field is hidden and the student comes from mItem.ID_ITEM_LEVL_2, else from the
     * typed matricule. The dialog_add_note layout is shared with the note dialogs, so its
     * evaluation fields are hidden here.
     */
    public static void showSavPayementDialog(final Context context, final Activity activity, final DataModel mItem, final String idEtudiant, final boolean idEtudiantHidden, final String action, final String label) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_add_note, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final EditText noteEditText = (EditText) dialogView.findViewById(R.id.noteEditText);
        // An amount is a whole number (the fee screens read it with Integer.parseInt); the
        // layout's decimal field stays for the marks.
        noteEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The shared layout's note field is reused for the amount, so only its hint changes.
        TextInputLayout layout =  (TextInputLayout)  dialogView.findViewById(R.id.noteTextInputLayout);
        layout.setHint("Montant");
        // In search mode there is no amount to type; the empty-amount check on confirm is skipped
        // for the same label.
        if (label.equals("Chercher")){
            layout.setVisibility(View.GONE);
        }
        final EditText matriculEditText = (EditText) dialogView.findViewById(R.id.matriculEditText);
        // A hidden matricule leaves matricul empty, and the confirm check on it is skipped.
        if (idEtudiantHidden) matriculEditText.setVisibility(View.GONE);

        final EditText questionPoseeEditText = (EditText) dialogView.findViewById(R.id.questionPoseeEditText);
        final EditText reponseDonneeEditText = (EditText) dialogView.findViewById(R.id.reponseDonneeEditText);
        final EditText dateEvaluationEditText = (EditText) dialogView.findViewById(R.id.dateEvaluationEditText);
        final RadioGroup rangNoteRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rangNoteRadioGroup);
        questionPoseeEditText.setVisibility(View.GONE);
        reponseDonneeEditText.setVisibility(View.GONE);
        rangNoteRadioGroup.setVisibility(View.GONE);
        dateEvaluationEditText.setVisibility(View.GONE);

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        String title = "Enregistrer un payement " + mItem.LABEL_ITEM_LEVL_1;
        // One-element arrays let the anonymous click listener below write these values while the
        // captured variables stay final.
        final String[] montant = {""};
        final String[] matricul = {""};
        final RadioButton evaluation1RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation1RadioButton);
        final RadioButton evaluation2RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation2RadioButton);
        final RadioButton evaluation3RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation3RadioButton);
        evaluation1RadioButton.setVisibility(View.GONE);
        evaluation2RadioButton.setVisibility(View.GONE);
        evaluation3RadioButton.setVisibility(View.GONE);

        String okMsg = "AJOUTER";
        // The update branch needs mItem.ID_ITEM_LEVL_1 to contain a '|'; otherwise indexOf returns
        // -1 and substring(0, -1) throws StringIndexOutOfBoundsException. In search mode the
        // stored amount is not loaded even when action is "update".
        if (action.equals("update")&&(!label.equals("Chercher"))){
            title = "" + mItem.LABEL_ITEM_LEVL_1;
            montant[0] = mItem.COLOR_ITEM;
            String idPayement = mItem.ID_ITEM_LEVL_1.substring(0,mItem.ID_ITEM_LEVL_1.indexOf("|"));
            String descriptionNiveau = mItem.ID_ITEM_LEVL_1.substring(mItem.ID_ITEM_LEVL_1.indexOf("|")+1);
            noteEditText.setText(montant[0]);
            okMsg = "ENREGISTRER";
        }else if (label.equals("delete")){
            String idPayement = mItem.ID_ITEM_LEVL_1.substring(0,mItem.ID_ITEM_LEVL_1.indexOf("|"));
        }else if (label.equals("Chercher")){
            title = "" + mItem.LABEL_ITEM_LEVL_1;
            okMsg = "CHERCHER";
        }

        // The title may hold HTML markup; the flag form of Html.fromHtml needs API 24 (N), so
        // older devices take the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        // setCancelable(false) keeps back presses and outside taps from closing the form, so it
        // closes through ANNULER or through the dismiss in the save branch.
        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton(""+okMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                // Handled by the listener set on the button after show()
            }
        }).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        // Stored in the static field because the save branch dismisses the dialog through that
        // field; opening another payment dialog before confirming makes the field point at the
        // newer one.
        noteEtudiantAlertDialog = alertDialogBuilderUserInput.create();
        // show() must come first: AlertDialog creates its buttons then, and getButton returns null
        // before. A View listener on the button replaces the dialog's auto-dismiss, so rejected
        // input keeps the form open.
        noteEtudiantAlertDialog.show();
        noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read at click time, not when the dialog was built, so edits made in
                // the form are picked up.
                montant[0] = noteEditText.getText().toString();
                matricul[0] = "";

                if (!idEtudiantHidden)   matricul[0] = matriculEditText.getText().toString();
                // Checks run in order, amount then matricule, and stop at the first failure with a
                // toast and focus on that field.
                if(TextUtils.isEmpty(montant[0])&&(!label.equals("Chercher"))) {
                    noteEditText.requestFocus();
                    Toast.makeText(context,"Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(matricul[0])&&(!(idEtudiantHidden))) {
                    matriculEditText.requestFocus();
                    Toast.makeText(context,"Veuillez saisir le matricul!", Toast.LENGTH_SHORT).show();
                } else {
                    if(!label.equals("Chercher")){
                        // Timestamp in yyyy-MM-dd HH:mm:ss, the same fixed-width format the other
                        // save paths here use.
                        CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                        // The payment row of SCOLARITE_PAYEMENT_TABLE_ROW: an edit keeps the row's
                        // ids and student ("idLocal|id", idEtudiant, anneeUniv); a new payment takes
                        // the student and his year from the local students, by id or by matricule.
                        String idPayement = "0", idPayementLevl0 = "0", idEtudiantPaye = mItem.ID_ITEM_LEVL_2, anneeUniv = mItem.ID_ITEM_LEVL_3;
                        // For an update, ID_ITEM_LEVL_1 is split at its first '|': the part before
                        // becomes position 0 and the rest position 1, so "12|5" gives "12" and
                        // "5".
                        if (action.equals("update")) {
                            idPayement = mItem.ID_ITEM_LEVL_1.substring(0, mItem.ID_ITEM_LEVL_1.indexOf("|"));
                            idPayementLevl0 = mItem.ID_ITEM_LEVL_1.substring(mItem.ID_ITEM_LEVL_1.indexOf("|") + 1);
                        } else {
                            // Both lookups are expected to return a map with a "nbrData" count and
                            // first-row values under "<column>_0" keys. A count of 0 means no
                            // student matched, and the early return keeps the dialog open for
                            // another try.
                            HashMap<String, String> etudiant = idEtudiantHidden ? NiveauEcoleActivity.getEtudiant(context, idEtudiantPaye)
                                    : NiveauEcoleActivity.getEtudiant_mat(context, matricul[0]);
                            if (Integer.parseInt("" + etudiant.get("nbrData")) == 0) {
                                matriculEditText.requestFocus();
                                Toast.makeText(context,"Erreur! Matricule introuvable", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Column 1 of ETUDIANT_ECOLE_TABLE_ROW supplies the student id and
                            // column 10 the year, the same positions showAddStudentDialog fills
                            // with the online id and the year.
                            idEtudiantPaye = etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_0");
                            anneeUniv = etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[10] + "_0");
                        }
                        // Seven positions: payment id, second id part, student id, year, amount,
                        // the caller's idEtudiant, timestamp. A new payment for a student found by
                        // matricule looks like {"0", "0", <student id>, <year>, "1500",
                        // idEtudiant, now}.
                        String payementValues[] = {idPayement, idPayementLevl0, idEtudiantPaye, anneeUniv, montant[0], idEtudiant, now + ""};
                        // The form is closed before the row is handed to savPayement, which
                        // receives the caller's action unchanged.
                        noteEtudiantAlertDialog.dismiss();
                        SavItemsController.savPayement(context, activity, payementValues, action);
                    }else {
                        // Search mode unpacks three '|'-separated strings from mItem:
                        // ID_ITEM_LEVL_2 as inscription, re-inscription and course cost;
                        // ID_ITEM_LEVL_3 as three instalments and two reductions;
                        // LABEL_ITEM_LEVL_3 as year, school id, school label, profile id and
                        // profile label. Each indexOf must find its '|', or substring throws.
                        String idNiveau = mItem.ID_ITEM_LEVL_1;
                        String descrFrais = mItem.LABEL_ITEM_LEVL_2;
                        int idx_1 = 0;
                        // Each field runs from just past the previous '|' up to the next one; for
                        // "100|80|900" this gives "100", then "80", and the last field "900" takes
                        // the rest of the string.
                        int idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("|",idx_1);
                        String fraisInscription = mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2);

                        int idx_3 = idx_2+1;
                        int idx_4 = mItem.ID_ITEM_LEVL_2.indexOf("|",idx_3);
                        String fraisReInscription = mItem.ID_ITEM_LEVL_2.substring(idx_3,idx_4);

                        String coutFormation = mItem.ID_ITEM_LEVL_2.substring(idx_4+1);

                        // Indexes are reset to 0 before each new source string, since they still
                        // hold positions in the previous one.
                        idx_1 = 0;
                        idx_2 = mItem.ID_ITEM_LEVL_3.indexOf("|",idx_1);
                        String fraisTranche_1 = mItem.ID_ITEM_LEVL_3.substring(idx_1,idx_2);

                        idx_3 = idx_2+1;
                        idx_4 = mItem.ID_ITEM_LEVL_3.indexOf("|",idx_3);
                        String fraisTranche_2 = mItem.ID_ITEM_LEVL_3.substring(idx_3,idx_4);

                        int idx_5 = idx_4+1;
                        int idx_6 = mItem.ID_ITEM_LEVL_3.indexOf("|",idx_5);
                        String fraisTranche_3 = mItem.ID_ITEM_LEVL_3.substring(idx_5,idx_6);

                        int idx_7 = idx_6+1;
                        int idx_8 = mItem.ID_ITEM_LEVL_3.indexOf("|",idx_7);
                        String reductionAnciens = mItem.ID_ITEM_LEVL_3.substring(idx_7,idx_8);

                        // The fifth field of ID_ITEM_LEVL_3 has no closing '|' and runs to the
                        // end.
                        String reductionLignes = mItem.ID_ITEM_LEVL_3.substring(idx_8+1);


                        idx_1 = 0;
                        idx_2 = mItem.LABEL_ITEM_LEVL_3.indexOf("|",idx_1);
                        String anneeUniv = mItem.LABEL_ITEM_LEVL_3.substring(idx_1,idx_2);

                        idx_3 = idx_2+1;
                        idx_4 = mItem.LABEL_ITEM_LEVL_3.indexOf("|",idx_3);
                        String idEcole = mItem.LABEL_ITEM_LEVL_3.substring(idx_3,idx_4);

                        idx_5 = idx_4+1;
                        idx_6 = mItem.LABEL_ITEM_LEVL_3.indexOf("|",idx_5);
                        String labelEcole = mItem.LABEL_ITEM_LEVL_3.substring(idx_5,idx_6);

                        idx_7 = idx_6+1;
                        idx_8 = mItem.LABEL_ITEM_LEVL_3.indexOf("|",idx_7);
                        String idProfil = mItem.LABEL_ITEM_LEVL_3.substring(idx_7,idx_8);

                        String labelProfil = mItem.LABEL_ITEM_LEVL_3.substring(idx_8+1);

                        // Most values are prefixed with "" +, which turns a null into the text
                        // "null" rather than a null extra. matricul[0] is empty when the matricule
                        // field was hidden.
                        Intent intent = new Intent(context, ScolariteEtudiantActivity.class);
                        intent.putExtra("matricul", ""+matricul[0]);
                        intent.putExtra("anneeUniv", ""+anneeUniv);
                        intent.putExtra("idNiveau",""+idNiveau);
                        intent.putExtra("labelNiveau",""+mItem.LABEL_ITEM_LEVL_1);
                        intent.putExtra("descriptionFrais", ""+descrFrais);
                        intent.putExtra("fraisInscription",""+fraisInscription);
                        intent.putExtra("fraisReInscription", ""+fraisReInscription);
                        intent.putExtra("coutFormation", ""+coutFormation);
                        intent.putExtra("fraisTranche_1", ""+fraisTranche_1);
                        intent.putExtra("fraisTranche_2", ""+fraisTranche_2);
                        intent.putExtra("fraisTranche_3", ""+fraisTranche_3);
                        intent.putExtra("reductionAncien", ""+reductionAnciens);
                        intent.putExtra("reductionLigne", ""+reductionLignes);
                        intent.putExtra("idProfil", ""+idProfil);
                        intent.putExtra("labelProfil", ""+labelProfil);
                        intent.putExtra("idEcole", ""+idEcole);
                        intent.putExtra("labelEcole", labelEcole);
                        intent.putExtra("typeApprenant", mItem.COLOR_ITEM);

                        activity.startActivity(intent);

                    }
                }
            }
        });
    }
    /**
     * Chooser with up to three actions for one item; action selects the item kind. For "Frais de
     * formation" it offers AJOUTER, MODIFIER and SUPPRIMER through AppController. For "Payement
     * frais de formation" it offers MODIFIER, which opens showSavPayementDialog in update mode,
     * and SUPPRIMER, which deletes at once without a second confirmation. Other action values
     * leave the buttons doing nothing but closing.
     */
    public static void showActionSavPayementDialog(final Context context, final Activity activity, final DataModel mItem, final String idEtudiant, final String action, final Resources mRessources) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_choice_4_button, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        String title = mItem.LABEL_ITEM_LEVL_1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        // Only a negative button is set; the actions are plain buttons inside the inflated layout,
        // so each handler dismisses the dialog itself.
        alertDialogBuilderUserInput.setCancelable(false).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        Button choix_1Button = (Button) dialogView.findViewById(R.id.choix1Button);
        choix_1Button.setText("AJOUTER");
        choix_1Button.setTextColor(mRessources.getColor(R.color.accent_green));
        // AJOUTER appears only for "Frais de formation"; the payment path has no add from here.
        if (!action.equals("Frais de formation")) choix_1Button.setVisibility(View.GONE);
        choix_1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens the fee form with flag false and "Ajouter"; the chooser closes right
                // after.
                AppController.showSavFraisFormationDialog(context,activity,mItem,""+idEtudiant,false,"Ajouter","");
                alertDialog.dismiss();
            }
        });

        Button choix_2Button = (Button) dialogView.findViewById(R.id.choix2Button);
        choix_2Button.setText("MODIFIER");
        choix_2Button.setTextColor(mRessources.getColor(R.color.accent_yellow));
        choix_2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // idEtudiantHidden is passed as true, so the student comes from mItem and no
                // matricule is asked; the empty label keeps the dialog out of search mode.
                if (action.equals("Payement frais de formation")) showSavPayementDialog(context,activity,mItem,idEtudiant,true,"update","");
                else if (action.equals("Frais de formation")) AppController.showSavFraisFormationDialog(context,activity,mItem,""+idEtudiant,true,"Editer","");
                alertDialog.dismiss();
            }
        });
        Button choix_3Button = (Button) dialogView.findViewById(R.id.choix3Button);
        choix_3Button.setText("SUPPRIMER");
        choix_3Button.setTextColor(mRessources.getColor(R.color.accent_red));
        choix_3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (action.equals("Payement frais de formation")){
                    CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date().getTime());
                    // Same seven positions as a saved payment in showSavPayementDialog: the id
                    // before the '|' of ID_ITEM_LEVL_1, "0", the student and year from mItem, an
                    // empty amount, idEtudiant and the timestamp. The "delete" action tells
                    // savPayement what to do with it.
                    String payementValues[] = {mItem.ID_ITEM_LEVL_1.substring(0,mItem.ID_ITEM_LEVL_1.indexOf("|")),"0",mItem.ID_ITEM_LEVL_2,mItem.ID_ITEM_LEVL_3,"",idEtudiant,now+""};
                    SavItemsController.savPayement(context,activity,payementValues,"delete");
                }else if (action.equals("Frais de formation")) AppController.savFraisFormation(context, activity,mItem,idEtudiant,"Supprimer");
                alertDialog.dismiss();
            }
        });
        Button choix_4Button = (Button) dialogView.findViewById(R.id.choix4Button);
        // The layout's fourth button is not used here.
        choix_4Button.setVisibility(View.GONE);
    }
        /**
         * Student form for action "insert", "update" or "delete". An update unpacks the name from
         * mItem.LABEL_ITEM_LEVL_1, matricule, phone and email from the HTML in LABEL_ITEM_LEVL_2,
         * and the other fields from tagged values in ID_ITEM_LEVL_2. On confirm it builds a
         * 30-entry row; a student without an online id is saved through
         * SavItemsController.savStudent, and one with an online id goes to
         * NiveauEcoleActivity.getEtudiantOnLine as an update. Delete sends only the two ids.
         */
        public static void showAddStudentDialog(final Context context, final Activity activity, final DataModel mItem, final String typeAction, final String userID, final String idNiveau, final String anneeUniv, final String action) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_add_student, null);


        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title);
        // For example typeAction "Etudiant" gives "Ajouter un(e) Etudiant(e)", while "Elève" is
        // used as it stands.
        String title = "Ajouter un(e) " + (!typeAction.equals("Elève")?typeAction+"(e)":typeAction);
        final EditText item_1_EditText = (EditText) dialogView.findViewById(R.id.item_1_EditText);
        final EditText item_2_EditText = (EditText) dialogView.findViewById(R.id.item_2_EditText);
        final EditText item_3_EditText = (EditText) dialogView.findViewById(R.id.item_3_EditText);
        final EditText item_4_EditText = (EditText) dialogView.findViewById(R.id.item_4_EditText);
        final EditText item_5_EditText = (EditText) dialogView.findViewById(R.id.item_5_EditText);

        final EditText prenomPereEditText = (EditText) dialogView.findViewById(R.id.prenomPereEditText);
        final EditText nomMereEditText = (EditText) dialogView.findViewById(R.id.nomMereEditText);
        final EditText prenomMereEditText = (EditText) dialogView.findViewById(R.id.prenomMereEditText);
        final EditText labelQuartierStudentEditText = (EditText) dialogView.findViewById(R.id.labelQuartierEditText);
        final EditText lieuNaissanceEtudiantEditText = (EditText) dialogView.findViewById(R.id.lieuNaissanceEditText);
        final EditText dateNaissanceEditText = (EditText) dialogView.findViewById(R.id.dateNaissanceEditText);

        final Spinner spiner_1_Spinner = (Spinner) dialogView.findViewById(R.id.spiner_1_Spinner);
        final Spinner anneeUnivStudentSpinner = (Spinner) dialogView.findViewById(R.id.anneeUnivStudentSpinner);
        // The order here fixes the spinner positions used when an update selects the stored group.
        List<String> spinnerOptions_2 = Arrays.asList("Groupe 1","Groupe 2","Groupe 3","Groupe 4","Groupe 5","Groupe 6");
        List<String> spinnerOptions_3 = new ArrayList<>();
        String annee = "";
        // The outer loop runs twice, so the list holds 2015 to 2024 two times, 20 entries;
        // position i in the first run holds 2015 + i.
        for (int i = 0; i < 2; i++){
            for (int j = 0; j < 10; j++){
                annee = ""+((2015)+j);
                spinnerOptions_3.add(annee);
            }
        }
        // A failure while filling either spinner is shown as a long toast and the dialog is still
        // built.
        try {
            AppController.loadSpinner(context, spinnerOptions_2, spiner_1_Spinner);
            AppController.loadSpinner(context, spinnerOptions_3, anneeUnivStudentSpinner);
        }catch (Exception e){
            Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        final RadioGroup radioGroupe_1 = (RadioGroup) dialogView.findViewById(R.id.radioGroupe_1);
        final RadioButton radioButton_11 = (RadioButton) dialogView.findViewById(R.id.radioButton_11);
        final RadioButton radioButton_12 = (RadioButton) dialogView.findViewById(R.id.radioButton_12);

        final RadioGroup radioGroupe_2 = (RadioGroup) dialogView.findViewById(R.id.radioGroupe_2);
        final RadioButton radioButton_21 = (RadioButton) dialogView.findViewById(R.id.radioButton_21);
        final RadioButton radioButton_22 = (RadioButton) dialogView.findViewById(R.id.radioButton_22);

        final RadioGroup radioGroupe_3 = (RadioGroup) dialogView.findViewById(R.id.radioGroupe_3);
        final RadioButton radioButton_31 = (RadioButton) dialogView.findViewById(R.id.radioButton_31);
        final RadioButton radioButton_32 = (RadioButton) dialogView.findViewById(R.id.radioButton_32);

        // One-element arrays let the listeners below update these values while the variables stay
        // final; the group starts at the first spinner entry and the year at the caller's
        // anneeUniv.
        final String[] prenomEtudiant = {""};
        final String[] nomEtudiant = {""};
        final String[] matriculEtudiant = {""};
        final String[] telephoneEtudiant = {""};
        final String[] emailTelratroEtudiant = {""};
        final String[] prenomPereEtudiant = {""};
        final String[] prenomMereEtudiant = {""};
        final String[] nomMereEtudiant = {""};
        final String[] labelQuartierEtudiant = {""};
        final String[] lieuNaissanceEtudiant = {""};
        final String[] dateNaissanceEtudiant = {""};
        final String[] groupePedagEtudiant = {"Groupe 1"};
        final String[] anneeUnivEtudiant = {anneeUniv};
        final String[] civiliteEtudiant = {""};
        final String[] sexeEtudiant = {""};
        final String[] modeFormationEtudiant = {""};
        // Checked-button ids from the three radio groups; RadioGroup reports -1 when none is
        // checked, which the confirm checks test with < 0.
        final int[] sexe_1_checkedId = new int[1];
        final int[] sexe_2_checkedId = new int[1];
        final int[] sexe_3_checkedId = new int[1];

        String okMsg = "AJOUTER";
        String idEtudiantOffLine = "0";
        String idEtudiantOnLine = "";
        // Any non-insert action takes the local id from ID_ITEM_LEVL_1 and the online id from
        // ID_ITEM_LEVL_3 of mItem.
        if (!action.equals("insert")){
            idEtudiantOffLine = mItem.ID_ITEM_LEVL_1;
            idEtudiantOnLine = mItem.ID_ITEM_LEVL_3;
            title = action+": " + mItem.LABEL_ITEM_LEVL_1;
            if (action.equals("delete")) {
                okMsg = "SUPPRIMER";
                // Delete hides the whole form block, leaving the title and the SUPPRIMER button.
                dialogView.findViewById(R.id.linearLayout_1).setVisibility(View.GONE);
            } else if (action.equals("update")){
                // LABEL_ITEM_LEVL_1 is read as "<prefix>. <first names> <last name>": the text
                // between ". " and the last space is the first name, and the part after the last
                // space is the last name. For "A. Bb Cc Dd" the fields get "Bb Cc" and "Dd".
                item_1_EditText.setText(mItem.LABEL_ITEM_LEVL_1.substring(mItem.LABEL_ITEM_LEVL_1.indexOf(". ")+2,mItem.LABEL_ITEM_LEVL_1.lastIndexOf(" ")));
                item_2_EditText.setText(mItem.LABEL_ITEM_LEVL_1.substring(mItem.LABEL_ITEM_LEVL_1.lastIndexOf(" ")+1));

                // 23 is the length of "<div><b>Matricule:</b> ", so idx_1 lands on the value,
                // which ends at the next "</div>". The phone prefix is also 23 characters and its
                // value ends at " / "; the email prefix is 19.
                int idx_1 = mItem.LABEL_ITEM_LEVL_2.indexOf("<div><b>Matricule:</b> ")+23;
                int idx_2 = mItem.LABEL_ITEM_LEVL_2.indexOf("</div>",idx_1);
                item_3_EditText.setText(mItem.LABEL_ITEM_LEVL_2.substring(idx_1,idx_2));

                idx_1 = mItem.LABEL_ITEM_LEVL_2.indexOf("<div><b>Téléphone:</b> ")+23;
                idx_2 = mItem.LABEL_ITEM_LEVL_2.indexOf(" / ",idx_1);
                item_4_EditText.setText(mItem.LABEL_ITEM_LEVL_2.substring(idx_1,idx_2));

                idx_1 = mItem.LABEL_ITEM_LEVL_2.indexOf("<div><b>Email:</b> ")+19;
                idx_2 = mItem.LABEL_ITEM_LEVL_2.indexOf("</div>",idx_1);
                item_5_EditText.setText(mItem.LABEL_ITEM_LEVL_2.substring(idx_1,idx_2));

                // Each field is stored as "|name<value>name|" inside ID_ITEM_LEVL_2
                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|prenomPere")+11;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("prenomPere|",idx_1);
                // A value is read only when the closing tag lies after the opening one. For
                // "|prenomPereBbprenomPere|", idx_1 is 11 and idx_2 is 13, giving "Bb". An empty
                // value gives equal indexes and a missing closing tag gives -1, and both leave the
                // field blank.
                prenomPereEditText.setText((idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):""));

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|prenomMere")+11;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("prenomMere|",idx_1);
                prenomMereEditText.setText((idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):""));

                // Each added constant is the length of the opening tag it follows: 8 for
                // "|nomMere", 14 for "|lieuNaissance", 12 for "|groupePedag", 5 for "|Sexe".
                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|nomMere")+8;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("nomMere|",idx_1);
                nomMereEditText.setText((idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):""));

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|lieuNaissance")+14;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("lieuNaissance|",idx_1);
                lieuNaissanceEtudiantEditText.setText((idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):""));

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|dateNaissance")+14;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("dateNaissance|",idx_1);
                String dateNaissance = (idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):"");
                // A stored "yyyy-MM-dd" value is turned into dd/MM/yyyy, the form the save accepts.
                // Values without a '-' at index 4 are shown unchanged.
                if (dateNaissance.indexOf("-")==4){
                    dateNaissance = dateNaissance.substring(8,10)+"/"+dateNaissance.substring(5,7)+"/"+dateNaissance.substring(0,4);
                }
                dateNaissanceEditText.setText(dateNaissance);

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|labelQuartier")+14;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("labelQuartier|",idx_1);
                labelQuartierStudentEditText.setText((idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):""));

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|groupePedag")+12;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("groupePedag|",idx_1);
                // Group, sex, civility and training mode go into the arrays, not into fields; the
                // spinner and radio buttons are set from them just after.
                groupePedagEtudiant[0] = (idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):"");

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|Sexe")+5;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("Sexe|",idx_1);
                sexeEtudiant[0] = (idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):"");

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|civilite")+9;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("civilite|",idx_1);
                civiliteEtudiant[0] = (idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):"");

                idx_1 = mItem.ID_ITEM_LEVL_2.indexOf("|modeFormation")+14;
                idx_2 = mItem.ID_ITEM_LEVL_2.indexOf("modeFormation|",idx_1);
                modeFormationEtudiant[0] = (idx_1<idx_2?""+mItem.ID_ITEM_LEVL_2.substring(idx_1,idx_2):"");
                // Maps the stored group onto its spinner position; an unknown or empty value
                // leaves the spinner where it was.
                switch (groupePedagEtudiant[0]){
                    case "Groupe 1" :
                        spiner_1_Spinner.setSelection(0);
                        break;
                    case "Groupe 2" :
                        spiner_1_Spinner.setSelection(1);
                        break;
                    case "Groupe 3" :
                        spiner_1_Spinner.setSelection(2);
                        break;
                    case "Groupe 4" :
                        spiner_1_Spinner.setSelection(3);
                        break;
                    case "Groupe 5" :
                        spiner_1_Spinner.setSelection(4);
                        break;
                    case "Groupe 6" :
                        spiner_1_Spinner.setSelection(5);
                        break;
                    default:
                        break;
                }
                // Checks only the first ten positions, 2015 to 2024, against the year passed in as
                // anneeUniv; "2019" selects position 4.
                for (int i =0; i<10; i++){
                    if (anneeUnivEtudiant[0].equals(""+(2015+i))) anneeUnivStudentSpinner.setSelection(i);
                }
                // Radio buttons are matched by their displayed text from the layout, so stored
                // values must equal those labels exactly; no match leaves the group unchecked.
                if (modeFormationEtudiant[0].equals(""+radioButton_31.getText().toString())){
                    radioButton_31.setChecked(true);
                }else if (modeFormationEtudiant[0].equals(""+radioButton_32.getText().toString())){
                    radioButton_32.setChecked(true);
                }
                if (sexeEtudiant[0].equals(""+radioButton_11.getText().toString())){
                    radioButton_11.setChecked(true);
                }else if (sexeEtudiant[0].equals(""+radioButton_12.getText().toString())){
                    radioButton_12.setChecked(true);
                }
                if (civiliteEtudiant[0].equals(""+radioButton_21.getText().toString())){
                    radioButton_21.setChecked(true);
                }else if (civiliteEtudiant[0].equals(""+radioButton_22.getText().toString())){
                    radioButton_22.setChecked(true);
                }
                okMsg = "ENREGISTRER";
            }
        }else {
            // A new student starts with fixed values: a nine-character phone that meets the length
            // check on confirm, a date already in dd/MM/yyyy, and the first choice in each spinner
            // and radio group. The required checks therefore pass unless the user clears a field.
            item_4_EditText.setText("600000000");
            item_5_EditText.setText("contact@ecole.example");
            prenomPereEditText.setText("prenomPere");
            prenomMereEditText.setText("prenomMere");
            nomMereEditText.setText("nomMere");
            lieuNaissanceEtudiantEditText.setText("Guinée");
            dateNaissanceEditText.setText("01/01/1800");
            labelQuartierStudentEditText.setText("Guinée");
            okMsg = "AJOUTER";
            spiner_1_Spinner.setSelection(0);
            anneeUnivStudentSpinner.setSelection(0);
            radioButton_31.setChecked(true);
            radioButton_11.setChecked(true);
            radioButton_21.setChecked(true);
        }
        AppController.watchEditText(dateNaissanceEditText,"date");
        titleTextView.setText(title);

        // Final copies so the confirm listener can capture the ids chosen above.
        final String finalIdEtudiantOffLine = idEtudiantOffLine;
        final String finalIdEtudiantOnLine = idEtudiantOnLine;

        // Keeps groupePedagEtudiant in step with the spinner; the value is read when the row is
        // built.
        spiner_1_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                groupePedagEtudiant[0] = parentView.getItemAtPosition(position).toString() ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Keeps anneeUnivEtudiant in step with the year spinner.
        anneeUnivStudentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                anneeUnivEtudiant[0] = parentView.getItemAtPosition(position).toString() ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton(""+okMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                // Handled by the listener set on the button after show()
            }
        }).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // The inflated form, used by the listener to turn a checked radio id back into its
        // RadioButton.
        final View finalDialogView = dialogView;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Every action but delete reads and validates the whole form.
                if (!action.equals("delete")){
                    prenomEtudiant[0] = item_1_EditText.getText().toString();

                    nomEtudiant[0] = item_2_EditText.getText().toString();

                    matriculEtudiant[0] = item_3_EditText.getText().toString();

                    prenomPereEtudiant[0] = prenomPereEditText.getText().toString();
                    prenomMereEtudiant[0] = prenomMereEditText.getText().toString();
                    nomMereEtudiant[0] = nomMereEditText.getText().toString();

                    labelQuartierEtudiant[0] = labelQuartierStudentEditText.getText().toString();
                    lieuNaissanceEtudiant[0] = lieuNaissanceEtudiantEditText.getText().toString();
                    dateNaissanceEtudiant[0] = dateNaissanceEditText.getText().toString();
                    telephoneEtudiant[0] = item_4_EditText.getText().toString();
                    emailTelratroEtudiant[0] = item_5_EditText.getText().toString();

                    // findViewById finds nothing for the -1 of an unchecked group, so the value
                    // becomes "" instead of throwing.
                    sexe_1_checkedId[0] = radioGroupe_1.getCheckedRadioButtonId();
                    RadioButton sexeEtudiantRadioButton = (RadioButton) finalDialogView.findViewById(sexe_1_checkedId[0]);
                    sexeEtudiant[0] = sexeEtudiantRadioButton != null ? sexeEtudiantRadioButton.getText().toString() : "";

                    sexe_2_checkedId[0] = radioGroupe_2.getCheckedRadioButtonId();
                    RadioButton civiliteEtudiantRadioButton = (RadioButton) finalDialogView.findViewById(sexe_2_checkedId[0]);
                    civiliteEtudiant[0] = civiliteEtudiantRadioButton != null ? civiliteEtudiantRadioButton.getText().toString() : "";

                    sexe_3_checkedId[0] = radioGroupe_3.getCheckedRadioButtonId();
                    RadioButton modeFormationEtudiantRadioButton = (RadioButton) finalDialogView.findViewById(sexe_3_checkedId[0]);
                    modeFormationEtudiant[0] = modeFormationEtudiantRadioButton != null ? modeFormationEtudiantRadioButton.getText().toString() : "";

                    // Three parallel arrays indexed together: the value, the field to focus and
                    // the toast text. The loop stops at the first empty value, so only one message
                    // shows per tap.
                    String[] requiredItem = {prenomEtudiant[0],nomEtudiant[0],matriculEtudiant[0],prenomPereEtudiant[0],prenomMereEtudiant[0],nomMereEtudiant[0],labelQuartierEtudiant[0],lieuNaissanceEtudiant[0]};
                    EditText[] requiredEditText = {item_1_EditText,item_2_EditText,item_3_EditText,prenomPereEditText,prenomMereEditText,nomMereEditText,labelQuartierStudentEditText,lieuNaissanceEtudiantEditText};
                    String[] msg = {"le prenom","le nom","le matricule","le prenom du père","le prenom de la mère","le nom de la mère","le quartier","le lieu de naissance"};
                    boolean editTextEmpty = false;
                    for (int i=0; i<requiredItem.length; i++){
                        if(TextUtils.isEmpty(requiredItem[i])) {
                            editTextEmpty = true;
                            Toast.makeText(context,"Veuillez saisir "+msg[i], Toast.LENGTH_SHORT).show();
                            requiredEditText[i].requestFocus();
                            break;
                        }
                    }
                    if (!editTextEmpty){
                        // The phone must be exactly 9 characters; only the length is checked here.
                        // The three radio checks follow in order: sex, civility, training mode.
                        if (telephoneEtudiant[0].length() != 9){
                            Toast.makeText(context,"Veuiller saisir un numéro de téléphone correct!", Toast.LENGTH_SHORT).show();
                            item_4_EditText.requestFocus();
                        } else if (sexe_1_checkedId[0] < 0){
                            Toast.makeText(context,"Veuiller préciser le sexe!", Toast.LENGTH_SHORT).show();
                        } else if (sexe_2_checkedId[0] < 0){
                            Toast.makeText(context,"Veuiller préciser la civilité!", Toast.LENGTH_SHORT).show();
                        } else if (sexe_3_checkedId[0] < 0){
                            Toast.makeText(context,"Veuiller préciser le mode de formation!", Toast.LENGTH_SHORT).show();
                        }else{
                            java.util.Date date_ = new java.util.Date();
                            CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", date_.getTime());
                            // now and devoirDebut are formatted from the same Date, so both hold
                            // the same instant.
                            CharSequence devoirDebut = DateFormat.format("yyyy-MM-dd HH:mm:ss", date_.getTime());

                            // Only "dd/MM/yyyy" is accepted: exactly 10 characters with slashes at
                            // positions 2 and 5. The value is stored as yyyy-MM-dd, so "07/03/2001"
                            // becomes "2001-03-07", as the update above reads it back. parseInt
                            // throws on non-digit parts.
                            if (dateNaissanceEtudiant[0].indexOf("/")==2&&dateNaissanceEtudiant[0].lastIndexOf("/")==5&&dateNaissanceEtudiant[0].length()==10){
                                int day = Integer.parseInt(dateNaissanceEtudiant[0].substring(0,2));
                                int month = Integer.parseInt(dateNaissanceEtudiant[0].substring(3,5));
                                int year = Integer.parseInt(dateNaissanceEtudiant[0].substring(6,10));
                                // Locale.ROOT keeps the digits ASCII whatever the device language;
                                // %02d and %04d pad, so day 7 prints as "07".
                                dateNaissanceEtudiant[0] = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month, day);
                            }else {
                                Toast.makeText(context,"Veuiller saisir une date valide!", Toast.LENGTH_SHORT).show();
                                dateNaissanceEditText.requestFocus();
                                return;
                            }

                            // Thirty entries in the column order of
                            // AppConfig.ETUDIANT_ECOLE_TABLE_ROW, as the map below shows by
                            // pairing entry j with column j: local id at 0, online id at 1, year
                            // at 10, phone at 12, birth date at 25. Several entries are fixed,
                            // such as "1er Module" at 6 and "inscription" at 15, and userID
                            // appears at 20 and 28.
                            String [] etudiantRowVal = {finalIdEtudiantOffLine,finalIdEtudiantOnLine,matriculEtudiant[0],idNiveau,nomEtudiant[0],prenomEtudiant[0],"1er Module",prenomPereEtudiant[0],prenomMereEtudiant[0],nomMereEtudiant[0],anneeUniv,groupePedagEtudiant[0],telephoneEtudiant[0],"0",emailTelratroEtudiant[0],"inscription",civiliteEtudiant[0],sexeEtudiant[0],""+now,"",userID,"",modeFormationEtudiant[0],"","",dateNaissanceEtudiant[0],lieuNaissanceEtudiant[0],labelQuartierEtudiant[0],userID,""+devoirDebut};
                            // An online id that is empty, "null", a single space or "0" counts as
                            // missing, so the row is saved through savStudent with the caller's
                            // action; otherwise it goes to the online update path.
                            if (finalIdEtudiantOnLine.equals("")||finalIdEtudiantOnLine.equals("null")||finalIdEtudiantOnLine.equals(" ")||finalIdEtudiantOnLine.equals("0")){
                                SavItemsController.savStudent(context,activity,etudiantRowVal,action);
                            }else {
                                // Builds the same map shape the student lookups return, keys
                                // "<column>_0" plus "nbrData" set to "1", so getEtudiantOnLine
                                // receives it as a one-row result.
                                HashMap<String, String> hashMap_0 = new HashMap<>();
                                for (int j = 0; j < etudiantRowVal.length; j++) {
                                    hashMap_0.put(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]+"_0",etudiantRowVal[j]);
                                }
                                hashMap_0.put("nbrData","1");
                                NiveauEcoleActivity.getEtudiantOnLine(context, hashMap_0, "update", anneeUniv);
                            }
                        }
                    }
                }else {
                    // Delete needs only the two ids; the other 28 entries are blank except "0" at
                    // 13, keeping the row at 30 entries like the save path.
                    String [] etudiantRowVal = {finalIdEtudiantOffLine,finalIdEtudiantOnLine,
                            "","","","","","","","","","","",
                            "0",
                            "","","","","","","","","","","","","","","",""};
                    SavItemsController.savStudent(context,activity,etudiantRowVal,action);
                }
            }
        });
    }

    /**
     * Subject form for "insert", "update" or "delete". mItem.ID_ITEM_LEVL_1 must be "<local
     * id>|<rest>"; without a '|' the first substring throws before the dialog is built. An update
     * prefills from LABEL_ITEM_LEVL_2 ("nbrSeance|coefficient 1|coefficient 2") and
     * LABEL_ITEM_LEVL_3 ("nbrNote|niveau"). On confirm the form becomes a 12-entry row of
     * t_matiere_univ in db_matiere_univ.db, passed to SavItemsController.savItems_2.
     */
    public static void showAddItemDialog(final Context context, final Activity activity, final DataModel mItem, final String action) {
        String ID_ITEM_LEVL_1 = mItem.ID_ITEM_LEVL_1;
        final String idItem = ID_ITEM_LEVL_1.substring(0, ID_ITEM_LEVL_1.indexOf("|"));
        final String idNiveau = ID_ITEM_LEVL_1.substring(ID_ITEM_LEVL_1.indexOf("|")+1);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_add_matiere, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        final EditText labelEditText = (EditText) dialogView.findViewById(R.id.labelEditText);
        final EditText coefficient1EditText = (EditText) dialogView.findViewById(R.id.coefficient1EditText);
        final EditText coefficient2EditText = (EditText) dialogView.findViewById(R.id.coefficient2EditText);
        final EditText nbrNoteEditText = (EditText) dialogView.findViewById(R.id.nbrNoteEditText);
        final EditText nbrSeanceEditText = (EditText) dialogView.findViewById(R.id.nbrSeanceEditText);
        final RadioGroup niveauRadioGroup = (RadioGroup) dialogView.findViewById(R.id.niveauRadioGroup);
        final RadioButton modul1RadioButton = (RadioButton) dialogView.findViewById(R.id.modul1RadioButton);
        final RadioButton modul2RadioButton = (RadioButton) dialogView.findViewById(R.id.modul2RadioButton);

        String title = "Ajouter une matière";

        String okMsg = "AJOUTER";
        if (!action.equals("insert")){
            if (action.equals("delete")) {
                okMsg = "SUPPRIMER";
                title = mItem.LABEL_ITEM_LEVL_1;
                coefficient1EditText.setVisibility(View.GONE);
                coefficient2EditText.setVisibility(View.GONE);
                nbrNoteEditText.setVisibility(View.GONE);
                nbrSeanceEditText.setVisibility(View.GONE);
                niveauRadioGroup.setVisibility(View.GONE);
                // Delete hides every input, and the confirm skips validation for it.
                labelEditText.setVisibility(View.GONE);
            }else {
                title = "Modifier la matière";
                okMsg = "ENREGISTRER";
                String mItemLevel2 = mItem.LABEL_ITEM_LEVL_2;
                int idx_1 = 0;
                // For "2|3|1" the fields get nbrSeance 2, coefficient 1 = 3 and coefficient 2 = 1;
                // the last value runs to the end of the string.
                int idx_2 = mItemLevel2.indexOf("|",idx_1);
                nbrSeanceEditText.setText(mItemLevel2.substring(idx_1,idx_2));

                int idx_3 = idx_2+1;
                int idx_4 = mItemLevel2.indexOf("|",idx_3);
                coefficient1EditText.setText(mItemLevel2.substring(idx_3,idx_4));

                int idx_5 = idx_4+1;
                coefficient2EditText.setText(mItemLevel2.substring(idx_5));
                String mItemLevel3 = mItem.LABEL_ITEM_LEVL_3;
                int idx_6 = 0;
                int idx_7 = mItemLevel3.indexOf("|",idx_6);
                nbrNoteEditText.setText(mItemLevel3.substring(idx_6,idx_7));

                idx_6 = idx_7+1;
                idx_7 = mItemLevel3.indexOf("|",idx_6);
                // The level is everything after the first '|' of LABEL_ITEM_LEVL_3, matched
                // against the two radio labels; no match leaves neither checked.
                String niveau = mItemLevel3.substring(idx_6);
                if (niveau.equals(""+modul1RadioButton.getText().toString())){
                    modul1RadioButton.setChecked(true);
                }else if (niveau.equals(""+modul2RadioButton.getText().toString())){
                    modul2RadioButton.setChecked(true);
                }
                labelEditText.setText(mItem.LABEL_ITEM_LEVL_1);
            }
        }else {
            title = "Ajouter une matière";
            okMsg = "AJOUTER";
        }
        titleTextView.setText(title);

        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton(""+okMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                // Handled by the listener set on the button after show()
            }
        }).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        final View finalDialogView = dialogView;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // required starts true so delete passes straight to the save; the checks below
                // clear it at the first missing value.
                boolean required = true;
                if (!action.equals("delete")){
                    int niveauSelectedId = niveauRadioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) finalDialogView.findViewById(niveauSelectedId);
                    final String libelle = labelEditText.getText().toString();
                    final String coefficient_1 = ""+coefficient1EditText.getText().toString();
                    final String coefficient_2 = ""+coefficient2EditText.getText().toString();
                    final String nombre_notes = ""+nbrNoteEditText.getText().toString();
                    final String nombre_par_semaine = ""+nbrSeanceEditText.getText().toString();

                    // A checked id is positive, and -1 means no level was picked. This is tested
                    // first, so radioButton is dereferenced only when a button is checked.
                    if (niveauSelectedId>0){
                        final String niveauSelected = radioButton.getText().toString();
                        // Checks stop at the first empty field, each with its own toast; the
                        // fields keep their text so the user can correct them and confirm again.
                        if(TextUtils.isEmpty(libelle)) {
                            required = false;
                            Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                        } else if(TextUtils.isEmpty(coefficient_1)) {
                            required = false;
                            Toast.makeText(context, "Veuillez préciser le coefficient!", Toast.LENGTH_SHORT).show();
                        } else if(TextUtils.isEmpty(coefficient_2)) {
                            required = false;
                            Toast.makeText(context, "Veuillez préciser le coefficient!", Toast.LENGTH_SHORT).show();
                        } else if(TextUtils.isEmpty(nombre_notes)) {
                            required = false;
                            Toast.makeText(context, "Veuillez préciser le nombre de notes!", Toast.LENGTH_SHORT).show();
                        }else if(TextUtils.isEmpty(nombre_par_semaine)) {
                            required = false;
                            Toast.makeText(context, "Veuillez préciser le nombre de par semaine!", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        required = false;
                        Toast.makeText(context, "Erreur. Veuillez précier le niveau!",Toast.LENGTH_LONG).show();
                    }
                }
                if (required){
                    CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date().getTime());
                    String idForm_1 = mItem.ID_ITEM_LEVL_2;
                    String idAnnee = mItem.COLOR_ITEM;
                    // The subject's row of t_matiere_univ: idItem is its local id; an edited or
                    // deleted subject keeps its online id.
                    String[] matiereRow = AppConfig.MATIERE_ECOLE_TABLE_ROW;
                    String idOnLine = "0";
                    // An edit or delete looks up the saved subject by its local id and reads the
                    // online id from column 1 of the first row ("<column>_0"). The value array
                    // passed is a copy of the column names with entry 0 replaced by idItem. The ""
                    // + prefix turns a missing key into "null".
                    if (!action.equals("insert")) {
                        String[] localId = matiereRow.clone();
                        localId[0] = idItem;
                        idOnLine = "" + Utils.getDataBaseManager(context, activity, "db_matiere_univ.db", 1, "t_matiere_univ", matiereRow)
                                .getEntry("ByLocalId", matiereRow, localId, "t_matiere_univ", 0, 0, 0, 0, 0, 0, "", "", "", "").get(matiereRow[1] + "_0");
                    }
                    RadioButton niveauRadioButton = (RadioButton) finalDialogView.findViewById(niveauRadioGroup.getCheckedRadioButtonId());
                    // Twelve entries in MATIERE_ECOLE_TABLE_ROW order: local id, online id, label,
                    // ID_ITEM_LEVL_2, nbrSeance, both coefficients, nbrNote, level text (empty
                    // when none is checked, as on delete), ID_ITEM_LEVL_3, idAnnee from
                    // COLOR_ITEM, timestamp.
                    String[] matiereValues = {idItem, idOnLine, labelEditText.getText().toString(), idForm_1, nbrSeanceEditText.getText().toString(),
                            coefficient1EditText.getText().toString(), coefficient2EditText.getText().toString(), nbrNoteEditText.getText().toString(),
                            niveauRadioButton != null ? niveauRadioButton.getText().toString() : "", mItem.ID_ITEM_LEVL_3, idAnnee, "" + now};
                    alertDialog.dismiss();
                    // Called with "ByDualEntry" and positions 2 and 3, which in this row hold the
                    // label and ID_ITEM_LEVL_2; the action is passed unchanged.
                    SavItemsController.savItems_2(context, activity, "db_matiere_univ.db", 1, "t_matiere_univ", matiereRow, matiereValues, "ByDualEntry", 2, 3, action, true);
                }

            }
        });
    }

    /**
     * Chooser for a subject row offering MODIFIER and SUPPRIMER, each reopening showAddItemDialog
     * with the same mItem in "update" or "delete" mode; the first and fourth layout buttons are
     * hidden.
     */
    public static void showActionToDoDialog(final Context context, final Activity activity, final DataModel mItem, final Resources mRessources, final String action) {
        String[] mItemLabelLevel1 = mItem.ID_ITEM_LEVL_1.split("\\|");
        final String idNiveau = mItemLabelLevel1[0];
        // Takes everything after the first '|' of ID_ITEM_LEVL_1; split on "\\|" escapes the pipe,
        // which would otherwise be regex alternation. Without a '|' the substring start passes the
        // end and throws.
        final String labelNiveau = mItem.ID_ITEM_LEVL_1.substring(idNiveau.length()+1);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_choice_4_button, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        String title = mItem.LABEL_ITEM_LEVL_1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        alertDialogBuilderUserInput.setCancelable(false).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        Button choix_1Button = (Button) dialogView.findViewById(R.id.choix1Button);
        choix_1Button.setVisibility(View.GONE);

        Button choix_2Button = (Button) dialogView.findViewById(R.id.choix2Button);
        choix_2Button.setText("MODIFIER");
        choix_2Button.setTextColor(mRessources.getColor(R.color.accent_yellow));
        choix_2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showAddItemDialog(context,activity,mItem,"update");
                alertDialog.dismiss();
            }
        });
        Button choix_3Button = (Button) dialogView.findViewById(R.id.choix3Button);
        choix_3Button.setText("SUPPRIMER");
        choix_3Button.setTextColor(mRessources.getColor(R.color.accent_red));
        choix_3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showAddItemDialog(context,activity,mItem,"delete");
                alertDialog.dismiss();
            }
        });
        Button choix_4Button = (Button) dialogView.findViewById(R.id.choix4Button);
        choix_4Button.setVisibility(View.GONE);
    }

    /**
     * Shared between showSavPayementDialog and its confirm listener, which dismisses the dialog
     * through this field rather than through a local variable.
     */
    static AlertDialog noteEtudiantAlertDialog;

    /**
     * Form for four tables, selected by tableName: t_exercice_enoncee, t_exercice_question,
     * evaluation_enoncee and t_exercice_reponse. tableName sets the hints, which rowValues entries
     * hold the statement and solution, and the row rebuilt on confirm. A statement whose
     * rowValues[8] equals Constantes.typeEnonceeExos_Devoir also asks for start and deposit dates
     * and times. The rank radio group is reused: true/false for answers, Modifier/Supprimer when
     * editing other tables, hidden on insert.
     */
    public static void showAddExosDialog(final Context context, final Activity activity, final String dbName, final int dbVersion, final String[] rowValues, final String[] rowLabel, final String tableName, final boolean editTextHidden, final String action) {
        // Array assignment shares rowValues; it does not copy it.
        final String[] itemToUpdate = rowValues;

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_add_note, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(dialogView);

        final TextInputLayout noteTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.noteTextInputLayout);
        noteTextInputLayout.setVisibility(View.GONE);

        final TextInputLayout matriculInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.matriculInputLayout);
        final TextInputLayout questionPoseeTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.questionPoseeTextInputLayout);
        final TextInputLayout reponseDonneeInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.reponseDonneeInputLayout);
        final TextInputLayout dateEvaluationTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.dateEvaluationTextInputLayout);
        dateEvaluationTextInputLayout.setVisibility(View.GONE);
        final TextInputLayout heureDebutTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.heureDebutTextInputLayout);
        heureDebutTextInputLayout.setVisibility(View.GONE);
        final TextInputLayout dateDepotTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.dateDepotTextInputLayout);
        dateDepotTextInputLayout.setVisibility(View.GONE);
        final TextInputLayout heureDepotTextInputLayout =  (TextInputLayout)  dialogView.findViewById(R.id.heureDepotTextInputLayout);
        heureDepotTextInputLayout.setVisibility(View.GONE);

        final EditText matriculEditText = (EditText) dialogView.findViewById(R.id.matriculEditText);
        final EditText questionPoseeEditText = (EditText) dialogView.findViewById(R.id.questionPoseeEditText);
        final EditText reponseDonneeEditText = (EditText) dialogView.findViewById(R.id.reponseDonneeEditText);
        final EditText dateEvaluationEditText = (EditText) dialogView.findViewById(R.id.dateEvaluationEditText);
        final EditText heureDebutEditText = (EditText) dialogView.findViewById(R.id.heureDebutEditText);
        final EditText dateDepotEditText = (EditText) dialogView.findViewById(R.id.dateDepotEditText);
        final EditText heureDepotEditText = (EditText) dialogView.findViewById(R.id.heureDepotEditText);
        final RadioGroup rangNoteRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rangNoteRadioGroup);
        final RadioGroup actionRadioGroup = (RadioGroup) dialogView.findViewById(R.id.actionRadioGroup);
        final RadioButton evaluation1RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation1RadioButton);
        final RadioButton evaluation2RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation2RadioButton);
        final RadioButton evaluation3RadioButton = (RadioButton) dialogView.findViewById(R.id.evaluation3RadioButton);
        final RelativeLayout actionRelativeLayout = (RelativeLayout) dialogView.findViewById(R.id.actionRelativeLayout);
        // Only two choices of the rank group are used.
        evaluation3RadioButton.setVisibility(View.GONE);
        actionRelativeLayout.setVisibility(View.GONE);

        boolean dateEvaluationRequired = false;
        String title = "";
        // Positions of the statement and of its solution in rowValues
        int enonceIdx = 6;
        // These defaults hold for t_exercice_enoncee (6 and 7); the other three tables switch to 2
        // and 4 below.
        int traiteIdx = 7;
        switch (tableName){
            case "t_exercice_enoncee" :
                title = "Titre de l'exercice";
                questionPoseeTextInputLayout.setHint("Enoncé de l'exercice");
                reponseDonneeInputLayout.setHint("Traité de l'exercice");
                matriculInputLayout.setHint("Titre de l'exercice");
                // Only this table can require dates, and only when the row's type at index 8
                // matches the homework constant, compared without case.
                if (itemToUpdate[8].equalsIgnoreCase(Constantes.typeEnonceeExos_Devoir)){
                    dateEvaluationTextInputLayout.setVisibility(View.VISIBLE);
                    dateEvaluationTextInputLayout.setHint("Date de début: JJ/MM/AAAA");
                    heureDebutTextInputLayout.setVisibility(View.VISIBLE);
                    dateDepotTextInputLayout.setVisibility(View.VISIBLE);
                    heureDepotTextInputLayout.setVisibility(View.VISIBLE);
                    AppController.watchEditText(dateEvaluationEditText,"date");
                    AppController.watchEditText(heureDebutEditText,"heure");
                    AppController.watchEditText(dateDepotEditText,"date");
                    AppController.watchEditText(heureDepotEditText,"heure");
                    dateEvaluationRequired = true;
                }
                break;
            case "t_exercice_question" :
                questionPoseeTextInputLayout.setHint("Libellé de la question");
                reponseDonneeInputLayout.setHint("Description de la question");
                matriculInputLayout.setVisibility(View.GONE);
                enonceIdx = 2;
                traiteIdx = 4;
                break;
            case "evaluation_enoncee" :
                questionPoseeTextInputLayout.setHint("Enoncé de l'évaluation");
                reponseDonneeInputLayout.setHint("Traité de l'évaluation");
                matriculInputLayout.setVisibility(View.GONE);
                enonceIdx = 2;
                traiteIdx = 4;
                break;
            case "t_exercice_reponse" :
                questionPoseeTextInputLayout.setHint("Libellé de la réponse");
                reponseDonneeInputLayout.setHint("Description de la réponse");
                matriculInputLayout.setVisibility(View.GONE);
                enonceIdx = 2;
                traiteIdx = 4;
                break;
            default:break;
        }

        // Answers show both groups, with the rank buttons relabelled from the vraie/fausse string
        // resources. Other tables hide the rank group on insert and otherwise relabel it
        // Modifier/Supprimer, the texts the confirm handler maps back to update and delete.
        if (tableName.equals("t_exercice_reponse")){
            evaluation1RadioButton.setText(activity.getResources().getString(R.string.vraie));
            evaluation2RadioButton.setText(activity.getResources().getString(R.string.fausse));
            actionRelativeLayout.setVisibility(View.VISIBLE);
        }else if (action.equals("insert")){
            rangNoteRadioGroup.setVisibility(View.GONE);
        }else {
            evaluation1RadioButton.setText("Modifier");
            evaluation2RadioButton.setText("Supprimer");
        }

        final TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        String questionPosee = "";
        String reponseDonnee = "";
        final String[] libelleValues = {""};
        final String[] enonceValues = {""};
        final String[] traiteValues = {""};

        String okMsg = "AJOUTER";
        // Delete hides the three text fields and shows rowValues[2] in the title.
        if (action.equals("delete")){
            title = rowValues[2]+": Supprimer";
            questionPoseeEditText.setVisibility(View.GONE);
            reponseDonneeEditText.setVisibility(View.GONE);
            matriculEditText.setVisibility(View.GONE);
            okMsg = "SUPPRIMER";
        } else if (action.equals("update")){
            // An update copies the current label (index 2), statement and solution into the
            // fields.
            title = rowValues[2]+": Modifier";
            questionPosee = rowValues[enonceIdx];
            reponseDonnee = rowValues[traiteIdx];
            libelleValues[0] = rowValues[2];
            matriculEditText.setText(libelleValues[0]);
            questionPoseeEditText.setText(questionPosee);
            reponseDonneeEditText.setText(reponseDonnee);
            // Homework rows store start and deposit at 17 and 18 as "yyyy-MM-dd HH:mm…"; the date
            // is shown as dd/MM/yyyy and the time as everything from index 11. Shorter values make
            // substring throw.
            if (dateEvaluationRequired){
                int dateDebut_jours = Integer.parseInt(rowValues[17].substring(8,10));
                int dateDebut_mois = Integer.parseInt(rowValues[17].substring(5,7));
                int dateDebut_annees = Integer.parseInt(rowValues[17].substring(0,4));
                String mois = ""+dateDebut_mois;
                // Zero-pads month and day: month 3 becomes "03", while month 11 stays "11".
                mois = dateDebut_mois<10?"0"+mois:mois+"";
                String jours = ""+dateDebut_jours;
                jours = (dateDebut_jours<10?"0"+jours:jours);
                String dateDebut = jours+"/"+mois+"/"+dateDebut_annees;
                dateEvaluationEditText.setText(dateDebut);
                int dateDepot_jours = Integer.parseInt(rowValues[18].substring(8,10));
                int dateDepot_mois = Integer.parseInt(rowValues[18].substring(5,7));
                int dateDepot_annees = Integer.parseInt(rowValues[18].substring(0,4));
                String mois_2 = ""+dateDepot_mois;
                mois_2 = dateDepot_mois<10?"0"+mois_2:mois_2+"";
                String jours_2 = ""+dateDepot_jours;
                jours_2 = (dateDepot_jours<10?"0"+jours_2:jours_2);
                String dateDepot = jours_2+"/"+mois_2+"/"+dateDepot_annees;
                dateDepotEditText.setText(dateDepot);
                // The time part starts after the 10-character date and its separating space.
                heureDebutEditText.setText(rowValues[17].substring(11));
                heureDepotEditText.setText(rowValues[18].substring(11));
            }
            okMsg = "ENREGISTRER";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton(""+okMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                // Handled by the listener set on the button after show()
            }
        }).setNegativeButton("ANNULER",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // Final copy for the listener; the flag decides which date fields are mandatory.
        final boolean finalDateEvaluationRequired = dateEvaluationRequired;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Both ids are -1 when nothing is checked, so the > 0 tests below mean a choice
                // was made.
                int idAction = actionRadioGroup.getCheckedRadioButtonId();
                String typeAction = action;
                int idReponse = rangNoteRadioGroup.getCheckedRadioButtonId();
                String reponse = "";
                // Without a checked rank or true/false button the action passed in is kept and
                // reponse stays empty, which the answer check rejects for t_exercice_reponse.
                if (idReponse>0){
                    if (tableName.equals("t_exercice_reponse")){
                        RadioButton radioButton = (RadioButton) dialogView.findViewById(idReponse);
                        reponse = radioButton.getText().toString();

                        // Without a checked Modifier/Supprimer choice the action passed in is kept
                        if (idAction > 0) {
                            RadioButton radioButton_2 = (RadioButton) dialogView.findViewById(idAction);
                            typeAction = radioButton_2.getText().toString();
                        }
                        // The pick is compared with the modifier/supprimer string resources and
                        // turned into "update" or "delete"; any other text is passed on as it is.
                        if (typeAction.equals(activity.getResources().getString(R.string.modifier))) typeAction = "update";
                        else if (typeAction.equals(activity.getResources().getString(R.string.supprimer))) typeAction = "delete";
                    } else if (!typeAction.equals("insert")){
                        // For the other tables in edit mode, the Modifier/Supprimer pick replaces
                        // the action passed in.
                        RadioButton radioButton = (RadioButton) dialogView.findViewById(idReponse);
                        typeAction = radioButton.getText().toString();
                        if (typeAction.equals("Modifier")) typeAction = "update";
                        else if (typeAction.equals("Supprimer")) typeAction = "delete";
                    }
                }
                // The label comes from the shared layout's matricule field, relabelled here as the
                // exercise title.
                libelleValues[0] = matriculEditText.getText().toString();
                enonceValues[0] = questionPoseeEditText.getText().toString();
                traiteValues[0] = reponseDonneeEditText.getText().toString();

                String dateEvaluation = dateEvaluationEditText.getText().toString();
                String heureDebut = heureDebutEditText.getText().toString();
                String dateDepot = dateDepotEditText.getText().toString();
                String heureDepot = heureDepotEditText.getText().toString();

                // Checks in order: the answer's true/false choice, the statement unless
                // editTextHidden, then the four date and time fields of a homework; the first
                // failure toasts and keeps the dialog open.
                if(TextUtils.isEmpty(reponse)&&tableName.equals("t_exercice_reponse")) {
                    Toast.makeText(context, "Veuillez préciser le type de réponse!", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(enonceValues[0])&&(!editTextHidden)) {
                    questionPoseeEditText.requestFocus();
                    Toast.makeText(context, "Ce champ est obligatoire!", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(dateEvaluation) && finalDateEvaluationRequired) {
                    dateEvaluationEditText.requestFocus();
                    Toast.makeText(context, "Ce champ est obligatoire!", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(heureDebut) && finalDateEvaluationRequired) {
                    heureDebutEditText.requestFocus();
                    Toast.makeText(context, "Ce champ est obligatoire!", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(dateDepot) && finalDateEvaluationRequired) {
                    dateDepotEditText.requestFocus();
                    Toast.makeText(context, "Ce champ est obligatoire!", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(heureDepot) && finalDateEvaluationRequired) {
                    heureDepotEditText.requestFocus();
                    Toast.makeText(context, "Ce champ est obligatoire!", Toast.LENGTH_SHORT).show();
                } else {
                    CharSequence now = DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date().getTime());

                    String[] rowValues_;
                    switch (tableName){
                        case "t_exercice_enoncee" :
                            // Without dates, start and end are both the current timestamp.
                            String dateDebut_ = now+"";
                            String dateFin = now+"";
                            if (finalDateEvaluationRequired){
                                // The typed dates and times are converted by
                                // AppController.convertDate into yyyy-MM-dd and HH:mm; an empty
                                // result counts as invalid in the test below.
                                dateEvaluation = AppController.convertDate(dateEvaluation, "yyyy-MM-dd", "date", dateEvaluationEditText,context);
                                heureDebut = AppController.convertDate(heureDebut, "HH:mm", "time", heureDebutEditText,context);
                                dateDebut_ = dateEvaluation+" "+heureDebut;
                                dateDepot = AppController.convertDate(dateDepot, "yyyy-MM-dd", "date", dateDepotEditText,context);
                                heureDepot = AppController.convertDate(heureDepot, "HH:mm", "time", heureDepotEditText,context);
                                dateFin = dateDepot+" "+heureDepot;
                            }
                            if (finalDateEvaluationRequired&&(dateEvaluation.equals("")||heureDebut.equals("")||dateDepot.equals("")||heureDepot.equals(""))){
                                Toast.makeText(context, "Veuillez saisir une date correcte",Toast.LENGTH_LONG).show();
                            }else {
                                // This copies rowValues, replacing the title at 2, the statement
                                // at 6, the solution at 7, the start and end at 17 and 18, and the
                                // timestamp at 20. The output has 23 entries, as many as the table.
                                rowValues_ = new String[]{rowValues[0],rowValues[1],libelleValues[0],rowValues[3],rowValues[4],rowValues[5],enonceValues[0],traiteValues[0],rowValues[8],rowValues[9],rowValues[10],rowValues[11],rowValues[12],rowValues[13],rowValues[14],rowValues[15],rowValues[16],dateDebut_+"",dateFin+"",rowValues[19],now+"",rowValues[21],rowValues[22]};
                                try {
                                    // Called with "ByTrialEntry" and 5, 0; an exception from this
                                    // save is shown as a long toast.
                                    SavItemsController.savItems_2(context, activity, ""+dbName, dbVersion, ""+ tableName, rowLabel, rowValues_, "ByTrialEntry", 5,0, ""+typeAction, true);
                                }catch (Exception e){
                                    Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case "t_exercice_question" :
                            // Question rows have seven entries: the two ids, the label from the
                            // statement field, entry 3, the description, entry 5 and the
                            // timestamp.
                            rowValues_ = new String[]{rowValues[0], rowValues[1], enonceValues[0], rowValues[3], traiteValues[0], rowValues[5], now + ""};
                            SavItemsController.savItems_2(context, activity, "" + dbName, dbVersion, "" + tableName, rowLabel, rowValues_, "ByLabel", 0,0, ""+typeAction, true);
                            break;
                        case "evaluation_enoncee" :
                            // Same shape as a question row, but output entry 5 takes rowValues[6].
                            rowValues_ = new String[]{rowValues[0], rowValues[1], enonceValues[0], rowValues[3], traiteValues[0], rowValues[6], now + ""};
                            SavItemsController.savItems_2(context, activity, "" + dbName, dbVersion, "" + tableName, rowLabel, rowValues_, "ByLabel", 0,0, ""+typeAction, true);
                            break;
                        case "t_exercice_reponse" :
                            // Answer rows have eight entries, with the true/false text at 5 and
                            // rowValues[6] moved to 6.
                            rowValues_ = new String[]{rowValues[0], rowValues[1], enonceValues[0], rowValues[3], traiteValues[0], reponse, rowValues[6], now + ""};
                            SavItemsController.savItems_2(context, activity, "" + dbName, dbVersion, "" + tableName, rowLabel, rowValues_, "ByLabel", 0,0, ""+typeAction, true);
                            break;
                        default:break;
                    }
                }

            }
        });
    }



    /**
     * Shows a result out of 10 with a grade image, a summary and a sound. rowValues is read in the
     * t_exercice_enoncee layout used by showAddExosDialog: title at 2, statement at 6, solution at
     * 7, type at 8, deposit time at 18. rowLabel names the same positions. Closing only hides the
     * dialog.
     */
    public static void showScoreDialog(final Activity activity, final Context context, int numQuestions, int score, final String rowValues[], final String rowLabel[]) {
        View view = LayoutInflater.from(context).inflate(R.layout.final_score_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        final AlertDialog alertDialog =  builder.create();

        // Scales to 10 in double arithmetic: 7 right out of 9 gives 7.777…, which falls in the
        // band below 8. numQuestions 0 yields Infinity or NaN, and both reach the final else
        // because every comparison fails.
        double finalScore = (((double) score * 10) / (double) numQuestions);
        int gradeSymbolId = 0;
        String rawFile = null;
        // Bands: below 1 gives note_0, below 3 note_2, below 5 note_4, all with the lose sound;
        // below 6 gives note_5, below 8 note_7, below 10 note_9, and anything else note_10, all
        // with the win sound.
        if (finalScore < 1){
            gradeSymbolId = 0;
            rawFile = "lose";
        } else if (finalScore < 3){
            gradeSymbolId = 2;
            rawFile = "lose";
        } else if (finalScore < 5){
            gradeSymbolId = 4;
            rawFile = "lose";
        } else if (finalScore < 6){
            gradeSymbolId = 5;
            rawFile = "win";
        } else if (finalScore < 8){
            gradeSymbolId = 7;
            rawFile = "win";
        } else if (finalScore < 10){
            gradeSymbolId= 9;
            rawFile = "win";
        } else {
            gradeSymbolId = 10;
            rawFile = "win";
        }

        ImageView imgScore = (ImageView) view.findViewById(R.id.imgScoreView);
        TextView gradeSummaryTextView = (TextView) view.findViewById(R.id.grade_summary_text_id);
        TextView finalScoreTextView = (TextView) view.findViewById(R.id.final_score_text_id);
        TextView finalScoreTitleTextView = (TextView) view.findViewById(R.id.final_score_title_text_id);
        Button backMainMenuButton = (Button) view.findViewById(R.id.quit_button_id);
        Button retakeQuizButton = (Button) view.findViewById(R.id.retake_button_id);

        java.util.Date now = new java.util.Date();
        CharSequence datesRepot = DateFormat.format("yyyy-MM-dd HH:mm:ss", now.getTime());

        // A homework score stays hidden until its submission deadline has passed
        if ((datesRepot+"").compareToIgnoreCase(rowValues[18])>0||(!rowValues[8].equalsIgnoreCase(Constantes.typeEnonceeExos_Devoir))){
            // The drawable is looked up by name, "note_" plus the band number; getIdentifier
            // returns 0 when no such drawable exists.
            imgScore.setImageResource(context.getResources().getIdentifier("note_" + gradeSymbolId, "drawable", context.getPackageName()));
            setGradeSummaryText(context, gradeSummaryTextView, score, numQuestions, false);
            // The double prints as it is, so 5 of 10 shows "5.0/10" and 7 of 9 shows
            // "7.777777777777778/10".
            finalScoreTextView.setText(finalScore + "/10");

            finalScoreTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rothenbg.ttf"));
            finalScoreTitleTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/coprgtb.ttf"));

            retakeQuizButton.setText("DETAILS");
            retakeQuizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebDataView.class);
                    // Each value goes out under its label plus "_enonce", so rowLabel must be at
                    // least as long as rowValues.
                    for (int i =0; i< rowValues.length; i++){
                        intent.putExtra("" + rowLabel[i]+"_enonce", rowValues[i]);
                    }
                    intent.putExtra("contenuItem", "<h2>ENONCE</h2>"+ rowValues[6] +"<div><hr></div><h2>TRAITE</h2>"+rowValues[7]);
                    intent.putExtra("labelParentItemLevel1",rowValues[2]);
                    activity.startActivity(intent);
                }
            });
        } else{
            // While the result is hidden, the button is emptied and disabled, and the win sound
            // plays whatever the score.
            retakeQuizButton.setText("");
            retakeQuizButton.setEnabled(false);
            rawFile = "win";
        }
        // The sound is found by name in res/raw, "lose" or "win".
        int rawFileId = context.getResources().getIdentifier(rawFile, "raw", context.getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawFileId);
        // The player releases itself after playing, since nothing else keeps a reference to it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        backMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() leaves the dialog attached rather than dismissing it.
                alertDialog.hide();
            }
        });
        alertDialog.show();
    }

    /**
     * Same bands as the score dialogs, returned as resource ids in decimal strings under
     * "imgScoreId" and "songId", plus a colour string under "bckGrdColor". The three lowest bands
     * share one colour, the band below 6 gets another, and 6 and up keep the default. For 5.5 the
     * map holds the id of note_5, the id of the win sound and the second colour.
     */
    public static HashMap<String, String> getScoreData(Context context, double finalScore) {
        String colorRadioButton = "#81C784";
        String rawFile = "";
        int gradeSymbolId = 0;
        if (finalScore < 1){
            gradeSymbolId = 0;
            rawFile = "lose";
            colorRadioButton = "#FF80AB";
        } else if (finalScore < 3){
            gradeSymbolId = 2;
            rawFile = "lose";
            colorRadioButton = "#FF80AB";
        } else if (finalScore < 5){
            gradeSymbolId = 4;
            rawFile = "lose";
            colorRadioButton = "#FF80AB";
        } else if (finalScore < 6){
            gradeSymbolId = 5;
            rawFile = "win";
            colorRadioButton = "#FFD180";
        } else if (finalScore < 8){
            gradeSymbolId = 7;
            rawFile = "win";
        } else if (finalScore < 10){
            gradeSymbolId= 9;
            rawFile = "win";
        } else {
            gradeSymbolId = 10;
            rawFile = "win";
        }
        int imgId = context.getResources().getIdentifier("note_"+gradeSymbolId, "drawable", context.getPackageName());
        int rawFileId = context.getResources().getIdentifier(rawFile, "raw", context.getPackageName());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("imgScoreId",""+imgId);
        hashMap.put("songId",""+rawFileId);
        hashMap.put("bckGrdColor",""+colorRadioButton);

        return hashMap;
    }

   /**
    * Score dialog for an evaluation: the same grade bands, a summary from setGradeSummaryText, and
    * the score formatted through R.string.final_score_text. Details stay hidden until the current
    * time passes dtActionValues[6] joined with dtActionValues[8]. DETAILS shows rowValues[2] as
    * statement and rowValues[4] as solution, the positions evaluation_enoncee uses in
    * showAddExosDialog.
    */
   public static void showScoreEvaluationDialog(final Activity activity, final Context context, int numQuestions, int score, final String rowValues[],final String rowLabel[], final String dtActionValues[]) {
        View view = LayoutInflater.from(context).inflate(R.layout.final_score_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

       final AlertDialog alertDialog =  builder.create();

        double finalScore = score * 10 / numQuestions;
        int gradeSymbolId = 0;
        String rawFile = null;
        if (finalScore < 1){
            gradeSymbolId = 0;
            rawFile = "lose";
        } else if (finalScore < 3){
            gradeSymbolId = 2;
            rawFile = "lose";
        } else if (finalScore < 5){
            gradeSymbolId = 4;
            rawFile = "lose";
        } else if (finalScore < 6){
            gradeSymbolId = 5;
            rawFile = "win";
        } else if (finalScore < 8){
            gradeSymbolId = 7;
            rawFile = "win";
        } else if (finalScore < 10){
            gradeSymbolId= 9;
            rawFile = "win";
        } else {
            gradeSymbolId = 10;
            rawFile = "win";
        }

        ImageView imgScore = (ImageView) view.findViewById(R.id.imgScoreView);
        TextView gradeSummaryTextView = (TextView) view.findViewById(R.id.grade_summary_text_id);
        TextView finalScoreTextView = (TextView) view.findViewById(R.id.final_score_text_id);
        TextView finalScoreTitleTextView = (TextView) view.findViewById(R.id.final_score_title_text_id);
        Button backMainMenuButton = (Button) view.findViewById(R.id.quit_button_id);
        Button retakeQuizButton = (Button) view.findViewById(R.id.retake_button_id);

        CharSequence datesRepot = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
         String dateDebutDevoir = dtActionValues[6];
        String dateDepot = dtActionValues[7];
        // String comparison of "<date> <time>" against the current yyyy-MM-dd HH:mm:ss; the order
        // is chronological only when dtActionValues[6] and [8] use the same fixed-width forms.
        if ((datesRepot+"").compareToIgnoreCase(dtActionValues[6]+" "+dtActionValues[8])>0){
            imgScore.setImageResource(context.getResources().getIdentifier("note_" + gradeSymbolId, "drawable", context.getPackageName()));
            setGradeSummaryText(context, gradeSummaryTextView, score, numQuestions, false);
            // score and numQuestions are the format arguments of the string resource, so the raw
            // count is shown rather than the value out of 10.
            finalScoreTextView.setText(context.getString(R.string.final_score_text, score, numQuestions));

            finalScoreTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rothenbg.ttf"));
            finalScoreTitleTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/coprgtb.ttf"));

            retakeQuizButton.setText("DETAILS");
            retakeQuizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebDataView.class);
                    for (int i =0; i< rowValues.length; i++){
                        intent.putExtra("" + rowLabel[i]+"_enonce", rowValues[i]);
                    }
                    // The title shown by the viewer is the same rowValues[2] that the HTML uses as
                    // statement.
                    intent.putExtra("contenuItem", "<h2>ENONCE</h2>"+ rowValues[2] +"<div><hr></div><h2>TRAITE</h2>"+rowValues[4]);
                    intent.putExtra("labelParentItemLevel1",rowValues[2]);
                    activity.startActivity(intent);
                }
            });
            }else {
                retakeQuizButton.setText("");
                retakeQuizButton.setEnabled(false);
                rawFile = "win";
            }
        int rawFileId = context.getResources().getIdentifier(rawFile, "raw", context.getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawFileId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        backMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        alertDialog.show();
    }

    /**
     * Picks a summary from the percentage right: 100 is perfect, 75 up to 100 above average, above
     * 25 and below 75 average, above 0 up to 25 below average, 0 zero. 3 of 4 is 75 and gets above
     * average; 1 of 4 is 25 and gets below average. A percentage outside 0 to 100, or NaN from 0
     * of 0, matches no branch and leaves the text empty. timeElapsed true skips the score and uses
     * the elapsed-time text.
     */
    public static void setGradeSummaryText(Context context, TextView gradeSummaryTextView, int score, int numQuestions, boolean timeElapsed) {
        String message = "";

        if (!timeElapsed) {
            double scorePercent = ((double) score / (double) numQuestions) * 100;

            if (scorePercent == 100){
                message = context.getString(R.string.perfect_score_summary_text);
            } else if (scorePercent >= 75 && scorePercent < 100) {
                message = context.getString(R.string.above_avg_score_summary_text);
            } else if (scorePercent > 25 && scorePercent < 75) {
                message = context.getString(R.string.avg_score_summary_text);
            } else if (scorePercent <= 25 && scorePercent > 0) {
                message = context.getString(R.string.below_avg_score_summary_text);
            } else if (scorePercent == 0) {
                message = context.getString(R.string.zero_score_summary_text);
            }
        } else {
            message = context.getString(R.string.elapsed_time_summary_text);
        }

        gradeSummaryTextView.setText(message);
        // The font is loaded from assets on every call.
        gradeSummaryTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quintessential_regular.ttf"));
    }

}
