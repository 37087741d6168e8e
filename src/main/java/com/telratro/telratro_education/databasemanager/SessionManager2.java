/*
 * Keeps the logged-in flag and the current user's email, user id and school id in shared settings,
 * and derives that user's permission flags into public boolean fields. setDroit stores the
 * identity and clears the flags. checkDroit later reads the identity back, clears the flags again
 * and recomputes them. Platform-admin levels come from the Constantes id lists when the email
 * belongs to platform staff; manager status and the add/view rights come from the local
 * t_directeur, authorisation and action tables. The activity given to setDroit is kept for the
 * lookups inside checkDroit, so callers read the flags after checkDroit has run.
 */
package com.telratro.telratro_education.databasemanager;

import android.app.Activity;
import android.content.Context;

import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.AdministrationActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.Utils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Session de l'utilisateur connecté et ses droits.
 * La connexion et les droits (email, id, école) sont gardés dans les préférences partagées (Utils);
 * checkDroit calcule les droits à partir des tables locales de magoenetmz508.db.
 */
public class SessionManager2 {

    /**
     * Keys under which the login flag and identity are stored in shared settings.
     */
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_DROIT_EMAIL = "droitEmail";
    private static final String KEY_DROIT_USER_ID = "droitUserId";
    private static final String KEY_DROIT_ID_ECOLE = "droitIdEcole";

    // Libellés (t_ecole_action, colonne 2) des actions sur lesquelles portent les droits d'une école
    private static final String ACTION_FILIERE = "Filière";
    private static final String ACTION_PAYEMENT = "Payement";
    private static final String ACTION_APPRENANT = "Apprenant";
    private static final String ACTION_CONTENU_COURS = "Contenu des cours";
    private static final String ACTION_JOURNAL_FINANCIER = "Journal financier";

    private static final String dbName = "magoenetmz508.db";
    private static final int dbVersion = 2;

    private final Context context;
    private Activity activity;

    /**
     * Copy of the stored isLoggedIn setting, loaded by the constructor and checkLoggedIn and
     * updated by setLogin.
     */
    public boolean IS_LOGGEDING = false;
    // IS_TELRATRO_ADMIN[n]: personnel de la plateforme dont l'id est dans Constantes.tbl_autorise_level<n+1>
    public boolean[] IS_TELRATRO_ADMIN = new boolean[5];
    public boolean IS_ADD_FILIERE_ALLOWED = false;
    public boolean IS_ADD_PAYEMENT_ALLOWED = false;
    public boolean IS_ADD_STUDENT_ALLOWED = false;
    public boolean IS_ACCESS_LIST_STUDENT_ALLOWED = false;
    public boolean IS_ACCESS_CONTENU_COURS_ALLOWED = false;
    public boolean IS_ACCESS_JOURNAL_FINANCIER_ALLOWED = false;
    public boolean estUnResponsable = false;

    public SessionManager2(Context context) {
        this.context = context;
        // Stored as text; only "true", ignoring case, parses to true, and the default "false"
        // applies when nothing was saved.
        IS_LOGGEDING = Boolean.parseBoolean(Utils.readSharedSetting(context, KEY_IS_LOGGEDIN, "false"));
    }

    /**
     * Enregistre l'état de connexion. Les indicateurs estConnecte ne portent aucun droit: les droits
     * viennent de setDroit/checkDroit.
     */
    public void setLogin(boolean isLoggedIn, boolean[] estConnecte) {
        // Concatenation stores "true" or "false", the text parseBoolean reads back.
        Utils.saveSharedSetting(context, KEY_IS_LOGGEDIN, "" + isLoggedIn);
        IS_LOGGEDING = isLoggedIn;
    }

    /**
     * Each instance holds its own copy of the flag, so this re-reads storage to pick up a value
     * saved through another instance.
     */
    public void checkLoggedIn() {
        IS_LOGGEDING = Boolean.parseBoolean(Utils.readSharedSetting(context, KEY_IS_LOGGEDIN, "false"));
    }

    /**
     * Enregistre l'utilisateur et l'école dont checkDroit calcule les droits, et efface les droits
     * déjà calculés (la déconnexion passe "byby@byby@byby").
     */
    public void setDroit(Context context, Activity activity, String email, String userId, String idEcole,
                         String idParent, String typeDroit) {
        this.activity = activity;
        // Concatenation with "" turns a null argument into the text "null", which checkDroit reads
        // back unchanged.
        Utils.saveSharedSetting(context, KEY_DROIT_EMAIL, "" + email);
        Utils.saveSharedSetting(context, KEY_DROIT_USER_ID, "" + userId);
        Utils.saveSharedSetting(context, KEY_DROIT_ID_ECOLE, "" + idEcole);
        // Clearing here keeps earlier rights from being read before the next checkDroit.
        effacerDroit();
    }

    public void checkDroit() {
        String email = Utils.readSharedSetting(context, KEY_DROIT_EMAIL, "");
        String userId = Utils.readSharedSetting(context, KEY_DROIT_USER_ID, "");
        String idEcole = Utils.readSharedSetting(context, KEY_DROIT_ID_ECOLE, "");
        // Starting from all false means each right below can only be switched on; a right absent
        // from the tables stays off.
        effacerDroit();

        // Administrateur de la plateforme: son personnel (AbonnementActivity.estPersonnelDeTelratro)
        // dont l'id figure au niveau d'autorisation
        if (AbonnementActivity.estPersonnelDeTelratro(context, activity, "" + email)) {
            String[][] tbl_autorise = {Constantes.tbl_autorise_level1, Constantes.tbl_autorise_level2,
                    Constantes.tbl_autorise_level3, Constantes.tbl_autorise_level4, Constantes.tbl_autorise_level5};
            // Position n is set when userId is in list n+1. For example, an id found only in
            // tbl_autorise_level3 sets IS_TELRATRO_ADMIN[2] and leaves the others false.
            for (int n = 0; n < IS_TELRATRO_ADMIN.length; n++) {
                IS_TELRATRO_ADMIN[n] = Arrays.asList(tbl_autorise[n]).contains(userId);
            }
        }

        // Responsable d'école: lignes t_directeur du membre (emailDg) dans l'école (toutes les écoles si idEcole est vide)
        String[] tblRowLabel_administration = AppConfig.ADMINISTRATION_TABLE_ROW;
        String[] whereValue = new String[tblRowLabel_administration.length];
        for (int v = 0; v < whereValue.length; v++) {
            // Position 2 holds the email, and position 3 holds idEcole unless it is one of
            // Constantes.INVALID_VALUES. Every other position, and position 3 for an invalid
            // idEcole, holds the column's own label.
            whereValue[v] = (v == 2 ? email : (v == 3 && !Arrays.asList(Constantes.INVALID_VALUES).contains(idEcole) ? idEcole : tblRowLabel_administration[v]));
        }
        // Results come back as a flat map: the row count under "nbrData" and each row's column
        // under "label_index".
        HashMap<String, String> responsable = Utils.getDataBaseManager(context, activity, dbName, dbVersion, "t_directeur", tblRowLabel_administration)
                .getEntry("ByDualEntry", tblRowLabel_administration, whereValue, "t_directeur", 0, 0, 0, 0, 2, 3, "", "", "", "");
        // parseInt throws NumberFormatException if nbrData is missing or not numeric.
        int nbrResponsable = Integer.parseInt("" + responsable.get("nbrData"));
        estUnResponsable = nbrResponsable > 0;

        // Autorisations de la fonction (titre) du responsable dans son école: action (colonne 3) et type (colonne 6)
        for (int i = 0; i < nbrResponsable; i++) {
            // For manager row i, passes that row's column 4 and column 3 values, with indexes 2
            // and 5, to getAutorisation_2.
            HashMap<String, String> autorisation = AdministrationActivity.getAutorisation_2(context, activity,
                    "" + responsable.get(tblRowLabel_administration[4] + "_" + i), 2,
                    "" + responsable.get(tblRowLabel_administration[3] + "_" + i), 5);
            int nbrAutorisation = Integer.parseInt("" + autorisation.get("nbrData"));
            for (int k = 0; k < nbrAutorisation; k++) {
                HashMap<String, String> action = AdministrationActivity.getAutorisationAction(context, activity,
                        "" + autorisation.get(AppConfig.TABLE_ROW_ECOLE_AUTORISATION[3] + "_" + k), 1);
                // An authorisation whose action id has no row in the action table is skipped.
                if (Integer.parseInt("" + action.get("nbrData")) == 0) continue;
                String labelAction = "" + action.get(AppConfig.TABLE_ROW_ECOLE_ACTION[2] + "_0");
                String typeAutorisation = "" + autorisation.get(AppConfig.TABLE_ROW_ECOLE_AUTORISATION[6] + "_" + k);
                // The type is compared, ignoring case, with the first two entries of
                // ARRAY_TYPE_AUTORISATION: entry 0 means view and entry 1 means add, and any other
                // type grants nothing.
                boolean voir = typeAutorisation.equalsIgnoreCase(Constantes.ARRAY_TYPE_AUTORISATION[0]);
                boolean ajouter = typeAutorisation.equalsIgnoreCase(Constantes.ARRAY_TYPE_AUTORISATION[1]);
                // Flags are OR-ed over all rows. For example, an Apprenant authorisation of type
                // entry 1 sets IS_ADD_STUDENT_ALLOWED but not IS_ACCESS_LIST_STUDENT_ALLOWED,
                // which needs its own entry-0 row.
                if (labelAction.equalsIgnoreCase(ACTION_FILIERE) && ajouter) IS_ADD_FILIERE_ALLOWED = true;
                if (labelAction.equalsIgnoreCase(ACTION_PAYEMENT) && ajouter) IS_ADD_PAYEMENT_ALLOWED = true;
                if (labelAction.equalsIgnoreCase(ACTION_APPRENANT) && ajouter) IS_ADD_STUDENT_ALLOWED = true;
                if (labelAction.equalsIgnoreCase(ACTION_APPRENANT) && voir) IS_ACCESS_LIST_STUDENT_ALLOWED = true;
                if (labelAction.equalsIgnoreCase(ACTION_CONTENU_COURS) && voir) IS_ACCESS_CONTENU_COURS_ALLOWED = true;
                if (labelAction.equalsIgnoreCase(ACTION_JOURNAL_FINANCIER) && voir) IS_ACCESS_JOURNAL_FINANCIER_ALLOWED = true;
            }
        }
    }

    private void effacerDroit() {
        // Resets each flag that checkDroit computes; the login flag and the stored identity are
        // left as they are.
        Arrays.fill(IS_TELRATRO_ADMIN, false);
        IS_ADD_FILIERE_ALLOWED = false;
        IS_ADD_PAYEMENT_ALLOWED = false;
        IS_ADD_STUDENT_ALLOWED = false;
        IS_ACCESS_LIST_STUDENT_ALLOWED = false;
        IS_ACCESS_CONTENU_COURS_ALLOWED = false;
        IS_ACCESS_JOURNAL_FINANCIER_ALLOWED = false;
        estUnResponsable = false;
    }
}
