package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.EvaluationActivity;
import com.telratro.telratro_education.activities.EvaluationMatiereActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.NotesEvaluationActivity;
import com.telratro.telratro_education.activities.NotesEvaluationActivity_2;
import com.telratro.telratro_education.activities.ReleveNoteActivity;
import com.telratro.telratro_education.activities.RevisisonPresenceActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

/** Issue 8: evaluations, timetable, marks and a student's file. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and closes the screen sign-in opened. */
    private static void connecter(String email, String password) throws Exception {
        Activity login = TestSupport.signIn(email, password);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screen sign-in opened
        }
    }

    /** The director, with her rights at school 141 kept on the device as the school's staff screens keep them. */
    private static void directrice() throws Exception {
        connecter("mariam.kone@example.org", "motdepasse4");
        copie("magoenetmz508.db", 2, "t_directeur", AppConfig.ADMINISTRATION_TABLE_ROW, "emailDg", "mariam.kone@example.org");
        copie("magoenetmz508.db", 2, "t_ecole_autorisation", AppConfig.TABLE_ROW_ECOLE_AUTORISATION, "idEcole", "141");
        copie("magoenetmz508.db", 2, "t_ecole_action", AppConfig.TABLE_ROW_ECOLE_ACTION, "idParent", "141");
    }

    /** Keeps the server's rows of a table on the device, as a screen that downloaded them does. */
    private static void copie(String db, int version, String table, String[] row, String column, String value) throws Exception {
        try (PreparedStatement st = AppHost.server().db().prepareStatement("SELECT * FROM \"" + table + "\" WHERE \"" + column + "\" = ?")) {
            st.setString(1, value);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                String[] v = new String[row.length];
                v[0] = "0";
                for (int j = 1; j < row.length; j++) v[j] = rs.getString(row[j]);
                SavItemsController.importeItem_2(app(), null, db, version, row, v, table, "ByOnLineId", 0, 1, 0, 0, 0, 0);
            }
        }
    }

    /** The level screen, opened as ProfilEcoleActivity opens it: it keeps the subjects, teachers and students. */
    private static NiveauEcoleActivity niveau() throws Exception {
        Intent i = new Intent(app(), NiveauEcoleActivity.class);
        i.putExtra("idNiveau", "171");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("idProfil", "161");
        i.putExtra("titleProfil", "Enseignement fondamental");
        i.putExtra("titleNiveau", "6ème année");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("labelQuartier", "Badalabougou");
        i.putExtra("typeApprenant", "Elève");
        i.putExtra("typeEnseignement", Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE);
        return ouvrir(NiveauEcoleActivity.class, i);
    }

    /** The extras MatiereEcoleActivity puts on its "Evaluations et Notes" row of Mathématiques. */
    private static Intent matiere181() {
        Intent i = new Intent(app(), EvaluationMatiereActivity.class);
        i.putExtra("anneeUniv", "2024");
        i.putExtra("nbrGroupePedag", "1");
        i.putExtra("idMatiere", "181");
        i.putExtra("grpePedag", "A");
        i.putExtra("labelMatiere", "Mathématiques");
        i.putExtra("idNiveau", "171");
        i.putExtra("labelNiveau", "6ème année");
        i.putExtra("idProfil", "161");
        i.putExtra("labelProfil", "Enseignement fondamental");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("typeApprenant", "Elève");
        i.putExtra("typeEnseignement", Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE);
        i.putExtra("nbrNote", 2);
        i.putExtra("coeffNote0", "1.0");
        i.putExtra("coeffNote1", "2.0");
        return i;
    }

    private static <T extends Activity> T ouvrir(Class<T> screen, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(screen.getSimpleName() + " shows its tabs", TestSupport.idleUntil(() -> onglets(a).size() > 0, 15_000));
        return a;
    }

    private static List<String> onglets(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        List<String> titres = new ArrayList<>();
        for (int t = 0; vp.getAdapter() != null && t < vp.getAdapter().getCount(); t++) titres.add("" + vp.getAdapter().getPageTitle(t));
        return titres;
    }

    /** Selects a tab so that the screen's tab listener runs (it keeps the open tab in a static). */
    private static void onglet(Activity a, int tab) {
        TabLayout tl = a.findViewById(R.id.htab_tabs);
        if (tl.getTabCount() > 1) tl.getTabAt(tab == 0 ? 1 : 0).select();
        tl.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder ligne(Activity a, int tab, int row) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        onglet(a, tab);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, row);
        return h;
    }

    /** The titles of a tab's rows. */
    private static List<String> lignes(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        onglet(a, tab);
        RecyclerView rv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.dummyfrag_scrollableview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add("" + ((TextView) ligne(a, tab, i).itemView.findViewById(R.id.txt_name)).getText());
        }
        return out;
    }

    private static int indexDe(Activity a, int tab, String titre) {
        List<String> l = lignes(a, tab);
        for (int i = 0; i < l.size(); i++) if (l.get(i).contains(titre)) return i;
        throw new AssertionError(titre + " absent de " + l);
    }

    private static Intent suivant(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    private static void positif(Dialog d) {
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void saisir(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String serveur(String sql, String... args) throws Exception {
        try (PreparedStatement st = AppHost.server().db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setString(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    // ------------------------------------------------------------------ 1. evaluations calendar and timetable

    @Test
    public void calendrierDesEvaluationsEtEmploiDuTempsDeLEcole() throws Exception {
        directrice();
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, matiere181());
        for (int action : new int[] {R.id.action_evaluation, R.id.action_emploi_temps}) {
            m.onOptionsItemSelected(new RoboMenuItem(action));
            Intent i = suivant(m);
            assertEquals(EvaluationActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(action == R.id.action_evaluation ? AppConfig.URL_SEARCH_EVALUATION : AppConfig.URL_SEARCH_EMPLOI, i.getStringExtra("url"));
            EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class, i).setup().get();
            ExpandableListView lv = e.findViewById(R.id.lvExp);
            assertTrue(TestSupport.idleUntil(() -> lv.getExpandableListAdapter() != null, 10_000));
            ExpandableListAdapter ad = lv.getExpandableListAdapter();
            assertEquals("1ère Evaluation en Mathématiques; Enseignement fondamental; 6ème année; A; École Les Étoiles", ad.getGroup(0));
            assertEquals(2, ad.getChildrenCount(0));
            assertTrue(("" + ad.getChild(0, 0)).contains("2024-11-15") && ("" + ad.getChild(0, 1)).contains("2024-11-22"));
        }
    }

    // ------------------------------------------------------------------ 2. evaluations of a subject

    /** The subject's teacher; the level screen keeps its subjects, teachers and students here. */
    private static void professeur() throws Exception {
        connecter("moussa.traore@example.org", "motdepasse2");
        niveau();
    }

    private static void horaire(Dialog d, String date1, String debut1, String fin1, String date2, String debut2, String fin2) {
        saisir(d, R.id.dateEvaluation1EditText, date1);
        saisir(d, R.id.heureDebutEvaluation1EditText, debut1);
        saisir(d, R.id.heureFinEvaluation1EditText, fin1);
        saisir(d, R.id.dateEvaluation2EditText, date2);
        saisir(d, R.id.heureDebutEvaluation2EditText, debut2);
        saisir(d, R.id.heureFinEvaluation2EditText, fin2);
    }

    private static void rang(Dialog d, int position) {
        ((Spinner) d.findViewById(R.id.rangEvaluationSpinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void horsLigne() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void ajouterUneEvaluationVerifieSesDatesEtHeuresPuisLEnvoie() throws Exception {
        professeur();
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, matiere181());
        assertEquals(Arrays.asList("Evaluations: 2024"), onglets(m));
        assertTrue(lignes(m, 0).get(0).startsWith("1ère Evaluation A 6ème année"));
        assertTrue(m.findViewById(R.id.fab).isShown());

        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        rang(d, 1);
        horaire(d, "31/04/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("Veuillez saisir un jour valide!", ShadowToast.getTextOfLatestToast());
        horaire(d, "30/04/2025", "08:00", "07:30", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("L'heure de debut ne doit pas être supérieure à l'heure de fin!", ShadowToast.getTextOfLatestToast());
        horaire(d, "09/05/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("La date du 1er tour ne doit pas être supérieure à la date du 2ème tour!", ShadowToast.getTextOfLatestToast());
        horaire(d, "30/04/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertTrue(m.isFinishing());

        // the screen reopens and sends it; the server's id comes back
        EvaluationMatiereActivity r = ouvrir(EvaluationMatiereActivity.class, suivant(m));
        String id = serveur("SELECT \"idEvaluation\" FROM \"t_evaluation\" WHERE \"rangEvaluation\" = ? AND \"idMatiere\" = ?", "2ème Evaluation", "181");
        assertNotNull(id);
        assertEquals("2025-04-30", serveur("SELECT \"dateEval1\" FROM \"t_evaluation\" WHERE \"idEvaluation\" = ?", id));
        assertEquals("1", EvaluationActivity.getEvaluationOffLine_1(r, r, id).get("nbrData"));
        assertTrue(lignes(r, 0).get(1).startsWith("2ème Evaluation A"));
    }

    @Test
    public void modifierEtSupprimerUneEvaluationPasEncoreEnvoyee() throws Exception {
        professeur();
        horsLigne();
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, matiere181());
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        rang(d, 2);                                                         // Rattrapage
        horaire(d, "02/06/2025", "08:00", "10:00", "09/06/2025", "08:00", "10:00");
        positif(d);

        m = ouvrir(EvaluationMatiereActivity.class, suivant(m));
        ligne(m, 0, indexDe(m, 0, "Rattrapage")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix1Button).performClick();        // MODIFIER
        d = ShadowDialog.getLatestDialog();
        assertEquals("02/06/2025", "" + ((EditText) d.findViewById(R.id.dateEvaluation1EditText)).getText());
        saisir(d, R.id.heureFinEvaluation2EditText, "11:30");
        positif(d);
        HashMap<String, String> local = EvaluationActivity.getEvaluationOffLine(m, m, "181", "2024", "A");
        assertEquals("1", local.get("nbrData"));
        assertEquals("11:30", local.get(AppConfig.EVALUATION_TABLE_ROW[11] + "_0"));

        m = ouvrir(EvaluationMatiereActivity.class, suivant(m));
        ligne(m, 0, indexDe(m, 0, "Rattrapage")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();        // SUPPRIMER
        positif(ShadowDialog.getLatestDialog());
        assertEquals("0", EvaluationActivity.getEvaluationOffLine(m, m, "181", "2024", "A").get("nbrData"));
    }

    // ------------------------------------------------------------------ 5. one evaluation, and noting a student

    @Test
    public void uneEvaluationSesEnoncesSesPresentsEtLaNoteDUnEleve() throws Exception {
        professeur();
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, matiere181());
        ligne(m, 0, indexDe(m, 0, "1ère Evaluation")).itemView.performClick();
        Intent i = suivant(m);
        assertEquals(NotesEvaluationActivity.class.getName(), i.getComponent().getClassName());
        NotesEvaluationActivity e = ouvrir(NotesEvaluationActivity.class, i);
        assertEquals(Arrays.asList("1ère Evaluation en Mathématiques", "Liste des présents"), onglets(e));
        assertEquals(Arrays.asList("Enonce 1", "Accéder à la fiche"), lignes(e, 0));
        assertEquals("1", EvaluationActivity.getListeEvaluationEnonce(e, e, "271").get("nbrData"));
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(e, 1));

        ligne(e, 1, 0).itemView.findViewById(R.id.checkBox).performClick();             // note Awa
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.noteEditText, "8");
        positif(d);
        e = ouvrir(NotesEvaluationActivity.class, suivant(e));                           // reopens and sends it
        assertEquals("8", serveur("SELECT \"note\" FROM \"presenceeval\" WHERE \"idEtudiant\" = ? AND \"idEnoncee\" = ?", "221", "281"));
        assertTrue(("" + ((TextView) ligne(e, 1, 0).itemView.findViewById(R.id.txt_desc)).getText()).contains("Note: 8"));

        ligne(e, 1, 0).itemView.findViewById(R.id.checkBox).performClick();             // its note changed
        d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.editeRadioButton)).setChecked(true);
        saisir(d, R.id.noteEditText, "9");
        positif(d);
        assertEquals("9", EvaluationActivity.getEvaluationListePresent(e, e, new String[] {"281"}).get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[4] + "_0"));

        ligne(e, 0, 1).itemView.performClick();                                          // "Accéder à la fiche"
        Intent fiche = suivant(e);
        assertEquals(NotesEvaluationActivity_2.class.getName(), fiche.getComponent().getClassName());
        assertEquals("1ère Evaluation", fiche.getStringExtra("typeReleveNote"));
    }

    // ------------------------------------------------------------------ 7. grade reports of a subject

    @Test
    public void relevesDeNotesDeLaMatiereImportesEtListes() throws Exception {
        directrice();
        niveau();                                                             // keeps the students' names
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, matiere181());
        ligne(m, 0, indexDe(m, 0, "Rélevé de notes")).itemView.performClick();
        Intent i = suivant(m);
        assertEquals(ReleveNoteActivity.class.getName(), i.getComponent().getClassName());
        ReleveNoteActivity r = Robolectric.buildActivity(ReleveNoteActivity.class, i).setup().get();
        ExpandableListView lv = r.findViewById(R.id.expandableListView);
        assertTrue(TestSupport.idleUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2, 10_000));
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        assertEquals("1. Awa Diallo", ad.getGroup(0));
        assertEquals(Arrays.asList("Note 1|7.5", "Note 2|8"), Arrays.asList(ad.getChild(0, 0), ad.getChild(0, 1)));
        // kept as the edit dialog reads them: the session mark at 4, mark k at 4 + k
        String[] col = AppConfig.RELEVE_NOTE_TABLE_ROW;
        String[] v = col.clone();
        v[1] = "802";
        HashMap<String, String> seydou = Utils.getDataBaseManager(r, r, "db_releve_note.db", 1, "t_releve_note", col)
                .getEntry("ByOnLineId", col, v, "t_releve_note", 0, 1, 0, 0, 0, 0, "", "", "", "");
        assertEquals("0.00", seydou.get(col[4] + "_0"));
        assertEquals("6", seydou.get(col[5] + "_0"));
        assertEquals("4.5", seydou.get(col[6] + "_0"));
    }

    // ------------------------------------------------------------------ 9. revisions of a level

    @Test
    public void revisionsDuNiveauEtAjoutDUnNiveau() throws Exception {
        directrice();
        copie("magoenetmz508.db", 2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW, "Statut", "Elève");   // the pupils, members known here
        copie("db_niveau_univ.db", 1, "t_niveau_univ", AppConfig.NIVEAU_ECOLE_TABLE_ROW, "idProfil", "161");               // the programme's levels, as its screen keeps them
        NiveauEcoleActivity n = niveau();
        ligne(n, 1, indexDe(n, 1, "Les revisions")).itemView.performClick();
        Intent i = suivant(n);
        assertEquals(RevisisonPresenceActivity.class.getName(), i.getComponent().getClassName());
        RevisisonPresenceActivity r = ouvrir(RevisisonPresenceActivity.class, i);
        assertTrue(TestSupport.idleUntil(() -> onglets(r).size() == 3, 10_000));
        assertEquals("Les revisions", onglets(r).get(2));
        assertTrue(lignes(r, 1).containsAll(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo")));
        assertEquals(Arrays.asList("Awa Diallo. (Note: 0)"), lignes(r, 2));

        onglet(r, 0);
        r.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "5ème année");
        positif(d);
        assertTrue(r.isFinishing());
        assertEquals("1", NiveauEcoleActivity.getNiveauLabel(r, r, "5ème année", "161").get("nbrData"));
    }
}
