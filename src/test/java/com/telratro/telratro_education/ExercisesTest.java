package com.telratro.telratro_education;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.ExosDetailActivity;
import com.telratro.telratro_education.activities.ExosEnonceActivity;
import com.telratro.telratro_education.activities.ExosPlayListeActivity;
import com.telratro.telratro_education.activities.ExosQuestionActivity;
import com.telratro.telratro_education.activities.ExosReponseActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MatiereEcoleActivity;
import com.telratro.telratro_education.activities.MatiereTelratroActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.NiveauTelratroActivity;
import com.telratro.telratro_education.activities.NoteDevoir;
import com.telratro.telratro_education.auther.Constantes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.AppHost;

/**
 * Exercises: statements of a subject, the action chooser, practice and scores, answers,
 * the statement viewer, the member's revisions and the homework marks, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ------------------------------------------------------------------ helpers

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<Map<String, String>> serveur(String sql, String... args) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        try (PreparedStatement st = AppHost.server().db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setString(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                Map<String, String> r = new LinkedHashMap<>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) r.put(rs.getMetaData().getColumnName(c), rs.getString(c));
                rows.add(r);
            }
        }
        return rows;
    }

    /** Waits until the server's store holds a row the query finds. */
    static boolean attendServeur(String sql, String... args) throws InterruptedException {
        return TestSupport.idleUntil(() -> {
            try {
                return !serveur(sql, args).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 15_000);
    }

    /** Takes out of the server's store the rows a test sent, so that other screens' tests find the seed. */
    static void efface(String table, String colonne, String valeur) throws Exception {
        try (PreparedStatement st = AppHost.server().db().prepareStatement("DELETE FROM \"" + table + "\" WHERE \"" + colonne + "\" = ?")) {
            st.setString(1, valeur);
            st.executeUpdate();
        }
    }

    /**
     * The school's Mathématiques (181) as its teacher reaches it: the level screen, which keeps the level's subjects
     * and teachers (his row 211 among them), its subject row, then the subject's "Devoirs" link (source "Ecoles"),
     * whose list downloads the subject's statements.
     */
    static ExosEnonceActivity devoirsDeLEcole() throws Exception {
        Activity n = TestSupport.ouvrir(NiveauEcoleActivity.class, TestSupport.niveau171());
        TestSupport.ligne(n, 0, TestSupport.indexDe(n, 0, "Mathématiques")).itemView.performClick();
        Activity m = TestSupport.ouvrir(MatiereEcoleActivity.class, TestSupport.suivant(n));
        TestSupport.ligne(m, 3, TestSupport.indexDe(m, 3, "Devoirs")).itemView.performClick();
        return ouvreListe(TestSupport.suivant(m));
    }

    /** MatiereTelratroActivity's "Exercices" link of a platform subject. */
    static Intent exercicesDeLaMatiere(String idMatiere) {
        Intent i = new Intent(app(), ExosEnonceActivity.class);
        i.putExtra("idMatiere", idMatiere);
        i.putExtra("labelMatiere", "Mathématiques");
        i.putExtra("typeExos", Constantes.typeEnonceeExos_Exercice);
        i.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);
        return i;
    }

    /** Taps a statement of the list and an action of the chooser (AppController.showEvolutionAction); the screen it starts. */
    static Intent choisit(ExosEnonceActivity a, String titre, int action) {
        clique(liste(a), lignes(liste(a)).indexOf(titre));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(action).performClick();
        d.findViewById(R.id.positiveButton).performClick();
        return suivant(a);
    }

    static <T extends Activity> T ouvre(Class<T> ecran, Intent intent) {
        return Robolectric.buildActivity(ecran, intent).setup().get();
    }

    static ExosEnonceActivity ouvreListe(Intent intent) throws Exception {
        ExosEnonceActivity a = ouvre(ExosEnonceActivity.class, intent);
        RecyclerView rv = a.findViewById(R.id.listExosRecyclerView);
        TextView vide = a.findViewById(R.id.noExosView);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null || vide.getText().length() > 0, 15_000));
        return a;
    }

    /** The titles of a list's rows, without the loading row. */
    static List<String> lignes(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) return out;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(R.id.txt_name);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The number of rows of DessertAdapter_4, without the loading row (view type 1). */
    static int nbrLignes(RecyclerView rv) {
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    static void clique(RecyclerView rv, int ligne) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, ligne);
        h.itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static RecyclerView liste(ExosEnonceActivity a) {
        return a.findViewById(R.id.listExosRecyclerView);
    }

    /** The RecyclerView of a tab of the screens built on activity_bottom_bar, once the pager has its tabs. */
    static RecyclerView onglet(Activity a, int tab) throws Exception {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        assertTrue(TestSupport.idleUntil(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > tab, 15_000));
        vp.setCurrentItem(tab);
        shadowOf(getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        return f.getView().findViewById(R.id.dummyfrag_scrollableview);
    }

    static Intent suivant(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void horsLigne(boolean horsLigne) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo reseau = horsLigne ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(reseau);
    }

    // ------------------------------------------------------------------ jobs

    /** Job 1: a subject's statements, downloaded, stored and listed 50 at a time; load-more fetches the next page. */
    @Test
    public void lesEnoncesDUneMatiereSontTelechargesPageParPage() throws Exception {
        // the list asks for 50 statements a page: a second page needs more than 50 statements of one subject on the
        // server, which would take over 50 lines of the seed, so they are stored here (and taken out at the end)
        for (int n = 1; n <= 52; n++) {
            try (PreparedStatement st = AppHost.server().db().prepareStatement("INSERT INTO \"t_exercice_enoncee\" (\"id\", \"titre\", "
                    + "\"idChapitre\", \"idMatiere\", \"numero\", \"enonce\", \"traite\", \"typeExos\", \"statut\", \"afficherAnnee\", "
                    + "\"anneeUniv\", \"sourceExos\", \"cas\", \"groupePedag\", \"niveau\", \"idAuteur\", \"dateDebut\", \"dateFin\", "
                    + "\"idEditeur\", \"datePoste\", \"idOperateur\", \"dateSav\") VALUES (?, ?, '0', '9600', '0', '<p>Calcule.</p>', "
                    + "'<p>Corrigé.</p>', 'exercice', 'Valide', '0', '2024', 'Nos cours', '', '', 'CM2', '3', '2024-09-01 08:00:00', "
                    + "'2024-09-01 08:00:00', '3', '2024-09-01 08:00:00', '3', '2024-09-01 08:00:00')")) {
                st.setString(1, "" + (9600 + n));
                st.setString(2, "Exercice " + n);
                st.executeUpdate();
            }
        }
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        ExosEnonceActivity a = ouvreListe(exercicesDeLaMatiere("9600"));

        assertEquals(50, lignes(liste(a)).size());
        assertEquals("52", ExosEnonceActivity.getEnonceOffLine_3(app(), null, "9600", "exercice", "Nos cours", "", "", "LIMIT 0, 100", 4).get("nbrData"));

        // scrolled to the end: the load-more row waits 5 s, then the next page is asked for
        // (beginIndex 50) and appended
        liste(a).scrollToPosition(49);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(TestSupport.idleUntil(() -> nbrLignes(liste(a)) == 52, 15_000));
        assertEquals(52, new LinkedHashSet<>(lignes(liste(a))).size());

        // a learner without a subscription who has played is sent to the subscription screen
        clique(liste(a), 0);
        Intent abonnement = suivant(a);
        assertEquals(AbonnementActivity.class.getName(), abonnement.getComponent().getClassName());
        assertEquals("9600", abonnement.getStringExtra("idMatiere"));
        efface("t_exercice_enoncee", "idMatiere", "9600");
    }

    /** The teacher adds a homework from the list's menu: title, statement and answer, given 04/11/2024 08:00, due 08/11/2024 18:00. */
    private static void ajouteDevoir(ExosEnonceActivity a, String titre, String enonce, String reponse) {
        shadowOf(a).clickMenuItem(R.id.action_add);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.matriculEditText)).setText(titre);
        ((EditText) d.findViewById(R.id.questionPoseeEditText)).setText(enonce);
        ((EditText) d.findViewById(R.id.reponseDonneeEditText)).setText(reponse);
        ((EditText) d.findViewById(R.id.dateEvaluationEditText)).setText("04/11/2024");
        ((EditText) d.findViewById(R.id.heureDebutEditText)).setText("08:00");
        ((EditText) d.findViewById(R.id.dateDepotEditText)).setText("08/11/2024");
        ((EditText) d.findViewById(R.id.heureDepotEditText)).setText("18:00");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Jobs 1 and 8: on a school subject's "Devoirs" (the job of ExosEcoleEnonceActivity), the
     * teacher adds a homework with the dialog: stored with the table's 23 columns, refused while it
     * is not on the server (offline), then uploaded.
     */
    @Test
    public void lEnseignantAjouteUnDevoirQuiEstEnvoyeAuServeur() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosEnonceActivity a = devoirsDeLEcole();
        assertTrue(lignes(liste(a)).contains("(Code 601): Comparer des décimaux"));

        ajouteDevoir(a, "Fractions décimales", "<p>Écris 0,5 sous forme de fraction.</p>", "<p>0,5 = 1/2</p>");
        Intent recharge = suivant(a);

        HashMap<String, String> local = ExosEnonceActivity.getEnonceOffLine(app(), null, "Fractions décimales", 2);
        assertEquals("1", local.get("nbrData"));
        assertEquals("0", local.get("id_0"));
        assertEquals("2024-11-04 08:00", local.get("dateDebut_0"));
        assertEquals("3", local.get("idOperateur_0"));
        assertTrue(local.get("dateSav_0").startsWith("20"));

        horsLigne(true);
        a = ouvreListe(recharge);
        int ligne = lignes(liste(a)).indexOf("(Code 0): Fractions décimales");
        clique(liste(a), ligne);
        assertEquals("Erreur! Cet énoncé n'est pas encore transféré sur le serveur", ShadowToast.getTextOfLatestToast());
        assertTrue(serveur("SELECT * FROM \"t_exercice_enoncee\" WHERE \"titre\" = ?", "Fractions décimales").isEmpty());

        horsLigne(false);
        a = ouvreListe(recharge);
        Map<String, String> envoye = serveur("SELECT * FROM \"t_exercice_enoncee\" WHERE \"titre\" = ?", "Fractions décimales").get(0);
        assertEquals("181", envoye.get("idMatiere"));
        assertEquals("Devoir", envoye.get("typeExos"));
        assertEquals("Ecoles", envoye.get("sourceExos"));
        assertEquals("2024-11-08 18:00", envoye.get("dateFin"));
        assertEquals("3", envoye.get("idOperateur"));
        assertEquals(envoye.get("id"), ExosEnonceActivity.getEnonceOffLine(app(), null, "Fractions décimales", 2).get("id_0"));
        assertTrue(lignes(liste(a)).contains("(Code " + envoye.get("id") + "): Fractions décimales"));
        efface("t_exercice_enoncee", "id", envoye.get("id"));
    }

    /**
     * Job 1 on a platform subject: its teacher, whom the level screen stores (db_professeur.db),
     * is recognised on the subject's statements and adds one, which is uploaded.
     */
    @Test
    public void lEnseignantDUneMatiereDeLaPlateformeAjouteUnEnonce() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        Activity niveau = TestSupport.ouvrir(NiveauTelratroActivity.class, PlatformCoursesTest.niveauCM2());
        assertTrue(TestSupport.idleUntil(() -> TestSupport.onglets(niveau).size() == 4, 15_000));
        TestSupport.ligne(niveau, 0, TestSupport.indexDe(niveau, 0, "Mathématiques")).itemView.performClick();
        Activity matiere = TestSupport.ouvrir(MatiereTelratroActivity.class, TestSupport.suivant(niveau));
        assertTrue(TestSupport.idleUntil(() -> TestSupport.onglets(matiere).size() == 4, 15_000));
        TestSupport.ligne(matiere, 0, TestSupport.indexDe(matiere, 0, "Exercices")).itemView.performClick();
        ExosEnonceActivity a = ouvreListe(TestSupport.suivant(matiere));

        shadowOf(a).clickMenuItem(R.id.action_add);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.matriculEditText)).setText("Multiplier des fractions");
        ((EditText) d.findViewById(R.id.questionPoseeEditText)).setText("<p>Calcule 1/2 x 1/3.</p>");
        ((EditText) d.findViewById(R.id.reponseDonneeEditText)).setText("<p>1/6</p>");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        a = ouvreListe(suivant(a));
        Map<String, String> envoye = serveur("SELECT * FROM \"t_exercice_enoncee\" WHERE \"titre\" = ?", "Multiplier des fractions").get(0);
        assertEquals("21", envoye.get("idMatiere"));
        assertEquals("Nos cours", envoye.get("sourceExos"));
        assertEquals("3", envoye.get("idOperateur"));
        assertTrue(lignes(liste(a)).contains("(Code " + envoye.get("id") + "): Multiplier des fractions"));
        efface("t_exercice_enoncee", "id", envoye.get("id"));
    }

    /**
     * Jobs 6 and 1: the add button of "Mes scores" (a member without plays) and the staff's add
     * button of the statements list open the comment form (inflated with the application context)
     * and send the comment.
     */
    @Test
    public void lesBoutonsDAjoutEnvoientUnCommentaire() throws Exception {
        TestSupport.signIn("fatou.diallo@example.org", "motdepasse3");
        ExosPlayListeActivity p = ouvre(ExosPlayListeActivity.class, new Intent(app(), ExosPlayListeActivity.class));
        TextView vide = p.findViewById(R.id.noExosView);
        assertTrue(TestSupport.idleUntil(() -> vide.getText().length() > 0, 15_000));
        commente(p, "fatou.diallo@example.org", "Plus d'exercices de fractions SVP");

        TestSupport.directrice();
        commente(ouvreListe(exercicesDeLaMatiere("21")), "mariam.kone@example.org", "Ajouter des exercices de géométrie");
    }

    /** Taps the screen's add button, writes the comment and sends it; the stand-in stores it with the member's e-mail (taken out again). */
    static void commente(Activity a, String email, String commentaire) throws Exception {
        a.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.comment)).setText(commentaire);
        int toasts = ShadowToast.shownToastCount();
        TestSupport.positif(d);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 15_000));
        assertEquals("Merci pour votre commentaire", ShadowToast.getTextOfLatestToast());
        assertEquals(email, serveur("SELECT * FROM \"t_commentaire\" WHERE \"contenu\" = ?", commentaire).get(0).get("email"));
        efface("t_commentaire", "contenu", commentaire);
    }

    /** Job 2: the action chooser opens the practice, the authoring and the homework marks; nothing chosen gives its message. */
    @Test
    public void leChoixDActionOuvreLExerciceLesQuestionsEtLesNotes() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosEnonceActivity a = devoirsDeLEcole();

        int devoir = lignes(liste(a)).indexOf("(Code 601): Comparer des décimaux");
        clique(liste(a), devoir);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("(Code 601): Comparer des décimaux", ((TextView) d.findViewById(R.id.titleTextView)).getText().toString());
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals("Veuillez préciser l'année!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        Map<String, Intent> ouverts = new LinkedHashMap<>();
        for (int id : new int[] {R.id.modul1RadioButton, R.id.modul2RadioButton, R.id.modul3RadioButton}) {
            clique(liste(a), devoir);
            Dialog choix = ShadowDialog.getLatestDialog();
            RadioButton r = choix.findViewById(id);
            r.performClick();
            choix.findViewById(R.id.positiveButton).performClick();
            ouverts.put(r.getText().toString(), suivant(a));
        }
        assertEquals(List.of("S'exercer", "Ajouter des questions", "Acceder aux notes"), new ArrayList<>(ouverts.keySet()));
        for (String choix : List.of("S'exercer", "Ajouter des questions")) {
            Intent i = ouverts.get(choix);
            assertEquals(ExosQuestionActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(choix, i.getStringExtra("typeActivite"));
            assertEquals("601", i.getStringExtra("id_enonce"));
            assertEquals("0", i.getStringExtra("idExosPlayOffLine"));
        }
        Intent notes = ouverts.get("Acceder aux notes");
        assertEquals(NoteDevoir.class.getName(), notes.getComponent().getClassName());
        assertEquals("Comparer des décimaux", notes.getStringExtra("titre_enonce"));
        assertEquals("181", notes.getStringExtra("idMatiere"));
    }

    /**
     * Jobs 3 and 4: a learner without a subscription and without any play gets his free first try
     * from the statements list; the questions and their answers are downloaded, so his first tap
     * answers the question; the note is computed and stored. Back on the same list, his next tap
     * (the play is on the device) sends him to the subscription screen; the list, reopened, sends
     * the play (URL_ADD_PLAY) and, now that he has played, sends him to the subscription screen; resuming
     * the play from his revisions sends its score (URL_ADD_SCORE).
     */
    @Test
    public void lApprenantSExerceEtSonScoreEstEnvoye() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        ExosEnonceActivity a = ouvreListe(exercicesDeLaMatiere("21"));
        clique(liste(a), lignes(liste(a)).indexOf("(Code 81): Additionner des fractions"));
        Dialog action = ShadowDialog.getLatestDialog();
        action.findViewById(R.id.modul1RadioButton).performClick();
        action.findViewById(R.id.positiveButton).performClick();
        Intent exercer = suivant(a);
        assertEquals(ExosQuestionActivity.class.getName(), exercer.getComponent().getClassName());

        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, exercer);
        assertEquals(List.of("Combien font 1/2 + 1/4 ?"), lignes(onglet(q, 0)));
        clique(onglet(q, 0), 0);
        AlertDialog choix = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> labels = new ArrayList<>();
        for (int k = 0; k < choix.getListView().getAdapter().getCount(); k++) labels.add("" + choix.getListView().getAdapter().getItem(k));
        assertEquals(Set.of("2/6", "3/4"), new HashSet<>(labels));
        shadowOf(choix).clickOnItem(labels.indexOf("3/4"));
        Intent suite = suivant(q);
        String idPlay = suite.getStringExtra("idExosPlayOffLine");
        assertEquals("3/4", ExosPlayListeActivity.getScoreOffLine(app(), null, "101", idPlay).get("label_0"));

        // Robolectric plays the score dialog's sound once it is told how long the sound lasts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ouvre(ExosQuestionActivity.class, suite);
        assertTrue(TestSupport.idleUntil(() -> "10.0".equals(ExosPlayListeActivity.getListeExosPlay_localid(app(), null, idPlay).get("note_0")), 15_000));
        assertEquals("10.0/10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.final_score_text_id)).getText().toString());
        clique(liste(a), lignes(liste(a)).indexOf("(Code 81): Additionner des fractions"));      // back on the same list: the try was his one
        assertEquals(AbonnementActivity.class.getName(), suivant(a).getComponent().getClassName());

        a = ouvreListe(exercicesDeLaMatiere("21"));
        String idEnLigne = ExosPlayListeActivity.getListeExosPlay_localid(app(), null, idPlay).get("id_0");
        Map<String, String> play = serveur("SELECT * FROM \"t_exercice_play\" WHERE \"id\" = ?", idEnLigne).get(0);
        assertEquals("10.0", play.get("note"));
        assertEquals("81", play.get("idEnoncee"));
        assertEquals("6", play.get("idOperateur"));
        clique(liste(a), lignes(liste(a)).indexOf("(Code 81): Additionner des fractions"));
        assertEquals(AbonnementActivity.class.getName(), suivant(a).getComponent().getClassName());

        ExosPlayListeActivity revisions = ouvre(ExosPlayListeActivity.class, new Intent(app(), ExosPlayListeActivity.class));
        RecyclerView rv = revisions.findViewById(R.id.listExosRecyclerView);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null, 15_000));
        clique(rv, 0);
        Intent reprise = suivant(revisions);
        assertEquals(idEnLigne, reprise.getStringExtra("idExosPlayOnLine"));
        assertEquals(idPlay, reprise.getStringExtra("idExosPlayOffLine"));
        android.app.Dialog avant = ShadowDialog.getLatestDialog();
        ouvre(ExosQuestionActivity.class, reprise);
        assertTrue(attendServeur("SELECT * FROM \"t_exercice_score\" WHERE \"idExosPlay\" = ? AND \"idReponse\" = '101' AND \"label\" = '3/4'", idEnLigne));
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != avant
                && ShadowDialog.getLatestDialog().findViewById(R.id.final_score_text_id) != null, 15_000));   // its score shown again, not in the next test
        efface("t_exercice_score", "idExosPlay", idEnLigne);
        efface("t_exercice_play", "id", idEnLigne);
    }

    /** The statement's page has for base the app's files folder, where its pictures are saved and where its image addresses point. */
    @Test
    public void lEnonceSAfficheDepuisLeDossierDeSesImages() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul2RadioButton));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) q.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL();
        assertEquals("file:///" + q.getFilesDir().getPath() + "/", page.baseUrl);
    }

    /** Job 3 (author): the teacher adds a question, which is uploaded, then its answer on the answers screen, uploaded too. */
    @Test
    public void lEnseignantAjouteUneQuestionEtSaReponse() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        Intent ajouter = choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul2RadioButton);
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, ajouter);
        assertTrue(lignes(onglet(q, 0)).contains("Quel est le plus grand nombre ?"));

        q.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.questionPoseeEditText)).setText("Combien font 0,5 + 0,25 ?");
        ((EditText) d.findViewById(R.id.reponseDonneeEditText)).setText("Calcule la somme");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent recharge = suivant(q);
        assertEquals("0", ExosQuestionActivity.getExosQuestionOffLine(app(), null, "601").get("id_1"));

        q = ouvre(ExosQuestionActivity.class, recharge);
        RecyclerView questions = onglet(q, 0);
        Map<String, String> envoyee = serveur("SELECT * FROM \"t_exercice_question\" WHERE \"label\" = ?", "Combien font 0,5 + 0,25 ?").get(0);
        assertEquals("601", envoyee.get("idEnoncee"));
        assertEquals(envoyee.get("id"), ExosQuestionActivity.getExosQuestionOffLine(app(), null, "601").get("id_1"));

        clique(questions, lignes(questions).indexOf("Combien font 0,5 + 0,25 ?"));
        Intent reponses = suivant(q);
        assertEquals(envoyee.get("id"), reponses.getStringExtra("idQuestion"));
        ExosReponseActivity r = ouvre(ExosReponseActivity.class, reponses);
        assertTrue(lignes(onglet(r, 0)).isEmpty());
        r.findViewById(R.id.fab).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.questionPoseeEditText)).setText("0,75");
        d.findViewById(R.id.evaluation1RadioButton).performClick();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ouvre(ExosReponseActivity.class, suivant(r));
        assertTrue(attendServeur("SELECT * FROM \"t_exercice_reponse\" WHERE \"idQuestion\" = ? AND \"label\" = '0,75' AND \"type\" = 'Vraie'", envoyee.get("id")));
        efface("t_exercice_reponse", "idQuestion", envoyee.get("id"));
        efface("t_exercice_question", "id", envoyee.get("id"));
    }

    /**
     * Job 4: a question's answers, listed from the server; the teacher records the question's
     * audio (uploaded), which the stand-in then serves: it plays after the upload and from the
     * audio button; an answer's row opens the answers given to it (the key the screen reads).
     */
    @Test
    public void lesReponsesDUneQuestionEtSonAudio() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul2RadioButton));
        clique(onglet(q, 0), lignes(onglet(q, 0)).indexOf("Quel est le plus grand nombre ?"));
        Intent reponses = suivant(q);
        assertEquals("602", reponses.getStringExtra("idQuestion"));
        ExosReponseActivity r = ouvre(ExosReponseActivity.class, reponses);
        RecyclerView liste = onglet(r, 0);
        assertEquals(Set.of("2,5", "2,45"), new HashSet<>(lignes(liste)));
        assertEquals("2", ExosReponseActivity.getListeReponse(app(), null, "602").get("nbrData"));

        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File telecharge = new java.io.File(app().getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC), "audioQuestion_602.mp3");
        java.util.concurrent.atomic.AtomicInteger joue = new java.util.concurrent.atomic.AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(org.robolectric.shadows.util.DataSource.toDataSource(telecharge.getAbsolutePath()))) joue.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        r.findViewById(R.id.fabLeft).performClick();
        Intent choisir = suivant(r);
        java.io.File audio = new java.io.File(app().getFilesDir(), "question.mp3");
        java.nio.file.Files.write(audio.toPath(), new byte[] {1, 2, 3});
        shadowOf(r).receiveResult(choisir, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(audio)));
        assertTrue(TestSupport.idleUntil(() -> "Fichier enregistré".equals(ShadowToast.getTextOfLatestToast()), 15_000));
        Map<String, String> fichier = serveur("SELECT * FROM \"t_fichier_cours\" WHERE \"idChapitre\" = '602'").get(0);
        assertEquals("t_exercice_question", fichier.get("t_parent"));
        assertEquals("audioQuestion", fichier.get("repertoirFichier"));
        assertTrue(TestSupport.idleUntil(() -> joue.get() == 1, 15_000));
        org.junit.Assert.assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(telecharge.toPath()));
        r.findViewById(R.id.fabLeft).performClick();
        assertTrue(TestSupport.idleUntil(() -> joue.get() == 2, 15_000));
        suivant(r);

        clique(liste, lignes(liste).indexOf("2,5"));
        assertEquals("603", suivant(r).getStringExtra("idQuestion"));
        efface("t_fichier_cours", "idChapitre", "602");
    }

    @Test
    public void lesReponsesDUneQuestionReviennentApresUneRotation() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul2RadioButton));
        clique(onglet(q, 0), lignes(onglet(q, 0)).indexOf("Quel est le plus grand nombre ?"));
        TestSupport.memesLignesApresRotation(ExosReponseActivity.class, suivant(q), 0);
    }

    /**
     * Back from the answers of an answer (a second answers screen), the teacher adds an answer on
     * the first one: the screen he is on restarts with its question.
     */
    @Test
    public void apresLeRetourLAjoutDUneReponseRelanceLEcranAffiche() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul2RadioButton));
        clique(onglet(q, 0), lignes(onglet(q, 0)).indexOf("Quel est le plus grand nombre ?"));
        org.robolectric.android.controller.ActivityController<ExosReponseActivity> premier = Robolectric.buildActivity(ExosReponseActivity.class, suivant(q)).setup();
        ExosReponseActivity r = premier.get();
        clique(onglet(r, 0), lignes(onglet(r, 0)).indexOf("2,5"));
        org.robolectric.android.controller.ActivityController<ExosReponseActivity> second = Robolectric.buildActivity(ExosReponseActivity.class, suivant(r)).setup();
        premier.pause().stop();
        second.pause();                                                      // back
        premier.restart().resume();
        second.stop().destroy();

        r.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.questionPoseeEditText)).setText("2,50");
        d.findViewById(R.id.evaluation2RadioButton).performClick();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent relance = suivant(r);
        assertEquals("602", relance.getStringExtra("idQuestion"));
    }

    /**
     * Jobs 7 and 5: the homework marks of a statement: its questions and the plays with their
     * members (URL_ADD_PLAY with idEnoncee); a member's row opens the statement and its solution.
     */
    @Test
    public void lesNotesDuDevoirEtLEnonceAvecSonTraite() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        Intent notes = choisit(devoirsDeLEcole(), "(Code 601): Comparer des décimaux", R.id.modul3RadioButton);
        NoteDevoir n = ouvre(NoteDevoir.class, notes);
        assertTrue(lignes(onglet(n, 0)).contains("Quel est le plus grand nombre ?"));
        TestSupport.memesLignesApresRotation(NoteDevoir.class, notes, 0);
        RecyclerView traites = onglet(n, 2);
        assertEquals("1. Awa Diallo", lignes(traites).get(0));
        assertEquals("Questions", ((ViewPager) n.findViewById(R.id.htab_viewpager)).getAdapter().getPageTitle(0));
        assertEquals("Ceux qui ont traités", ((ViewPager) n.findViewById(R.id.htab_viewpager)).getAdapter().getPageTitle(2));

        clique(traites, 0);
        Intent detail = suivant(n);
        assertEquals(ExosDetailActivity.class.getName(), detail.getComponent().getClassName());
        ExosDetailActivity e = ouvre(ExosDetailActivity.class, detail);
        String enonce = ((TextView) e.findViewById(R.id.headerTextView_1)).getText().toString();
        assertTrue(enonce, enonce.contains("Comparer des décimaux") && enonce.contains("2,5 ou 2,45"));
        assertTrue(((TextView) e.findViewById(R.id.headerTextView_2)).getText().toString().contains("2,50 > 2,45"));
    }

    /** Job 7 signed out: the homework marks screen, reopened with its caller's intent, shows no member's marks. */
    @Test
    public void deconnecteLesNotesDuDevoirNeMontrentAucuneNote() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosEnonceActivity a = devoirsDeLEcole();
        Intent notes = choisit(a, "(Code 601): Comparer des décimaux", R.id.modul3RadioButton);
        shadowOf(a).clickMenuItem(R.id.action_deconnecter);
        NoteDevoir n = ouvre(NoteDevoir.class, notes);
        assertEquals(List.of(), lignes(onglet(n, 2)));
    }

    /** Job 7: an image of the statement that the server does not hold; its failed download is shown. */
    @Test
    public void lImageAbsenteDeLEnonceDuDevoirEstSignalee() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        ExosEnonceActivity a = devoirsDeLEcole();
        ajouteDevoir(a, "Lire un graphique", "<p><img src=\"" + AppHost.server().baseUrl() + "/images/graphique_absent.png\"></p>", "<p>12</p>");
        a = ouvreListe(suivant(a));
        String id = serveur("SELECT * FROM \"t_exercice_enoncee\" WHERE \"titre\" = ?", "Lire un graphique").get(0).get("id");
        try {
            ouvre(NoteDevoir.class, choisit(a, "(Code " + id + "): Lire un graphique", R.id.modul3RadioButton));
            assertTrue(TestSupport.idleUntil(() -> ("" + ShadowToast.getTextOfLatestToast()).contains("graphique_absent"), 15_000));
        } finally {
            efface("t_exercice_enoncee", "id", id);
        }
    }

    /** Job 5, signed out: the statement viewer sends to the sign-in screen. */
    @Test
    public void lEnonceSansConnexionMeneALaConnexion() {
        ExosDetailActivity e = ouvre(ExosDetailActivity.class, new Intent(app(), ExosDetailActivity.class));
        assertEquals(LoginActivity.class.getName(), suivant(e).getComponent().getClassName());
    }

    /**
     * Job 6: "Mes révisions" (drawer nav_score) downloads the member's plays with their statements
     * and lists them with their note; a row resumes its exercise, whose scores are downloaded. The
     * next member signed in on the device gets his own plays.
     */
    @Test
    public void mesRevisionsSontTelechargeesEtUneLigneReprendLExercice() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        ExosPlayListeActivity p = ouvre(ExosPlayListeActivity.class, new Intent(app(), ExosPlayListeActivity.class));
        RecyclerView rv = p.findViewById(R.id.listExosRecyclerView);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null, 15_000));
        List<String> plays = lignes(rv);
        assertTrue(plays.toString(), plays.contains("Additionner des fractions. (Note: 10)") && plays.contains("Comparer des décimaux. (Note: 0)"));
        assertEquals("1", ExosEnonceActivity.getEnonceOffLine(app(), null, "601", 1).get("nbrData"));

        clique(rv, plays.indexOf("Comparer des décimaux. (Note: 0)"));
        Intent reprise = suivant(p);
        assertEquals("605", reprise.getStringExtra("idExosPlayOnLine"));
        assertEquals("Comparer des décimaux", reprise.getStringExtra("titre_enonce"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ExosQuestionActivity q = ouvre(ExosQuestionActivity.class, reprise);
        onglet(q, 0);
        assertEquals("2,45", ExosPlayListeActivity.getScoreOffLine_exosPlay(app(), null, "604", "605").get("label_0"));

        shadowOf(p).clickMenuItem(R.id.action_deconnecter);
        assertEquals(LoginActivity.class.getName(), suivant(p).getComponent().getClassName());
        TestSupport.signIn("fatou.diallo@example.org", "motdepasse3");
        p = ouvre(ExosPlayListeActivity.class, new Intent(app(), ExosPlayListeActivity.class));
        TextView vide = p.findViewById(R.id.noExosView);
        assertTrue(TestSupport.idleUntil(() -> vide.getText().length() > 0, 15_000));
        assertEquals("Vous n'avez pas encore fait de revision", vide.getText().toString());
    }
}
