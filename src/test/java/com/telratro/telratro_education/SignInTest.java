package com.telratro.telratro_education;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.ApprenantActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String MARIAM = "mariam.kone@example.org";
    private static final String AWA = "awa.diallo@example.org";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void signInStoresTheMemberOpensTheHomeAndKeepsTheSession() throws Exception {
        LoginActivity login = TestSupport.signIn(AWA, "motdepasse1");
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        HashMap<String, String> user = new SQLiteHandler(app).getUserDetails();
        assertEquals("2", user.get("id"));
        assertEquals(AWA, user.get("E_Mail"));
        assertEquals("Awa", user.get("Prenom"));
        HashMap<String, String> byEmail = LoginActivity.getTelratroMemberOffLine(app, login, AWA);
        assertEquals("1", byEmail.get("nbrData"));
        assertEquals("Diallo", byEmail.get("Nom_0"));
        assertEquals(AWA, LoginActivity.getTelratroMemberOffLine_id(app, login, "2").get("E_Mail_0"));
        // a restart reads the session again from what was saved
        assertTrue(new SessionManager2(app).IS_LOGGEDING);
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        email.setText(AWA);
        password.setText("motdepasse2");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestSupport.idleUntil(() -> "E-mail ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()), 15_000));

        password.setText("");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Veuillez saisir votre e-mail et votre mot de passe!", ShadowToast.getTextOfLatestToast());
        assertNotNull(password.getError());

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager2(RuntimeEnvironment.getApplication()).IS_LOGGEDING);
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void rightsComeFromTheMembersLocalStaffAndAuthorisationRows() throws Exception {
        LoginActivity login = TestSupport.signIn(MARIAM, "motdepasse4");
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        boolean[] none = new boolean[11];
        boolean[] all = new boolean[11];
        Arrays.fill(all, true);

        // her id is in Constantes.tbl_autorise_level1..5, but no local staff row yet: no right
        assertArrayEquals(none, rights(session, MARIAM, "1", "141"));

        copyRightsRowsFromServer(login);
        assertArrayEquals(all, rights(session, MARIAM, "1", "141"));
        // a pupil has no staff row: none, with the same local tables
        assertArrayEquals(none, rights(session, AWA, "2", "141"));
    }

    @Test
    public void signOutFromTheMenuClearsTheUserAndTheRights() throws Exception {
        LoginActivity login = TestSupport.signIn(MARIAM, "motdepasse4");
        Application app = RuntimeEnvironment.getApplication();
        copyRightsRowsFromServer(login);
        SessionManager2 before = new SessionManager2(app);
        before.checkDroit();
        assertTrue(before.IS_TELRATRO_ADMIN[2] && before.estUnResponsable);

        Intent intent = new Intent(app, ApprenantActivity.class).putExtra("idEcole", "141")
                .putExtra("labelEcole", "École Les Étoiles").putExtra("typeApprenant", "Elèves");
        ApprenantActivity screen = Robolectric.buildActivity(ApprenantActivity.class, intent).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_deconnecter);

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
        SessionManager2 after = new SessionManager2(app);
        after.checkDroit();
        assertFalse(after.IS_LOGGEDING);
        assertFalse(after.IS_TELRATRO_ADMIN[2] || after.estUnResponsable || after.IS_ADD_FILIERE_ALLOWED);
    }

    @Test
    public void byArrayEntryMatchesTextValuesAndSingleValueArrays() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] labels = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        for (String[] pupil : new String[][] {{"61", AWA}, {"62", "seydou.diallo@example.org"}}) {
            String[] row = new String[labels.length];
            Arrays.fill(row, "");
            row[0] = "0";
            row[1] = pupil[0];
            row[2] = pupil[1];
            SavItemsController.importeItem_2(activity, activity, "db_parainage.db", 1, labels, row, "parainage", "ByDualEntry", 0, 0, 1, 2, 2, 1);
        }

        assertEquals("2", AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {AWA, "seydou.diallo@example.org"}).get("nbrData"));
        HashMap<String, String> one = AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {AWA});
        assertEquals("1", one.get("nbrData"));
        assertEquals("61", one.get("idParainage_0"));
        HashMap<String, String> noneOf = Utils.getDataBaseManager(activity, activity, "db_parainage.db", 1, "parainage", labels)
                .getEntry("ByNoarrayEntry", labels, new String[] {AWA}, "parainage", 0, 0, 0, 0, 2, 0, "", "", "", "");
        assertEquals("62", noneOf.get("idParainage_0"));
        for (String value : new String[] {AWA, "62"}) {
            HashMap<String, String> array = Utils.getDataBaseManager(activity, activity, "db_parainage.db", 1, "parainage", labels)
                    .getEntry_array("ByArrayEntry", labels, new String[] {value}, "parainage", "", "", 0, 0, value.equals(AWA) ? 2 : 1, 0, "", "", "");
            assertEquals(value, "1", array.get("nbrData"));
        }
    }

    /** The eleven rights, in the order of SessionManager2's fields, for a member in a school. */
    private static boolean[] rights(SessionManager2 session, String email, String userId, String idEcole) {
        session.setDroit(RuntimeEnvironment.getApplication(), null, email, userId, idEcole, "0", "");
        session.checkDroit();
        return new boolean[] {session.IS_TELRATRO_ADMIN[0], session.IS_TELRATRO_ADMIN[1], session.IS_TELRATRO_ADMIN[2],
                session.IS_TELRATRO_ADMIN[3], session.IS_ADD_FILIERE_ALLOWED, session.IS_ADD_PAYEMENT_ALLOWED,
                session.IS_ADD_STUDENT_ALLOWED, session.IS_ACCESS_LIST_STUDENT_ALLOWED, session.IS_ACCESS_CONTENU_COURS_ALLOWED,
                session.IS_ACCESS_JOURNAL_FINANCIER_ALLOWED, session.estUnResponsable};
    }

    /** Stores the stand-in's staff, function, action and authorisation rows locally, as the administration screens do. */
    private static void copyRightsRowsFromServer(Activity activity) throws Exception {
        String[] tables = {"t_directeur", "t_eglise_cath_responsabilite", "t_ecole_action", "t_ecole_autorisation"};
        String[][] labels = {AppConfig.ADMINISTRATION_TABLE_ROW, AppConfig.TABLE_ROW_LABEL_EGLISE_CATH_CHEF,
                AppConfig.TABLE_ROW_ECOLE_ACTION, AppConfig.TABLE_ROW_ECOLE_AUTORISATION};
        for (int t = 0; t < tables.length; t++) {
            try (ResultSet rs = AppHost.server().db().createStatement().executeQuery("SELECT * FROM \"" + tables[t] + "\"")) {
                while (rs.next()) {
                    String[] row = new String[labels[t].length];
                    row[0] = "0";
                    for (int k = 1; k < row.length; k++) row[k] = rs.getString(labels[t][k]);
                    SavItemsController.importeItem_2(activity, activity, "magoenetmz508.db", 2, labels[t], row, tables[t],
                            "ByOnLineId", 0, 1, 0, 0, 0, 0);
                }
            }
        }
    }
}
