/*
 * Shared application constants held as static fields: request codes, colour resource ids, labels
 * for exercise statement types and sources, spelling variants for matching those labels,
 * placeholder values, a month list, default school record values and permission-level arrays.
 * There is no logic here.
 */
package com.telratro.telratro_education.auther;

import com.telratro.telratro_education.R;

public class Constantes {
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    public static final int CAMERA_REQUEST = 1888;

    /**
     * Four colour resources appear twice in the same order, so indices 0 to 7 cycle through the
     * same four colours.
     */
    public static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50,
            R.color.purple_50,R.color.grey,R.color.amber_50,R.color.cyan_50,
            R.color.purple_50,R.color.grey };

    public static String typeEnonceeExos_Exercice = "exercice";
    public static String typeEnonceeExos_Devoir = "Devoir";
    public static String typeEnonceeExos_annale = "annale";
    public static String typeEnonceeExos_Annale = "annale";

    /**
     * Each array holds the capitalised and lowercase, singular and plural spellings of one label,
     * so a lookup can accept any of the four forms.
     */
    public static String[] tbl_Devoir = {"Devoir", "devoir", "Devoirs", "devoirs"};
    public static String[] tbl_annale = {"Annale", "annale", "Annales", "annales"};
    public static String[] tbl_Exercice = {"Exercice", "exercice", "Exercices", "exercices"};

    public static String sourceEnonceeExos_nosCours = "Nos cours";
    public static String sourceEnonceeExos_ecole = "Ecoles";
    public static String sourceEnonceeExos_miseNiveau = "Mise à niveau";

    /**
     * Strings treated as missing: empty, a single space, zero and the literal text null.
     */
    public static String[] INVALID_VALUES = {"", " ", "0", "null"};
    public static String COULEUR_GRIS_CLAIR = "#DAD8D9", COULEUR_VERT_CLAIR = "#00C853", COULEUR_VERT_CLAIR_2 = "#26ae90";
    public static String DATE_DEBUT_MAYE_MATIERE = "2020-04-04 00:00:00"; // AAAA-MM-DD hh:mm:ss

    /**
     * Index 0 is empty, so the school months run from index 1 for Octobre to index 9 for Juin.
     */
    public static String[] moisScolaire = {"", "Octobre","Novembre","Décembre","Janvier","Février",
            "Mars","Avril","Mai","Juin" };

    /**
     * The values are positional, so inserting or removing an entry shifts every later field.
     */
    public static String[] tbl_rowValue_ecole_default = {
            "0", "125", "Exemplia", "106", "Privée", "Centre de formation",
            "ficheRenseignement", "presentation", "mission",
            "competence", "admission", "224000000001", "224000000002",
            "224000000003", "contact@school.example", "yahoo",
            "info@school.example", "https://social.example/school-page",
            "twiter", "istagramme",
            "Exemplia", "Etudier Autrement", "0.000000", "0.000000", "rayon",
            "https://video.example/embed/sample",
            "emailOperateur", "dateEnrEcol"
    };

    public static String PLACE_API_BASE_URL = "https://maps.googleapis.com/maps/";

    public static String KEY_BADGE = "Badge";
    public static String KEY_SCOLARITE = "Scolarité";
    public static String ENSEIGNEMENT_PRE_UNIVERSITAIRE = "Enseignement pré-universitaire";
    public static String ENSEIGNEMENT_SUPERIEUR = "Enseignement supérieur";
    public static String NUMERATION = "Numérotation";

    /**
     * Action labels for permissions: view, add, modify, delete and print.
     */
    public static String[] ARRAY_TYPE_AUTORISATION = {"Voir", "Ajouter", "Modifier", "Supprimer", "Imprimer"};

    /**
     * Each higher level contains every entry of the levels below it.
     */
    public static String[] tbl_autorise_level1 = {"1"};
    public static String[] tbl_autorise_level2 = {"1", "193"};
    public static String[] tbl_autorise_level3 = {"1", "193", "1070", "5125"};
    public static String[] tbl_autorise_level4 = {"1", "193", "1070", "5125"};
    public static String[] tbl_autorise_level5 = {"1", "193", "1070", "5125", "1354"};
}
