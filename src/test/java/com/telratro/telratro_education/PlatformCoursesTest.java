/*
 * Robolectric tests that drive the app's course screens end to end. Each test builds screens, taps
 * rows of their tabbed lists through the helpers, and checks three things: the intents the screens
 * start, the rows they show, and the rows that reach the server database through
 * AppHost.server().db(). Sign-in is set with TestSupport.signIn and holds for every screen built
 * after it, so the order of signIn calls decides which member a later screen sees. Tests that
 * write server rows delete them again, most in finally blocks, so the next test starts from the
 * seed rows.
 */
package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.AdministrationActivity;
import com.telratro.telratro_education.activities.EnseignantTelratroActivity;
import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.activities.MatiereTelratroActivity;
import com.telratro.telratro_education.activities.MonProfilActivity;
import com.telratro.telratro_education.activities.NiveauTelratroActivity;
import com.telratro.telratro_education.activities.ProfilTelratroActivity;
import com.telratro.telratro_education.activities.TelratroCoursActivity;
import com.telratro.telratro_education.activities.VideoPlayActivity;
import com.telratro.telratro_education.activities.WebDataView;
import com.telratro.telratro_education.activities.WebViewActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.service.AlertReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AppHost;

/** The platform's courses, levels, subjects, teachers, content, videos and the subscription page. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCoursesTest {
    /**
     * JUnit runs this once, before any test of the class. Whatever AppHost.server() prepares is
     * therefore in place before the first screen is built, and sql and text below reach their
     * database through the same call.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void coursesHomeListsItsFourTabsOnlineAndOfflineAndOpensTheirScreens() throws Exception {
        // With a null intent the screen gets no extras, so it shows the home lists. open returns
        // only once the pager has an adapter.
        TelratroCoursActivity cours = open(TelratroCoursActivity.class, null);
        // The tab order fixes the indexes used below: 0 profiles, 1 teachers, 2 pupils, 3 parents.
        assertEquals(Arrays.asList("Profil", "Enseignants", "Elèves", "Parent"), titles(cours));
        assertTrue(rows(cours, 0).toString().contains("Primaire"));
        assertTrue(rows(cours, 1).toString().contains("moussa.traore@example.org"));
        assertTrue(rows(cours, 2).toString().contains("awa.diallo@example.org"));
        assertTrue(rows(cours, 3).toString().contains("Fatou Diallo (Mère)"));
        // The static look-up returns a map whose "nbrData" entry is the row count as a string.
        // Here it must be "2", two stored profiles.
        assertEquals("2", TelratroCoursActivity.getListeProfil_all(cours, cours).get("nbrData"));
        TestSupport.memesLignesApresRotation(TelratroCoursActivity.class, new Intent(app(), TelratroCoursActivity.class), 2);

        // find matches by text, so the profile row is found wherever it sits in the list.
        Intent profil = click(cours, 0, find(rows(cours, 0), "Primaire"));
        assertEquals(ProfilTelratroActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("1", profil.getStringExtra("idProfil"));
        Intent membre = clickAndWait(cours, 1, 0);           // a teacher not stored yet: fetched, then his profile
        assertEquals(MonProfilActivity.class.getName(), membre.getComponent().getClassName());
        assertEquals("3", membre.getStringExtra("idUserExosPlay"));

        // With no active network, the screen built next works offline. Its rows can then only come
        // from what the online visit above left on the device, which is why this step comes last.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The screen is built without open's wait because the check that follows expects the four
        // tabs as soon as setup returns.
        TelratroCoursActivity horsLigne = Robolectric.buildActivity(TelratroCoursActivity.class).setup().get();
        assertEquals(4, tabs(horsLigne));
        // These two offline profile rows match the "nbrData" of 2 read online above.
        assertEquals(2, rows(horsLigne, 0).size());
        assertEquals(3, rows(horsLigne, 2).size());          // Awa, Seydou and Ibrahim
    }

    @Test
    public void memberWithAnUnpaidSubscriptionIsSentToTheSubscriptionPage() throws Exception {
        // Signing in comes first, because the home screen and the courses screen both read the
        // signed-in member when they are built.
        TestSupport.signIn("ibrahim.keita@example.org", "motdepasse7");         // the seed's unpaid, ended subscription 64 of his enrolment 63
        // fromHome returns the intent of the home grid's first card, so the courses screen gets
        // the extras the app itself would pass.
        Intent versCours = fromHome();
        TelratroCoursActivity cours = Robolectric.buildActivity(TelratroCoursActivity.class, versCours).setup().get();
        // The redirect happens during setup, so the started activity is already queued by the time
        // setup() returns.
        Intent abonnement = shadowOf(cours).getNextStartedActivity();
        assertEquals(AbonnementActivity.class.getName(), abonnement.getComponent().getClassName());
        // The message is HTML-like text with <br> separators, holding both the enrolment code and
        // the payment code.
        assertTrue(abonnement.getStringExtra("message").contains("NON PAYE !<br>Code abonnement: 63<br>Code payement: 64"));
        assertEquals("23", abonnement.getStringExtra("idMatiere"));
        assertFalse(AbonnementActivity.estAbonne(cours, cours, "23", "ibrahim.keita@example.org"));     // it grants no access
    }

    @Test
    public void firstVisitOfASubjectOpensTheGrantedVideoAndTheFreeSheetsButNotAnUngrantedVideo() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        // niveauCM2 mirrors the extras the profile screen puts for that level.
        NiveauTelratroActivity niveau = open(NiveauTelratroActivity.class, niveauCM2());
        // Row 0 is Français and row 1 is Mathématiques, the order the level test asserts. Both
        // intents are reused below exactly as the app built them.
        Intent francais = click(niveau, 0, 0), mathematiques = click(niveau, 0, 1);
        TestSupport.memesLignesApresRotation(NiveauTelratroActivity.class, niveauCM2(), 0);
        MatiereTelratroActivity accordee = open(MatiereTelratroActivity.class, mathematiques);          // granted to Seydou
        // The pink tint is what the subject test shows on the first sheet for a member without
        // access, so here it must be absent. colour() returns TRANSPARENT for a missing or
        // non-colour background, and that also passes.
        assertTrue(Color.parseColor("#FCA7B5") != colour(holder(accordee, 0, 0).itemView.findViewById(R.id.itemsLayout)));
        // Tab 1, row 0 is the course video. For a member who has access, tapping it starts the
        // player directly.
        assertEquals(VideoPlayActivity.class.getName(), click(accordee, 1, 0).getComponent().getClassName());
        MatiereTelratroActivity libre = open(MatiereTelratroActivity.class, francais);                   // free
        assertTrue(Color.parseColor("#FCA7B5") != colour(holder(libre, 0, 0).itemView.findViewById(R.id.itemsLayout)));

        // Switching member and reusing the same Mathématiques intent isolates the access check.
        // Only the signed-in member differs from the check above.
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        assertEquals(AbonnementActivity.class.getName(), click(open(MatiereTelratroActivity.class, mathematiques), 1, 0).getComponent().getClassName());
    }

    @Test
    public void sheetMenuPlaysTheChaptersVideoFromTheServerTheSeedsThenTheLastUploaded() throws Exception {
        // The finally block deletes the uploaded file rows even when an assertion fails. Otherwise
        // the next run would play this upload instead of the seed.
        try {
            TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
            // page() waits until the WebView has received its data, so the menu is clicked on a
            // fully loaded sheet.
            WebDataView fiche = page(click(open(MatiereTelratroActivity.class, maths()), 0, 0));
            shadowOf(fiche).clickMenuItem(R.id.action_add_video);
            Intent video = shadowOf(fiche).getNextStartedActivity();
            // The source is built on AppConfig.BASE_URL, so the player asks the server rather than
            // a local path.
            assertEquals(AppConfig.BASE_URL + "videoCousUniv/nos_cours_videoCousUniv_31.mp4", video.getStringExtra("videoSrc"));
            VideoPlayActivity lecteur = lecteur(video);
            // The expected bytes come from the test classpath. Comparing them with the file the
            // VideoView plays proves the player downloaded the video into a local file.
            byte[] seed = PlatformCoursesTest.class.getResourceAsStream("/coursVideo/fractions.mp4").readAllBytes();
            assertTrue(Arrays.equals(seed, java.nio.file.Files.readAllBytes(joue(lecteur).toPath())));

            // The permission is granted before the tap, and the next line expects a picker started
            // for result. Without the permission that intent may never be queued.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            lecteur.findViewById(R.id.button_addVideo).performClick();
            Intent choix = shadowOf(lecteur).getNextStartedActivityForResult().intent;
            Uri fichier = Uri.parse("content://media/external/video/media/8");
            // Registering the stream lets the content resolver return these bytes when the player
            // opens the picked URI.
            shadowOf(app().getContentResolver()).registerInputStream(fichier, new ByteArrayInputStream("vidéo de Seydou".getBytes("UTF-8")));
            // The reply is delivered as if the picker had returned RESULT_OK with the file's URI
            // as its data.
            shadowOf(lecteur).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(fichier));
            assertTrue(TestSupport.idleUntil(lecteur::isFinishing, 10000));
            assertTrue(joue(lecteur).delete());                                     // another phone holds no copy of it
            // A fresh player built from the same intent must now download and play the uploaded
            // bytes. So after an upload, the server hands out the last uploaded video rather than
            // the seed.
            assertTrue(Arrays.equals("vidéo de Seydou".getBytes("UTF-8"), java.nio.file.Files.readAllBytes(joue(lecteur(video)).toPath())));
        } finally {
            // All file rows of this operator are removed, so the seed video is the one served
            // again.
            sql("DELETE FROM \"t_fichier_cours\" WHERE \"emailOperateur\" = ?", "seydou.diallo@example.org");
        }
    }

    @Test
    public void positionIsSentFromTheCoursesMenuAndByTheAlarm() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        // The permission and the enabled GPS provider are set before the screen is built, so the
        // trace menu finds both in place.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TelratroCoursActivity cours = open(TelratroCoursActivity.class, null);

        shadowOf(cours).clickMenuItem(R.id.action_trace);
        // A complete fix, with time set, is built and delivered by simulateLocation to the
        // listeners registered by the menu action.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.6392);
        fix.setLongitude(-8.0029);
        fix.setAltitude(350);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Both parameters are bound as strings by count(), so the latitude is compared as the text
        // "12.6392".
        String positions = "SELECT COUNT(*) FROM \"t_tracking\" WHERE \"idMembre\" = ? AND \"latitude\" = ?";
        // The upload runs off the main thread, so the test polls for up to ten seconds. count()
        // reads 0 while the table does not exist yet.
        assertTrue(TestSupport.idleUntil(() -> count(positions, "2", "12.6392") == 1, 10000));

        // Calling the shared menu handler directly, with the same item and empty strings for the
        // rest, exercises the path that schedules the alarm.
        AppController.OptionsItem(cours, cours, new RoboMenuItem(R.id.action_trace), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        // getNextScheduledAlarm returns the alarm the call above registered with AlarmManager.
        ShadowAlarmManager.ScheduledAlarm alarme = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Copying the fix keeps the provider, altitude and time, and changes only the latitude.
        // That lets the second row be told apart from the first.
        Location plusTard = new Location(fix);
        plusTard.setLatitude(12.6401);
        // The moved fix is stored as the last known location, the value the receiver can read
        // without a live update.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, plusTard);
        // The PendingIntent's saved intent shows which component the alarm targets.
        Intent diffusion = shadowOf(alarme.operation).getSavedIntent();
        assertEquals(AlertReceiver.class.getName(), diffusion.getComponent().getClassName());
        new AlertReceiver().onReceive(app(), diffusion);     // what the system does when the alarm goes off
        // The second position appears as its own row, so the alarm path writes independently of
        // the menu path.
        assertTrue(TestSupport.idleUntil(() -> count(positions, "2", "12.6401") == 1, 10000));
    }

    @Test
    public void profileListsItsLevelsTeachersPupilsParentsAndALevelOpensItsScreen() throws Exception {
        TelratroCoursActivity cours = open(TelratroCoursActivity.class, null);      // it stores the pupils the profile lists
        // The profile screen is opened with the intent that the courses row itself starts.
        ProfilTelratroActivity profil = open(ProfilTelratroActivity.class, click(cours, 0, find(rows(cours, 0), "Primaire")));
        assertEquals("Primaire", profil.getSupportActionBar().getTitle());
        // A level row has an empty description, which gives "CM2 | ".
        assertEquals(Arrays.asList("CM2 | "), rows(profil, 0));
        assertTrue(rows(profil, 1).toString().contains("moussa.traore@example.org"));
        assertEquals(3, rows(profil, 2).size());           // the profile lists every pupil the device holds
        TestSupport.memesLignesApresRotation(ProfilTelratroActivity.class, click(cours, 0, find(rows(cours, 0), "Primaire")), 1);
        assertTrue(rows(profil, 3).toString().contains("Fatou Diallo (Mère)"));

        Intent niveau = click(profil, 0, 0);
        assertEquals(NiveauTelratroActivity.class.getName(), niveau.getComponent().getClassName());
        // "11" is also the second value niveauCM2 puts, so both ways of reaching the level carry
        // the same id.
        assertEquals("11", niveau.getStringExtra("idNiveau"));
    }

    @Test
    public void levelListsItsSubjectsTeachersPupilsParentsAndASubjectOpensItsScreen() throws Exception {
        NiveauTelratroActivity niveau = open(NiveauTelratroActivity.class, niveauCM2());
        // Subjects are listed in this order, which the row indexes 0 and 1 used elsewhere rely on.
        assertEquals(Arrays.asList("Français | ", "Mathématiques | "), rows(niveau, 0));
        assertTrue(rows(niveau, 1).toString().contains("moussa.traore@example.org"));
        assertEquals(2, rows(niveau, 2).size());
        assertEquals(2, rows(niveau, 3).size());
        // The offline look-up for level "11" must report the same two subjects that the first tab
        // shows.
        assertEquals("2", NiveauTelratroActivity.getMatiereOffLine_niveau(niveau, niveau, "11", 3).get("nbrData"));

        Intent matiere = click(niveau, 0, 1);
        assertEquals(MatiereTelratroActivity.class.getName(), matiere.getComponent().getClassName());
        // "21" is the same id that maths() puts as its second value and that fiches() looks up.
        assertEquals("21", matiere.getStringExtra("idMatiere"));
    }

    @Test
    public void subjectListsTintedSheetsGatedVideosPupilsAndParents() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        MatiereTelratroActivity matiere = open(MatiereTelratroActivity.class, maths());
        assertEquals(Arrays.asList("Leçons", "Les cours vidéos", "Elèves", "Parent"), titles(matiere));
        assertEquals(Arrays.asList("1. Les fractions | ", "2. Les nombres décimaux | ", "Exercices | ", "Annale | "), rows(matiere, 0));
        // The cast throws ClassCastException if the background is not a ColorDrawable. Unlike
        // colour(), it demands the tint here.
        assertEquals(Color.parseColor("#FCA7B5"), ((ColorDrawable) holder(matiere, 0, 0).itemView.findViewById(R.id.itemsLayout).getBackground()).getColor());
        assertEquals(Arrays.asList("Les fractions en vidéo | "), rows(matiere, 1));
        assertTrue(rows(matiere, 2).toString().contains("awa.diallo@example.org"));
        assertTrue(rows(matiere, 3).toString().contains("Fatou Diallo (Mère)"));
        TestSupport.memesLignesApresRotation(MatiereTelratroActivity.class, maths(), 0);

        Intent video = click(matiere, 1, 0);
        assertEquals(AbonnementActivity.class.getName(), video.getComponent().getClassName());
        // For a member without access, the video row opens the subscription page with this exact
        // message extra.
        assertEquals("Les cours vidéos ne sont pas gratuits. Prière de vous abonner", video.getStringExtra("message"));
        // The player is built from a minimal intent that skips the subject screen. It must still
        // refuse, by finishing and starting the subscription page.
        VideoPlayActivity lecteur = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("idMatiere", "21").putExtra("labelMatiere", "Mathématiques")).setup().get();
        assertTrue(lecteur.isFinishing());                   // the player checks again
        assertEquals(AbonnementActivity.class.getName(), shadowOf(lecteur).getNextStartedActivity().getComponent().getClassName());
        Intent fiche = click(matiere, 0, 0);
        assertEquals(WebDataView.class.getName(), fiche.getComponent().getClassName());
        // The sheet's HTML travels in the contenuItem extra, so the text can be checked without
        // loading the page.
        assertTrue(fiche.getStringExtra("contenuItem").contains("Une fraction partage"));
    }

    @Test
    public void visitorNotSignedInGetsNoEditOrDeleteOnTheSubjectsOnlineSheets() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");          // the subject's teacher, then he signs out
        MatiereTelratroActivity enseignant = open(MatiereTelratroActivity.class, click(open(NiveauTelratroActivity.class, niveauCM2()), 0, 1));
        // For the subject's teacher, the row's check box, which opens the edit menu, is shown.
        assertEquals(View.VISIBLE, holder(enseignant, 0, 0).itemView.findViewById(R.id.checkBox).getVisibility());
        // Signing out from the menu changes the state that the screen built next reads.
        shadowOf(enseignant).clickMenuItem(R.id.action_deconnecter);

        // The same level-to-subject path is rebuilt after sign-out, so only the signed-in state
        // differs.
        MatiereTelratroActivity visiteur = open(MatiereTelratroActivity.class, click(open(NiveauTelratroActivity.class, niveauCM2()), 0, 1));
        assertEquals("1. Les fractions | ", rows(visiteur, 0).get(0));
        assertEquals(View.GONE, holder(visiteur, 0, 0).itemView.findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void administratorsSheetReachesTheServerAndAnotherMemberThenHerEditAndDeleteToo() throws Exception {
        // The LIKE prefix matches the title both before and after the edit, so one query follows
        // the sheet through its whole life.
        String enLigne = "SELECT \"titre\" FROM \"t_chapitre\" WHERE \"idMatiere\" = ? AND \"titre\" LIKE 'Les pourcentages%'";
        try {
            // The administrator helper also waits until the staff rows are stored, and the edit
            // rights checked later depend on them.
            administrator();
            MatiereTelratroActivity matiere = open(MatiereTelratroActivity.class, maths());
            matiere.findViewById(R.id.fab).performClick();
            AlertDialog ajout = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ajout.findViewById(R.id.titreEditText)).setText("Les pourcentages");
            ((EditText) ajout.findViewById(R.id.comment)).setText("<p>25 % est un quart.</p>");
            // The positive button sends the new sheet. The screen then restarts itself, and
            // started() collects that restart.
            ajout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            matiere = open(MatiereTelratroActivity.class, started(matiere));      // the reloaded screen sends its sheets
            // TestSupport.serveur reads the title from the server. After the delete below it must
            // be null.
            assertEquals("Les pourcentages", TestSupport.serveur(enLigne, "21"));

            // Deleting the local sheet database leaves a device with only the server's copy to
            // show.
            app().deleteDatabase("db_fiche_cours.db");                           // another member's phone holds none of her sheets
            TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
            // The sheet is numbered after the two existing chapters, so it appears as the third.
            assertTrue(rows(open(MatiereTelratroActivity.class, maths()), 0).contains("3. Les pourcentages | "));

            administrator();
            matiere = open(MatiereTelratroActivity.class, maths());
            // The row is found by title, because its index depends on how the list was reloaded.
            View coche = holder(matiere, 0, find(rows(matiere, 0), "Les pourcentages")).itemView.findViewById(R.id.checkBox);
            assertEquals(View.VISIBLE, coche.getVisibility());                   // an online sheet, editable by the staff
            coche.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.choix2Button).performClick();
            AlertDialog edition = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) edition.findViewById(R.id.titreEditText)).setText("Les pourcentages simples");
            edition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            matiere = open(MatiereTelratroActivity.class, started(matiere));
            assertEquals("Les pourcentages simples", TestSupport.serveur(enLigne, "21"));

            // The third choice asks for deletion, and the dialog that follows confirms it.
            holder(matiere, 0, find(rows(matiere, 0), "Les pourcentages simples")).itemView.findViewById(R.id.checkBox).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.choix3Button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            matiere = open(MatiereTelratroActivity.class, started(matiere));      // reloaded once the server has deleted it
            assertEquals(null, TestSupport.serveur(enLigne, "21"));
            // fiches() must count zero local copies, so the delete cleared the device as well as
            // the server.
            assertEquals(0, fiches(matiere, "Les pourcentages simples"));
        } finally {
            // Both titles share the prefix, so this cleanup removes the sheet whichever step
            // failed.
            sql("DELETE FROM \"t_chapitre\" WHERE \"titre\" LIKE 'Les pourcentages%'");
        }
    }

    @Test
    public void levelTeachersButtonOpensTheTeacherListOfTheLevel() throws Exception {
        administrator();
        NiveauTelratroActivity niveau = open(NiveauTelratroActivity.class, niveauCM2());
        // The rows are discarded. The call selects tab 1 through list(), and the screen keeps that
        // tab in numTab, so the fab acts for the teachers tab.
        rows(niveau, 1);
        niveau.findViewById(R.id.fab).performClick();
        Intent enseignants = shadowOf(niveau).getNextStartedActivity();
        assertEquals(EnseignantTelratroActivity.class.getName(), enseignants.getComponent().getClassName());
        assertEquals("11", enseignants.getStringExtra("idNiveau"));

        EnseignantTelratroActivity liste = open(EnseignantTelratroActivity.class, enseignants);
        assertEquals(Arrays.asList("Enseignants"), titles(liste));
        // Only one teacher is attached to this level.
        assertEquals(1, rows(liste, 0).size());
        assertTrue(rows(liste, 0).get(0).contains("moussa.traore@example.org"));
    }

    @Test
    public void firstVisitOfASheetOpensTheFreeSubjectAndTheGrantedAccessAndElseShowsTheSubscriptionFooter() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        NiveauTelratroActivity niveau = open(NiveauTelratroActivity.class, niveauCM2());
        Intent francais = click(niveau, 0, 0), mathematiques = click(niveau, 0, 1);
        WebDataView libre = page(click(open(MatiereTelratroActivity.class, francais), 0, 0));      // Français is free
        // Footer hidden and no red styling: that is how a free subject's sheet looks.
        assertEquals(View.GONE, libre.findViewById(R.id.quiz_footer_layout_id).getVisibility());
        assertTrue(!loaded(libre).contains("color:red") && loaded(libre).contains("On ajoute en général un s"));
        // The fab opens the web version of the sheet. Its URL ends with the chapter id.
        libre.findViewById(R.id.fab).performClick();
        Intent lien = shadowOf(libre).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), lien.getComponent().getClassName());
        assertTrue(lien.getStringExtra("url_fiche").endsWith("idChapitre=33"));

        WebDataView payante = page(click(open(MatiereTelratroActivity.class, mathematiques), 0, 0));   // no access to Mathématiques
        assertEquals(View.VISIBLE, payante.findViewById(R.id.quiz_footer_layout_id).getVisibility());
        assertEquals("JE M'ABONNE", ((TextView) payante.findViewById(R.id.count_down_text_id)).getText().toString());
        // Without access the sheet still shows its text, but styled in red and with the
        // subscription footer.
        assertTrue(loaded(payante).contains("color:red") && loaded(payante).contains("Une fraction partage"));

        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        WebDataView accordee = page(click(open(MatiereTelratroActivity.class, mathematiques), 0, 0));  // granted to Seydou
        assertEquals(View.GONE, accordee.findViewById(R.id.quiz_footer_layout_id).getVisibility());
        assertFalse(loaded(accordee).contains("color:red"));
    }

    @Test
    public void paidMemberPlaysTheCourseVideoDownloadedFromTheServerAndUploadsOne() throws Exception {
        // This row adds a paid, accepted payment with a far end date to enrolment 61, which grants
        // access to Mathématiques. The finally block removes it.
        sql("INSERT INTO \"parainpaye\" (\"idPayeAbonnement\", \"refPayement\", \"idParainage\", \"acceptation\", \"dateFin\")"
                + " VALUES (?, ?, ?, ?, ?)", "904", "REF-904", "61", "oui", "2099-01-01 00:00:00");
        try {
            TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
            // The result is not used. The call matters because the home screen stores the member's
            // subscriptions that the subject screen reads.
            fromHome();                                      // the home screen stores the member's subscriptions
            MatiereTelratroActivity matiere = open(MatiereTelratroActivity.class, maths());
            assertTrue(Color.parseColor("#FCA7B5") != colour(holder(matiere, 0, 0).itemView.findViewById(R.id.itemsLayout)));
            Intent video = click(matiere, 1, 0);
            assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
            // The player receives the level id "11" as idParentItemLevel2, and its course button
            // passes it on.
            assertEquals("11", video.getStringExtra("idParentItemLevel2"));

            VideoPlayActivity lecteur = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
            assertFalse(lecteur.isFinishing());
            VideoView vv = lecteur.findViewById(R.id.vv);
            // The video URI is set only after the download finishes, so its presence means the
            // file is complete.
            assertTrue(TestSupport.idleUntil(() -> shadowOf(vv).getVideoURIString() != null, 10000));
            // The URI is a file URI, so getPath() gives the local file that was downloaded.
            File cache = new File(Uri.parse(shadowOf(vv).getVideoURIString()).getPath());
            byte[] seed = PlatformCoursesTest.class.getResourceAsStream("/coursVideo/fractions.mp4").readAllBytes();
            assertTrue(Arrays.equals(seed, java.nio.file.Files.readAllBytes(cache.toPath())));   // the seed's video, downloaded
            assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
            // The course button leads back with the same level id it received.
            lecteur.findViewById(R.id.button_cours).performClick();
            assertEquals("11", shadowOf(lecteur).getNextStartedActivity().getStringExtra("idParentItemLevel2"));

            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            lecteur.findViewById(R.id.button_addVideo).performClick();
            Intent choix = shadowOf(lecteur).getNextStartedActivityForResult().intent;
            Uri fichier = Uri.parse("content://media/external/video/media/7");
            shadowOf(app().getContentResolver()).registerInputStream(fichier, new ByteArrayInputStream("vidéo de test".getBytes("UTF-8")));
            shadowOf(lecteur).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(fichier));
            // After the upload reply the player finishes to reload itself. That finish is the
            // signal the upload is done.
            assertTrue(TestSupport.idleUntil(lecteur::isFinishing, 10000));      // the reply reloads the player
            String envoi = "SELECT COUNT(*) FROM \"t_fichier_cours\" WHERE \"idChapitre\" = ? AND \"titreVideo\" = ?"
                    + " AND \"emailOperateur\" = ? AND \"lienFichier\" LIKE 'fichier/%'";
            // Exactly one row is expected, for chapter 31, stored under a path starting with
            // "fichier/".
            assertEquals(1, count(envoi, "31", "Les fractions en vidéo", "awa.diallo@example.org"));
        } finally {
            sql("DELETE FROM \"parainpaye\" WHERE \"idPayeAbonnement\" = ?", "904");
            sql("DELETE FROM \"t_fichier_cours\" WHERE \"emailOperateur\" = ?", "awa.diallo@example.org");
        }
    }

    @Test
    public void subscriptionPageShowsItsMessageOpensThePaymentLinkAndPostsAComment() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        Intent intent = new Intent(app(), AbonnementActivity.class).putExtra("idMatiere", "21").putExtra("labelMatiere", "Mathématiques")
                .putExtra("message", "Les cours vidéos ne sont pas gratuits. Prière de vous abonner");
        AbonnementActivity page = Robolectric.buildActivity(AbonnementActivity.class, intent).setup().get();
        assertEquals("Les cours vidéos ne sont pas gratuits. Prière de vous abonner",
                ((TextView) page.findViewById(R.id.textInfoAbonnement)).getText().toString().trim());
        assertEquals("JE PAYE MON ABONNEMENT", ((Button) page.findViewById(R.id.btnAbonnement)).getText().toString());
        // The payment button opens a browser view. Its URL ends with the subject id taken from the
        // page's extras.
        page.findViewById(R.id.btnAbonnement).performClick();
        Intent paiement = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, paiement.getAction());
        assertTrue(paiement.getDataString().endsWith("idMatiere=21"));

        page.findViewById(R.id.fab).performClick();
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty text is refused with a toast, and the same dialog is then still usable for the
        // second attempt.
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Erreur! Le texte est vide", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogue.findViewById(R.id.comment)).setText("Le cours de fractions est très clair.");
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String commentaire = "SELECT COUNT(*) FROM \"t_commentaire\" WHERE \"email\" = ? AND \"contenu\" = ?";
        // Posting runs off the main thread, so the test polls the server table before checking the
        // toast.
        assertTrue(TestSupport.idleUntil(() -> count(commentaire, "awa.diallo@example.org", "Le cours de fractions est très clair.") == 1, 10000));
        assertTrue(TestSupport.idleUntil(() -> "Merci pour votre commentaire".equals(ShadowToast.getTextOfLatestToast()), 5000));
        sql("DELETE FROM \"t_commentaire\" WHERE \"email\" = ?", "awa.diallo@example.org");
    }

    // ------------------------------------------------------------ helpers

    private static Application app() {
        // This is the Robolectric application of the running test. Its system services are the
        // shadowed ones the tests configure.
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen with its caller's extras and waits until its tabs are attached. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() takes the screen through create, start and resume. Until the pager has an
        // adapter, tabs() returns 0, so the loop waits up to twenty seconds for it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(screen.getSimpleName() + " shows its tabs", TestSupport.idleUntil(() -> tabs(activity) > 0, 20000));
        return activity;
    }

    /**
     * labels[i] is paired with values[i]. Fewer values than labels throws
     * ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    private static Intent extras(String[] labels, String... values) {
        Intent intent = new Intent();
        for (int i = 0; i < labels.length; i++) intent.putExtra(labels[i], values[i]);
        return intent;
    }

    /** The extras ProfilTelratroActivity puts for the level CM2. */
    static Intent niveauCM2() {
        // The values follow the labels of NIVEAU_TELRATRO_TABLE_ROW position by position.
        // Reordering either side silently puts values under the wrong keys.
        return extras(AppConfig.NIVEAU_TELRATRO_TABLE_ROW, "1", "11", "CM2", "1", "Cours moyen 2e année", "1",
                "mariam.kone@example.org", "2024-09-01 08:05:00");
    }

    /** The extras NiveauTelratroActivity puts for the subject Mathématiques. */
    private static Intent maths() {
        // The second value, "21", is the subject id that the tests and fiches() use. "11" ties the
        // subject to the CM2 level.
        return extras(AppConfig.MATIERE_TELRATRO_TABLE_ROW, "1", "21", "Mathématiques", "11", "4", "2", "2", "2", "CM2", "1",
                "mariam.kone@example.org", "2024-09-01 08:10:00");
    }

    /** Signs in the platform administrator; the staff screen (drawer "Administration") stores her staff rows. */
    private static void administrator() throws InterruptedException {
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        // Building the staff screen is what stores the staff rows. The wait ends once the static
        // check sees the administrator among them.
        AdministrationActivity staff = Robolectric.buildActivity(AdministrationActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> AbonnementActivity.estPersonnelDeTelratro(staff, staff, "mariam.kone@example.org"), 20000));
    }

    /** The home screen after sign-in (it stores the member's courses and subscriptions); returns what its first card starts. */
    private static Intent fromHome() throws InterruptedException {
        // The home screen loads the member's data. Its first card gets a click listener only once
        // that load is done, which is what the wait checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = main.findViewById(R.id.mainGrid);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildAt(0).hasOnClickListeners(), 15000));
        // Starts queued during sign-in are drained, so the next started intent is the card's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what sign-in started
        }
        grid.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** How many local sheets of Mathématiques have this title (MatiereTelratroActivity's own look-up). */
    private static int fiches(Activity a, String titre) {
        // The map holds "nbrData" plus "titre_0", "titre_1" and so on. With "nbrData" "4", keys
        // titre_0 to titre_3 are compared.
        java.util.HashMap<String, String> fiches = MatiereTelratroActivity.getListeFicheCours(a, a, "21");
        int n = 0;
        for (int i = 0; i < Integer.parseInt(fiches.get("nbrData")); i++) if (titre.equals(fiches.get("titre_" + i))) n++;
        return n;
    }

    private static Intent clickAndWait(Activity a, int tab, int row) throws InterruptedException {
        Intent now = click(a, tab, row);
        // When the row's start only comes after a background fetch, click() returns null and
        // started() polls for it.
        return now != null ? now : started(a);
    }

    private static Intent started(Activity a) throws InterruptedException {
        // The lambda can only assign through a final array. The assignment also takes the intent
        // out of the queue, so it is read exactly once.
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    /** Opens the player with its caller's intent and waits until it has set the downloaded video on its view. */
    private static VideoPlayActivity lecteur(Intent video) throws InterruptedException {
        VideoPlayActivity lecteur = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        // The player sets its VideoView URI only after its own download, so waiting on it makes
        // joue() safe to call.
        assertTrue(TestSupport.idleUntil(() -> shadowOf((VideoView) lecteur.findViewById(R.id.vv)).getVideoURIString() != null, 10000));
        return lecteur;
    }

    /** The local file the player plays. */
    private static File joue(VideoPlayActivity lecteur) {
        return new File(Uri.parse(shadowOf((VideoView) lecteur.findViewById(R.id.vv)).getVideoURIString()).getPath());
    }

    /** Opens the content page and waits until it shows the sheet (after its downloads). */
    private static WebDataView page(Intent fiche) throws InterruptedException {
        WebDataView page = Robolectric.buildActivity(WebDataView.class, fiche).setup().get();
        // The page counts as shown only once loadDataWithBaseURL has been called. Other ways of
        // loading the WebView do not satisfy this wait.
        assertTrue(TestSupport.idleUntil(() -> loaded(page) != null, 15000));
        return page;
    }

    private static String loaded(WebDataView page) {
        // Null until the first loadDataWithBaseURL call. Otherwise this is the HTML passed in that
        // call.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    private static int colour(View v) {
        // A null background fails the instanceof test too, so such views read as TRANSPARENT (0).
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
    }

    private static int tabs(Activity a) {
        ViewPager pager = a.findViewById(R.id.htab_viewpager);
        // Returning 0 while the pager has no adapter lets this count serve as open()'s readiness
        // check.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static List<String> titles(Activity a) {
        ViewPager pager = a.findViewById(R.id.htab_viewpager);
        List<String> titles = new ArrayList<>();
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add("" + pager.getAdapter().getPageTitle(i));
        return titles;
    }

    /** Selects the tab (the screens keep it in numTab) and returns the adapter of its list. */
    private static RecyclerView list(Activity a, int tab) {
        TabLayout tabLayout = a.findViewById(R.id.htab_tabs);
        ViewPager pager = a.findViewById(R.id.htab_viewpager);
        // Selecting a tab that is already selected may not notify the screen. So another tab is
        // selected first, which makes the target tab's selection a real change. Screens with a
        // single tab skip this.
        if (pager.getAdapter().getCount() > 1) tabLayout.getTabAt(tab == 0 ? 1 : 0).select();
        tabLayout.getTabAt(tab).select();
        // Idling the main looper runs the work that the tab change posted, before the fragment is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // page.getView() is only non-null if getItem returns a fragment that the pager has already
        // attached.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return page.getView().findViewById(R.id.dummyfrag_scrollableview);
    }

    private static RecyclerView.ViewHolder holder(Activity a, int tab, int row) {
        RecyclerView list = list(a, tab);
        // A fresh holder of view type 0 is created and bound for the row. The rows read are built
        // from the adapter's data, not from what the list currently displays.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        return holder;
    }

    /** Each row as "title | description". */
    private static List<String> rows(Activity a, int tab) {
        RecyclerView list = list(a, tab);
        List<String> rows = new ArrayList<>();
        // Each holder() call selects the tab again, so reading n rows reselects the tab n times.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holder(a, tab, i).itemView;
            // A row named "CM2" with an empty description reads "CM2 | ".
            rows.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " | " + ((TextView) row.findViewById(R.id.txt_desc)).getText());
        }
        return rows;
    }

    private static int find(List<String> rows, String text) {
        // The first row containing the text wins, so "Les pourcentages" would also match "Les
        // pourcentages simples".
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }

    /** Taps the row and returns the screen it starts at once (null if none). */
    private static Intent click(Activity a, int tab, int row) {
        // The holder is bound first because binding selects tabs. The drain afterwards clears
        // anything queued before the tap.
        View view = holder(a, tab, row).itemView;
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop earlier starts
        }
        view.performClick();
        // Work the tap posts to the main thread runs here. A start made later, from another
        // thread, is left to started().
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    // ------------------------------------------------------------ the stand-in's store

    private static void sql(String statement, String... values) throws SQLException {
        // try-with-resources closes only the statement, not the connection that db() returned.
        try (PreparedStatement st = AppHost.server().db().prepareStatement(statement)) {
            // Every value is bound as a string, with JDBC's 1-based positions.
            for (int i = 0; i < values.length; i++) st.setString(i + 1, values[i]);
            st.execute();
        }
    }

    private static int count(String query, String... values) {
        try {
            // The first column of the first row is parsed as the count.
            return Integer.parseInt(text(query, values));
        } catch (SQLException e) {
            return 0;                                        // table not created yet
        }
    }

    private static String text(String query, String... values) throws SQLException {
        try (PreparedStatement st = AppHost.server().db().prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) st.setString(i + 1, values[i]);
            ResultSet rs = st.executeQuery();
            // Fails the test when the query yields no row. A COUNT query always yields one.
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }
}
