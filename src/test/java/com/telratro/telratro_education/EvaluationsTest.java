/*
 * Robolectric tests of evaluations: the calendar and timetable, adding, editing and deleting
 * evaluations, taking one as a pupil, noting pupils, course notes, report cards, grade reports, a
 * pupil's file and the revisions of a level. Most tests sign in, then open the programme or level
 * screen first, because those screens keep lists on the device that later screens read (levels,
 * subjects, teachers, pupils). The screen under test is then opened with the extras its parent
 * would put. Saving from a dialog finishes the screen, and suivant gives the Intent that restarts
 * it; opening that Intent is what sends the change, after which the server's tables are checked
 * through serveur. Rows written on the server are deleted in finally blocks, in an order that
 * respects how the tables refer to one another.
 */
package com.telratro.telratro_education;

import static com.telratro.telratro_education.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telratro.telratro_education.activities.EvaluationActivity;
import com.telratro.telratro_education.activities.ControleActivity;
import com.telratro.telratro_education.activities.EnseignantEcoleActivity;
import com.telratro.telratro_education.activities.EtudiantEtudeActivity;
import com.telratro.telratro_education.activities.EvaluationMatiereActivity;
import com.telratro.telratro_education.activities.EvaluationMatiereActivity_2;
import com.telratro.telratro_education.activities.EvaluationPresenceActivity;
import com.telratro.telratro_education.activities.EvaluationQuestionActivity;
import com.telratro.telratro_education.activities.MatiereEcoleActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.NotesEvaluationActivity;
import com.telratro.telratro_education.activities.NotesEvaluationActivity_2;
import com.telratro.telratro_education.activities.ProfilEcoleActivity;
import com.telratro.telratro_education.activities.ReleveNoteActivity;
import com.telratro.telratro_education.activities.RevisisonPresenceActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.Utils;

import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AppHost;

/** Evaluations, timetable, marks and a student's file. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsTest {
    /**
     * Called once before the class's tests for its effect; cleanups call AppHost.server() again to
     * reach db().
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ------------------------------------------------------------------ helpers

    /** The level screen, opened as ProfilEcoleActivity opens it: it keeps the subjects, teachers and students. */
    private static NiveauEcoleActivity niveau() throws Exception {
        return ouvrir(NiveauEcoleActivity.class, niveau171());
    }

    /** The programme screen, as EcoleActivity opens it for 2024: it keeps the programme's levels and students. */
    private static ProfilEcoleActivity programme() throws Exception {
        // The extras that the school screen puts for the programme of the school, for one year and
        // one kind of teaching.
        Intent i = new Intent(app(), ProfilEcoleActivity.class);
        i.putExtra("idProfil", "161");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("typeApprenant", "Elève");
        i.putExtra("typeEnseignement", Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE);
        ProfilEcoleActivity p = ouvrir(ProfilEcoleActivity.class, i);
        // The programme screen counts as ready once its two tabs are up.
        assertTrue(TestSupport.idleUntil(() -> onglets(p).size() == 2, 10_000));
        return p;
    }

    /** A subject's evaluations screen, once its course notes have come back: evaluations, students, notes. */
    private static EvaluationMatiereActivity matiere(Intent i) throws Exception {
        // Three tabs means that the subject's course notes have been downloaded; a caller that
        // checks the third tab needs this wait.
        EvaluationMatiereActivity m = ouvrir(EvaluationMatiereActivity.class, i);
        assertTrue(TestSupport.idleUntil(() -> onglets(m).size() == 3, 10_000));
        return m;
    }

    /** The notes hub of Mathématiques, from the level's notes tab. */
    private static EvaluationMatiereActivity_2 hub(NiveauEcoleActivity n) throws Exception {
        // Row taps in the level's notes tab (tab 1) start the hub; suivant returns that Intent.
        ligne(n, 1, indexDe(n, 1, "Mathématiques")).itemView.performClick();
        return ouvrir(EvaluationMatiereActivity_2.class, suivant(n));
    }

    /** The extras MatiereEcoleActivity puts on its "Evaluations et Notes" row of Mathématiques. */
    private static Intent matiere181() {
        Intent i = new Intent(app(), EvaluationMatiereActivity.class);
        i.putExtra("anneeUniv", "2024");
        // One teaching group, named "A"; the evaluations and pupils are filtered on that group.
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
        // nbrNote gives how many coeffNote<k> extras follow, here k = 0 and 1, with coefficients
        // 1.0 and 2.0.
        i.putExtra("nbrNote", 2);
        i.putExtra("coeffNote0", "1.0");
        i.putExtra("coeffNote1", "2.0");
        return i;
    }

    /**
     * Saves with the dialog's positive button: the screen restarts, and its dialog goes with it (a
     * dialog left showing over the finished screen keeps Robolectric's looper redrawing for ever).
     */
    private static void enregistrer(Dialog d, Activity a) {
        // not TestSupport.positif: the dialog is closed before the looper idles (left open, it keeps the looper busy)
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
        b.performClick();
        // A successful save finishes the screen at once; a refused one would leave it running and
        // fail here.
        assertTrue("the screen restarts", a.isFinishing());
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Notes the student of a row of the students tab (1) from its tick box: the note dialog, saved. */
    private static void noter(Activity a, int row, String note, String question, String date) {
        // The tick box of a pupil's row opens the note dialog, whereas a tap on the row opens the
        // pupil's file.
        ligne(a, 1, row).itemView.findViewById(R.id.checkBox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.noteEditText, note);
        saisir(d, R.id.questionPoseeEditText, question);
        saisir(d, R.id.dateEvaluationEditText, date);
        enregistrer(d, a);
    }

    // ------------------------------------------------------------------ 1. evaluations calendar and timetable

    @Test
    public void calendrierDesEvaluationsEtEmploiDuTempsDeLEcole() throws Exception {
        directrice();
        EvaluationMatiereActivity m = matiere(matiere181());
        memesLignesApresRotation(EvaluationMatiereActivity.class, matiere181(), 0);
        // Both menu actions start the same screen, differing only in the URL extra; the loop
        // checks that each shows the same evaluation with its two dates.
        for (int action : new int[] {R.id.action_evaluation, R.id.action_emploi_temps}) {
            // The menu item is passed straight to onOptionsItemSelected, so no inflated menu is
            // needed.
            m.onOptionsItemSelected(new RoboMenuItem(action));
            Intent i = suivant(m);
            assertEquals(EvaluationActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(action == R.id.action_evaluation ? AppConfig.URL_SEARCH_EVALUATION : AppConfig.URL_SEARCH_EMPLOI, i.getStringExtra("url"));
            EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class, i).setup().get();
            ExpandableListView lv = e.findViewById(R.id.lvExp);
            // The expandable list gets its adapter only after the search has come back.
            assertTrue(TestSupport.idleUntil(() -> lv.getExpandableListAdapter() != null, 10_000));
            ExpandableListAdapter ad = lv.getExpandableListAdapter();
            assertEquals("1ère Evaluation en Mathématiques; Enseignement fondamental; 6ème année; A; École Les Étoiles", ad.getGroup(0));
            // Two children under the evaluation, and each child's text holds one of its two dates.
            assertEquals(2, ad.getChildrenCount(0));
            assertTrue(("" + ad.getChild(0, 0)).contains("2024-11-15") && ("" + ad.getChild(0, 1)).contains("2024-11-22"));
        }
    }

    // ------------------------------------------------------------------ 2. evaluations of a subject

    /** The subject's teacher; the level screen keeps its subjects, teachers and students here. */
    private static void professeur() throws Exception {
        connecter("moussa.traore@example.org", "motdepasse2");
        // Opening the level is done only for what it keeps on the device; the screen it returns is
        // not used.
        niveau();
    }

    /**
     * Fills in the date and the start and end hours of both rounds; dates are typed as
     * day/month/year and hours as hour:minute.
     */
    private static void horaire(Dialog d, String date1, String debut1, String fin1, String date2, String debut2, String fin2) {
        saisir(d, R.id.dateEvaluation1EditText, date1);
        saisir(d, R.id.heureDebutEvaluation1EditText, debut1);
        saisir(d, R.id.heureFinEvaluation1EditText, fin1);
        saisir(d, R.id.dateEvaluation2EditText, date2);
        saisir(d, R.id.heureDebutEvaluation2EditText, debut2);
        saisir(d, R.id.heureFinEvaluation2EditText, fin2);
    }

    private static void rang(Dialog d, int position) {
        Spinner sp = d.findViewById(R.id.rangEvaluationSpinner);
        // setSelection alone is not relied on to tell the dialog.
        sp.setSelection(position);
        // The listener gets the same position for both the position and the id, as the spinner
        // would report a pick.
        sp.getOnItemSelectedListener().onItemSelected(sp, null, position, position);     // as the user's pick tells it
    }

    @Test
    public void ajouterUneEvaluationVerifieSesDatesEtHeuresPuisLEnvoie() throws Exception {
        professeur();
        EvaluationMatiereActivity m = matiere(matiere181());
        // The first tab's title carries the year passed in the extras.
        assertEquals("Evaluations: 2024", onglets(m).get(0));
        assertTrue(lignes(m, 0).get(0).startsWith("1ère Evaluation A 6ème année"));
        // The subject's teacher sees the add button.
        assertTrue(m.findViewById(R.id.fab).isShown());

        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Position 1 of the rank spinner is the "2ème Evaluation" that is looked up on the server
        // below.
        rang(d, 1);
        // A first-round day past the end of its month is refused as an invalid day, before the
        // hours are checked.
        horaire(d, "31/04/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("Veuillez saisir un jour valide!", ShadowToast.getTextOfLatestToast());
        // An end hour earlier than the start hour of the same round is refused.
        horaire(d, "30/04/2025", "08:00", "07:30", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("L'heure de debut ne doit pas être supérieure à l'heure de fin!", ShadowToast.getTextOfLatestToast());
        // A first round dated after the second round is refused.
        horaire(d, "09/05/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        positif(d);
        assertEquals("La date du 1er tour ne doit pas être supérieure à la date du 2ème tour!", ShadowToast.getTextOfLatestToast());
        // All three checks pass, so the save finishes the screen.
        horaire(d, "30/04/2025", "08:00", "10:00", "07/05/2025", "08:00", "10:00");
        enregistrer(d, m);

        // the screen reopens and sends it; the server's id comes back
        EvaluationMatiereActivity r = matiere(suivant(m));
        String id = serveur("SELECT \"idEvaluation\" FROM \"t_evaluation\" WHERE \"rangEvaluation\" = ? AND \"idMatiere\" = ?", "2ème Evaluation", "181");
        assertNotNull(id);
        // The date typed as day/month/year is kept on the server as year-month-day.
        assertEquals("2025-04-30", serveur("SELECT \"dateEval1\" FROM \"t_evaluation\" WHERE \"idEvaluation\" = ?", id));
        // The local copy can be found by the server's id, which shows that the id came back.
        assertEquals("1", EvaluationActivity.getEvaluationOffLine_1(r, r, id).get("nbrData"));
        assertTrue(lignes(r, 0).get(indexDe(r, 0, "2ème Evaluation")).startsWith("2ème Evaluation A"));
    }

    @Test
    public void modifierEtSupprimerUneEvaluationPasEncoreEnvoyee() throws Exception {
        professeur();
        // Done before the screen opens, so that the new evaluation stays on the device unsent and
        // can still be changed and deleted.
        horsLigne();
        EvaluationMatiereActivity m = matiere(matiere181());
        onglet(m, 0);
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Position 2 is the catch-up evaluation, whose label the row is later found by.
        rang(d, 2);                                                         // Rattrapage
        horaire(d, "02/06/2025", "08:00", "10:00", "09/06/2025", "08:00", "10:00");
        enregistrer(d, m);

        m = matiere(suivant(m));
        // The tick box of an evaluation row first offers a choice between modifying and deleting.
        ligne(m, 0, indexDe(m, 0, "Rattrapage")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix1Button).performClick();        // MODIFIER
        d = ShadowDialog.getLatestDialog();
        assertEquals("02/06/2025", "" + ((EditText) d.findViewById(R.id.dateEvaluation1EditText)).getText());
        // The edit dialog opens with the stored date and rank already set.
        assertEquals("Rattrapage", ((Spinner) d.findViewById(R.id.rangEvaluationSpinner)).getSelectedItem());
        // The rank is given to the dialog again through its listener, as a pick would give it.
        rang(d, 2);
        saisir(d, R.id.heureFinEvaluation2EditText, "11:30");
        enregistrer(d, m);
        // The local evaluations are read by subject, year and group; only this one is stored.
        HashMap<String, String> local = EvaluationActivity.getEvaluationOffLine(m, m, "181", "2024", "A");
        assertEquals("1", local.get("nbrData"));
        // Column 11 of the evaluation table holds the second round's end hour, the field changed
        // to 11:30.
        assertEquals("11:30", local.get(AppConfig.EVALUATION_TABLE_ROW[11] + "_0"));

        m = matiere(suivant(m));
        ligne(m, 0, indexDe(m, 0, "Rattrapage")).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();        // SUPPRIMER
        // The delete choice opens a confirming dialog, saved like any other, which finishes the
        // screen.
        enregistrer(ShadowDialog.getLatestDialog(), m);
        assertEquals("0", EvaluationActivity.getEvaluationOffLine(m, m, "181", "2024", "A").get("nbrData"));
    }

    // ------------------------------------------------------------------ 4. taking an evaluation

    private static void execute(String sql, String... args) throws Exception {
        // Binds every argument as a string, in order from parameter 1; it is used for cleanups
        // whose assertions may have failed.
        try (PreparedStatement st = AppHost.server().db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setString(i + 1, args[i]);
            st.executeUpdate();
        }
    }

    @Test
    public void passerUneEvaluationEnDeuxEssaisPuisEnvoyerReponsesEtNote() throws Exception {
        // the seed's 3ème Evaluation of Mathématiques is open all day today: statement 282, question 292 and its answers
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the host plays no sound
        // The finally block removes her answers and presence whether or not the steps succeed.
        try {
            connecter("awa.diallo@example.org", "motdepasse1");
            niveau();                                                                       // keeps her among the level's students
            EvaluationMatiereActivity m = matiere(matiere181());
            assertEquals(0, lignes(m, 1).size());                                           // a pupil gets no list of the students
            // A tap on the row, rather than its tick box, opens the questions of an open
            // evaluation for a pupil.
            ligne(m, 0, indexDe(m, 0, "3ème Evaluation")).itemView.performClick();
            Intent i = suivant(m);
            assertEquals(EvaluationQuestionActivity.class.getName(), i.getComponent().getClassName());
            EvaluationQuestionActivity q = ouvrir(EvaluationQuestionActivity.class, i);
            // A pupil's question screen has a single tab.
            assertEquals(Arrays.asList("Questions"), onglets(q));
            // her presence is sent, and its id on the server kept
            assertTrue(TestSupport.idleUntil(() -> serveurOk("SELECT \"idEtudiant\" FROM \"presenceeval\" WHERE \"idEnoncee\" = ?", "221", "282"), 10_000));
            String presence = serveur("SELECT \"idPresence\" FROM \"presenceeval\" WHERE \"idEnoncee\" = ?", "282");
            // The local presence of evaluation 272 for this pupil gets the server's presence id in
            // column 1, which is what lets her answers be sent against it.
            assertTrue(TestSupport.idleUntil(() -> presence.equals(EvaluationActivity.getEvaluationPresent_2(q, q, "272", "221").get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[1] + "_0")), 10_000));

            ligne(q, 0, 0).itemView.performClick();
            Intent p = suivant(q);
            assertEquals(EvaluationPresenceActivity.class.getName(), p.getComponent().getClassName());
            assertEquals(2, p.getIntExtra("nombreReponse", 0));                              // its answers, downloaded with the question
            EvaluationPresenceActivity a = Robolectric.buildActivity(EvaluationPresenceActivity.class, p).setup().get();
            TextView valider = a.findViewById(R.id.submit_button_id);
            // Picks the option whose text is the right answer.
            choisir(a.findViewById(R.id.option_container_area_id), "2,05");
            valider.performClick();                                                          // first try: a second chance during the evaluation
            assertEquals(a.getString(R.string.second_chance), ShadowToast.getTextOfLatestToast());
            // The second tap confirms the same answer, which is then saved.
            valider.performClick();
            assertEquals("Votre réponse est enregistrée", ShadowToast.getTextOfLatestToast());
            // Once an answer is saved, the button turns into "next", and its next tap returns to
            // the questions.
            assertEquals(a.getString(R.string.next_button_text), "" + valider.getText());
            valider.performClick();
            Intent suite = suivant(a);
            assertEquals(EvaluationQuestionActivity.class.getName(), suite.getComponent().getClassName());

            // back on the questions: all answered, the note on 10, the answers and the note sent
            EvaluationQuestionActivity q2 = ouvrir(EvaluationQuestionActivity.class, suite);
            // Her answer reaches the server under her presence id.
            assertTrue(TestSupport.idleUntil(() -> serveurOk("SELECT \"labelReponsePostee\" FROM \"reponseevalsauve\" WHERE \"idPresence\" = ?", "2,05", presence), 10_000));
            // One question, answered right, gives a note of 10.0 out of 10; the wait is longer
            // because the note is sent after the answers.
            assertTrue(TestSupport.idleUntil(() -> serveurOk("SELECT \"note\" FROM \"presenceeval\" WHERE \"idPresence\" = ?", "10.0", presence), 20_000));
            // The score dialog is found among the shown dialogs by its score text view.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x.findViewById(R.id.final_score_text_id) != null));      // her score
        } finally {                                                                         // her answers and presence, taken out again
            // Answers are deleted first, because they are found through the presences; deleting
            // the presences first would leave the subquery empty and the answers in place.
            execute("DELETE FROM \"reponseevalsauve\" WHERE \"idPresence\" IN (SELECT \"idPresence\" FROM \"presenceeval\" WHERE \"idEnoncee\" = ?)", "282");
            execute("DELETE FROM \"presenceeval\" WHERE \"idEnoncee\" = ?", "282");
        }
    }

    @Test
    public void lesQuestionsSAffichentQuandLesImagesDeLEnonceSontTelechargees() throws Exception {
        // the seed's 3ème Evaluation of Français is open all day today: its statement 288 shows a picture not yet on the device
        connecter("awa.diallo@example.org", "motdepasse1");
        niveau();                                                                       // keeps her among the level's students
        Intent i = matiere181();                                                         // the same row, of Français
        // Only the subject changes; the other extras stay those of the same level, group and year.
        i.putExtra("idMatiere", "182");
        i.putExtra("labelMatiere", "Français");
        EvaluationMatiereActivity m = matiere(i);
        ligne(m, 0, indexDe(m, 0, "3ème Evaluation")).itemView.performClick();
        // The finally block removes the presence that opening the evaluation sends.
        try {
            // ouvrir is called after the tap, so the question screen is built from the Intent that
            // the tap started.
            EvaluationQuestionActivity q = ouvrir(EvaluationQuestionActivity.class, suivant(m));   // its questions, once the download has ended
            assertEquals(Arrays.asList("Combien de pattes a le cheval ?"), lignes(q, 0));
            // the page, shown again, from the folder its picture is saved in
            String dossier = "file:///" + q.getFilesDir().getPath() + "/";
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) q.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL();
            assertEquals(dossier, page.baseUrl);
            // The page is loaded with that folder as its base, and its picture points into it, so
            // the image is read from where it was saved.
            assertTrue(page.data, page.data.contains("<img src=\"" + dossier));
        } finally {                                                                     // her presence, taken out again
            execute("DELETE FROM \"presenceeval\" WHERE \"idEnoncee\" = ?", "288");
        }
    }

    /** The extras a question row of EvaluationQuestionActivity puts for the seed's question 291, at presence 5. */
    private static Intent question291() {
        Intent i = new Intent(app(), EvaluationPresenceActivity.class);
        // Each value is put under the statement column of the same index, with the suffix
        // "_enonce"; the array gives the first seven columns.
        String[] enonce = {"1", "281", "<p>Range dans l'ordre croissant: 2,5; 2,45; 2,05.</p>", "271", "0", "3", "2024-10-01 12:05:00"};
        for (int k = 0; k < enonce.length; k++) i.putExtra(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[k] + "_enonce", enonce[k]);
        i.putExtra("idQuestion", "291");
        i.putExtra("labelQuestion", "Quel est le plus petit nombre ?");
        i.putExtra("descriptionQuestion", "");
        i.putExtra("nombreReponse", 2);
        // Each answer is an id, a type and a label; only the one typed "Vraie" counts as right.
        String[][] reponses = {{"301", "Vraie", "2,05"}, {"302", "Fausse", "2,45"}};
        for (int k = 0; k < 2; k++) {
            i.putExtra("idReponse" + k, reponses[k][0]);
            i.putExtra("typeReponse" + k, reponses[k][1]);
            i.putExtra("labelReponse" + k, reponses[k][2]);
            i.putExtra("descriptionReponse" + k, "");
        }
        // An offline presence id of 5 with an online id of 0, so the answers are saved locally
        // against presence 5.
        i.putExtra("idPresenceOffLine", "5");
        i.putExtra("idPresenceOnLine", "0");
        return i;
    }

    @Test
    public void apresLaFinUneBonneReponseFermeLaQuestionUneFausseADroitAUneSecondeChance() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        connecter("awa.diallo@example.org", "motdepasse1");
        // Opening the subject keeps its evaluations on the device, and the answer screen reads
        // from them that evaluation 271 has ended.
        matiere(matiere181());                              // the subject's evaluations, kept on the device: 271 ended on 2024-11-15 at 10:00

        EvaluationPresenceActivity a = Robolectric.buildActivity(EvaluationPresenceActivity.class, question291()).setup().get();
        TextView valider = a.findViewById(R.id.submit_button_id);
        choisir(a.findViewById(R.id.option_container_area_id), "2,05");
        valider.performClick();
        // After the evaluation has ended, a right answer is accepted at the first try and the
        // button turns into "next".
        assertEquals(a.getString(R.string.correct_answer), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.next_button_text), "" + valider.getText());

        // A new screen with the same extras, so the second case starts with no answer given.
        a = Robolectric.buildActivity(EvaluationPresenceActivity.class, question291()).setup().get();
        valider = a.findViewById(R.id.submit_button_id);
        choisir(a.findViewById(R.id.option_container_area_id), "2,45");
        valider.performClick();
        // A wrong first answer gives a hint and keeps the submit label, leaving a second try.
        assertEquals(a.getString(R.string.wrong_answer_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.submit_button_text), "" + valider.getText());
        valider.performClick();                                                          // the second chance: saved, then told
        assertEquals(a.getString(R.string.wrong_answer_again), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.next_button_text), "" + valider.getText());
        // The saved answers of offline presence 5 are read back from the device.
        HashMap<String, String> reponses = EvaluationActivity.getPresence(a, a, "5");
        assertEquals("1", reponses.get("nbrData"));                                      // only the second try is kept
        // Column 2 holds the label of the chosen answer, column 4 its id, and column 6 reads 2
        // after the second try.
        assertEquals("2,45", reponses.get(AppConfig.REPONSE_EVAL_TABLE_ROW[2] + "_0"));
        assertEquals("302", reponses.get(AppConfig.REPONSE_EVAL_TABLE_ROW[4] + "_0"));
        assertEquals("2", reponses.get(AppConfig.REPONSE_EVAL_TABLE_ROW[6] + "_0"));
    }

    /** Picks the option with this label, as the pupil taps it. */
    private static void choisir(android.view.View v, String label) {
        // Every CompoundButton whose text equals the label is clicked, not only the first one
        // found.
        if (v instanceof android.widget.CompoundButton && label.equals("" + ((TextView) v).getText())) v.performClick();
        // The search goes down through every ViewGroup, so options can be nested at any depth.
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) choisir(((android.view.ViewGroup) v).getChildAt(k), label);
        }
    }

    // ------------------------------------------------------------------ 5. one evaluation, and noting a student

    /** The teacher, with the programme's levels kept, taps the 1ère Evaluation of Mathématiques: the Intent it starts. */
    private static Intent premiereEvaluation() throws Exception {
        professeur();
        // Opening the programme keeps its levels, which the evaluation screen later reads to fill
        // its programme id.
        programme();                                                                     // keeps the programme's levels
        EvaluationMatiereActivity m = matiere(matiere181());
        // A tap on the row, rather than its tick box, opens the evaluation's own screen.
        ligne(m, 0, indexDe(m, 0, "1ère Evaluation")).itemView.performClick();
        return suivant(m);
    }

    @Test
    public void uneEvaluationSesEnoncesSesPresentsEtLaNoteDUnEleve() throws Exception {
        Intent i = premiereEvaluation();
        assertEquals(NotesEvaluationActivity.class.getName(), i.getComponent().getClassName());
        NotesEvaluationActivity e = ouvrir(NotesEvaluationActivity.class, i);
        // The evaluation's screen has a tab of statements and a tab of the pupils present.
        assertEquals(Arrays.asList("1ère Evaluation en Mathématiques", "Liste des présents"), onglets(e));
        assertEquals(Arrays.asList("Enonce 1", "Accéder à la fiche"), lignes(e, 0));
        // One statement is stored for evaluation 271.
        assertEquals("1", EvaluationActivity.getListeEvaluationEnonce(e, e, "271").get("nbrData"));
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(e, 1));
        memesLignesApresRotation(NotesEvaluationActivity.class, i, 1);

        ligne(e, 1, 0).itemView.findViewById(R.id.checkBox).performClick();             // note Awa
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the note is typed, and the save finishes the screen.
        saisir(d, R.id.noteEditText, "8");
        enregistrer(d, e);
        // Opening the restarted screen sends the note, which the server then holds for this pupil
        // and statement.
        e = ouvrir(NotesEvaluationActivity.class, suivant(e));                           // reopens and sends it
        assertEquals("8", serveur("SELECT \"note\" FROM \"presenceeval\" WHERE \"idEtudiant\" = ? AND \"idEnoncee\" = ?", "221", "281"));
        // The row shows the note in its description once it is sent.
        assertTrue(("" + ((TextView) ligne(e, 1, 0).itemView.findViewById(R.id.txt_desc)).getText()).contains("Note: 8"));

        ligne(e, 1, 0).itemView.findViewById(R.id.checkBox).performClick();             // its note changed
        d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.editeRadioButton)).setChecked(true);
        saisir(d, R.id.noteEditText, "9");
        enregistrer(d, e);
        // Column 4 of the local presence holds the new note 9, while the server keeps 8 until the
        // screen is reopened.
        assertEquals("9", EvaluationActivity.getEvaluationListePresent(e, e, new String[] {"281"}).get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[4] + "_0"));

        // Row 1 of the statements tab opens the evaluation's mark sheet.
        ligne(e, 0, 1).itemView.performClick();                                          // "Accéder à la fiche"
        Intent fiche = suivant(e);
        assertEquals(NotesEvaluationActivity_2.class.getName(), fiche.getComponent().getClassName());
        assertEquals("1ère Evaluation", fiche.getStringExtra("typeReleveNote"));
        // The programme id comes from what programme() kept on the device, not from the Intent
        // that opened the evaluation.
        assertEquals("161", fiche.getStringExtra("idProfil"));                          // the level's programme, as kept on the device
        try {
            // page() of this class waits for the sheet's WebView to get its HTML.
            String html = page(Robolectric.buildActivity(NotesEvaluationActivity_2.class, fiche).setup().get());
            // the evaluation's marks as sent: Awa's 8 (her 9 is not sent yet), none for Seydou
            assertTrue(html, html.contains("Awa Diallo</td><td>E-2024-001</td><td align=\"right\" style=\"background-color:#B2F7E2;\">8.0</td>"));
            // A pupil with no mark sent is shown at 0.0 on a white cell.
            assertTrue(html.contains("Seydou Diallo</td><td>E-2024-002</td><td align=\"right\" style=\"background-color:#FFFFFF;\">0.0</td>"));
        } finally {
            // The pupil's presence at this statement is deleted again.
            execute("DELETE FROM \"presenceeval\" WHERE \"idEnoncee\" = ?", "281");                 // her presence, taken out again
        }
    }

    @Test
    public void unEnonceRouvreLEvaluationAvecLesElevesDuGroupe() throws Exception {
        NotesEvaluationActivity e = ouvrir(NotesEvaluationActivity.class, premiereEvaluation());
        // Tapping a statement reopens the same screen for that statement, with the group's pupils
        // listed in tab 1.
        ligne(e, 0, indexDe(e, 0, "Enonce 1")).itemView.performClick();
        NotesEvaluationActivity enonce = ouvrir(NotesEvaluationActivity.class, suivant(e));
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(enonce, 1));  // group A's pupils
    }

    @Test
    public void lesPresencesDeChaqueEvaluationDeLaMatiereSontTelechargees() throws Exception {
        // Français: the seed's Seydou is present at both its past evaluations, 273 (statement 284) and 274 (285, its id sent after it)
        professeur();
        Intent i = matiere181();                                                         // the same row, of Français
        i.putExtra("idMatiere", "182");
        i.putExtra("labelMatiere", "Français");
        EvaluationMatiereActivity m = matiere(i);
        // Opening the subject downloads the presences of its evaluations; column 2 of the one
        // stored for statement 284 is the pupil's id.
        HashMap<String, String> presents = EvaluationActivity.getEvaluationListePresent(m, m, new String[] {"284"});
        assertEquals("1", presents.get("nbrData"));
        assertEquals("222", presents.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[2] + "_0"));
    }

    @Test
    public void lesEvaluationsDUneMatiereMontrentSesElevesEtSesNotesEtLeProfesseurEnNoteUn() throws Exception {
        professeur();
        EvaluationMatiereActivity m = matiere(matiere181());
        // The three tabs: evaluations, pupils and course notes.
        assertEquals(Arrays.asList("Evaluations: 2024", "Liste des Elèves: ", "Notes de cours: 2024"), onglets(m));
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(m, 1));
        assertEquals(Arrays.asList("Awa Diallo", "Seydou Diallo"), lignes(m, 2));        // the subject's course notes, downloaded

        // Row 1 is the second pupil; the course note is sent when the screen is reopened.
        noter(m, 1, "4", "Ranger 2,05 et 2,5", "15/11/2024");                             // note Seydou
        try {
            m = matiere(suivant(m));                                                      // reopens and sends it
            assertEquals("4", serveur("SELECT \"note\" FROM \"t_note_cours\" WHERE \"idEtudiant\" = ? AND \"questionPosee\" = ?", "222", "Ranger 2,05 et 2,5"));
            // Three course notes after the send: the two downloaded and the new one.
            assertEquals(3, lignes(m, 2).size());
        } finally {
            // The note is deleted by its question text, which is unique to this test.
            execute("DELETE FROM \"t_note_cours\" WHERE \"questionPosee\" = ?", "Ranger 2,05 et 2,5");
        }
    }

    @Test
    public void leBoutonDAjoutDesNotesDeCoursNoteLEleveDuMatriculeSaisi() throws Exception {
        professeur();
        EvaluationMatiereActivity m = matiere(matiere181());
        // The add button of the course-notes tab notes whichever pupil has the typed registration
        // number.
        onglet(m, 2);
        m.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.noteEditText, "7");
        saisir(d, R.id.matriculEditText, "E-2024-002");                                  // Seydou's
        saisir(d, R.id.questionPoseeEditText, "Comparer 3,1 et 3,09");
        saisir(d, R.id.dateEvaluationEditText, "18/11/2024");
        enregistrer(d, m);
        try {
            m = matiere(suivant(m));                                                      // reopens and sends it
            assertEquals("7", serveur("SELECT \"note\" FROM \"t_note_cours\" WHERE \"idEtudiant\" = ? AND \"questionPosee\" = ?", "222", "Comparer 3,1 et 3,09"));
            // The new note is listed after the existing ones, so the second pupil appears twice.
            assertEquals(Arrays.asList("Awa Diallo", "Seydou Diallo", "Seydou Diallo"), lignes(m, 2));
        } finally {
            execute("DELETE FROM \"t_note_cours\" WHERE \"questionPosee\" = ?", "Comparer 3,1 et 3,09");
        }
    }

    // ------------------------------------------------------------------ 3. the notes hub of a level

    @Test
    public void notesDUnNiveauElevesNotesDeCoursEtNoteParMatricule() throws Exception {
        directrice();
        programme();                                                                   // keeps the programme's levels
        NiveauEcoleActivity n = niveau();
        // Checks that tab 1 of the level screen keeps its rows when the screen is rotated.
        memesLignesApresRotation(NiveauEcoleActivity.class, niveau171(), 1);
        ligne(n, 1, indexDe(n, 1, "Mathématiques")).itemView.performClick();         // the subject's row of the notes tab
        Intent hubIntent = suivant(n);
        EvaluationMatiereActivity_2 h = ouvrir(EvaluationMatiereActivity_2.class, hubIntent);
        assertEquals(Arrays.asList("Notes d'évaluation", "Liste des Elèves: ", "Notes de cours: 2024"), onglets(h));
        memesLignesApresRotation(EvaluationMatiereActivity_2.class, hubIntent, 1);
        // Row 0 of the hub's first tab starts the evaluation card, whose programme id comes from
        // the levels kept by programme().
        ligne(h, 0, 0).itemView.performClick();                                        // "1ère évaluation": its card, with the level's programme
        assertEquals("161", suivant(h).getStringExtra("idProfil"));
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(h, 1));
        // The course notes downloaded when the level was opened are listed here without a new
        // download.
        assertEquals(2, lignes(h, 2).size());                                   // the downloaded course notes, kept here
        // Two course notes are stored locally for the two pupils in this subject.
        assertEquals("2", NotesEvaluationActivity_2.getListeNoteCours(h, h, new String[] {"221", "222"}, "181").get("nbrData"));

        // A tap on a pupil's row opens that pupil's file, with id, e-mail and registration number
        // as extras.
        ligne(h, 1, 0).itemView.performClick();
        Intent fiche = suivant(h);
        assertEquals(EtudiantEtudeActivity.class.getName(), fiche.getComponent().getClassName());
        assertEquals("221", fiche.getStringExtra("idEtudiant"));
        assertEquals("awa.diallo@example.org", fiche.getStringExtra("emailEtudiant"));
        assertEquals("E-2024-001", fiche.getStringExtra("matriculEtudiant"));

        onglet(h, 2);
        h.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.noteEditText, "5");
        // A registration number that no pupil has is refused with a toast, and the dialog stays
        // open so the number can be corrected.
        saisir(d, R.id.matriculEditText, "E-2024-999");
        positif(d);
        assertEquals("Erreur! Ce Elève n'existe pas", ShadowToast.getTextOfLatestToast());
        saisir(d, R.id.matriculEditText, "E-2024-002");
        enregistrer(d, h);
        // The second pupil now has two course notes, the downloaded one and the new 5.
        HashMap<String, String> notes = NotesEvaluationActivity_2.getListeNoteCours(h, h, new String[] {"222"}, "181");
        assertEquals("2", notes.get("nbrData"));
        assertTrue(notes.containsValue("5"));
    }

    @Test
    public void leProfesseurDuNiveauVoitSesElevesDansLesNotesEtEnNoteUn() throws Exception {
        connecter("moussa.traore@example.org", "motdepasse2");
        EvaluationMatiereActivity_2 h = hub(niveau());
        assertEquals(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo"), lignes(h, 1));
        // The level's teacher may add notes from the hub.
        assertTrue(h.findViewById(R.id.fab).isShown());

        // Row 0 is the first pupil; the note is sent when the hub is reopened.
        noter(h, 0, "6", "Ranger 2,5 et 2,45", "14/11/2024");                             // note Awa
        try {
            ouvrir(EvaluationMatiereActivity_2.class, suivant(h));                        // reopens and sends it
            assertEquals("6", serveur("SELECT \"note\" FROM \"t_note_cours\" WHERE \"idEtudiant\" = ? AND \"questionPosee\" = ?", "221", "Ranger 2,5 et 2,45"));
        } finally {
            execute("DELETE FROM \"t_note_cours\" WHERE \"questionPosee\" = ?", "Ranger 2,5 et 2,45");
        }
    }

    @Test
    public void unEnseignantOuvreLeDossierDUnEleveDepuisLeProgrammeEtLesRevisions() throws Exception {
        connecter("moussa.traore@example.org", "motdepasse2");
        ProfilEcoleActivity p = programme();
        // The pupil's row of the programme's student tab opens her file, with her level and e-mail
        // as extras.
        ligne(p, 1, indexDe(p, 1, "Awa Diallo")).itemView.performClick();               // the programme's student row
        Intent i = suivant(p);
        assertEquals("171", i.getStringExtra("idNiveau"));
        assertEquals("awa.diallo@example.org", i.getStringExtra("emailEtudiant"));
        // he has not opened the level here: the file brings its subjects and teachers down, then reopens
        EtudiantEtudeActivity premier = Robolectric.buildActivity(EtudiantEtudeActivity.class, i).setup().get();
        // Without the level's subjects and teachers on the device, the file downloads them and
        // then finishes to reopen.
        assertTrue(TestSupport.idleUntil(premier::isFinishing, 10_000));
        // After that download, the device knows the teacher as the titular of the level.
        assertTrue(EnseignantEcoleActivity.isProf_niveau(premier, premier, "moussa.traore@example.org", "171", "Titulaire"));
        Intent dossier = suivant(premier);
        // The restarted file opens fully, because he teaches her level.
        EtudiantEtudeActivity e = ouvrir(EtudiantEtudeActivity.class, dossier);          // his file opens: he teaches her level
        assertTrue(TestSupport.idleUntil(() -> onglets(e).size() == 4, 10_000));
        assertTrue(lignes(e, 0).contains("2024-10-10 17:00:00"));                          // her revision, shown to her teacher
        memesLignesApresRotation(EtudiantEtudeActivity.class, dossier, 0);

        NiveauEcoleActivity n = niveau();
        // The revisions row of the level's notes tab opens the revision screen.
        ligne(n, 1, indexDe(n, 1, "Les revisions")).itemView.performClick();
        RevisisonPresenceActivity r = ouvrir(RevisisonPresenceActivity.class, suivant(n));
        assertTrue(TestSupport.idleUntil(() -> onglets(r).size() == 3, 10_000));
        // Row 0 of its third tab is the pupil's revision, and it passes the same level and e-mail
        // as the programme row.
        ligne(r, 2, 0).itemView.performClick();                                          // Awa's revision row
        i = suivant(r);
        assertEquals("171", i.getStringExtra("idNiveau"));
        assertEquals("awa.diallo@example.org", i.getStringExtra("emailEtudiant"));
    }

    // ------------------------------------------------------------------ 6. the monthly report card

    private static String page(Activity a) throws Exception {
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView1));
        // The report is ready when the WebView has been given HTML with a base URL; its data is
        // returned.
        assertTrue(TestSupport.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10_000));
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bulletinMensuelEtTrimestrielEtCommentaire() throws Exception {
        professeur();
        NiveauEcoleActivity n = niveau();
        // The "1ère évaluation" row of the level's notes tab opens the monthly report card.
        ligne(n, 1, indexDe(n, 1, "1ère évaluation")).itemView.performClick();
        Intent i = suivant(n);
        assertEquals(NotesEvaluationActivity_2.class.getName(), i.getComponent().getClassName());
        NotesEvaluationActivity_2 b = Robolectric.buildActivity(NotesEvaluationActivity_2.class, i).setup().get();
        String html = page(b);
        assertTrue(html.contains("Bulletin de note de composition mensuelle") && html.contains("<b>Mois</b>: Octobre"));
        assertTrue(html.contains(">Français<") && html.contains(">Mathématiques<"));
        // Awa: 8 and 7.5, mean 7.75; Seydou: 0 and 6, mean 3
        assertTrue(html, html.contains("Awa Diallo</td><td>E-2024-001</td><td align=\"right\" style=\"background-color:#B2F7E2;\">8.0</td>"));
        assertTrue(html.contains(">7.75"));
        // The report names the first-ranked and the last-ranked pupil.
        assertTrue(html.contains("<tr><td>Le 1er</td>") && html.contains("<tr><td>Le dernier</td>"));
        assertTrue(html.contains("<h1>1</h1></td><td align=\"center\" width=\"200\"><h1>2</h1>"));       // 1 admitted of 2

        // The add button of the report opens a comment dialog.
        b.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty comment is refused with a toast.
        positif(d);
        assertEquals("Saisissez vos remarques et suggestions!", ShadowToast.getTextOfLatestToast());
        saisir(d, R.id.comment, "Bon travail de la classe");
        positif(d);
        // The thanks toast appears only after the comment has been sent, which is what the test
        // waits for.
        assertTrue(TestSupport.idleUntil(() -> "Merci pour votre commentaire".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("moussa.traore@example.org", serveur("SELECT \"email\" FROM \"t_commentaire\" WHERE \"contenu\" = ?", "Bon travail de la classe"));

        ligne(n, 1, indexDe(n, 1, "1er trimestre")).itemView.performClick();
        // Clears earlier toasts, so that the null check below sees only what the quarterly report
        // raises.
        ShadowToast.reset();
        NotesEvaluationActivity_2 t = Robolectric.buildActivity(NotesEvaluationActivity_2.class, suivant(n)).setup().get();
        html = page(t);
        assertTrue(html.contains("Bulletin de note du 1er trimestre") && html.contains(">7.75"));        // October to December
        // The quarterly report raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        ligne(n, 1, indexDe(n, 1, "2ème évaluation")).itemView.performClick();           // November: no course note
        html = page(Robolectric.buildActivity(NotesEvaluationActivity_2.class, suivant(n)).setup().get());
        assertTrue(html, html.contains("<b>Mois</b>: Novembre") && html.contains("Awa Diallo</td><td>E-2024-001</td><td align=\"right\" style=\"background-color:#FFFFFF;\">0.0</td>"));
    }

    @Test
    public void leCommentaireDeLaFicheDUneEvaluationPorteSaMatiere() throws Exception {
        NotesEvaluationActivity e = ouvrir(NotesEvaluationActivity.class, premiereEvaluation());
        // The mark sheet is opened from the evaluation's own screen, which passes the subject
        // along.
        ligne(e, 0, indexDe(e, 0, "Accéder à la fiche")).itemView.performClick();
        NotesEvaluationActivity_2 fiche = Robolectric.buildActivity(NotesEvaluationActivity_2.class, suivant(e)).setup().get();
        // Waits for the sheet to load before its add button is used.
        page(fiche);
        fiche.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "Revoir les décimaux");
        positif(d);
        try {
            assertTrue(TestSupport.idleUntil(() -> "Merci pour votre commentaire".equals(ShadowToast.getTextOfLatestToast()), 10_000));
            // The comment is stored with subject 181 and chapter 0.
            assertEquals("181", serveur("SELECT \"matiere\" FROM \"t_commentaire\" WHERE \"contenu\" = ?", "Revoir les décimaux"));
            assertEquals("0", serveur("SELECT \"chapitre\" FROM \"t_commentaire\" WHERE \"contenu\" = ?", "Revoir les décimaux"));
        } finally {
            execute("DELETE FROM \"t_commentaire\" WHERE \"contenu\" = ?", "Revoir les décimaux");
        }
    }

    // ------------------------------------------------------------------ 8. a student's file

    /** The extras a student row of a subject's notes puts (EvaluationMatiereActivity_2, EvaluationMatiereActivity). */
    private static Intent eleve221() {
        Intent i = new Intent(app(), EtudiantEtudeActivity.class);
        i.putExtra("idEtudiant", "221");
        i.putExtra("emailEtudiant", "awa.diallo@example.org");
        i.putExtra("matriculEtudiant", "E-2024-001");
        i.putExtra("prenomNomEtudiant", "1. Awa Diallo");
        // The member id of the pupil, the same one whose picture the photo test changes.
        i.putExtra("userIdEtudiant", "2");
        i.putExtra("idMatiere", "181");
        i.putExtra("idNiveau", "171");
        i.putExtra("labelNiveau", "6ème année");
        i.putExtra("idProfil", "161");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("grpePedag", "A");
        i.putExtra("typeApprenant", "Elève");
        return i;
    }

    private static void remarque(Dialog d, int type, String texte) {
        ((RadioButton) d.findViewById(type)).setChecked(true);
        saisir(d, R.id.comment, texte);
    }

    @Test
    public void dossierDUnEleveRevisionsResultatsConduiteEtPresence() throws Exception {
        directrice();
        // as she goes: the programme (its levels), the level (its subjects, students and their members), the
        // subject (its calendar and lessons), the lesson (who was there), then Awa's row of the subject's evaluations
        programme();
        NiveauEcoleActivity n = niveau();
        ligne(n, 0, indexDe(n, 0, "Mathématiques")).itemView.performClick();
        MatiereEcoleActivity m = ouvrir(MatiereEcoleActivity.class, suivant(n));
        // Opening a lesson keeps who attended it, which the file's presence tab later counts.
        ligne(m, 2, indexDe(m, 2, "Cours du 2024-10-07")).itemView.performClick();
        ouvrir(ControleActivity.class, suivant(m));
        // Row "Evaluations et Notes" of the subject's tab 3 opens the subject's evaluations.
        ligne(m, 3, indexDe(m, 3, "Evaluations et Notes")).itemView.performClick();
        EvaluationMatiereActivity em = matiere(suivant(m));
        // Row 0 of the pupils tab opens the first pupil's file.
        ligne(em, 1, 0).itemView.performClick();
        Intent fiche = suivant(em);
        assertEquals("2", fiche.getStringExtra("userIdEtudiant"));                       // her member id, kept with the students
        EtudiantEtudeActivity e = ouvrir(EtudiantEtudeActivity.class, fiche);
        assertTrue(TestSupport.idleUntil(() -> onglets(e).size() == 4, 10_000));
        assertEquals(Arrays.asList("Revisions", "Notes d'évaluation", "Conduite", "Présence: 2024"), onglets(e));
        assertEquals("1. Awa Diallo", "" + e.getSupportActionBar().getTitle());
        assertTrue(lignes(e, 0).contains("2024-10-10 17:00:00"));                          // her revision, downloaded and kept
        // The evaluations tab of her file lists twelve rows.
        assertEquals(12, lignes(e, 1).size());
        // One lesson followed out of one taught, so the rate is 1 / 1 × 100 = 100.0%.
        assertEquals("1 cours suivis / 1 cours enseignés: (100.0%)", "" + ((TextView) ligne(e, 3, 0).itemView.findViewById(R.id.txt_desc)).getText());
        // Column 2 of the first stored conduct entry holds the remark text.
        assertEquals("Participe bien en classe", EtudiantEtudeActivity.getConduiteEtudiantOffLine(e, e, "221").get(AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT[2] + "_0"));

        // Row 0 of the evaluations tab opens that evaluation's card for her level.
        ligne(e, 1, 0).itemView.performClick();
        Intent carte = suivant(e);
        assertEquals(NotesEvaluationActivity_2.class.getName(), carte.getComponent().getClassName());
        assertEquals("1ère évaluation", carte.getStringExtra("typeReleveNote"));
        assertEquals("171", carte.getStringExtra("idNiveau"));

        // The conduct tab's add button opens the remark dialog.
        onglet(e, 2);
        e.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        remarque(d, R.id.remarqueNegativeRadioButton, "Bavarde en classe");
        enregistrer(d, e);
        ouvrir(EtudiantEtudeActivity.class, suivant(e));                                  // reopens and sends it
        // The server keeps the remark with its type, once the restarted file has sent it.
        assertTrue(TestSupport.idleUntil(() -> serveurOk("SELECT \"typeRemarque\" FROM \"t_univ_comportement_etudiant\" WHERE \"comportement\" = ? AND \"idEtudiant\" = ?", "Négative", "Bavarde en classe", "221"), 10_000));
    }

    private static boolean serveurOk(String sql, String attendu, String... args) {
        try {
            // Any exception counts as "not yet", so a query that fails inside a wait makes the
            // condition false rather than ending the test.
            return attendu.equals(serveur(sql, args));
        } catch (Exception x) {
            return false;
        }
    }

    @Test
    public void modifierEtSupprimerUneRemarquePasEncoreEnvoyee() throws Exception {
        directrice();
        // The remark stays on the device unsent, so it can still be edited and deleted.
        horsLigne();
        EtudiantEtudeActivity e = ouvrir(EtudiantEtudeActivity.class, eleve221());
        onglet(e, 2);
        e.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        remarque(d, R.id.remarqueNeutreRadioButton, "En retard");
        enregistrer(d, e);

        e = ouvrir(EtudiantEtudeActivity.class, suivant(e));
        // The tick box of a remark row opens its dialog, with the stored type already checked.
        ligne(e, 2, 0).itemView.findViewById(R.id.checkBox).performClick();
        d = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) d.findViewById(R.id.remarqueNeutreRadioButton)).isChecked());
        ((RadioButton) d.findViewById(R.id.editeRadioButton)).setChecked(true);
        saisir(d, R.id.comment, "En retard deux fois");
        enregistrer(d, e);
        assertEquals("En retard deux fois", EtudiantEtudeActivity.getConduiteEtudiantOffLine(e, e, "221").get(AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT[2] + "_0"));

        e = ouvrir(EtudiantEtudeActivity.class, suivant(e));
        ligne(e, 2, 0).itemView.findViewById(R.id.checkBox).performClick();
        d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.deleteRadioButton)).setChecked(true);
        enregistrer(d, e);
        assertEquals("0", EtudiantEtudeActivity.getConduiteEtudiantOffLine(e, e, "221").get("nbrData"));
    }

    @Test
    public void uneRemarqueSansTypeDemandeSonType() throws Exception {
        directrice();
        horsLigne();
        EtudiantEtudeActivity e = ouvrir(EtudiantEtudeActivity.class, eleve221());
        onglet(e, 2);
        e.findViewById(R.id.fab).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "Oublie ses cahiers");                                   // no type chosen
        // Saving with no remark type picked is refused with a toast.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("Choisissez le type de remarque!", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the dialog showing and the screen running.
        assertTrue(d.isShowing() && !e.isFinishing());
        // Closed by hand, since a dialog left showing keeps the looper redrawing.
        d.dismiss();
    }

    @Test
    public void changerLaPhotoDeLEleve() throws Exception {
        directrice();
        EtudiantEtudeActivity e = ouvrir(EtudiantEtudeActivity.class, eleve221());
        try {
            choisirPhoto(e);
            // A saved picture finishes the file so that it reopens.
            assertTrue(TestSupport.idleUntil(e::isFinishing, 10_000));                  // saved: the file reopens
            // The member's picture column now holds a path with "/fichier/".
            assertTrue(serveur("SELECT \"imgProfil\" FROM \"mazoughou_qcm_membre\" WHERE \"id\" = ?", "2").contains("/fichier/"));
        } finally {
            // The member's picture column is reset in the finally block, even when an assertion
            // fails.
            AppHost.server().db().createStatement().execute("UPDATE \"mazoughou_qcm_membre\" SET \"imgProfil\" = '' WHERE \"id\" = '2'");
        }
    }

    // ------------------------------------------------------------------ 7. grade reports of a subject

    @Test
    public void relevesDeNotesDeLaMatiereImportesEtListes() throws Exception {
        directrice();
        niveau();                                                             // keeps the students' names
        EvaluationMatiereActivity m = matiere(matiere181());
        // The grade-report row of the subject's first tab opens the grade reports.
        ligne(m, 0, indexDe(m, 0, "Rélevé de notes")).itemView.performClick();
        Intent i = suivant(m);
        assertEquals(ReleveNoteActivity.class.getName(), i.getComponent().getClassName());
        ReleveNoteActivity r = Robolectric.buildActivity(ReleveNoteActivity.class, i).setup().get();
        ExpandableListView lv = r.findViewById(R.id.expandableListView);
        // The list counts as loaded when it has one group per pupil, two here.
        assertTrue(TestSupport.idleUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2, 10_000));
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        assertEquals("1. Awa Diallo", ad.getGroup(0));
        // Each child joins the note's number and its value with "|".
        assertEquals(Arrays.asList("Note 1|7.5", "Note 2|8"), Arrays.asList(ad.getChild(0, 0), ad.getChild(0, 1)));
        // kept as the edit dialog reads them: the session mark at 4, mark k at 4 + k
        String[] col = AppConfig.RELEVE_NOTE_TABLE_ROW;
        // A copy of the column names is the lookup row, and its index 1 is set to the online id
        // 802 for the search "ByOnLineId".
        String[] v = col.clone();
        v[1] = "802";
        HashMap<String, String> seydou = Utils.getDataBaseManager(r, r, "db_releve_note.db", 1, "t_releve_note", col)
                .getEntry("ByOnLineId", col, v, "t_releve_note", 0, 1, 0, 0, 0, 0, "", "", "", "");
        // The session mark is column 4, so note 1 is column 5 and note 2 is column 6.
        assertEquals("0.00", seydou.get(col[4] + "_0"));
        assertEquals("6", seydou.get(col[5] + "_0"));
        assertEquals("4.5", seydou.get(col[6] + "_0"));
    }

    // ------------------------------------------------------------------ 9. revisions of a level

    @Test
    public void revisionsDuNiveauEtAjoutDUnNiveau() throws Exception {
        directrice();
        programme();                                                          // keeps the programme's levels
        NiveauEcoleActivity n = niveau();
        ligne(n, 1, indexDe(n, 1, "Les revisions")).itemView.performClick();
        Intent i = suivant(n);
        assertEquals(RevisisonPresenceActivity.class.getName(), i.getComponent().getClassName());
        RevisisonPresenceActivity r = ouvrir(RevisisonPresenceActivity.class, i);
        // The revision screen counts as loaded when its three tabs are up.
        assertTrue(TestSupport.idleUntil(() -> onglets(r).size() == 3, 10_000));
        assertEquals("Les revisions", onglets(r).get(2));
        assertTrue(lignes(r, 1).containsAll(Arrays.asList("1. Awa Diallo", "2. Seydou Diallo")));
        // Tab 2 lists each revision with its pupil and note.
        assertEquals(Arrays.asList("Awa Diallo. (Note: 0)"), lignes(r, 2));
        memesLignesApresRotation(RevisisonPresenceActivity.class, i, 1);

        onglet(r, 0);
        // The first tab's add button opens a dialog whose comment field takes the new level's
        // label.
        r.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        saisir(d, R.id.comment, "5ème année");
        enregistrer(d, r);
        // One level with that label is now stored for programme 161.
        assertEquals("1", NiveauEcoleActivity.getNiveauLabel(r, r, "5ème année", "161").get("nbrData"));
    }
}
