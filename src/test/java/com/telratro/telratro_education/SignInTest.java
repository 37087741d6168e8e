/*
 * Robolectric tests of signing in and out: the login screen, the member row it saves, the eleven
 * rights SessionManager2 derives from that member, and the parainage lookups. Sign-ins go through
 * TestSupport.signIn on LoginActivity; checks then read SQLiteHandler's user details,
 * LoginActivity's offline lookups and the SessionManager2 flags. All state lives in the
 * application, so a later sign-in in the same test replaces the earlier member. Rights are only
 * read after checkDroit has run on a freshly built SessionManager2.
 */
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
import android.view.View;
import android.widget.EditText;

import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.ApprenantActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.activities.WebDataView;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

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
    /**
     * Test accounts: MARIAM comes out with all eleven rights, while AWA and a third member come
     * out with none.
     */
    private static final String MARIAM = "mariam.kone@example.org";
    private static final String AWA = "awa.diallo@example.org";

    /**
     * Runs once before the first test; JUnit requires BeforeClass methods to be static.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void signInStoresTheMemberOpensTheHomeAndKeepsTheSession() throws Exception {
        // Awa's saved row is expected to carry id "2"; the by-id lookup below depends on that
        // value.
        LoginActivity login = TestSupport.signIn(AWA, "motdepasse1");
        Application app = RuntimeEnvironment.getApplication();

        // A good sign-in starts MainActivity and finishes the login screen, so Back cannot return
        // to it.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // getUserDetails returns the stored member keyed by column name, such as "id", "E_Mail"
        // and "Prenom".
        HashMap<String, String> user = new SQLiteHandler(app).getUserDetails();
        assertEquals("2", user.get("id"));
        assertEquals(AWA, user.get("E_Mail"));
        assertEquals("Awa", user.get("Prenom"));
        // Offline lookups return a flat map: "nbrData" is the row count, and each column is
        // suffixed with "_" and the row index. One match gives nbrData "1" and the first row's
        // surname under "Nom_0".
        HashMap<String, String> byEmail = LoginActivity.getTelratroMemberOffLine(app, login, AWA);
        assertEquals("1", byEmail.get("nbrData"));
        assertEquals("Diallo", byEmail.get("Nom_0"));
        // The lookup by id "2" must find the same member as the lookup by email.
        assertEquals(AWA, LoginActivity.getTelratroMemberOffLine_id(app, login, "2").get("E_Mail_0"));
        // a restart reads the session again from what was saved
        assertTrue(new SessionManager2(app).IS_LOGGEDING);
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheScreen() throws Exception {
        // The screen is built directly rather than through TestSupport.signIn, because this test
        // types its own failing inputs.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        email.setText(AWA);
        password.setText("motdepasse2");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password toast is waited for with a 15 000 budget. The empty-field toast below
        // is read straight after the click, so it needs no wait.
        assertTrue(TestSupport.idleUntil(() -> "E-mail ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()), 15_000));

        password.setText("");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Veuillez saisir votre e-mail et votre mot de passe!", ShadowToast.getTextOfLatestToast());
        // An empty password also puts an error on the field itself.
        assertNotNull(password.getError());

        // Nothing must leak from the failed attempts: no next screen, no session flag and no saved
        // user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager2(RuntimeEnvironment.getApplication()).IS_LOGGEDING);
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void signInBringsTheMembersRightsAndSchools() throws Exception {
        // Eleven entries, matching the array that rights() builds; every one is true for MARIAM.
        boolean[] all = new boolean[11];
        Arrays.fill(all, true);
        TestSupport.signIn(MARIAM, "motdepasse4");
        assertArrayEquals(all, rights());
        // her first visit of a course: platform staff, no subscription footer
        WebDataView course = Robolectric.buildActivity(WebDataView.class, new Intent().putExtra("idMatiere", "21")).setup().get();
        android.webkit.WebView page = course.findViewById(R.id.webView1);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 15_000));   // access computed after its downloads
        // The footer's visibility is only checked once the page has loaded.
        assertEquals(View.GONE, course.findViewById(R.id.quiz_footer_layout_id).getVisibility());

        // new boolean[11] is all false, so each later sign-in must clear every right MARIAM had.
        TestSupport.signIn(AWA, "motdepasse1");
        assertArrayEquals(new boolean[11], rights());
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        assertArrayEquals(new boolean[11], rights());
    }

    @Test
    public void signOutFromTheMenuClearsTheUserAndTheRights() throws Exception {
        TestSupport.signIn(MARIAM, "motdepasse4");
        Application app = RuntimeEnvironment.getApplication();
        SessionManager2 before = new SessionManager2(app);
        before.checkDroit();
        // Index 2 of IS_TELRATRO_ADMIN and estUnResponsable are the two rights checked again after
        // sign-out.
        assertTrue(before.IS_TELRATRO_ADMIN[2] && before.estUnResponsable);

        // ApprenantActivity is opened with a school id, label and learner type, and its menu
        // offers the sign-out item.
        Intent intent = new Intent(app, ApprenantActivity.class).putExtra("idEcole", "141")
                .putExtra("labelEcole", "École Les Étoiles").putExtra("typeApprenant", "Elèves");
        ApprenantActivity screen = Robolectric.buildActivity(ApprenantActivity.class, intent).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_deconnecter);

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
        // A new SessionManager2 plus checkDroit shows what a later screen would compute after
        // sign-out.
        SessionManager2 after = new SessionManager2(app);
        after.checkDroit();
        assertFalse(after.IS_LOGGEDING);
        assertFalse(after.IS_TELRATRO_ADMIN[2] || after.estUnResponsable || after.IS_ADD_FILIERE_ALLOWED);
    }

    @Test
    public void byArrayEntryMatchesTextValuesAndSingleValueArrays() throws Exception {
        // The activity only serves as the context and activity arguments of the database helpers.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] labels = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        for (String[] pupil : new String[][] {{"61", AWA}, {"62", "seydou.diallo@example.org"}}) {
            // Each row starts as all empty strings. Only index 1 (the parainage id, read back as
            // idParainage_0 = "61") and index 2 (the pupil's email) are filled.
            String[] row = new String[labels.length];
            Arrays.fill(row, "");
            row[0] = "0";
            row[1] = pupil[0];
            row[2] = pupil[1];
            SavItemsController.importeItem_2(activity, activity, "db_parainage.db", 1, labels, row, "parainage", "ByDualEntry", 0, 0, 1, 2, 2, 1);
        }

        // Two emails in the array match both imported rows, so nbrData is "2".
        assertEquals("2", AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {AWA, "seydou.diallo@example.org"}).get("nbrData"));
        HashMap<String, String> one = AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {AWA});
        assertEquals("1", one.get("nbrData"));
        assertEquals("61", one.get("idParainage_0"));
        // ByNoarrayEntry, given Awa's email, answers with row 62 (Seydou's), not Awa's row 61.
        HashMap<String, String> noneOf = Utils.getDataBaseManager(activity, activity, "db_parainage.db", 1, "parainage", labels)
                .getEntry("ByNoarrayEntry", labels, new String[] {AWA}, "parainage", 0, 0, 0, 0, 2, 0, "", "", "", "");
        assertEquals("62", noneOf.get("idParainage_0"));
        // Awa's email is matched on column 2 and "62" on column 1. Each must return exactly one
        // row, and the value is the failure message.
        for (String value : new String[] {AWA, "62"}) {
            HashMap<String, String> array = Utils.getDataBaseManager(activity, activity, "db_parainage.db", 1, "parainage", labels)
                    .getEntry_array("ByArrayEntry", labels, new String[] {value}, "parainage", "", "", 0, 0, value.equals(AWA) ? 2 : 1, 0, "", "", "");
            assertEquals(value, "1", array.get("nbrData"));
        }
    }

    /** The eleven rights, in the order of SessionManager2's fields, as the screens compute them for the signed-in member. */
    private static boolean[] rights() {
        // checkDroit runs before any field is read, the same way every test here reads rights.
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        session.checkDroit();
        // The order is fixed because assertArrayEquals compares position by position.
        return new boolean[] {session.IS_TELRATRO_ADMIN[0], session.IS_TELRATRO_ADMIN[1], session.IS_TELRATRO_ADMIN[2],
                session.IS_TELRATRO_ADMIN[3], session.IS_ADD_FILIERE_ALLOWED, session.IS_ADD_PAYEMENT_ALLOWED,
                session.IS_ADD_STUDENT_ALLOWED, session.IS_ACCESS_LIST_STUDENT_ALLOWED, session.IS_ACCESS_CONTENU_COURS_ALLOWED,
                session.IS_ACCESS_JOURNAL_FINANCIER_ALLOWED, session.estUnResponsable};
    }
}
