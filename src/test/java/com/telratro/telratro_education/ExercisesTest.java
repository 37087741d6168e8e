package com.telratro.telratro_education;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.telratro.telratro_education.activities.NoteDevoir;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import standin.AppHost;

/**
 * Exercises (issue 6): statements of a subject, the action chooser, practice and scores, answers,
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

    /** A row of the server stored locally the way the app's downloads store it. */
    static void importe(String db, String table, String[] labels, String cle, String valeur) throws Exception {
        Map<String, String> r = serveur("SELECT * FROM \"" + table + "\" WHERE \"" + cle + "\" = ?", valeur).get(0);
        String[] v = new String[labels.length];
        v[0] = "0";
        for (int k = 1; k < labels.length; k++) v[k] = r.get(labels[k]);
        SavItemsController.importeItem_2(app(), null, db, 1, labels, v, table, "ByOnLineId", 0, 1, 2, 3, 0, 0);
    }

    /** Moussa teaches the school's Mathématiques (181): his row of the school's teachers. */
    static void enseignantDeLaMatiere() throws Exception {
        importe("db_professeur_univ_.db", "t_professeur_univ", AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW, "idProf", "211");
    }

    /** MatiereEcoleActivity's "Devoirs" link of the school's Mathématiques. */
    static Intent devoirsDeLEcole() {
        Intent i = new Intent(app(), ExosEnonceActivity.class);
        i.putExtra("idMatiere", "181");
        i.putExtra("labelMatiere", "Mathématiques");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("typeExos", Constantes.typeEnonceeExos_Devoir);
        i.putExtra("sourceExos", Constantes.sourceEnonceeExos_ecole);
        return i;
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

    /** The extras AppController.showEvolutionAction puts for a stored statement and an action. */
    static Intent action(Class<?> ecran, String idEnonce, String idMatiere, String choix) {
        HashMap<String, String> e = ExosEnonceActivity.getEnonceOffLine(app(), null, idEnonce, 1);
        Intent i = new Intent(app(), ecran);
        for (String label : AppConfig.EXOS_ENONCEE_TABLE_ROW_2) i.putExtra(label + "_enonce", e.get(label + "_0"));
        i.putExtra("nbr_src_img_enoncee", 0);
        i.putExtra("nbr_src_img_traite", 0);
        i.putExtra("typeActivite", choix);
        i.putExtra("idExosPlayOffLine", "0");
        i.putExtra("idExosPlayOnLine", "0");
        i.putExtra("idMatiere", idMatiere);
        return i;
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
        boolean ok = TestSupport.idleUntil(() -> lignes(liste(a)).size() == 52, 15_000);
        System.out.println("DBG " + lignes(liste(a)) + " toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        assertEquals(52, new LinkedHashSet<>(lignes(liste(a))).size());

        // a learner without a subscription who has played is sent to the subscription screen
        clique(liste(a), 0);
        Intent abonnement = suivant(a);
        assertEquals(AbonnementActivity.class.getName(), abonnement.getComponent().getClassName());
        assertEquals("9600", abonnement.getStringExtra("idMatiere"));
    }
}
