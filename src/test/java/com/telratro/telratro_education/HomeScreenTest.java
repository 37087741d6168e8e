/*
 * Robolectric tests drive the two home screens, the card grid of MainActivity and the list of
 * MainActivity_2, and check which activity or link each entry starts, or that an entry not yet
 * activated shows a toast and starts nothing. AppHost.server runs once before any test. Signed-in
 * tests sign in through TestSupport before building a home screen, so the screen reads that
 * session. The two private helpers chain exercise tries and sign-ins: repriseDe81 returns the
 * intent the list home starts by itself, and the last two tests check it with the server reachable
 * and after TestSupport.horsLigne.
 */
package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.ExosEnonceActivity;
import com.telratro.telratro_education.activities.ExosPlayListeActivity;
import com.telratro.telratro_education.activities.ExosQuestionActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.activities.MainActivity_2;
import com.telratro.telratro_education.activities.SearchNearByPlaces;
import com.telratro.telratro_education.activities.TelratroCoursActivity;
import com.telratro.telratro_education.auther.AppConfig;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit runs this once for the class, before its first test, so AppHost.server has been called
     * before any activity is built.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void signedOutHomeShowsCardsAndFirstCardOpensCourses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the freshly set-up activity time to settle before the grid is read; the assertion
        // after it needs more than one card to be there already.
        AppHost.settle(200);
        GridLayout grid = activity.findViewById(R.id.mainGrid);
        assertTrue(grid.getChildCount() > 1);
        // The cast assumes the grid's first child is a CardView; any other view type makes it
        // throw ClassCastException.
        CardView first = (CardView) grid.getChildAt(0);
        first.performClick();
        // getNextStartedActivity removes and returns the oldest started intent not yet read, which
        // here is the one started by the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TelratroCoursActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInGridHomeDownloadsPupilsAndSubscriptionsThenShowsCards() throws Exception {
        // Ibrahim's enrolment 63 has the seed's unpaid, ended subscription 64
        LoginActivity login = TestSupport.signIn("ibrahim.keita@example.org", "motdepasse7");
        // The intent the login screen started after signing in is read and dropped; only the
        // session that sign-in leaves matters to the home built next.
        shadowOf(login).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = activity.findViewById(R.id.mainGrid);
        // The first card only gains a click listener once the home has finished its work;
        // idleUntil polls that for up to 15 000 ms, and the test fails if it never happens.
        assertTrue(TestSupport.idleUntil(() -> grid.getChildAt(0).hasOnClickListeners(), 15_000));

        // The result is a flat map: "nbrData" holds the row count as a string and each field is
        // keyed as name plus "_" plus row index, so "idParainage_0" is the first row's id.
        HashMap<String, String> pupils = AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {"ibrahim.keita@example.org"});
        assertEquals("1", pupils.get("nbrData"));
        assertEquals("63", pupils.get("idParainage_0"));
        // Subscriptions are looked up by the enrolment id just found; the key is the second column
        // name in AppConfig.ABONNEMENT_TABLE_ROW followed by "_0", the first row.
        HashMap<String, String> subscriptions = AbonnementActivity.getAbonnement_array(activity, activity, new String[] {"63"}, "", "", "");
        assertEquals("64", subscriptions.get(AppConfig.ABONNEMENT_TABLE_ROW[1] + "_0"));
        // With only that subscription the account is not subscribed for "23", and the second card
        // clicked below shows the not-activated toast.
        assertFalse(AbonnementActivity.estAbonne(activity, activity, "23", "ibrahim.keita@example.org"));

        grid.getChildAt(1).performClick();
        assertEquals("Cette fonctionnalité n'a pas encore été activée", ShadowToast.getTextOfLatestToast());
        // Null means the click started no activity at all, not even a web link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listHomeRowsOpenTheirTargets() throws Exception {
        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Position i of this array is the expected target of adapter row i: a class name, a data
        // URL, or null for a row that must start nothing and show the not-activated toast.
        String[] targets = {TelratroCoursActivity.class.getName(), SearchNearByPlaces.class.getName(), null,
                "https://school.example/espaceMembre/?type=enseignant", null, "https://school.example/forum/",
                "https://play.google.com/store/apps/details?id=com.telratro.magoesyllabaire",
                "https://play.google.com/store/apps/details?id=com.telratro.magoemaths"};
        // The row count is checked first, so a list with rows added or removed fails here instead
        // of being walked only in part.
        assertEquals(targets.length, list.getAdapter().getCount());
        for (int i = 0; i < targets.length; i++) {
            // Clearing toasts before each row stops a toast left by an earlier row from passing
            // the null-row check.
            ShadowToast.reset();
            // performItemClick needs a row view; getView(i, null, list) builds a fresh one, and
            // both position and id are passed as i.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (targets[i] == null) {
                assertNull(next);
                assertEquals("Cette fonctionnalité n'a pas encore été activée", ShadowToast.getTextOfLatestToast());
            } else {
                // An intent with a component is compared by its class name, otherwise by its data
                // string, so the web and store links are compared as URLs.
                assertEquals(targets[i], next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            }
        }
    }

    /**
     * A learner's try of a platform exercise from its subject's list and the chooser's "S'exercer": its questions and
     * answers are downloaded (online) or read from the device (offline), and the screen keeps the play it starts.
     */
    private static ExosQuestionActivity exercer(String idMatiere, String titre) throws Exception {
        // The row clicked is found by its exact displayed title, so titre must match the list
        // text, code prefix included.
        ExosEnonceActivity liste = ExercisesTest.ouvreListe(ExercisesTest.exercicesDeLaMatiere(idMatiere));
        ExercisesTest.clique(ExercisesTest.liste(liste), ExercisesTest.lignes(ExercisesTest.liste(liste)).indexOf(titre));
        // The latest dialog is the chooser opened by the row click; ticking modul1RadioButton and
        // pressing the positive button makes the list start the question screen.
        Dialog choix = ShadowDialog.getLatestDialog();
        choix.findViewById(R.id.modul1RadioButton).performClick();
        choix.findViewById(R.id.positiveButton).performClick();
        // suivant reads the intent the list started and ouvre builds the question screen from it;
        // onglet then selects its first tab.
        ExosQuestionActivity q = ExercisesTest.ouvre(ExosQuestionActivity.class, ExercisesTest.suivant(liste));
        ExercisesTest.onglet(q, 0);
        return q;
    }

    /**
     * Seydou, who has not played yet, tries exercises 81 and 82 on the device, which keeps their questions and answers;
     * then Awa signs in and the list home downloads her plays (111 on exercise 81, whose score is not on the device)
     * and resumes exercise 81.
     */
    private static Intent repriseDe81() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        exercer("21", "(Code 81): Additionner des fractions");
        exercer("22", "(Code 82): Le pluriel des noms");
        // The second sign-in replaces the session, while what the first account's tries stored on
        // the device stays for the later offline test.
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The adapter being set shows the home has loaded; the intent read at the end is started
        // by the home itself, not by a click.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 15_000));
        // Play 111 is stored with operator "2", the account signed in last.
        assertEquals("2", ExosPlayListeActivity.getListeExosPlay_id(activity, activity, "111").get("idOperateur_0"));
        // Returns the first intent the home started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInListHomeDownloadsPlaysAndResumesAnUnfinishedExercise() throws Exception {
        Intent resume = repriseDe81();
        assertEquals(ExosQuestionActivity.class.getName(), resume.getComponent().getClassName());
        // The extras carry the exercise id, its title without the code prefix, and the play id on
        // the server.
        assertEquals("81", resume.getStringExtra("id_enonce"));
        assertEquals("Additionner des fractions", resume.getStringExtra("titre_enonce"));
        assertEquals("111", resume.getStringExtra("idExosPlayOnLine"));
    }

    @Test
    public void offlineListHomeResumesThePlayOfAScoreOrAPlayNotYetSent() throws Exception {
        Intent reprise = repriseDe81();
        // From here the resumed question screen is built from the intent returned before horsLigne
        // was called.
        TestSupport.horsLigne();
        // offline, she answers the resumed exercise: the score of play 111 stays on the device
        ExosQuestionActivity q = ExercisesTest.ouvre(ExosQuestionActivity.class, reprise);
        // Clicking the first row of the first tab opens an AlertDialog of answers; the loop clicks
        // each item whose text is "3/4", and concatenating with "" turns a null item into "null"
        // instead of throwing.
        ExercisesTest.clique(ExercisesTest.onglet(q, 0), 0);
        AlertDialog reponses = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int k = 0; k < reponses.getListView().getAdapter().getCount(); k++) {
            if ("3/4".equals("" + reponses.getListView().getAdapter().getItem(k))) shadowOf(reponses).clickOnItem(k);
        }
        // idLocal_0 is the device-side id of play 111, the key under which its offline score is
        // stored.
        String play111 = ExosPlayListeActivity.getListeExosPlay_id(q, q, "111").get("idLocal_0");
        assertEquals("3/4", ExosPlayListeActivity.getScoreOffLine(q, q, "101", play111).get("label_0"));

        // a score not yet sent: its play's exercise
        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        // No click is needed: with a score not yet sent, the new list home starts the question
        // screen as soon as it is set up.
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("81", resume.getStringExtra("id_enonce"));
        assertEquals(play111, resume.getStringExtra("idExosPlayOffLine"));

        // a play not yet sent comes first: offline, she starts exercise 82, whose questions Seydou's try kept
        exercer("22", "(Code 82): Le pluriel des noms");
        activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("82", resume.getStringExtra("id_enonce"));
        // The resumed play has no server id yet, so its online play id extra is "0".
        assertEquals("0", resume.getStringExtra("idExosPlayOnLine"));
    }
}
