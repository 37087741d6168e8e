/*
 * Robolectric tests that drive the school screens as a user would: they open an activity, click
 * rows, floating buttons and dialog buttons, and then check the toast shown, the intent the click
 * started, the rows kept on the device through the activities' static look-ups and the rows on the
 * server through SQL. The screens are visited in the user's order (school, programme, level,
 * subject, teachers, learners, map), and later screens read what earlier ones downloaded and
 * stored. Several edits make the screen finish and restart after the server replies, so tests
 * reopen it with the same intent before checking again. Tests that edit call directrice or
 * connecter first.
 */
package com.telratro.telratro_education;

import static com.telratro.telratro_education.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.telratro_education.activities.ApprenantActivity;
import com.telratro.telratro_education.activities.ControlePresenceActivity;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.EnseignantEcoleActivity;
import com.telratro.telratro_education.activities.MatiereEcoleActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.ProfilEcoleActivity;
import com.telratro.telratro_education.activities.ScolariteEtudiantActivity;
import com.telratro.telratro_education.activities.SearchNearByPlaces;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

/** The school, its study programmes, levels, subjects, teachers, learners and the schools map. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
    @BeforeClass
    public static void server() {
        // Nothing here resets between tests, so later tests see the rows that earlier tests left
        // on the server.
        AppHost.server();
    }

    // ------------------------------------------------------------------ 1. the school

    @Test
    public void ecoleMontreSesTroisOngletsEtUnProgrammeOuvreSonEcran() throws Exception {
        // ecole141 is used both as the intent that opens the school screen and, in the map test,
        // as the value whose extras are checked.
        EcoleActivity e = ouvrir(EcoleActivity.class, ecole141());
        // The tab titles are compared in order, so adding or reordering a tab on the school screen
        // breaks this line.
        assertEquals(Arrays.asList("Programme d'étude", "Laboratoire / Salles", "Scolarité / Information"), onglets(e));
        // The action bar title comes from the school name carried by the intent. It is
        // concatenated with "" because getTitle returns a CharSequence that may not be a String.
        assertEquals("École Les Étoiles", "" + e.getSupportActionBar().getTitle());
        // Tab 0 lists the programmes downloaded for school 141.
        assertTrue(lignes(e, 0).contains("Enseignement fondamental"));
        // the downloaded programmes are kept on the device
        assertEquals("" + lignes(e, 0).size(), EcoleActivity.getListeProfil(e, e, "141").get("nbrData"));

        // The row is found by its text with indexDe, so the test does not depend on the order in
        // which the server returns programmes.
        ligne(e, 0, indexDe(e, 0, "Enseignement fondamental")).itemView.performClick();
        // Tapping a programme first opens a dialog that asks for the year. Confirming it with the
        // positive button is what launches the programme screen.
        positif(ShadowDialog.getLatestDialog());                       // the year asked, 2024 from the server
        // suivant gives the intent that the click started. Its component, idProfil, year and
        // learner type are what ProfilEcoleActivity reads in the next section.
        Intent profil = suivant(e);
        assertEquals(ProfilEcoleActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("161", profil.getStringExtra("idProfil"));
        assertEquals("2024", profil.getStringExtra("anneeUniv"));
        // The learner type travels from the school's intent into the programme's intent unchanged.
        assertEquals("Elève", profil.getStringExtra("typeApprenant"));

        // Tab 1 row 0 opens the map, and only the school id is checked on the intent it starts.
        ligne(e, 1, 0).itemView.performClick();                        // "Emplacement": the map, with the school's columns
        Intent carte = suivant(e);
        assertEquals(SearchNearByPlaces.class.getName(), carte.getComponent().getClassName());
        assertEquals("141", carte.getStringExtra("idEcole"));
    }

    /**
     * The drawer's home item builds an intent from the current school's id and name. An id of "0"
     * means no current school, and then the screen falls back to the default school.
     */
    @Test
    public void accueilDuTiroirOuvreLEcoleCouranteSinonCelleParDefaut() throws Exception {
        EcoleActivity e = ouvrir(EcoleActivity.class, ecole141());
        // The trailing empty strings are arguments that NavigationItem takes; this test does not
        // check them.
        AppController.NavigationItem(e, e, new RoboMenuItem(R.id.nav_home), "141", "École Les Étoiles", "Elève", "", "", "", "", "", "");
        Intent courante = suivant(e);
        // ECOLE_TABLE_ROW[1] and [2] are the extra keys for the school id and name, the same
        // column names that the map test reads.
        assertEquals("141", courante.getStringExtra(AppConfig.ECOLE_TABLE_ROW[1]));
        assertEquals("École Les Étoiles", courante.getStringExtra(AppConfig.ECOLE_TABLE_ROW[2]));
        // opening a school leaves the default school as it is
        assertEquals("125", Constantes.tbl_rowValue_ecole_default[1]);

        // With the id "0" the intent carries no school id at all, which the next assertion checks.
        AppController.NavigationItem(e, e, new RoboMenuItem(R.id.nav_home), "0", "", "", "", "", "", "", "", "");
        Intent sansEcole = suivant(e);
        assertFalse(sansEcole.hasExtra(AppConfig.ECOLE_TABLE_ROW[1]));
        EcoleActivity d = ouvrir(EcoleActivity.class, sansEcole);
        // The opened screen takes its title from tbl_rowValue_ecole_default[2], so a screen
        // started without a school shows the default school's name.
        assertEquals(Constantes.tbl_rowValue_ecole_default[2], "" + d.getSupportActionBar().getTitle());
    }

    // ------------------------------------------------------------------ 2. add a programme

    @Test
    public void ajouterUnProgrammeDemandeSonLibelleEtLEnvoie() throws Exception {
        // Adding a programme is done as the director; directrice runs before any screen is opened.
        directrice();
        EcoleActivity e = ouvrir(EcoleActivity.class, ecole141());
        e.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming an empty dialog is refused with a toast and the dialog stays shown, so the
        // same dialog can be filled and confirmed again below.
        positif(d);
        assertEquals("Saisissez le libellé!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        saisir(d, R.id.comment, "Second cycle");
        positif(d);
        // A successful add makes the screen finish so that it reloads. idleUntil waits on
        // isFinishing with a limit of 10_000 instead of asserting at once, because the finish
        // follows the server's reply.
        assertTrue(TestSupport.idleUntil(e::isFinishing, 10_000));     // the screen reloads with the new programme
        // serveur runs one parameterised query and returns the first value, or null when no row
        // matches. Here it proves the new programme is attached to school 141.
        assertEquals("141", serveur("SELECT \"idEcoleMere\" FROM \"t_profil_univ\" WHERE \"labelProfil\" = ?", "Second cycle"));
    }

    // ------------------------------------------------------------------ 3. a programme

    @Test
    public void programmeListeSesNiveauxEtSesElevesEtAjouteUnNiveau() throws Exception {
        directrice();
        // The programme screen is opened directly, with the three extras that the school screen
        // puts on its intent.
        Intent i = new Intent(app(), ProfilEcoleActivity.class);
        i.putExtra("idProfil", "161");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("typeApprenant", "Elève");
        ProfilEcoleActivity p = ouvrir(ProfilEcoleActivity.class, i);
        // The first tab title embeds the year from anneeUniv, so "Niveaux (2024)" follows from the
        // extra set above.
        assertEquals(Arrays.asList("Niveaux (2024)", "Liste des Elèves"), onglets(p));
        assertTrue(lignes(p, 0).contains("6ème année"));
        // Student rows are numbered from 1 in the order the list holds them. The list is passed as
        // the message so a failure shows what was found.
        assertTrue(lignes(p, 1).toString(), lignes(p, 1).contains("1. Awa Diallo"));
        memesLignesApresRotation(ProfilEcoleActivity.class, i, 1);
        // levels and students are kept on the device
        assertEquals("1", NiveauEcoleActivity.getListeNiveau(p, p, "171").get("nbrData"));
        // Stored rows are read back as keys of the form column name + "_" + row index. Column 5 of
        // row 0 holds the stored first name of student 221.
        assertEquals("Awa", NiveauEcoleActivity.getEtudiant(p, "221").get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_0"));

        // A level row starts NiveauEcoleActivity with the level's id as idNiveau.
        ligne(p, 0, indexDe(p, 0, "6ème année")).itemView.performClick();
        Intent niveau = suivant(p);
        assertEquals(NiveauEcoleActivity.class.getName(), niveau.getComponent().getClassName());
        assertEquals("171", niveau.getStringExtra("idNiveau"));

        // The floating button acts on the visible tab, so tab 0 is selected before it is clicked
        // to add a level rather than a student.
        onglet(p, 0);
        p.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "5ème année");
        positif(d);
        // getNiveauLabel looks a level up by its label within programme 161, and the count of 1
        // shows the new level was stored once.
        assertEquals("1", NiveauEcoleActivity.getNiveauLabel(p, p, "5ème année", "161").get("nbrData"));
    }

    // ------------------------------------------------------------------ 4. a level

    @Test
    public void niveauMontreMatieresNotesElevesEtPresence() throws Exception {
        directrice();
        // niveau171 supplies the intent for level 171; its tabs are the level and year, notes,
        // students and presence.
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        assertEquals(Arrays.asList("6ème année (2024)", "Notes", "Liste des Elèves", "Présence"), onglets(n));
        assertTrue(lignes(n, 0).containsAll(Arrays.asList("Français", "Mathématiques")));
        List<String> notes = lignes(n, 1);
        // The notes tab starts with 13 fixed evaluation rows, indexes 0 to 12. Index 0 is the
        // first evaluation, 11 the third term and 12 the revision row.
        assertEquals(Arrays.asList("1ère évaluation", "3ème trimestre", "Les revisions"), Arrays.asList(notes.get(0), notes.get(11), notes.get(12)));
        // With the two subjects of this level, the notes tab holds 13 + 2 = 15 rows, and rows 13
        // and 14 are the subject names in tab 0's order.
        assertEquals(lignes(n, 0), notes.subList(13, notes.size()));                 // then the subjects' course notes
        assertTrue(lignes(n, 2).containsAll(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo")));

        // A subject row starts MatiereEcoleActivity with the subject's id, its teacher's group,
        // its coefficients and the district label from the downloaded data.
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        Intent matiere = suivant(n);
        assertEquals(MatiereEcoleActivity.class.getName(), matiere.getComponent().getClassName());
        assertEquals("181", matiere.getStringExtra("idMatiere"));
        assertEquals("A", matiere.getStringExtra("grpePedag"));           // the group of the subject's teacher
        assertEquals("2", matiere.getStringExtra("coeffNote1"));          // its downloaded coefficients
        assertEquals("Badalabougou", matiere.getStringExtra("labelQuartier"));

        // the student look-ups the other screens call take their arguments as those screens pass them
        assertEquals("1", NiveauEcoleActivity.getEmailEtudiant(n, "171", "2024", "A", "awa.diallo@example.org").get("nbrData"));
        // The lookup also matches on the pedagogical group, so the same email in group "B" counts
        // 0 rows.
        assertEquals("0", NiveauEcoleActivity.getEmailEtudiant(n, "171", "2024", "B", "awa.diallo@example.org").get("nbrData"));
        assertEquals("1", NiveauEcoleActivity.getEmailEtudiant_matricule(n, "2024", "E-2024-001").get("nbrData"));
        // The matricule lookup is filtered by year: the same matricule in another year gives 0.
        assertEquals("0", NiveauEcoleActivity.getEmailEtudiant_matricule(n, "2023", "E-2024-001").get("nbrData"));
        assertTrue(NiveauEcoleActivity.isStudent_niveau(n, "awa.diallo@example.org", "171", "2024"));
        // isStudent_niveau is false for an email that belongs to a teacher and not to a student of
        // the level.
        assertFalse(NiveauEcoleActivity.isStudent_niveau(n, "moussa.traore@example.org", "171", "2024"));
        // The array form takes several level ids. For level 171 and the year of the intent it
        // counts both students, and another year gives 0.
        assertEquals("2", NiveauEcoleActivity.getListeEtudiant_array_niveau_2(n, new String[]{"171"}, "2024").get("nbrData"));
        assertEquals("0", NiveauEcoleActivity.getListeEtudiant_array_niveau_2(n, new String[]{"171"}, "2023").get("nbrData"));
        HashMap<String, String> annees = NiveauEcoleActivity.getListeAnneeUnv(n, "171");
        assertEquals("1", annees.get("nbrData"));
        // Column 10 of the student rows holds the school year; one distinct year is stored for the
        // level.
        assertEquals("2024", annees.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[10] + "_0"));
    }

    /**
     * The add-subject dialog needs a coefficient once a module is chosen. Only after both
     * coefficients and the counts of notes and sessions are filled does it save and finish the
     * screen.
     */
    @Test
    public void ajouterUneMatiereVerifieSesChampsEtLaGarde() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        onglet(n, 0);
        n.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.labelEditText, "Sciences");
        ((RadioButton) d.findViewById(R.id.modul1RadioButton)).setChecked(true);
        positif(d);
        // The dialog is not dismissed on this error, so the fields below are filled into the same
        // dialog.
        assertEquals("Veuillez préciser le coefficient!", ShadowToast.getTextOfLatestToast());

        saisir(d, R.id.coefficient1EditText, "1");
        saisir(d, R.id.coefficient2EditText, "1");
        saisir(d, R.id.nbrNoteEditText, "2");
        saisir(d, R.id.nbrSeanceEditText, "3");
        positif(d);
        // Unlike the programme add, the finish is asserted at once, without idleUntil.
        assertTrue(n.isFinishing());
        HashMap<String, String> matieres = NiveauEcoleActivity.getMatiereOffLine(n, n, "171");
        String[] col = AppConfig.MATIERE_ECOLE_TABLE_ROW;
        boolean trouvee = false;
        // getMatiereOffLine returns indexed keys, so the loop runs from 0 to nbrData - 1. Each row
        // is matched on column 2 (label) and column 8 (module) together.
        for (int i = 0; i < Integer.parseInt(matieres.get("nbrData")); i++) {
            trouvee |= "Sciences".equals(matieres.get(col[2] + "_" + i)) && "1er Module".equals(matieres.get(col[8] + "_" + i));
        }
        // The map is printed on failure because the new row may sit at any index.
        assertTrue(matieres.toString(), trouvee);
    }

    /**
     * A student is added, then modified, then deleted. Each step goes through the checkbox menu
     * and ends by checking both the server row and the local row found by matricule.
     */
    @Test
    public void ajouterModifierEtSupprimerUnEleve() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        onglet(n, 2);
        n.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.item_1_EditText, "Zoé");
        saisir(d, R.id.item_2_EditText, "Zerbo");
        saisir(d, R.id.item_3_EditText, "E-2024-099");
        positif(d);
        // The new student is stored on the device at once, before anything is sent, and is found
        // by matricule.
        assertEquals("1", NiveauEcoleActivity.getEtudiant_mat(n, "E-2024-099").get("nbrData"));

        // the screen reopens and sends the new student; the server's id comes back
        n = ouvrir(NiveauEcoleActivity.class, niveau171());
        String id = serveur("SELECT \"idEtudiant\" FROM \"t_etudiant_univ\" WHERE \"matricul\" = ?", "E-2024-099");
        assertNotNull(id);
        assertEquals(id, NiveauEcoleActivity.getEtudiant_mat(n, "E-2024-099").get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_0"));

        // Rows are actions through their checkbox. The dialog it opens offers choix2Button to
        // modify and choix3Button to delete.
        ligne(n, 2, indexDe(n, 2, "Zoé Zerbo")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();      // MODIFIER
        d = ShadowDialog.getLatestDialog();
        // The edit dialog comes filled from the stored row, so the matricule field already holds
        // the student's matricule.
        assertEquals("E-2024-099", "" + ((EditText) d.findViewById(R.id.item_3_EditText)).getText());
        saisir(d, R.id.item_1_EditText, "Zoée");
        positif(d);
        // The finishing check is bound to this screen instance, because n is replaced by a
        // reopened screen further down.
        NiveauEcoleActivity modifie = n;
        assertTrue(TestSupport.idleUntil(modifie::isFinishing, 10_000));
        // The modified first name reaches the server under the same idEtudiant.
        assertEquals("Zoée", serveur("SELECT \"prenomEtudiant\" FROM \"t_etudiant_univ\" WHERE \"idEtudiant\" = ?", id));

        n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 2, indexDe(n, 2, "Zoée Zerbo")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
        // Deleting asks for confirmation in a second dialog, which is confirmed here.
        positif(ShadowDialog.getLatestDialog());
        NiveauEcoleActivity supprime = n;
        assertTrue(TestSupport.idleUntil(supprime::isFinishing, 10_000));
        // The server row is gone, and the local row found by matricule is removed as well.
        assertEquals(null, serveur("SELECT \"idEtudiant\" FROM \"t_etudiant_univ\" WHERE \"idEtudiant\" = ?", id));
        assertEquals("0", NiveauEcoleActivity.getEtudiant_mat(n, "E-2024-099").get("nbrData"));
    }

    /**
     * Editing a student whose stored sex matches neither radio button is refused until a sex is
     * chosen, even when the other fields are valid.
     */
    @Test
    public void modifierUnEleveSansSexeCocheLeDemande() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 2, indexDe(n, 2, "Awa Diallo")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();      // MODIFIER
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the phone field is changed here, so the stored sex value is the only thing that can
        // block saving.
        saisir(d, R.id.item_4_EditText, "700000002");
        positif(d);                                          // Awa's stored sex "F" checks no button
        assertEquals("Veuiller préciser le sexe!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A presence is edited with an arrival after its departure and is refused; then it is edited
     * validly; then it is deleted with empty hours. The delete removes it locally, on the server
     * and from the reloaded level.
     */
    @Test
    public void modifierUnePresenceVerifieLesHeures() throws Exception {
        directrice();
        // Awa's presence of 2024-10-07, ticked on the presence screen of the level's menu (as PresenceTest does); the
        // level screen then sends it and lists it on its presence tab
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        // The level menu's presence item starts ControlePresenceActivity, which
        // PresenceTest.controle opens on the given day.
        n.onOptionsItemSelected(new RoboMenuItem(R.id.action_presence));
        ControlePresenceActivity c = PresenceTest.controle(suivant(n), 2024, 10, 7);
        PresenceTest.ligne(c, 1, 0).performClick();
        c.findViewById(R.id.addBottomButton).performClick();
        // Confirming stores Awa's presence on the device. The level screen reopened below is what
        // sends it and lists it on tab 3.
        positif(ShadowDialog.getLatestDialog());
        n = ouvrir(NiveauEcoleActivity.class, niveau171());
        // The presence tab is tab 3, and the row is found by the student's name.
        int row = indexDe(n, 3, "Awa Diallo");
        ligne(n, 3, row).itemView.findViewById(R.id.checkBox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup actions = d.findViewById(R.id.actionRadioGroup);
        // The action radio buttons are picked by their visible text, so renaming "Modifier" in the
        // layout would leave none checked.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("Modifier".equals("" + ((RadioButton) actions.getChildAt(i)).getText())) ((RadioButton) actions.getChildAt(i)).setChecked(true);
        }
        saisir(d, R.id.heureArriveeEditText, "13:00");
        saisir(d, R.id.heureDepartEditText, "12:00");
        positif(d);
        // Arrival 13:00 against departure 12:00 is refused, because departure must not be earlier
        // than arrival.
        assertEquals("Le départ ne doit pas être inférieure à l'arrivée!", ShadowToast.getTextOfLatestToast());

        // Only the arrival is changed. Departure stays 12:00, so 08:15 to 12:00 passes the check.
        saisir(d, R.id.heureArriveeEditText, "08:15");
        positif(d);
        // The offline presence lookup takes person ids and a table name; person 221 has exactly
        // one stored presence.
        HashMap<String, String> local = ControlePresenceActivity.getListePresenceOffLine(n, n, new String[]{"221"}, "magoenetmz508.t_etudiant_univ");
        assertEquals("1", local.get("nbrData"));
        // Column 5 of the presence rows holds the arrival time, now the edited value.
        assertEquals("08:15", local.get(AppConfig.CONTROLE_PRESENCE_TABLE_ROW[5] + "_0"));

        // "Supprimer" with the hours cleared: the presence is deleted, its hours are not read; sent already, it is
        // deleted on the server too, and the reloaded level does not bring it back
        n = ouvrir(NiveauEcoleActivity.class, niveau171());
        // The presence must already be on the server, so the delete below has to reach the server
        // as well.
        assertNotNull(serveur("SELECT \"id\" FROM \"t_controle_presence\" WHERE \"idPersonne\" = ?", "221"));
        ligne(n, 3, indexDe(n, 3, "Awa Diallo")).itemView.findViewById(R.id.checkBox).performClick();
        d = ShadowDialog.getLatestDialog();
        actions = d.findViewById(R.id.actionRadioGroup);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("Supprimer".equals("" + ((RadioButton) actions.getChildAt(i)).getText())) ((RadioButton) actions.getChildAt(i)).setChecked(true);
        }
        // Both hour fields are emptied to show that delete does not validate hours, which an edit
        // would reject.
        saisir(d, R.id.heureArriveeEditText, "");
        saisir(d, R.id.heureDepartEditText, "");
        positif(d);
        NiveauEcoleActivity supprime = n;
        assertTrue(TestSupport.idleUntil(supprime::isFinishing, 10_000));          // the server's reply restarts the screen
        assertEquals("0", ControlePresenceActivity.getListePresenceOffLine(n, n, new String[]{"221"}, "magoenetmz508.t_etudiant_univ").get("nbrData"));
        assertNull(serveur("SELECT \"id\" FROM \"t_controle_presence\" WHERE \"idPersonne\" = ?", "221"));
        // The reopened screen is built from the intent that the finishing screen started, as the
        // restart would do.
        n = ouvrir(NiveauEcoleActivity.class, suivant(n));
        // The level's presence tab no longer lists the student after a reload from the server.
        assertFalse(String.join("|", lignes(n, 3)).contains("Awa Diallo"));
        assertEquals("0", ControlePresenceActivity.getListePresenceOffLine(n, n, new String[]{"221"}, "magoenetmz508.t_etudiant_univ").get("nbrData"));
    }

    // ------------------------------------------------------------------ 5. a subject

    @Test
    public void matiereMontreFichesCalendrierLeconsEtAjouteAvecSesControles() throws Exception {
        // Subject screens read the subjects and their teachers stored by the level screen, so the
        // level is opened first.
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());     // stores the subjects and their teachers
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        // The subject screen shows four tabs: sheets, calendar, lesson progress and evaluations.
        assertEquals(Arrays.asList("Fiche", "Calendrier", "Evolution", "Evaluations"), onglets(m));
        assertTrue(lignes(m, 0).contains("Les nombres décimaux"));
        assertEquals(Arrays.asList("Nombres décimaux"), lignes(m, 1));
        assertEquals(Arrays.asList("Cours du 2024-10-07: Comparer des décimaux"), lignes(m, 2));
        // Tab 3 holds four fixed entries, not rows from the server.
        assertEquals(Arrays.asList("Evaluations et Notes", "Devoirs", "Exercices", "Annale"), lignes(m, 3));

        ligne(m, 1, 0).itemView.performClick();                                   // a calendar row keeps the subject
        assertEquals("181", suivant(m).getStringExtra("idMatiere"));

        onglet(m, 0);
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming an empty sheet gives the same title toast as programmes, and the dialog stays
        // open for the retry.
        positif(d);
        assertEquals("Saisissez le libellé!", ShadowToast.getTextOfLatestToast());
        saisir(d, R.id.comment, "Les fractions");
        positif(d);
        // serveurLocal counts the local rows whose column 2 equals the new title. One row means
        // the sheet was stored once on the device.
        assertEquals("1", serveurLocal(m, "db_chapitre_univ.db", "t_chapitre_univ", AppConfig.FICHE_ECOLE_TABLE_ROW, 2, "Les fractions"));

        onglet(m, 1);
        m.findViewById(R.id.fab).performClick();
        d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.titreLeconEditText, "Fractions");
        // A date with an impossible day for its month is refused with the month toast and nothing
        // is stored. The valid date below is then saved.
        saisir(d, R.id.dateLeconEditText, "31/02/2024");
        saisir(d, R.id.timeDebutLeconEditText, "08:00");
        saisir(d, R.id.timeFinLeconEditText, "10:00");
        positif(d);
        assertEquals("Veuillez saisir un mois valide!", ShadowToast.getTextOfLatestToast());
        saisir(d, R.id.dateLeconEditText, "14/10/2024");
        positif(d);
        // Calendar entries go to their own local database, and column 2 of
        // COURS_CALENDER_TABLE_ROW holds the title.
        assertEquals("1", serveurLocal(m, "db_univ_cours_calender.db", "t_univ_cours_calender", AppConfig.COURS_CALENDER_TABLE_ROW, 2, "Fractions"));

        onglet(m, 2);
        m.findViewById(R.id.fab).performClick();
        d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.titreLeconEditText, "Ranger des décimaux");
        saisir(d, R.id.dateLeconEditText, "07/10/2024");
        saisir(d, R.id.timeDebutLeconEditText, "10:00");
        // Start 10:00 after end 09:00 is refused, because the start must be strictly before the
        // end.
        saisir(d, R.id.timeFinLeconEditText, "09:00");
        positif(d);
        assertEquals("L'heure de début ne doit pas être supérieure ou égale à l'heure de fin!", ShadowToast.getTextOfLatestToast());
        // Only the end time is corrected: 10:00 to 11:00 passes.
        saisir(d, R.id.timeFinLeconEditText, "11:00");
        positif(d);
        assertEquals("1", serveurLocal(m, "db_univ_lecon.db", "t_univ_lecon", AppConfig.LECON_TABLE_ROW, 2, "Ranger des décimaux"));
    }

    /**
     * Three rows are added, one on each of the first three tabs. Reopening sends them; each is
     * then deleted through its checkbox, and the test checks it left the server and the reloaded
     * tab.
     */
    @Test
    public void uneFicheUnCalendrierEtUneLeconEnvoyesSeSupprimentAussiSurLeServeur() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        Intent matiere = suivant(n);
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, matiere);
        onglet(m, 0);
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "Les angles");
        positif(d);
        // Tabs 1 and 2 share the same dialog field ids, so one loop fills both. Tab 1 gets the
        // calendar title and tab 2 the lesson title.
        for (int tab = 1; tab < 3; tab++) {
            onglet(m, tab);
            m.findViewById(R.id.fab).performClick();
            d = ShadowDialog.getLatestDialog();
            saisir(d, R.id.titreLeconEditText, tab == 1 ? "Angles" : "Mesurer des angles");
            saisir(d, R.id.dateLeconEditText, "21/10/2024");
            saisir(d, R.id.timeDebutLeconEditText, "08:00");
            saisir(d, R.id.timeFinLeconEditText, "10:00");
            positif(d);
        }
        // The rows are sent when the subject screen opens again, not when they are saved.
        m = ouvrir(MatiereEcoleActivity.class, matiere);                       // the screen reopens and sends them

        // Each entry is a table, a title column and a value, indexed like the tabs: 0 sheet, 1
        // calendar, 2 lesson.
        String[][] envoyes = {{"t_chapitre_univ", "titreChapitre", "Les angles"}, {"t_univ_cours_calender", "titreCours", "Angles"},
                {"t_univ_lecon", "titre", "Mesurer des angles"}};
        for (int tab = 0; tab < 3; tab++) {
            // The table and column come from the fixed array above, and the value is bound as a
            // parameter.
            String sql = "SELECT 1 FROM \"" + envoyes[tab][0] + "\" WHERE \"" + envoyes[tab][1] + "\" = ?";
            assertNotNull(serveur(sql, envoyes[tab][2]));
            View coche = ligne(m, tab, indexDe(m, tab, envoyes[tab][2])).itemView.findViewById(R.id.checkBox);
            assertTrue(coche.getVisibility() == View.VISIBLE && coche.isEnabled());       // the director may delete a sent row
            coche.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
            positif(ShadowDialog.getLatestDialog());
            MatiereEcoleActivity supprime = m;
            // Each deletion finishes the screen once the server replies, so m is reopened with the
            // same intent before the next tab.
            assertTrue(TestSupport.idleUntil(supprime::isFinishing, 10_000));    // the server's reply restarts the screen
            assertNull(serveur(sql, envoyes[tab][2]));
            m = ouvrir(MatiereEcoleActivity.class, matiere);
            // Joining the rows with "|" lets one contains check cover the whole tab.
            assertFalse(String.join("|", lignes(m, tab)).contains(envoyes[tab][2]));
        }
    }

    /** Rows of a local table whose column holds the value. */
    private static String serveurLocal(Activity a, String db, String table, String[] col, int index, String value) {
        // col is AppConfig's shared column array. Cloning it lets the value be put at index
        // without changing that array for the app code that uses it.
        String[] v = col.clone();
        v[index] = value;
        // The clone serves as the row of values to match, and index picks the column compared. For
        // index 2 and "Les fractions" only column 2 is matched. getEntry returns indexed keys, of
        // which only the nbrData count is returned here.
        return com.telratro.telratro_education.auther.Utils.getDataBaseManager(a, a, db, 1, table, col)
                .getEntry("BySingleEntry", col, v, table, 0, 0, 0, 0, index, 0, "", "", "", "").get("nbrData");
    }

    /**
     * With no network, a new sheet is stored on the device, then edited and deleted there; the
     * check is on the local table only.
     */
    @Test
    public void horsLigneUneFicheAjouteeSeModifieEtSeSupprime() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());     // online: subjects and teachers kept
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        Intent matiere = suivant(n);
        // Setting no active network makes the screens behave as offline, after the level screen
        // has already stored its data online.
        shadowOf((android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, matiere);
        onglet(m, 0);
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "Les pourcentages");
        positif(d);

        // The offline screen is reopened so that it lists the sheet from local storage.
        m = ouvrir(MatiereEcoleActivity.class, matiere);
        ligne(m, 0, indexDe(m, 0, "Les pourcentages")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();      // MODIFIER
        d = ShadowDialog.getLatestDialog();
        assertEquals("Les pourcentages", "" + ((EditText) d.findViewById(R.id.comment)).getText());
        saisir(d, R.id.comment, "Les pourcentages et les fractions");
        positif(d);
        // The edit replaces the local title, so the new title counts one row.
        assertEquals("1", serveurLocal(m, "db_chapitre_univ.db", "t_chapitre_univ", AppConfig.FICHE_ECOLE_TABLE_ROW, 2, "Les pourcentages et les fractions"));

        m = ouvrir(MatiereEcoleActivity.class, matiere);
        ligne(m, 0, indexDe(m, 0, "Les pourcentages et les fractions")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
        positif(ShadowDialog.getLatestDialog());
        // The offline delete removes the local row, so the count drops to 0.
        assertEquals("0", serveurLocal(m, "db_chapitre_univ.db", "t_chapitre_univ", AppConfig.FICHE_ECOLE_TABLE_ROW, 2, "Les pourcentages et les fractions"));
    }

    /**
     * A subject with no calendar entry refuses a lesson as soon as the floating button is pressed
     * on tab 2, before any dialog.
     */
    @Test
    public void uneMatiereSansCalendrierRefuseUneLecon() throws Exception {
        directrice();
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 0, indexDe(n, 0, "Français")).itemView.performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        onglet(m, 2);
        m.findViewById(R.id.fab).performClick();
        assertEquals("Erreur! Pas de leçon prévue", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The subject's teacher, signed in, may edit the subject's calendar rows: their checkbox is
     * visible and enabled.
     */
    @Test
    public void leProfesseurDeLaMatierePeutModifierSonCalendrier() throws Exception {
        // connecter signs in as the teacher of the subject, instead of the director.
        connecter("moussa.traore@example.org", "motdepasse2");
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        View coche = ligne(m, 1, indexDe(m, 1, "Nombres décimaux")).itemView.findViewById(R.id.checkBox);
        assertTrue(coche.getVisibility() == View.VISIBLE && coche.isEnabled());
    }

    /**
     * After the teacher signs out, sheet checkboxes are hidden and calendar checkboxes are
     * disabled, so a visitor cannot edit or delete.
     */
    @Test
    public void unVisiteurNonConnecteNePeutModifierNiSupprimerLesFichesDeLaMatiere() throws Exception {
        connecter("moussa.traore@example.org", "motdepasse2");                  // the subject's teacher, then he signs out
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        // While signed in as the teacher, the sheet checkbox is visible, which makes the change
        // after signing out a real change.
        assertEquals(View.VISIBLE, ligne(m, 0, indexDe(m, 0, "Les nombres décimaux")).itemView.findViewById(R.id.checkBox).getVisibility());
        // The sign-out goes through the subject screen's menu item. The level and subject screens
        // are then reopened so that they read the new state.
        shadowOf(m).clickMenuItem(R.id.action_deconnecter);

        n = ouvrir(NiveauEcoleActivity.class, niveau171());
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        assertEquals(View.GONE, ligne(m, 0, indexDe(m, 0, "Les nombres décimaux")).itemView.findViewById(R.id.checkBox).getVisibility());
        assertFalse(ligne(m, 1, indexDe(m, 1, "Nombres décimaux")).itemView.findViewById(R.id.checkBox).isEnabled());
    }

    // ------------------------------------------------------------------ 6. teachers

    @Test
    public void enseignantsDuNiveauEtRolesDeProfesseur() throws Exception {
        directrice();
        // as the user goes: the school, the programme, the level (each keeps what it downloads)
        ouvrir(EcoleActivity.class, ecole141());
        Intent programme = new Intent(app(), ProfilEcoleActivity.class);
        programme.putExtra("idProfil", "161");
        programme.putExtra("anneeUniv", "2024");
        ouvrir(ProfilEcoleActivity.class, programme);
        NiveauEcoleActivity n = ouvrir(NiveauEcoleActivity.class, niveau171());
        // The level menu's teachers item starts EnseignantEcoleActivity.
        n.onOptionsItemSelected(new RoboMenuItem(R.id.action_enseignants));
        Intent i = suivant(n);
        assertEquals(EnseignantEcoleActivity.class.getName(), i.getComponent().getClassName());
        EnseignantEcoleActivity e = ouvrir(EnseignantEcoleActivity.class, i);
        assertEquals(Arrays.asList("Titulaires", "Assistants"), onglets(e));
        // The first "Titulaires" row contains the teacher's email; the rows are printed on
        // failure.
        assertTrue(lignes(e, 0).toString(), lignes(e, 0).get(0).contains("moussa.traore@example.org"));

        // The role is part of the match: the same teacher is "Titulaire" but not "Assistant" for
        // level 171.
        assertTrue(EnseignantEcoleActivity.isProf_niveau(e, e, "moussa.traore@example.org", "171", "Titulaire"));
        assertFalse(EnseignantEcoleActivity.isProf_niveau(e, e, "moussa.traore@example.org", "171", "Assistant"));
        assertTrue(EnseignantEcoleActivity.isProf_ecole(e, "moussa.traore@example.org", "141", "Titulaire"));
        // isProf_ecole is false for a student's email, even at the student's own school.
        assertFalse(EnseignantEcoleActivity.isProf_ecole(e, "awa.diallo@example.org", "141", "Titulaire"));
        // The student check at school level takes the school id and the year instead of a level.
        assertTrue(NiveauEcoleActivity.isStudent_ecole(e, e, "awa.diallo@example.org", "141", "2024"));
        // the offline school screen's years come from the students kept on the device
        assertEquals(Arrays.asList("2024"), AppController.getAnneeUnivOffLine(e, e, "141"));
    }

    /**
     * Opened from the school menu without any level visited, the teachers list still shows rows at
     * once.
     */
    @Test
    public void enseignantsDeLEcoleListesDesLaPremiereVisite() throws Exception {
        directrice();
        EcoleActivity e = ouvrir(EcoleActivity.class, ecole141());             // the school's levels are not opened
        e.onOptionsItemSelected(new RoboMenuItem(R.id.action_enseignants));
        EnseignantEcoleActivity p = ouvrir(EnseignantEcoleActivity.class, suivant(e));
        List<String> titulaires = lignes(p, 0);
        assertEquals(titulaires.toString(), 2, titulaires.size());                // Moussa, for his two subjects
        assertTrue(titulaires.get(0), titulaires.get(0).contains("moussa.traore@example.org"));
    }

    // ------------------------------------------------------------------ 7. learners

    @Test
    public void apprenantsDeLEcoleEnCartesEtRecherche() throws Exception {
        // The learners screen is opened directly with the school id and the learner type.
        Intent i = new Intent(app(), ApprenantActivity.class);
        i.putExtra("idEcole", "141");
        i.putExtra("typeApprenant", "Elève");
        // setup runs the activity through creation, start and resume, so the list starts loading
        // right away.
        ApprenantActivity a = Robolectric.buildActivity(ApprenantActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.list);
        // The adapter is set once the learners arrive, so the wait checks both that it exists and
        // that it holds at least two cards.
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2, 10_000));

        // The SearchView is the action view of the search item in the screen's toolbar menu.
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.titreEmission)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query is not submitted; setQuery changes the text, which filters the cards as it is
        // typed, leaving one card.
        search.setQuery("Seydou", false);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 5_000));
        // A RecyclerView creates child views only during layout, and Robolectric does not lay it
        // out here. Measuring and laying it out at 1080x1920 makes card 0 exist for getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View carte = rv.getChildAt(0);
        assertEquals("Seydou Diallo", "" + ((TextView) carte.findViewById(R.id.txt_name)).getText());
        // Tapping a card starts ScolariteEtudiantActivity with that learner's id, which is 222 for
        // the card the filter kept.
        carte.performClick();
        Intent scolarite = suivant(a);
        assertEquals(ScolariteEtudiantActivity.class.getName(), scolarite.getComponent().getClassName());
        assertEquals("222", scolarite.getStringExtra("idEtudiant"));
    }

    @Test
    public void apprenantsDeLEcoleReviennentApresUneRotation() throws Exception {
        Intent i = new Intent(app(), ApprenantActivity.class);
        i.putExtra("idEcole", "141");
        i.putExtra("typeApprenant", "Elève");
        // The controller is kept so that the activity can be recreated as on a rotation.
        ActivityController<ApprenantActivity> ecran = Robolectric.buildActivity(ApprenantActivity.class, i).setup();
        assertTrue(TestSupport.idleUntil(() -> ((RecyclerView) ecran.get().findViewById(R.id.list)).getAdapter() != null, 10_000));
        // After recreate, ecran.get() returns the new instance, so the list is looked up again and
        // must fill again with at least two cards.
        ecran.recreate();
        RecyclerView rv = ecran.get().findViewById(R.id.list);
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2, 10_000));
    }

    // ------------------------------------------------------------------ 8. the schools map

    @Test
    public void carteDesEcolesGardeSesEcolesEtSonInfoBulleOuvreLEcole() throws Exception {
        Intent ecole = ecole141();                                     // the map's reply, then a tap on school 141's info window
        // The map's reply opens EcoleActivity with the school's columns as extras, keyed by
        // ECOLE_TABLE_ROW names.
        assertEquals(EcoleActivity.class.getName(), ecole.getComponent().getClassName());
        assertEquals("141", ecole.getStringExtra(AppConfig.ECOLE_TABLE_ROW[1]));
        assertEquals("École Les Étoiles", ecole.getStringExtra(AppConfig.ECOLE_TABLE_ROW[2]));
        // Column 5 carries the teaching type as one of the Constantes values.
        assertEquals(Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE, ecole.getStringExtra(AppConfig.ECOLE_TABLE_ROW[5]));
        assertEquals("Apprendre ensemble", ecole.getStringExtra(AppConfig.ECOLE_TABLE_ROW[21]));
        // kept once on the device: a second reply updates the school's row
        ecole141();
        // After the second reply, school 141 is still one stored row: the reply updates the row
        // instead of adding another.
        assertEquals("1", EcoleActivity.getListeEcole(app(), null, "141").get("nbrData"));
    }

    @Test
    public void carteDesEcolesSansServicesGoogleSeFerme() {
        // Built with no intent and no Google Play services, the map screen shows a toast and
        // finishes during setup.
        SearchNearByPlaces s = Robolectric.buildActivity(SearchNearByPlaces.class).setup().get();
        assertEquals("Le service Google Play n'est pas disponible.", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }
}
