/*
 * Robolectric tests that drive the presence screens through their widgets the way a user would.
 * Each test opens ControlePresenceActivity or ControleActivity from a school, level or lesson
 * screen, or from a prepared intent. It picks the control date, ticks rows and confirms, then
 * checks the rows shown, the records read back from the device and the rows in the server's
 * tables. controle() must run first, because each screen opens with a date dialog and shows no tab
 * until it is confirmed. liste() lays out the recycler so that ligne(), lignes() and indexDe() can
 * read the view holders. Reopening a screen with the intent it started on finishing is what makes
 * it send pending records and reload.
 */
package com.telratro.telratro_education;

import static com.telratro.telratro_education.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.ControleActivity;
import com.telratro.telratro_education.activities.ControlePresenceActivity;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.MatiereEcoleActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.auther.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

/** Presence control of a school's teachers, of a level's students and of a lesson's students. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    /**
     * These are the parent-table values passed to the local presence lookup; ELEVE is also matched
     * against the server's tbl_parent column when checking a student's record.
     */
    private static final String PROF = "magoenetmz508.t_prof_univ_liste";
    private static final String ELEVE = "magoenetmz508.t_etudiant_univ";

    /**
     * Runs once before every test in the class, so all tests share the one server that
     * AppHost.server() starts.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** The presence screen, with the control date picked in the dialog it opens with. */
    static ControlePresenceActivity controle(Intent intent, int annee, int mois, int jour) throws Exception {
        // setup() takes the activity through create, start and resume, so the date dialog it opens
        // on start is the latest dialog when the next line reads it.
        ControlePresenceActivity c = Robolectric.buildActivity(ControlePresenceActivity.class, intent).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(annee, mois - 1, jour);
        positif(d);
        // Polls for at most 15 000 ms until at least one tab exists, then fails with this message
        // if none appeared.
        assertTrue("the lists are shown", TestSupport.idleUntil(() -> onglets(c).size() > 0, 15_000));
        return c;
    }

    /** The rows of a tab as laid out on the screen (the tab is selected first, as a user does). */
    private static RecyclerView liste(Activity a, int tab) {
        TabLayout.Tab t = ((TabLayout) a.findViewById(R.id.htab_tabs)).getTabAt(tab);
        // Selecting the tab and then idling the main looper lets the pager create that page's
        // fragment view; otherwise getView() below could still be null.
        if (!t.isSelected()) t.select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        RecyclerView rv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.dummyfrag_scrollableview);
        // Robolectric does not lay out views on its own, so an exact 480 by 4000 pixel measure and
        // layout binds a view holder for every row that fits; rows lying below 4000 pixels would
        // have none, and findViewHolderForAdapterPosition would return null for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * The row's item view, taken from a freshly laid-out list, so clicks land on the currently
     * bound holder.
     */
    static View ligne(Activity a, int tab, int row) {
        return liste(a, tab).findViewHolderForAdapterPosition(row).itemView;
    }

    private static List<String> lignes(Activity a, int tab) {
        RecyclerView rv = liste(a, tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            // Each row reads as "name | desc", trimmed at the ends, so a row with an empty
            // description comes out as "1. Seydou Diallo |", as the lesson test expects.
            out.add((((TextView) v.findViewById(R.id.txt_name)).getText() + " | " + ((TextView) v.findViewById(R.id.txt_desc)).getText()).trim());
        }
        return out;
    }

    /** The position of the first row of a tab that shows the text. */
    private static int indexDe(Activity a, int tab, String texte) {
        List<String> l = lignes(a, tab);
        // Returns the first row that contains the text, even as part of a longer string; when none
        // matches, the AssertionError lists all the rows to show what was on screen.
        for (int i = 0; i < l.size(); i++) if (l.get(i).contains(texte)) return i;
        throw new AssertionError(texte + " absent de " + l);
    }

    /**
     * Clicks the dialog's positive button and idles the main looper, so the click's effects
     * (saving, toasts, finishing) are done before the caller asserts.
     */
    private static void positif(Dialog d) {
        ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void action(Dialog d, String libelle) {
        RadioGroup actions = d.findViewById(R.id.actionRadioGroup);
        // Checks the radio button whose label equals the text exactly; if no label matches, the
        // group stays as it was.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (libelle.equals("" + ((RadioButton) actions.getChildAt(i)).getText())) ((RadioButton) actions.getChildAt(i)).setChecked(true);
        }
    }

    /** The local presences of a person (teacher or student) on a date. */
    private static HashMap<String, String> presence(Activity a, String idPersonne, String parent, String date) {
        // The activity is passed as both of the first two arguments.
        return ControlePresenceActivity.getListePresenceOffLine_this(a, a, idPersonne, parent, date);
    }

    // ------------------------------------------------------------------ 1. the school's teachers

    @Test
    public void lesEnseignantsDuJourSontListesPuisPointesALaDateChoisie() throws Exception {
        directrice();
        EcoleActivity e = ouvrir(EcoleActivity.class, ecole141());
        // The menu item goes straight to onOptionsItemSelected, and suivant(e) then yields the
        // intent that this started.
        e.onOptionsItemSelected(new RoboMenuItem(R.id.action_presence));
        Intent intent = suivant(e);
        assertEquals(ControlePresenceActivity.class.getName(), intent.getComponent().getClassName());

        // the teachers and that day's presences are downloaded and kept on the device
        ControlePresenceActivity c = controle(intent, 2024, 10, 7);
        assertEquals(Arrays.asList("Enseignants"), onglets(c));
        // For 2024-10-07 the server already has a record (id 501), so the row shows its hours; the
        // school's list and that presence are both readable offline afterwards.
        assertEquals(Arrays.asList("1. Moussa Traoré | 07:45:00 => 13:00:00"), lignes(c, 0));
        assertEquals("1", ControlePresenceActivity.getListeProfOffLine(c, c, "141").get("nbrData"));
        assertEquals("501", presence(c, "201", PROF, "2024-10-07").get("id_0"));

        // another day: ticked and confirmed, the presence is saved under that day, not today
        c = controle(intent, 2024, 10, 8);
        // 2024-10-08 has no record yet, so the description holds only the "=>" separator.
        assertEquals(Arrays.asList("1. Moussa Traoré | =>"), lignes(c, 0));
        // Ticking a row fills it with the default hours 08:00:00 => 14:00:00 and makes the add
        // button visible.
        ligne(c, 0, 0).performClick();
        assertEquals("08:00:00 => 14:00:00", "" + ((TextView) ligne(c, 0, 0).findViewById(R.id.txt_desc)).getText());
        Button ajouter = c.findViewById(R.id.addBottomButton);
        assertEquals(View.VISIBLE, ajouter.getVisibility());
        ajouter.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation counts the ticked rows: 1 here.
        assertEquals("Voulez-vous vraiment ajouter 1 apprenants à la liste des présents ?", "" + ((TextView) d.findViewById(R.id.messageTextView)).getText());
        positif(d);
        // Confirming finishes the screen, and the local record carries the chosen date,
        // 2024-10-08, as its departure date.
        assertTrue(c.isFinishing());
        HashMap<String, String> local = presence(c, "201", PROF, "2024-10-08");
        assertEquals("1", local.get("nbrData"));
        assertEquals("2024-10-08", local.get("dateDepart_0"));
        assertEquals("14:00:00", local.get("heureDepart_0"));

        // the screen reopens and sends it; the server's id comes back and locks the row
        c = controle(suivant(c), 2024, 10, 8);
        assertEquals(Arrays.asList("1. Moussa Traoré | 08:00:00 => 14:00:00"), lignes(c, 0));
        String id = serveur("SELECT \"id\" FROM \"t_controle_presence\" WHERE \"idPersonne\" = ? AND \"dateArrivee\" = ?", "201", "2024-10-08");
        assertNotNull(id);
        assertEquals(id, presence(c, "201", PROF, "2024-10-08").get("id_0"));
        assertEquals(View.GONE, ligne(c, 0, 0).findViewById(R.id.checkBox).getVisibility());
    }

    /** The extras AppController.OptionsItem puts for the menu item "action_presence" of a school's screen. */
    private static Intent presence141() {
        // The same extras are built directly, so the tests can skip the school screen; idEcole
        // "141" selects the school whose teachers are listed.
        Intent i = new Intent(app(), ControlePresenceActivity.class);
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("typeApprenant", "Elève");
        i.putExtra("url", AppConfig.URL_SEARCH_PRESENCE_APPRENANT);
        return i;
    }

    @Test
    public void horsLigneUnePresenceLocaleSeModifieAvecSesControlesDHeuresPuisSeSupprime() throws Exception {
        directrice();
        // A first online run stores the school's teachers on the device; the offline run that
        // follows lists them from there.
        controle(presence141(), 2024, 10, 9);                      // online once: the school's teachers are kept
        horsLigne();
        ControlePresenceActivity c = controle(presence141(), 2024, 10, 9);
        ligne(c, 0, 0).performClick();
        c.findViewById(R.id.addBottomButton).performClick();
        positif(ShadowDialog.getLatestDialog());

        // not sent yet, the record can be edited
        c = controle(suivant(c), 2024, 10, 9);
        View ligne = ligne(c, 0, 0);
        assertEquals(View.VISIBLE, ligne.findViewById(R.id.checkBox).getVisibility());
        // On a row that is not sent yet, the checkbox opens an edit dialog pre-filled with the
        // record's hours, with the arrival time cut to 08:00.
        ligne.findViewById(R.id.checkBox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("08:00", "" + ((EditText) d.findViewById(R.id.heureArriveeEditText)).getText());
        // Confirming with no action chosen is refused with a toast.
        positif(d);
        assertEquals("Veuillez préciser l'action à affaire", ShadowToast.getTextOfLatestToast());
        action(d, "Modifier");
        saisir(d, R.id.heureArriveeEditText, "13:00");
        saisir(d, R.id.heureDepartEditText, "12:00");
        // An arrival of 13:00 with a departure of 12:00 is refused, because departure may not come
        // before arrival.
        positif(d);
        assertEquals("Le départ ne doit pas être inférieure à l'arrivée!", ShadowToast.getTextOfLatestToast());
        saisir(d, R.id.heureArriveeEditText, "07:60");
        // Minute 60 is refused as an invalid time, and the dialog stays open on every refusal.
        positif(d);
        assertEquals("Veuillez saisir une heure valide!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        saisir(d, R.id.heureArriveeEditText, "07:50");
        positif(d);
        HashMap<String, String> local = presence(c, "201", PROF, "2024-10-09");
        assertEquals("07:50", local.get("heureArrivee_0"));
        // The edit changes only the hours; the record keeps 2024-10-09 as its date.
        assertEquals("2024-10-09", local.get("dateDepart_0"));     // the record keeps its date

        c = controle(suivant(c), 2024, 10, 9);
        ligne(c, 0, 0).findViewById(R.id.checkBox).performClick();
        d = ShadowDialog.getLatestDialog();
        action(d, "Supprimer");
        // For a delete, the hour fields are left empty.
        saisir(d, R.id.heureArriveeEditText, "");                  // the hours cleared: a delete reads none
        saisir(d, R.id.heureDepartEditText, "");
        positif(d);
        // The delete leaves no local record, and the server has none, because this record was only
        // ever saved offline.
        assertEquals("0", presence(c, "201", PROF, "2024-10-09").get("nbrData"));
        assertEquals(null, serveur("SELECT \"id\" FROM \"t_controle_presence\" WHERE \"idPersonne\" = ? AND \"dateArrivee\" = ?", "201", "2024-10-09"));
    }

    @Test
    public void unEleveNeVoitNiNePointeLesEnseignants() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        // A student's account sees the teachers' tab, but it has no rows.
        ControlePresenceActivity c = controle(presence141(), 2024, 10, 7);
        assertEquals(Arrays.asList("Enseignants"), onglets(c));
        assertEquals(0, liste(c, 0).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ 2. a level's students

    @Test
    public void lesElevesDUnNiveauSontPointesDepuisLeMenuDuNiveauEtSeRetrouventDansSonOngletPresence() throws Exception {
        directrice();
        Intent niveau171 = niveau171();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171);
        n.onOptionsItemSelected(new RoboMenuItem(R.id.action_presence));
        Intent intent = suivant(n);
        assertEquals(ControlePresenceActivity.class.getName(), intent.getComponent().getClassName());
        // The level's menu passes idNiveau and anneeUniv, and the screen then shows a second tab
        // listing that level's students.
        assertEquals("171", intent.getStringExtra("idNiveau"));
        assertEquals("2024", intent.getStringExtra("anneeUniv"));

        ControlePresenceActivity c = controle(intent, 2024, 10, 10);
        assertEquals(2, onglets(c).size());
        assertEquals(Arrays.asList("1. Awa Diallo | =>", "2. Seydou Diallo | =>"), lignes(c, 1));
        // Row 1 is Seydou Diallo, stored as person 222 with ELEVE as parent.
        ligne(c, 1, 1).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.addBottomButton).getVisibility());
        c.findViewById(R.id.addBottomButton).performClick();
        positif(ShadowDialog.getLatestDialog());
        assertEquals("1", presence(c, "222", ELEVE, "2024-10-10").get("nbrData"));

        c = controle(suivant(c), 2024, 10, 10);
        assertEquals("2. Seydou Diallo | 08:00:00 => 14:00:00", lignes(c, 1).get(1));
        // After the reopen, the server row matches on person, parent table and date, and its id is
        // copied into the local record.
        String id = serveur("SELECT \"id\" FROM \"t_controle_presence\" WHERE \"idPersonne\" = ? AND \"tbl_parent\" = ? AND \"dateArrivee\" = ?", "222", ELEVE, "2024-10-10");
        assertNotNull(id);
        assertEquals(id, presence(c, "222", ELEVE, "2024-10-10").get("id_0"));

        // the level's presence tab lists it, and an edit there keeps its date
        n = ouvrir(NiveauEcoleActivity.class, niveau171);
        // Tab 3 of the level screen lists the presence prefixed with its date, so the row is found
        // by name rather than by position.
        int row = indexDe(n, 3, "Seydou Diallo");
        assertTrue(lignes(n, 3).get(row), lignes(n, 3).get(row).endsWith("2024-10-10: 08:00:00 => 14:00:00"));
        ligne(n, 3, row).findViewById(R.id.checkBox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        action(d, "Modifier");
        // Only the arrival time is changed; saving keeps the record under 2024-10-10.
        saisir(d, R.id.heureArriveeEditText, "09:00");
        positif(d);
        HashMap<String, String> local = presence(n, "222", ELEVE, "2024-10-10");
        assertEquals("09:00", local.get("heureArrivee_0"));
    }

    // ------------------------------------------------------------------ 3. a lesson's students

    @Test
    public void uneLeconOuvreLaListeDeSesPresentsEtUnAbsentPointeEstEnvoye() throws Exception {
        directrice();
        // the level's screen keeps its students and subjects on the device; its subject row opens the subject
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        // The subject row opens the subject screen, and its lesson row yields an intent carrying
        // the lesson id 251 and, in field 6 of the lesson row, the start time 08:00.
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        ligne(m, 2, indexDe(m, 2, "Cours du 2024-10-07: Comparer des décimaux")).performClick();
        Intent lecon = suivant(m);
        assertEquals(ControleActivity.class.getName(), lecon.getComponent().getClassName());
        assertEquals("251", lecon.getStringExtra("idLecon"));
        assertEquals("08:00", lecon.getStringExtra(AppConfig.LECON_TABLE_ROW[6]));

        ControleActivity c = ouvrir(ControleActivity.class, lecon);
        assertEquals(Arrays.asList("Liste des présents", "Liste des absents"), onglets(c));
        assertEquals(1, lignes(c, 0).size());
        assertTrue(lignes(c, 0).get(0), lignes(c, 0).get(0).startsWith("1. Awa Diallo | Comparer des décimaux (heure d'arrivée: 08:00:00)"));
        // Awa Diallo is already present; Seydou Diallo, absent, has an empty description until his
        // row is ticked.
        assertEquals(Arrays.asList("1. Seydou Diallo |"), lignes(c, 1));
        ligne(c, 1, 0).performClick();
        // Ticking an absent row fills in the lesson's start time, 08:00, as the arrival time.
        assertEquals("08:00", "" + ((TextView) ligne(c, 1, 0).findViewById(R.id.txt_desc)).getText());
        c.findViewById(R.id.addBottomButton).performClick();
        positif(ShadowDialog.getLatestDialog());
        // The confirmed presence is stored on the device under student 222 and lesson 251 until
        // the screen is opened again.
        assertEquals("1", ControleActivity.getPresenceOffLine(c, c, "222", "251").get("nbrData"));

        // the screen reopens and sends it: the server keeps it, the student moves to the present list
        c = ouvrir(ControleActivity.class, suivant(c));
        // Reopening sends the presence, and the server stores the arrival as 08:00.
        assertEquals("08:00", serveur("SELECT \"heureArrivee\" FROM \"t_univ_lecon_present\" WHERE \"idEtudiant\" = ? AND \"idLecon\" = ?", "222", "251"));
        // After the send, the present list holds both students and the absent list is empty.
        assertEquals(2, lignes(c, 0).size());
        assertEquals(0, lignes(c, 1).size());
    }
}
