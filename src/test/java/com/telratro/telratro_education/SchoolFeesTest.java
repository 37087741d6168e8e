/*
 * Drives the app's school-fee, payment, cash-journal and balance screens under Robolectric, and
 * checks what they show and what reaches the server database, which the tests read and edit
 * directly through serveur. Each test signs someone in through TestSupport and walks the screens
 * the way a user does: school, fee screen, programme, level, then student. It clicks rows, takes
 * the Intent each click starts and opens it with ouvrir. It then compares tab titles, rows,
 * dialogs, toasts, WebView pages and database rows with the expected values. Loads that finish
 * later are awaited with TestSupport.idleUntil for at most fifteen seconds. vider must run before
 * any click whose started Intent is read, because getNextStartedActivity hands back the oldest
 * pending Intent first.
 */
package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.JournalFinancierActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.NotificationActivity;
import com.telratro.telratro_education.activities.ProfilEcoleActivity;
import com.telratro.telratro_education.activities.ScolariteActivity;
import com.telratro.telratro_education.activities.ScolariteEcoleActivity;
import com.telratro.telratro_education.activities.ScolariteEtudiantActivity;
import com.telratro.telratro_education.activities.ScolariteNiveauActivity;
import com.telratro.telratro_education.activities.ScolariteProfilActivity;
import com.telratro.telratro_education.activities.ScolariteSingleActivity;
import com.telratro.telratro_education.activities.SoldeViewActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AppHost;

/** School fees, payments and the school's finance: the Scolarite screens, JournalFinancier and SoldeView. */
@RunWith(RobolectricTestRunner.class)
public class SchoolFeesTest {
    /**
     * Operator email that the director's saves are expected to record in the emailOperateur
     * columns of local and server rows.
     */
    private static final String MARIAM = "mariam.kone@example.org";
    /**
     * Source of parainpaye ids for commission. incrementAndGet runs before use, so the first
     * commission gets 9201 and the next 9202. Being static, the counter keeps growing across
     * tests, so ids never repeat within a run even though menage deletes those rows.
     */
    private static final AtomicInteger COMMISSIONS = new AtomicInteger(9200);

    /**
     * Runs once before any test of the class. It calls the same AppHost.server() accessor that
     * serveur uses for its database connection.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** What the tests add to the stand-in's store goes, so that its seed stays as it was. */
    @After
    public void menage() throws SQLException {
        // Payments come only from the tests' payer calls, so the whole table is emptied. The next
        // test then starts with no payment for either pupil.
        serveur("DELETE FROM \"t_univ_finance_paye_formation\"");
        // AJOUTER creates fee rows with new ids, so every row except the seeded 311 is removed.
        serveur("DELETE FROM \"t_univ_finance_cout_formation\" WHERE \"id\" <> '311'");
        // MERGE keyed on id rewrites row 311 with its seed values, whether a test modified it,
        // deleted it through SUPPRIMER or left it alone. It must follow the DELETE above, which
        // spares 311.
        serveur("MERGE INTO \"t_univ_finance_cout_formation\" KEY (\"id\") VALUES ('311', '161', '171', '25000', '20000', '180000', '60000',"
                + " '60000', '60000', '0', '0', 'mariam.kone@example.org', '2024-09-01 09:30:00')");
        // commission inserts every row with idParainage '0', so this removes exactly those rows
        // and keeps the seeded commissions.
        serveur("DELETE FROM \"parainpaye\" WHERE \"idParainage\" = '0'");
    }

    // ------------------------------------------------------------ 1. fees of a school

    /** On a device that has opened no programme, the school's own payment button knows the programmes' pupils. */
    @Test
    public void fraisDUneEcole_depuisSaLigneScolarite() throws Exception {
        // Signed in as director and standing on the school's fee screen, which has downloaded the
        // programmes' levels and pupils.
        Activity avant = directrice();
        payer(avant, "40000", "E-2024-001");                                     // kept on the device, the screen restarts
        // Saving the payment restarts the fee screen. The restarted Intent is opened, and its two
        // tabs appearing shows that its reload has finished.
        Activity b = ouvrir(ScolariteEcoleActivity.class, shadowOf(avant).getNextStartedActivity());
        assertTrue(TestSupport.idleUntil(() -> onglets(b) == 2, 15_000));
        payer(b, "30000", "E-2024-002");
        // The second save restarts the screen again. This Intent is kept so that the same screen
        // can also be recreated for the rotation check.
        Intent ecole = shadowOf(b).getNextStartedActivity();
        Activity a = ouvrir(ScolariteEcoleActivity.class, ecole);
        assertTrue(TestSupport.idleUntil(() -> onglets(a) == 2, 15_000));
        // Both matricules resolved to their pupils (E-2024-001 to 221 and E-2024-002 to 222), and
        // both amounts reached the server with no programme screen ever opened.
        assertEquals("40000", serveur("SELECT \"montant\" FROM \"t_univ_finance_paye_formation\" WHERE \"idEtudiant\" = '221'"));
        assertEquals("30000", serveur("SELECT \"montant\" FROM \"t_univ_finance_paye_formation\" WHERE \"idEtudiant\" = '222'"));
        TestSupport.memesLignesApresRotation(ScolariteEcoleActivity.class, ecole, 0);
        assertEquals("Profils / Filières", titre(a, 0));
        // lignes joins the title and description with " | ", so this row is the programme's label
        // followed by its fee, formatted with comma grouping.
        assertTrue(lignes(a, 0).get(0), lignes(a, 0).get(0).startsWith("Enseignement fondamental | Frais d'inscription: 25,000 GNF"));
        // The fee kept on the device for level 171 holds the raw "25000". Keys carry a _0 suffix
        // for the first stored row.
        assertEquals("25000", ScolariteEcoleActivity.getFraisScolariteOffLine_last(a, a, "171").get("fraisInscription_0"));
        assertEquals("Derniers versements", titre(a, 1));
        assertTrue(lignes(a, 1).toString(), lignes(a, 1).toString().contains("Awa Diallo | Montant: 40,000 GNF")
                && lignes(a, 1).toString().contains("Seydou Diallo | Montant: 30,000 GNF"));

        // Clicking the programme row starts ScolariteProfilActivity with the programme's id, 161,
        // as the idProfil extra.
        ligne(a, 0, 0).itemView.performClick();
        Intent profil = shadowOf(a).getNextStartedActivity();
        assertEquals(ScolariteProfilActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("161", profil.getStringExtra("idProfil"));
        payer(a, "10000", "E-2099-999");                                      // last: the dialog stays open
        // An unknown matricule is refused with a toast while the dialog stays open. It is
        // dismissed below so that no later getLatestDialog call picks it up.
        assertEquals("Erreur! Matricule introuvable", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** On a device that holds nothing of the programme, its fee screen (opened with its row's Intent) brings the programme's levels down. */
    @Test
    public void fraisDUnProgramme_sesNiveauxAuPremierPassage() throws Exception {
        // Only signs in, without opening the school screen. The device therefore holds no level or
        // pupil of programme 161 before the profile screen loads them.
        TestSupport.directrice();
        // These extras are the ones the programme's row on the school fee screen puts, so the
        // screen is opened exactly as that click would open it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScolariteProfilActivity.class);
        i.putExtra("idProfil", "161");
        i.putExtra("labelProfil", "Enseignement fondamental");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("typeApprenant", "Elève");
        Activity profil = ouvrir(ScolariteProfilActivity.class, i);
        RecyclerView rv = profil.findViewById(R.id.dummyfrag_scrollableview);
        // A non-null adapter marks the end of the download. Before that, ligne would fail on a
        // null adapter.
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null, 15_000));
        // The two-argument ligne reads this screen's single list, which has no tabs.
        RecyclerView.ViewHolder h = ligne(profil, 0);
        assertEquals("6ème année", ((TextView) h.itemView.findViewById(R.id.txt_name)).getText().toString());
        // nbrData counts the rows stored on the device. One entry for level 171 shows that the
        // screen kept what it downloaded.
        assertEquals("1", NiveauEcoleActivity.getListeNiveau(profil, profil, "171").get("nbrData"));
        // The pupil with matricule E-2024-002 was stored as well, which is what a later payment by
        // matricule relies on.
        assertEquals("1", NiveauEcoleActivity.getEtudiant_mat(profil, "E-2024-002").get("nbrData"));
    }

    // ------------------------------------------------------------ 2. fees of a level

    @Test
    public void fraisDUnNiveau_depuisLeProfil() throws Exception {
        Activity niveau = niveau(directrice());
        assertEquals("Niveau", titre(niveau, 0));
        // The level tab shows the fee of seed row 311, with the inscription fee of 25,000 first.
        assertTrue(lignes(niveau, 0).get(0).startsWith("6ème année | Frais d'inscription: 25,000"));
        assertEquals("Etat des payements", titre(niveau, 1));
        List<String> eleves = lignes(niveau, 1);
        // Exactly the two seeded pupils of level 171 are listed on the payment-state tab.
        assertEquals(eleves.toString(), 2, eleves.size());
        assertTrue(eleves.toString(), eleves.toString().contains("Awa Diallo | Matricule: E-2024-001") && eleves.toString().contains("Seydou Diallo"));

        // Row order is not assumed. Pupil 221's row is found by its text, and the other index is
        // used otherwise.
        int awa = eleves.get(0).startsWith("Awa") ? 0 : 1;
        ligne(niveau, 1, awa).itemView.performClick();
        Intent eleve = shadowOf(niveau).getNextStartedActivity();
        assertEquals(ScolariteEtudiantActivity.class.getName(), eleve.getComponent().getClassName());
        // The pupil row passes that pupil's id, 221, to the student screen as idEtudiant.
        assertEquals("221", eleve.getStringExtra("idEtudiant"));
    }

    // ------------------------------------------------------------ 3. one student's fees

    @Test
    public void scolariteDUnEleve_depuisLeMenuScolarite() throws Exception {
        directrice();
        // Opened through AppController.OptionsItem, as the "Scolarité" item of a student's file
        // does.
        Activity a = eleve("221");
        assertEquals("Scolarité: Awa Diallo", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        assertEquals(2, onglets(a));
        assertEquals("Derniers versements", titre(a, 0));
        // menage emptied the server's payments, so the recent-payments tab has no rows.
        assertTrue(lignes(a, 0).isEmpty());
        assertEquals("Etat des payements", titre(a, 1));
        String etat = lignes(a, 1).get(0);
        // 205,000 matches row 311's fraisInscription of 25,000 plus its coutFormation of 180,000.
        // With nothing paid, the amount still to pay equals the total.
        assertTrue(etat, etat.contains("Montant: 0 GNF / 205,000 GNF") && etat.contains("Reste à payer: 205,000 GNF"));
    }

    // ------------------------------------------------------------ 4. record a payment, upload it, edit and delete it

    @Test
    public void unPayement_enregistreSurLAppareil_puisEnvoye() throws Exception {
        Activity ecole = directrice();
        Activity a = eleve("221");
        // The student screen shows no matricule field, so payer is given null and does not touch
        // that field.
        payer(a, "50000", null);
        HashMap<String, String> local = ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024");
        // The payment is kept on the device first: one local row holding the amount and the
        // signed-in operator's email.
        assertEquals("1", local.get("nbrData"));
        assertEquals("50000", local.get("montant_0"));
        assertEquals(MARIAM, local.get("emailOperateur_0"));
        // Saving restarts the student screen.
        assertEquals(ScolariteEtudiantActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Activity niveau = niveau(ecole);                             // the next visit online sends it
        // The server row is keyed by pupil and school year 2024.
        assertEquals("50000", serveur("SELECT \"montant\" FROM \"t_univ_finance_paye_formation\" WHERE \"idEtudiant\" = '221' AND \"anneeUniv\" = '2024'"));
        local = ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024");
        assertEquals("1", local.get("nbrData"));
        // After sending, the local row carries the id of the only server row. The next sync can
        // therefore match the two rows instead of sending the payment again.
        assertEquals(serveur("SELECT \"id\" FROM \"t_univ_finance_paye_formation\""), local.get("id_0"));
        // The level's payment-state tab now counts the payment sent during its own load.
        assertTrue(lignes(niveau, 1).toString().contains("Montant payé: 50,000 GNF"));
    }

    @Test
    public void unPayement_modifiePuisSupprime() throws Exception {
        directrice();
        Activity a = eleve("221");
        payer(a, "50000", null);
        // The local id is kept to prove that MODIFIER rewrites this row rather than adding a
        // second one.
        String idLocal = ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024").get("idLocal_0");

        Intent etudiant = shadowOf(a).getNextStartedActivity();
        Activity b = ouvrir(ScolariteEtudiantActivity.class, etudiant);
        // The restarted student screen lists the payment as a numbered row.
        assertTrue(lignes(b, 0).get(0).startsWith("1. Awa Diallo"));
        TestSupport.memesLignesApresRotation(ScolariteEtudiantActivity.class, etudiant, 0);
        // The row's checkbox opens the choice dialog whose three buttons are AJOUTER, MODIFIER and
        // SUPPRIMER.
        ligne(b, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        Dialog choix = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, choix.findViewById(R.id.choix1Button).getVisibility());     // no AJOUTER for a payment
        choix.findViewById(R.id.choix2Button).performClick();                                // MODIFIER
        Dialog edition = ShadowDialog.getLatestDialog();
        // The edit dialog is prefilled with the stored amount.
        assertEquals("50000", ((EditText) edition.findViewById(R.id.noteEditText)).getText().toString());
        ((EditText) edition.findViewById(R.id.noteEditText)).setText("60000");
        appuyer(edition, DialogInterface.BUTTON_POSITIVE);
        HashMap<String, String> local = ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024");
        // Still one local row, with the same local id and the new amount.
        assertEquals("1", local.get("nbrData"));
        assertEquals(idLocal, local.get("idLocal_0"));
        assertEquals("60000", local.get("montant_0"));

        // The edit restarts the student screen, so the delete is done from a fresh instance.
        Activity c = ouvrir(ScolariteEtudiantActivity.class, shadowOf(b).getNextStartedActivity());
        ligne(c, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
        // SUPPRIMER removes the local row, leaving nbrData at 0.
        assertEquals("0", ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024").get("nbrData"));
    }

    /** A payment already sent, deleted from a screen that still lists it, is deleted on the stand-in and does not come back. */
    @Test
    public void unPayementEnvoye_supprimeNeRevientPas() throws Exception {
        Activity ecole = directrice();
        Activity a = eleve("221");
        payer(a, "50000", null);
        // The restart Intent from the save is kept, so the student screen can be reopened after
        // the level screen's load has sent the payment.
        Intent relance = shadowOf(a).getNextStartedActivity();
        niveau(ecole);                                                                       // sends it
        // Opening the level screen sent the local payment to the server.
        assertEquals("50000", payementEnLigne());
        Activity b = ouvrir(ScolariteEtudiantActivity.class, relance);
        View coche = ligne(b, 0, 0).itemView.findViewById(R.id.checkBox);
        assertTrue(coche.getVisibility() == View.VISIBLE && coche.isEnabled());             // the director may delete a sent payment
        coche.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
        assertEquals("0", ScolariteEcoleActivity.getPayementScolariteOffLine(a, a, "221", "2024").get("nbrData"));
        // The server delete finishes after the click returns, so the row's absence is polled for
        // rather than checked once.
        assertTrue(TestSupport.idleUntil(() -> payementEnLigne() == null, 15_000));

        Activity niveau = niveau(ecole);                                                     // the next sync
        // A second sync neither re-uploads nor re-downloads the deleted payment.
        assertEquals(null, payementEnLigne());
        // The level screen totals 0 paid for the pupil.
        assertTrue(lignes(niveau, 1).toString().contains("Montant payé: 0 GNF"));
    }

    /** With the matricule field (the level's and the school's button): the amount, then a known matricule. */
    @Test
    public void unPayement_parMatricule_seulementPourUnElevesConnu() throws Exception {
        Activity niveau = niveau(directrice());
        // On the level screen the payment button's dialog includes the matricule field.
        niveau.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText somme = d.findViewById(R.id.noteEditText);                 // a whole number: the keyboard's point is refused
        // Sending text through the input connection goes through the field's input handling as
        // typing would. "2500." becomes "2500", so only whole numbers are accepted.
        somme.onCreateInputConnection(new EditorInfo()).commitText("2500.", 1);
        assertEquals("2500", somme.getText().toString());
        // The field is emptied to reach the first check: the amount is validated before the
        // matricule.
        somme.setText("");
        appuyer(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Veuillez saisir la somme!", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.noteEditText)).setText("30000");
        appuyer(d, DialogInterface.BUTTON_POSITIVE);
        // With an amount present, the missing matricule is reported next. The toast text is kept
        // exactly as the app spells it.
        assertEquals("Veuillez saisir le matricul!", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.matriculEditText)).setText("E-2099-999");
        appuyer(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Erreur! Matricule introuvable", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A refused matricule stores nothing on the device for pupil 222.
        assertEquals("0", ScolariteEcoleActivity.getPayementScolariteOffLine(niveau, niveau, "222", "2024").get("nbrData"));

        ((EditText) d.findViewById(R.id.matriculEditText)).setText("E-2024-002");
        appuyer(d, DialogInterface.BUTTON_POSITIVE);
        // A known matricule closes the dialog and stores the amount for pupil 222, the pupil that
        // matricule E-2024-002 belongs to.
        assertFalse(d.isShowing());
        assertEquals("30000", ScolariteEcoleActivity.getPayementScolariteOffLine(niveau, niveau, "222", "2024").get("montant_0"));
    }

    /** On a device that reached the level through the fee screens only, a pupil's matricule is known and his payment is sent. */
    @Test
    public void unPayement_parMatricule_surUnAppareilNeuf() throws Exception {
        TestSupport.directrice();
        // The level is reached only through the fee screens, so any pupil it knows comes from
        // those screens' downloads.
        Activity niveau = niveau(fraisDeLEcole());
        assertTrue(lignes(niveau, 1).toString(), lignes(niveau, 1).toString().contains("Matricule: E-2024-002"));
        payer(niveau, "30000", "E-2024-002");
        // relance opens the screen that the save restarted. Its load then sends the pending
        // payment to the server.
        relance(niveau);                                                                     // the restarted screen sends it
        assertEquals("30000", serveur("SELECT \"montant\" FROM \"t_univ_finance_paye_formation\" WHERE \"idEtudiant\" = '222'"));
    }

    // ------------------------------------------------------------ 5. training fees of a level

    @Test
    public void fraisDeFormation_ajoutesDepuisLeNiveau() throws Exception {
        Activity niveau = niveau(directrice());
        // Earlier navigation left started Intents queued. They are drained so the Intent read at
        // the end is the one started by the save.
        vider(niveau);
        ligne(niveau, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        Dialog choix = ShadowDialog.getLatestDialog();
        // Unlike a payment's choice dialog, the fee's choice dialog shows AJOUTER.
        assertEquals(View.VISIBLE, choix.findViewById(R.id.choix1Button).getVisibility());
        choix.findViewById(R.id.choix1Button).performClick();                                // AJOUTER
        Dialog frais = ShadowDialog.getLatestDialog();
        assertEquals("Frais de formation en 6ème année", ((TextView) frais.findViewById(R.id.titleTextView)).getText().toString());
        appuyer(frais, DialogInterface.BUTTON_POSITIVE);
        // Saving an empty form is refused with the same amount message the payment dialog uses.
        assertEquals("Veuillez saisir la somme!", ShadowToast.getTextOfLatestToast());
        // The fee dialog's fields are reached by these ids. champs[k] receives montants[k], in the
        // order read back below: inscription, re-inscription, training cost, three instalments,
        // then the two reductions.
        int[] champs = {R.id.dateEvaluation1EditText, R.id.heureDebutEvaluation1EditText, R.id.heureFinEvaluation1EditText,
                R.id.dateEvaluation2EditText, R.id.heureDebutEvaluation2EditText, R.id.heureFinEvaluation2EditText,
                R.id.reductionAncienEditText, R.id.reductionLigneEditText};
        String[] montants = {"30000", "22000", "210000", "70000", "70000", "70000", "10", "5"};
        for (int k = 0; k < champs.length; k++) ((EditText) frais.findViewById(champs[k])).setText(montants[k]);
        appuyer(frais, DialogInterface.BUTTON_POSITIVE);

        // After the server replies, the save starts a screen. Waiting for that Intent ensures the
        // row exists before it is queried.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(niveau).getNextStartedActivity() != null, 15_000));
        // The new row sits beside 311 for level 171. It records programme 161 as its idFiliere and
        // the operator's email.
        assertEquals("30000|22000|210000|70000|10|5|161|" + MARIAM, serveur("SELECT CONCAT_WS('|', \"fraisInscription\", \"fraisReinscription\","
                + " \"coutFormation\", \"payementTranche1\", \"reductionAncien\", \"reductionLigne\", \"idFiliere\", \"emailOperateur\")"
                + " FROM \"t_univ_finance_cout_formation\" WHERE \"idNiveau\" = '171' AND \"id\" <> '311'"));
    }

    /** MODIFIER and SUPPRIMER of the level's fees reach the stand-in, and the restarted screen's sync keeps them. */
    @Test
    public void fraisDeFormation_modifiesPuisSupprimes() throws Exception {
        Activity niveau = niveau(directrice());
        ligne(niveau, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();      // MODIFIER
        Dialog frais = ShadowDialog.getLatestDialog();
        // MODIFIER prefills the dialog from row 311, whose inscription fee is 25,000.
        assertEquals("25000", ((EditText) frais.findViewById(R.id.dateEvaluation1EditText)).getText().toString());
        ((EditText) frais.findViewById(R.id.dateEvaluation1EditText)).setText("26000");
        appuyer(frais, DialogInterface.BUTTON_POSITIVE);
        Activity apres = relance(niveau);
        // The edit updates row 311 in place: it keeps its id, only that field changes, and the
        // count stays at one.
        assertEquals("311|26000|20000", serveur("SELECT CONCAT_WS('|', \"id\", \"fraisInscription\", \"fraisReinscription\")"
                + " FROM \"t_univ_finance_cout_formation\" WHERE \"idNiveau\" = '171'"));
        assertEquals("1", serveur("SELECT COUNT(*) FROM \"t_univ_finance_cout_formation\" WHERE \"idNiveau\" = '171'"));

        ligne(apres, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();      // SUPPRIMER
        // The delete reaches the server, and the restarted screen's sync does not bring the row
        // back.
        relance(apres);
        assertEquals("0", serveur("SELECT COUNT(*) FROM \"t_univ_finance_cout_formation\" WHERE \"idNiveau\" = '171'"));
    }

    /** A second fee of the level: its screen shows and edits that fee, the one MODIFIER addresses, and the class sheet counts it. */
    @Test
    public void fraisDeFormation_unSecondFraisModifieEtCompte() throws Exception {
        Activity niveau = niveau(directrice());
        ligne(niveau, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix1Button).performClick();      // AJOUTER
        int[] champs = {R.id.dateEvaluation1EditText, R.id.heureDebutEvaluation1EditText, R.id.heureFinEvaluation1EditText,
                R.id.dateEvaluation2EditText, R.id.heureDebutEvaluation2EditText, R.id.heureFinEvaluation2EditText,
                R.id.reductionAncienEditText, R.id.reductionLigneEditText};
        // These amounts differ from row 311's, so the checks below can tell the two rows apart.
        String[] montants = {"30000", "22000", "270000", "90000", "90000", "90000", "10", "5"};
        Dialog ajout = ShadowDialog.getLatestDialog();
        for (int k = 0; k < champs.length; k++) ((EditText) ajout.findViewById(champs[k])).setText(montants[k]);
        appuyer(ajout, DialogInterface.BUTTON_POSITIVE);
        Activity apres = relance(niveau);
        // With two fees for the level, the level's row shows the newly added one.
        assertTrue(lignes(apres, 0).get(0), lignes(apres, 0).get(0).startsWith("6ème année | Frais d'inscription: 30,000"));

        ligne(apres, 0, 0).itemView.findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();      // MODIFIER
        Dialog edition = ShadowDialog.getLatestDialog();
        // MODIFIER prefills all eight values of the second fee, which shows that it addresses that
        // fee and not row 311.
        for (int k = 0; k < champs.length; k++) assertEquals(montants[k], ((EditText) edition.findViewById(champs[k])).getText().toString());
        ((EditText) edition.findViewById(R.id.dateEvaluation1EditText)).setText("32000");
        ((EditText) edition.findViewById(R.id.heureFinEvaluation1EditText)).setText("279000");
        appuyer(edition, DialogInterface.BUTTON_POSITIVE);
        Activity fin = relance(apres);
        String colonnes = "CONCAT_WS('|', \"fraisInscription\", \"fraisReinscription\", \"coutFormation\", \"payementTranche1\","
                + " \"payementTranche2\", \"payementTranche3\", \"reductionAncien\", \"reductionLigne\")";
        // Only the second fee changed: its inscription fee and training cost were edited, and the
        // other six values are as entered.
        assertEquals("32000|22000|279000|90000|90000|90000|10|5",
                serveur("SELECT " + colonnes + " FROM \"t_univ_finance_cout_formation\" WHERE \"idNiveau\" = '171' AND \"id\" <> '311'"));
        // Row 311 keeps its seed values.
        assertEquals("25000|20000|180000|60000|60000|60000|0|0", serveur("SELECT " + colonnes + " FROM \"t_univ_finance_cout_formation\" WHERE \"id\" = '311'"));

        vider(fin);
        // The level's row on tab 0 opens the class's fee sheet, rendered as HTML in a WebView.
        ligne(fin, 0, 0).itemView.performClick();
        String page = page(ouvrir(ScolariteActivity.class, shadowOf(fin).getNextStartedActivity()));
        assertTrue(page, page.contains("Awa Diallo") && page.contains("<td >Reste 311000</td>"));            // 32,000 + 9 × 279,000 / 9
    }

    // ------------------------------------------------------------ 6. fee-payment sheets

    @Test
    public void fichesDePayement_deLaClasseEtDUnEleve() throws Exception {
        Activity avant = niveau(directrice());
        payer(avant, "45000", "E-2024-001");
        // Sending happens on load of the restarted level screen. Two tabs mark that the load has
        // completed.
        Activity niveau = ouvrir(ScolariteNiveauActivity.class, shadowOf(avant).getNextStartedActivity());   // sends it
        assertTrue(TestSupport.idleUntil(() -> onglets(niveau) == 2, 15_000));
        vider(niveau);
        ligne(niveau, 0, 0).itemView.performClick();
        Activity classe = ouvrir(ScolariteActivity.class, shadowOf(niveau).getNextStartedActivity());
        String page = page(classe);
        assertTrue(page, page.contains("Fiche de payement des frais de scolarité") && page.contains("<b>Classe</b>:  6ème année"));
        assertTrue(page.contains("Awa Diallo") && page.contains("Seydou Diallo") && page.contains("Total payé"));
        // The sheet shows the inscription and re-inscription fees of row 311 in adjacent cells,
        // with comma grouping.
        assertTrue(page, page.contains("<b>25,000 </b></td><td width=\"60\" align=\"right\" style=\"background-color:#B2F7E2;\">20,000 </td>"));

        Activity eleve = eleve("221");
        // The first row of the student screen's payment-state tab opens that pupil's own sheet.
        ligne(eleve, 1, 0).itemView.performClick();
        Activity fiche = ouvrir(ScolariteSingleActivity.class, shadowOf(eleve).getNextStartedActivity());
        page = page(fiche);
        assertTrue(page.contains("<h1>Awa Diallo (E-2024-001)</h1>") && page.contains("45,000"));
        // The pupil's own sheet shows only that pupil.
        assertFalse(page.contains("Seydou"));
    }

    /** A pupil without rights sees his own line of his class's sheet, and neither the others nor the totals. */
    @Test
    public void ficheDeLaClasse_vueParUnEleve() throws Exception {
        // A pupil's account replaces the director.
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        // Opening the programme screen stores its levels and pupils on this device before the
        // sheet is built from them.
        programme();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScolariteActivity.class);
        i.putExtra("idNiveau", "171");
        i.putExtra("labelNiveau", "6ème année");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("idProfil", "161");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        String page = page(ouvrir(ScolariteActivity.class, i));
        assertTrue(page.contains("Awa Diallo"));
        // For this account the sheet omits the other pupil's row and the totals.
        assertFalse(page.contains("Seydou") || page.contains("Total payé"));
    }

    // ------------------------------------------------------------ 7. cash journal

    @Test
    public void journalFinancier_depuisLEcole() throws Exception {
        TestSupport.directrice();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EcoleActivity.class);
        i.putExtra("idEcole", "141");
        i.putExtra("nomEcole", "École Les Étoiles");
        Activity ecole = Robolectric.buildActivity(EcoleActivity.class, i).setup().get();
        // Three tabs mark that the school screen has loaded. Its third tab lists the school's
        // actions.
        assertTrue(TestSupport.idleUntil(() -> onglets(ecole) == 3, 15_000));
        vider(ecole);
        // Row 1 of the actions tab is the journal entry. It first opens a date-filter dialog.
        ligne(ecole, 2, 1).itemView.performClick();                              // "Journal financier"
        Dialog dates = ShadowDialog.getLatestDialog();
        appuyer(dates, DialogInterface.BUTTON_POSITIVE);                          // all years, months, days
        Intent journalIntent = shadowOf(ecole).getNextStartedActivity();
        dates.dismiss();                                                           // left open by the app, under the journal

        Activity a = ouvrir(JournalFinancierActivity.class, journalIntent);
        assertTrue(TestSupport.idleUntil(() -> onglets(a) == 1, 15_000));
        assertEquals("Journal", titre(a, 0));
        // Groups are numbered operations. The first is the seeded fee payment.
        assertEquals("[1. Payement de frais de formation: Diallo Awa (6ème année Enseignement fondamental) => 25,000  GNF, 2. Craies,"
                + " Chiffre d'affaire]", operations(a).toString());
        ExpandableListView journal = journal(a);
        // Children are read by index: child 6 of the first group and child 2 of the third group
        // hold balance lines.
        assertEquals("Solde | 25,000  GNF", journal.getExpandableListAdapter().getChild(0, 6));
        assertEquals("Solde: | 10,000  GNF", journal.getExpandableListAdapter().getChild(2, 2));

        // A second journal screen is built from the same Intent and loaded. Its recreated instance
        // is then compared with the first one.
        ActivityController<JournalFinancierActivity> tourne = Robolectric.buildActivity(JournalFinancierActivity.class, journalIntent).setup();
        assertTrue(TestSupport.idleUntil(() -> onglets(tourne.get()) == 1, 15_000));
        tourne.recreate();                                                         // a rotation: the journal is listed again
        // Polling lets the recreated screen reload before its groups are compared with those of
        // the first screen.
        assertTrue(TestSupport.idleUntil(() -> operations(a).equals(operations(tourne.get())), 15_000));
    }

    /**
     * getItem returns the journal fragment. Its view is null until the pager has created it, which
     * throws the NullPointerException that operations catches.
     */
    private static ExpandableListView journal(Activity a) {
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.htab_viewpager)).getAdapter()).getItem(0);
        return f.getView().findViewById(R.id.dummyfrag_expandablelist);
    }

    /** The operations the journal's page lists; none while it is not shown. */
    private static List<String> operations(Activity a) {
        // Each group's toString is collected. An empty list means the page or its adapter is not
        // there yet, which lets callers poll on it.
        List<String> operations = new ArrayList<>();
        try {
            ExpandableListView journal = journal(a);
            for (int g = 0; g < journal.getExpandableListAdapter().getGroupCount(); g++) operations.add("" + journal.getExpandableListAdapter().getGroup(g));
        } catch (NullPointerException pageNotShown) {
            // no adapter or page yet
        }
        return operations;
    }

    // ------------------------------------------------------------ 8. my balance

    @Test
    public void monSolde_etLaDemandeDePayement() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        // Two commissions for the member, one unpaid (5,000) and one paid (2,000). Both use
        // idParainage '0' so that menage removes them.
        commission("moussa.traore@example.org", "Non payé", "5000");
        commission("moussa.traore@example.org", "Payé", "2000");
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        vider(inbox);
        // Selecting the drawer item through a RoboMenuItem starts the balance screen the way a tap
        // on the item would.
        inbox.onNavigationItemSelected(new RoboMenuItem(R.id.nav_solde));
        Activity a = ouvrir(SoldeViewActivity.class, shadowOf(inbox).getNextStartedActivity());
        // The summary dialog appears only once the commissions are loaded, so the test waits for
        // its message view.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView) != null, 15_000));
        String resume = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString();
        // 5,000 + 2,000 gives the total of 7.000; the paid part is 2.000 and the rest 5.000. This
        // dialog groups digits with a dot. (?s) lets .* span the message's line breaks.
        assertTrue(resume, resume.matches("(?s).*Solde total: 7.000 GNF.*Déjà payé: 2.000 GNF.*Reste à payé: 5.000 GNF.*"));
        // One list row per commission.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.scrollableview)).getAdapter().getItemCount());

        a.findViewById(R.id.sendMessageButton).performClick();
        Dialog demande = ShadowDialog.getLatestDialog();
        ((EditText) demande.findViewById(R.id.telephoneTextView)).setText("+223 70 00 00 03");
        ((RadioButton) ((android.widget.RadioGroup) demande.findViewById(R.id.lienParenteButton)).getChildAt(0)).setChecked(true);
        appuyer(demande, DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView) != null, 15_000));
        assertEquals("Message envoyé", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        String envoye = serveur("SELECT \"contenuMessage\" FROM \"t_message\" WHERE \"emailEditeur\" = 'moussa.traore@example.org'"
                + " AND \"emailDestinataire\" = '" + AppConfig.EMAIL_SEND_SMS + "'");
        assertTrue(envoye, envoye.contains("+223 70 00 00 03") && envoye.contains("Paiement mobile"));
    }

    /** No payout without an unpaid balance, and none for 1000 GNF or less. */
    @Test
    public void monSolde_limitesDeLaDemande() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        Activity vide = solde("seydou.diallo@example.org");
        // With no commission, the screen reports an empty balance through a toast, spelled as the
        // app spells it.
        assertTrue(TestSupport.idleUntil(() -> "Votre colde est vide".equals(ShadowToast.getTextOfLatestToast()), 15_000));
        vide.findViewById(R.id.sendMessageButton).performClick();
        // With no balance, the request button refuses before any dialog opens.
        assertEquals("Vous n'avez pas d'argent sur notre site!", ShadowToast.getTextOfLatestToast());

        // A single unpaid commission of 800, which is at or below the 1,000 limit.
        commission("seydou.diallo@example.org", "Non payé", "800");
        Activity a = solde("seydou.diallo@example.org");
        assertTrue(TestSupport.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.scrollableview)).getAdapter() != null, 15_000));
        a.findViewById(R.id.sendMessageButton).performClick();
        Dialog demande = ShadowDialog.getLatestDialog();
        ((EditText) demande.findViewById(R.id.telephoneTextView)).setText("+223 70 00 00 06");
        ((RadioButton) ((android.widget.RadioGroup) demande.findViewById(R.id.lienParenteButton)).getChildAt(2)).setChecked(true);
        appuyer(demande, DialogInterface.BUTTON_POSITIVE);
        // The refusal is handled after the click. Idling the main looper lets its toast show
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Votre solde doit être supérieure à 1000 GNF pour être payé!", ShadowToast.getTextOfLatestToast());
        // The refused request stores no message for the member.
        assertEquals(null, serveur("SELECT \"idMessage\" FROM \"t_message\" WHERE \"emailEditeur\" = 'seydou.diallo@example.org'"));
    }

    // ------------------------------------------------------------ helpers

    /** The director signed in, on the school's fee screen (returned), which has brought its programmes' levels, pupils and fees down. */
    private static Activity directrice() throws Exception {
        // Signs the director in, then opens the school's fee screen.
        TestSupport.directrice();
        return fraisDeLEcole();
    }

    /** The programme's screen, with the extras the school's programme row puts: it keeps the levels and pupils it downloads. */
    private static void programme() throws Exception {
        // Carries the programme, the school year and the learner type, as the school's programme
        // row does.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfilEcoleActivity.class);
        i.putExtra("idProfil", "161");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("typeApprenant", "Elève");
        TestSupport.ouvrir(ProfilEcoleActivity.class, i);
    }

    /** The school's fee screen, from the school's "Frais de scolarité et autres" row, for the year 2024. */
    private static Activity fraisDeLEcole() throws Exception {
        // TestSupport.ecole141 supplies the school screen's Intent. The third tab, index 2, holds
        // the school's actions.
        Activity ecole = Robolectric.buildActivity(EcoleActivity.class, TestSupport.ecole141()).setup().get();
        assertTrue(TestSupport.idleUntil(() -> onglets(ecole) == 3, 15_000));
        vider(ecole);
        // Row 0 of the actions tab is the fee entry. Its dialog is confirmed with its defaults,
        // and the helper's own comment names the year as 2024.
        ligne(ecole, 2, 0).itemView.performClick();
        appuyer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Activity a = ouvrir(ScolariteEcoleActivity.class, shadowOf(ecole).getNextStartedActivity());
        // Any tab count above zero means the fee screen has loaded. Callers that need both tabs
        // wait again themselves.
        assertTrue(TestSupport.idleUntil(() -> onglets(a) > 0, 15_000));
        return a;
    }

    /** The programme's fee screen, from its row of the school's fee screen, once it lists its levels. */
    private static Activity profil(Activity frais) throws Exception {
        vider(frais);
        // Row 0 is the only programme row used here, programme 161.
        ligne(frais, 0, 0).itemView.performClick();
        Activity profil = ouvrir(ScolariteProfilActivity.class, shadowOf(frais).getNextStartedActivity());
        RecyclerView rv = profil.findViewById(R.id.dummyfrag_scrollableview);
        // The adapter is set once the levels are listed, and only then can ligne bind a row.
        assertTrue(TestSupport.idleUntil(() -> rv.getAdapter() != null, 15_000));
        return profil;
    }

    /** The level's screen, from the level's row of the programme's fee screen, once its tabs show. */
    private static Activity niveau(Activity frais) throws Exception {
        Activity profil = profil(frais);
        // The row is bound before draining. vider then leaves the level's Intent as the only one
        // to read after the click.
        RecyclerView.ViewHolder h = ligne(profil, 0);
        vider(profil);
        h.itemView.performClick();
        Activity niveau = ouvrir(ScolariteNiveauActivity.class, shadowOf(profil).getNextStartedActivity());
        // Two tabs, the level's fees and its pupils' payments, mark the end of the load.
        assertTrue(TestSupport.idleUntil(() -> onglets(niveau) == 2, 15_000));
        return niveau;
    }

    /** A row of the programme's fee screen (one list, no tabs). */
    private static RecyclerView.ViewHolder ligne(Activity profil, int row) {
        // Binds a fresh holder to the row instead of reading laid-out children, so it works before
        // layout. row must be below the adapter's item count.
        RecyclerView rv = profil.findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, row);
        return h;
    }

    /** The screen that a save restarts, once the save's reply has restarted it and its tabs show again. */
    private static Activity relance(Activity a) throws Exception {
        // An array cell lets the lambda keep the Intent it drained. The Intent is then opened as
        // ScolariteNiveauActivity, and ouvrir fails if a different screen was restarted.
        Intent[] relance = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (relance[0] = shadowOf(a).getNextStartedActivity()) != null, 15_000));
        Activity b = ouvrir(ScolariteNiveauActivity.class, relance[0]);
        // The new instance counts as ready once both of its tabs show.
        assertTrue(TestSupport.idleUntil(() -> onglets(b) == 2, 15_000));
        return b;
    }

    /** The amount of Awa's payment on the stand-in, or null. */
    private static String payementEnLigne() {
        try {
            // Returns null when the pupil has no server row, because serveur gives null for an
            // empty result.
            return serveur("SELECT \"montant\" FROM \"t_univ_finance_paye_formation\" WHERE \"idEtudiant\" = '221'");
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown as an AssertionError, which lets the
            // method be used inside idleUntil lambdas.
            throw new AssertionError(e);
        }
    }

    /** One student's screen, from the "Scolarité" menu item of a student's file (AppController.OptionsItem). */
    private static Activity eleve(String idEtudiant) {
        // A bare host activity gives OptionsItem a context to start from, and its started Intent
        // can then be read.
        Activity hote = Robolectric.buildActivity(Activity.class).setup().get();
        vider(hote);
        // The arguments are positional. They include school 141, the learner type, "Scolarité" as
        // the action, the pupil id, year 2024, level 171 and programme 161.
        AppController.OptionsItem(hote, hote, new RoboMenuItem(R.id.action_switch), "141", "École Les Étoiles", "Elève", "",
                "Scolarité", idEtudiant, "", "", "", "", "2024", "171", "161", "Enseignement fondamental");
        return ouvrir(ScolariteEtudiantActivity.class, shadowOf(hote).getNextStartedActivity());
    }

    /** The payment button and dialog of a screen; the matricule only where the field shows. */
    private static void payer(Activity a, String montant, String matricule) {
        // Drained first so the caller's next getNextStartedActivity returns the restart caused by
        // this save.
        vider(a);
        a.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.noteEditText)).setText(montant);
        // A null matricule leaves that field untouched, for screens whose dialog does not show it.
        if (matricule != null) ((EditText) d.findViewById(R.id.matriculEditText)).setText(matricule);
        appuyer(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** SoldeViewActivity with the extras of the inbox's drawer item nav_solde. */
    private static Activity solde(String email) {
        // Email, name and id extras as the drawer item passes them. The name and id are left
        // empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SoldeViewActivity.class);
        i.putExtra("emailMarketeur", email);
        i.putExtra("nomMarketeur", "");
        i.putExtra("idMarketeur", "");
        return ouvrir(SoldeViewActivity.class, i);
    }

    /** A commission of the member on a subscription that no pupil of the seed has taken. */
    private static void commission(String email, String etat, String montant) throws SQLException {
        // The row's id comes from COMMISSIONS and its state and amount from the caller.
        // idParainage '0' marks it for removal by menage.
        serveur("INSERT INTO \"parainpaye\" (\"idPayeAbonnement\", \"idParainage\", \"acceptation\", \"commission\", \"typeService\","
                + " \"niveau\", \"emailParain\", \"datePayement\") VALUES ('" + COMMISSIONS.incrementAndGet() + "', '0', '" + etat
                + "', '" + montant + "', 'Cours en ligne', '1', '" + email + "', '2024-10-01')");
    }

    /**
     * The Intent must exist and name the expected screen before the activity is built. setup
     * drives it through create, start, resume and visibility.
     */
    private static <T extends Activity> Activity ouvrir(Class<T> type, Intent intent) {
        assertNotNull("écran ouvert", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the screens started so far (the sign-in starts one). */
    private static void vider(Activity a) {
        // Each getNextStartedActivity call removes one Intent, so the loop ends once the queue is
        // empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drained
        }
    }

    private static String page(Activity a) throws InterruptedException {
        // ShadowWebView records the last loadDataWithBaseURL call. The test waits until the screen
        // has loaded its generated HTML.
        ShadowWebView web = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1));
        assertTrue(TestSupport.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 15_000));
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** Presses a dialog button (a standard button's handler then runs at the next idle). */
    private static void appuyer(Dialog d, int which) {
        // Handles both the platform AlertDialog and the AndroidX one. Any other dialog type fails
        // on the cast.
        Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        b.performClick();
    }

    private static int onglets(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        // -1 before the adapter exists, so comparisons with a tab count stay false until the
        // screen has loaded.
        return vp.getAdapter() == null ? -1 : vp.getAdapter().getCount();
    }

    private static String titre(Activity a, int tab) {
        // String concatenation turns the CharSequence title, or a null one, into a String.
        return "" + ((ViewPager) a.findViewById(R.id.htab_viewpager)).getAdapter().getPageTitle(tab);
    }

    /** A tab's list, after selecting the tab as a user does (the fragments route clicks on the selected tab). */
    private static RecyclerView onglet(Activity a, int tab) {
        TabLayout tabs = a.findViewById(R.id.htab_tabs);
        // Another tab is selected first, the last one when the target is 0, so that selecting the
        // target always fires a tab change.
        tabs.getTabAt(tab == 0 ? tabs.getTabCount() - 1 : 0).select();
        tabs.getTabAt(tab).select();
        // Idling lets the pager create the selected fragment's view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.htab_viewpager)).getAdapter()).getItem(tab);
        return f.getView().findViewById(R.id.dummyfrag_scrollableview);
    }

    private static RecyclerView.ViewHolder ligne(Activity a, int tab, int row) {
        RecyclerView rv = onglet(a, tab);
        // Binds a fresh holder for the given tab and row, so rows off screen can be read and
        // clicked too.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, row);
        return h;
    }

    /** The rows of a tab as "title | description", as shown (blanks collapsed as HTML does). */
    private static List<String> lignes(Activity a, int tab) {
        List<String> out = new ArrayList<>();
        // onglet runs on each pass and reselects the tab, so each row is bound against the
        // currently selected tab.
        for (int i = 0; i < onglet(a, tab).getAdapter().getItemCount(); i++) {
            View row = ligne(a, tab, i).itemView;
            // Runs of spaces and non-breaking spaces become a single space, so amounts formatted
            // with either compare equal to the plain strings in the tests.
            out.add((((TextView) row.findViewById(R.id.txt_name)).getText() + " | " + ((TextView) row.findViewById(R.id.txt_desc)).getText())
                    .replaceAll("[ \\u00a0]+", " "));
        }
        return out;
    }

    private static String serveur(String sql) throws SQLException {
        try (PreparedStatement st = AppHost.server().db().prepareStatement(sql)) {
            // execute returns false for updates, deletes and merges, so those calls give null.
            if (!st.execute()) return null;
            ResultSet rs = st.getResultSet();
            // Only the first column of the first row is returned, or null when the query finds no
            // row. try-with-resources closes the statement.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
