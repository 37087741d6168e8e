package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.telratro.telratro_education.auther.SavItemsController;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void signedOutHomeShowsCardsAndFirstCardOpensCourses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(200);
        GridLayout grid = activity.findViewById(R.id.mainGrid);
        assertTrue(grid.getChildCount() > 1);
        CardView first = (CardView) grid.getChildAt(0);
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TelratroCoursActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInGridHomeDownloadsPupilsAndSubscriptionsThenShowsCards() throws Exception {
        LoginActivity login = TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        shadowOf(login).getNextStartedActivity();
        // an unpaid, ended subscription of her course (the seed has none)
        try (Statement st = AppHost.server().db().createStatement()) {
            st.execute("INSERT INTO \"parainpaye\" (\"idPayeAbonnement\", \"refPayement\", \"idParainage\", \"acceptation\", "
                    + "\"montant\", \"emailParain\", \"dateDebut\", \"dateFin\") VALUES ('9061', 'R-9061', '61', 'non', '5000', "
                    + "'fatou.diallo@example.org', '2024-09-04 10:00:00', '2024-10-04 10:00:00')");
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridLayout grid = activity.findViewById(R.id.mainGrid);
            assertTrue(TestSupport.idleUntil(() -> grid.getChildAt(0).hasOnClickListeners(), 15_000));

            HashMap<String, String> pupils = AbonnementActivity.getSingleEtudiant_emailEnfant(activity, activity, new String[] {"awa.diallo@example.org"});
            assertEquals("1", pupils.get("nbrData"));
            assertEquals("61", pupils.get("idParainage_0"));
            HashMap<String, String> subscriptions = AbonnementActivity.getAbonnement_array(activity, activity, new String[] {"61"}, "", "", "");
            assertEquals("9061", subscriptions.get(AppConfig.ABONNEMENT_TABLE_ROW[1] + "_0"));
            assertFalse(AbonnementActivity.estAbonne(activity, activity, "awa.diallo@example.org", "21"));

            grid.getChildAt(1).performClick();
            assertEquals("Cette fonctionnalité n'a pas encore été activée", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            AppHost.server().db().createStatement().execute("DELETE FROM \"parainpaye\" WHERE \"idPayeAbonnement\" = '9061'");
        }
    }

    @Test
    public void listHomeRowsOpenTheirTargets() throws Exception {
        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        String[] targets = {TelratroCoursActivity.class.getName(), SearchNearByPlaces.class.getName(), null,
                "https://school.example/espaceMembre/?type=enseignant", null, "https://school.example/forum/",
                "https://play.google.com/store/apps/details?id=com.telratro.magoesyllabaire",
                "https://play.google.com/store/apps/details?id=com.telratro.magoemaths"};
        assertEquals(targets.length, list.getAdapter().getCount());
        for (int i = 0; i < targets.length; i++) {
            ShadowToast.reset();
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (targets[i] == null) {
                assertNull(next);
                assertEquals("Cette fonctionnalité n'a pas encore été activée", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(targets[i], next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            }
        }
    }

    @Test
    public void signedInListHomeDownloadsPlaysAndResumesAnUnfinishedExercise() throws Exception {
        Activity login = TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        shadowOf(login).getNextStartedActivity();
        // the question of her exercise 81 and its right answer, kept from an earlier visit; no score kept
        SavItemsController.importeItem_2(login, login, "db_exercice_question.db", 1, AppConfig.EXOS_QUESTION_TABLE_ROW,
                new String[] {"0", "91", "Combien font 1/2 + 1/4 ?", "81", "", "3", "2024-09-10 08:05:00"},
                "t_exercice_question", "ByOnLineId", 0, 1, 0, 0, 0, 0);
        SavItemsController.importeItem_2(login, login, "db_exercice_reponse.db", 1, AppConfig.EXOS_REPONSE_TABLE_ROW,
                new String[] {"0", "101", "3/4", "91", "", "Vraie", "3", "2024-09-10 08:06:00"},
                "t_exercice_reponse", "ByOnLineId", 0, 1, 0, 0, 0, 0);

        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 15_000));

        assertEquals("2", ExosPlayListeActivity.getListeExosPlay_id(activity, activity, "111").get("idOperateur_0"));
        assertEquals("Additionner des fractions", ExosEnonceActivity.getEnonceOffLine(activity, activity, "81", 1).get("titre_0"));
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExosQuestionActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("81", resume.getStringExtra("id_enonce"));
        assertEquals("111", resume.getStringExtra("idExosPlayOnLine"));
    }

    @Test
    public void offlineListHomeResumesThePlayOfAScoreOrAPlayNotYetSent() throws Exception {
        Activity login = TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        shadowOf(login).getNextStartedActivity();
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String[] enonce : new String[][] {{"81", "Additionner des fractions"}, {"82", "Le pluriel des noms"}}) {
            String[] row = new String[AppConfig.EXOS_ENONCEE_TABLE_ROW_2.length];
            Arrays.fill(row, "");
            row[0] = "0";
            row[1] = enonce[0];
            row[2] = enonce[1];
            SavItemsController.importeItem_2(login, login, "db_exercice_enoncee_2.db", 1, AppConfig.EXOS_ENONCEE_TABLE_ROW_2, row,
                    "t_exercice_enoncee", "ByLabel", 0, 1, 2, 3, 0, 0);
        }
        savePlay(login, new String[] {"0", "111", "10", "81", "exercice", "2", "2024-09-11 17:00:00"});
        String play111 = ExosPlayListeActivity.getListeExosPlay_id(login, login, "111").get("idLocal_0");
        SavItemsController.importeItem_2(login, login, "db_exercice_score.db", 1, AppConfig.EXOS_SCORE_TABLE_ROW,
                new String[] {"0", "0", "3/4", "111", "101", play111, "2", "2024-09-11 17:00:00"},
                "t_exercice_score", "ByDualEntry", 0, 0, 1, 2, 3, 4);

        // a score not yet sent: its play's exercise
        MainActivity_2 activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("81", resume.getStringExtra("id_enonce"));
        assertEquals(play111, resume.getStringExtra("idExosPlayOffLine"));

        // a play not yet sent comes first
        savePlay(login, new String[] {"0", "0", "0", "82", "Devoir", "2", "2024-09-13 09:00:00"});
        activity = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("82", resume.getStringExtra("id_enonce"));
        assertEquals("0", resume.getStringExtra("idExosPlayOnLine"));
    }

    private static void savePlay(Activity activity, String[] play) {
        SavItemsController.importeItem_2(activity, activity, "db_exercice_play.db", 1, AppConfig.EXOS_PLAY_TABLE_ROW, play,
                "t_exercice_play", "ByDualEntry", 0, 1, 2, 3, 5, 6);
    }
}
