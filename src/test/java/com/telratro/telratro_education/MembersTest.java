/*
 * Robolectric tests cover the member screens: profile, contacts directory, parents, inbox and
 * conversation, the drawers, the about page and text-to-speech. Each test signs in through
 * TestSupport, builds a screen, waits with idleUntil for its downloads, then compares what the
 * lists show with rows read from the server's database through serveur. Static helpers select
 * tabs, lay out RecyclerView rows at a fixed size so their view holders exist, and drain the
 * started-intent queue until an intent fits; drawer empties that queue first, so the intent it
 * returns comes from the menu action. An @After step deletes the two parent links some tests add.
 */
package com.telratro.telratro_education;

import static com.telratro.telratro_education.TestSupport.serveur;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.AbonnementActivity;
import com.telratro.telratro_education.activities.AdministrationActivity;
import com.telratro.telratro_education.activities.ContactsActivity;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.ExosPlayListeActivity;
import com.telratro.telratro_education.activities.ExosQuestionActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.activities.MainActivity_2;
import com.telratro.telratro_education.activities.MonProfilActivity;
import com.telratro.telratro_education.activities.NiveauTelratroActivity;
import com.telratro.telratro_education.activities.NotificationActivity;
import com.telratro.telratro_education.activities.NotificationViewActivity;
import com.telratro.telratro_education.activities.ParentActivity;
import com.telratro.telratro_education.activities.TelratroCoursActivity;
import com.telratro.telratro_education.activities.TextToSpeechActivity;
import com.telratro.telratro_education.activities.WebViewActivity;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    /**
     * The three account addresses most tests sign in with; each sign-in pairs one with its
     * password.
     */
    private static final String AWA = "awa.diallo@example.org", FATOU = "fatou.diallo@example.org",
            MOUSSA = "moussa.traore@example.org";

    /**
     * Runs once, before the first test of the class, so AppHost.server is called before any screen
     * is built.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ------------------------------------------------------------------ helpers

    static int tabs(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        // Answers -1 while the pager has no adapter, so callers can poll for a tab count of 2 or 3
        // without a null check.
        return vp.getAdapter() == null ? -1 : vp.getAdapter().getCount();
    }

    /** The list of a tab, once the tab is selected as a user does. */
    static RecyclerView tab(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        ((TabLayout) a.findViewById(R.id.htab_tabs)).getTabAt(tab).select();
        // Idling the main looper lets the tab change and the fragment's view creation run before
        // the fragment is read.
        shadowOf(getMainLooper()).idle();
        // This relies on the adapter's getItem returning the fragment already on screen; a
        // fragment without a view would make getView() return null.
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        return f.getView().findViewById(R.id.dummyfrag_scrollableview);
    }

    /** Row i of a list, laid out as on screen. */
    static View row(RecyclerView rv, int i) {
        // Measuring and laying out at an exact 1080 by 4000 pixels makes the RecyclerView bind its
        // view holders; without layout findViewHolderForAdapterPosition returns null, and a row
        // lying beyond the 4000-pixel height has no holder either.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The titles of a list's rows. */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass: no adapter gives an empty list, and each row is
        // laid out again through row.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // trim drops spaces around the title so comparisons ignore padding in the row text.
            out.add(((TextView) row(rv, i).findViewById(R.id.txt_name)).getText().toString().trim());
        }
        return out;
    }

    static int count(RecyclerView rv) {
        // -1 for a missing adapter keeps a list that has not loaded apart from an empty one, which
        // counts 0.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The next started intent that fits, once started (those started before it are passed over). */
    static Intent next(Activity a, Predicate<Intent> fits) throws InterruptedException {
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] found = {null};
        TestSupport.idleUntil(() -> {
            // Each poll drains the queue until an intent fits or the queue is empty; intents that
            // do not fit are consumed and lost.
            while (found[0] == null) {
                Intent i = shadowOf(a).getNextStartedActivity();
                if (i == null) break;
                if (fits.test(i)) found[0] = i;
            }
            return found[0] != null;
        }, 10_000);
        // The result of idleUntil is ignored, so null comes back when nothing fitted within 10 000
        // ms.
        return found[0];
    }

    static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        // Only explicit intents can fit: an intent without a component never matches a screen
        // class.
        return next(a, i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    static Intent drawer(Activity a, int item) throws InterruptedException {
        // The empty loop drains every intent already started, so the intent returned below comes
        // from the menu action only.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(a, i -> true);
    }

    /** The parent links these tests add are taken out of the shared store again (other classes count parents). */
    @After
    public void removeAddedParents() throws Exception {
        // Runs after every test, including those that add no link; the statement deletes only the
        // two links the parent tests add, one per pair of addresses.
        try (PreparedStatement st = AppHost.server().db().prepareStatement(
                "DELETE FROM \"t_parent_eleve\" WHERE (\"email\" = ? AND \"emailEleve\" = ?) OR (\"email\" = ? AND \"emailEleve\" = ?)")) {
            st.setString(1, "mariam.kone@example.org");
            st.setString(2, AWA);
            st.setString(3, MOUSSA);
            st.setString(4, "seydou.diallo@example.org");
            st.executeUpdate();
        }
    }

    static int localMember(Activity a, String email) {
        // nbrData is the number of members stored on the device under that address; concatenating
        // with "" turns a missing value into "null", which parseInt rejects with an exception.
        return Integer.parseInt("" + LoginActivity.getTelratroMemberOffLine(a, a, email).get("nbrData"));
    }

    static MonProfilActivity profil(Intent intent) throws Exception {
        MonProfilActivity a = Robolectric.buildActivity(MonProfilActivity.class, intent).setup().get();
        // The profile has loaded once its pager shows three tabs; the wait is bounded at 15 000
        // ms.
        assertTrue(TestSupport.idleUntil(() -> tabs(a) == 3, 15_000));
        return a;
    }

    // ------------------------------------------------------------------ 1. MonProfilActivity

    @Test
    public void profileListsCoursesAndPlaysAndItsRowsOpenTheirScreens() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");                                                  // a fresh device
        MonProfilActivity a = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        // Tab 0 lists the account's own fields as rows: name, address, phone and a timestamp.
        assertEquals(List.of("Awa Diallo", AWA, "+223 70 00 00 02", "2024-09-02 09:00:00"), names(tab(a, 0)));
        assertEquals(List.of("CM2", "Tous les cours"), names(tab(a, 1)));                       // the level of her parainage row 61
        // memesLignesApresRotation is run for the profile screen on tab 1.
        TestSupport.memesLignesApresRotation(MonProfilActivity.class, new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class), 1);
        HashMap<String, String> plays = ExosPlayListeActivity.getListeExosPlay(a, a, "2");     // her plays, stored
        // The stored play count must equal the server's count of plays for operator '2', the
        // signed-in account.
        assertEquals(serveur("SELECT COUNT(*) FROM \"t_exercice_play\" WHERE \"idOperateur\" = '2'"), plays.get("nbrData"));
        assertEquals(titresRevisions(plays), names(tab(a, 2)));                                  // titled with their exercises
        int play111 = 0;
        while (!"111".equals(plays.get("id_" + play111))) play111++;

        row(tab(a, 1), 0).performClick();
        // The level row passes the level id "11" to NiveauTelratroActivity.
        assertEquals("11", started(a, NiveauTelratroActivity.class).getStringExtra("idNiveau"));
        row(tab(a, 1), 1).performClick();
        assertNotNull(started(a, TelratroCoursActivity.class));
        row(tab(a, 0), 1).performClick();
        // The second field row, the address, starts an ACTION_VIEW intent rather than a screen of
        // the app.
        assertNotNull(next(a, i -> Intent.ACTION_VIEW.equals(i.getAction())));

        row(tab(a, 2), play111).performClick();                                                  // the statement is downloaded, then played
        Intent play = started(a, ExosQuestionActivity.class);
        assertEquals("Additionner des fractions", play.getStringExtra("titre_enonce"));
        assertEquals("111", play.getStringExtra("idExosPlayOnLine"));
    }

    /** "k. title" of each play's exercise, as the server holds them. */
    static List<String> titresRevisions(HashMap<String, String> plays) throws Exception {
        List<String> out = new ArrayList<>();
        // Rows are numbered from 1, and each title is read on the server by the play's
        // idEnoncee_i, so a play of row 0 gives "1. " plus its exercise title.
        for (int i = 0; i < Integer.parseInt(plays.get("nbrData")); i++) {
            out.add((i + 1) + ". " + serveur("SELECT \"titre\" FROM \"t_exercice_enoncee\" WHERE \"id\" = ?", plays.get("idEnoncee_" + i)));
        }
        return out;
    }

    @Test
    public void profileOfflineShowsTheLevelAndTitlesItStored() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        // The first profile, opened with the server reachable, stores the level and the titles on
        // the device; the second, opened after horsLigne, must show the same rows.
        profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        TestSupport.horsLigne();
        MonProfilActivity a = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        assertEquals(List.of("CM2", "Tous les cours"), names(tab(a, 1)));
        assertEquals(titresRevisions(ExosPlayListeActivity.getListeExosPlay(a, a, "2")), names(tab(a, 2)));
    }

    @Test
    public void profilePhotoIsUploaded() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        MonProfilActivity a = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        TestSupport.choisirPhoto(a);
        // The profile finishes itself after the upload and starts a new profile screen, which
        // started then finds.
        assertTrue(TestSupport.idleUntil(() -> a.isFinishing(), 10_000));                       // reopened with the new photo
        MonProfilActivity p = profil(started(a, MonProfilActivity.class));                      // the restarted profile
        String img = serveur("SELECT \"imgProfil\" FROM \"mazoughou_qcm_membre\" WHERE \"id\" = '2'");
        // img is passed as the failure message, so a wrong address shows in the report.
        assertTrue(img, img.startsWith(AppConfig.BASE_URL + "fichier/"));
        for (int vue : new int[] {R.id.htab_header, R.id.imageView}) {                          // the header's and the drawer's Glide loads
            // Glide keeps its Request as the view's tag; polling isComplete waits until the photo
            // has loaded into the header and the drawer image.
            Request chargement = (Request) p.findViewById(vue).getTag();
            assertTrue("the photo loads", TestSupport.idleUntil(chargement::isComplete, 10_000));
        }
        byte[] envoyee = octets(img);                                                            // the uploaded file
        // Both member image addresses for id 2 must serve the same bytes as the uploaded file.
        assertArrayEquals(envoyee, octets(AppConfig.BASE_URL + "membres/membre2_262.png"));
        assertArrayEquals(envoyee, octets(AppConfig.BASE_URL + "membres/membre2_100.png"));
    }

    @Test
    public void parentPhotoPickedOnTheParentsScreenIsUploaded() throws Exception {
        TestSupport.signIn(FATOU, "motdepasse3");
        ParentActivity a = Robolectric.buildActivity(ParentActivity.class).setup().get();
        try {
            TestSupport.choisirPhoto(a);
            assertTrue(TestSupport.idleUntil(a::isFinishing, 10_000));                          // reopened with the new photo
            assertTrue(serveur("SELECT \"imgProfil\" FROM \"mazoughou_qcm_membre\" WHERE \"id\" = '4'").startsWith(AppConfig.BASE_URL + "fichier/"));
        } finally {
            // The finally block clears member 4's photo even when an assertion fails, so later
            // tests see that member without a photo.
            AppHost.server().db().createStatement().execute("UPDATE \"mazoughou_qcm_membre\" SET \"imgProfil\" = '' WHERE \"id\" = '4'");
        }
    }

    /** What the stand-in answers at an address, once it answers 200. */
    static byte[] octets(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The address is the failure message; a status other than 200 fails here instead of
        // reading an error body.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ 2. ContactsActivity

    @Test
    public void directoryDownloadsSearchesAddsAndOpensConversation() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        int members = Integer.parseInt(serveur("SELECT COUNT(*) FROM \"mazoughou_qcm_membre\""));
        // The directory has loaded once it lists as many rows as the server has members.
        assertTrue(TestSupport.idleUntil(() -> count(list) == members, 10_000));
        assertTrue(names(list).containsAll(List.of("Diallo Seydou", "Diallo Fatou", "Traoré Moussa", "Diallo Awa", "Koné Mariam")));

        // The search box is the action view of the toolbar menu's search item.
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.titreEmission)).getMenu().findItem(R.id.action_search).getActionView();
        View progress = a.findViewById(R.id.progressBar);
        // A query matching a listed member filters the rows on the device and never shows the
        // progress bar.
        search.setQuery("Koné", false);                                                           // found locally: no query
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(List.of("Koné Mariam"), names(list));
        // A query with no local match shows the progress bar while the server is asked; it hides
        // again when the answer, here no rows, arrives.
        search.setQuery("Bamako", false);                                                         // nothing here: asked to the server
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE, 10_000));
        assertEquals(0, count(list));
        // Restoring the query puts the member at row 0 for the tick below.
        search.setQuery("Koné", false);

        View mariam = row(list, 0);                                                               // one tick, then the FAB
        mariam.findViewById(R.id.checkBox).performClick();
        a.findViewById(R.id.fab).performClick();
        // Ticking one row and pressing the FAB stores that member on the device exactly once and
        // finishes the screen.
        assertEquals(1, localMember(a, "mariam.kone@example.org"));
        assertTrue(a.isFinishing());                                                             // reopened

        // recreate rebuilds the activity as a rotation would; the rebuilt list must load every
        // member again.
        RecyclerView tournee = Robolectric.buildActivity(ContactsActivity.class).setup().recreate().get().findViewById(R.id.list);
        assertTrue(TestSupport.idleUntil(() -> count(tournee) == members, 10_000));              // a rotation lists them again

        ContactsActivity b = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list2 = b.findViewById(R.id.list);
        assertTrue(TestSupport.idleUntil(() -> count(list2) == members, 10_000));
        row(list2, names(list2).indexOf("Traoré Moussa")).performClick();                      // the conversation
        Intent chat = started(b, NotificationViewActivity.class);
        assertEquals(MOUSSA, chat.getStringExtra("emailEditeur"));
        assertEquals("Traoré Moussa", chat.getStringExtra("nomEditeur"));
        assertEquals("3", chat.getStringExtra("idEditeur"));
        // Opening the conversation also stores the other member on the device.
        assertEquals(1, localMember(b, MOUSSA));
    }

    @Test
    public void secondTickAddsTheMemberTicked() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // Waiting for the progress bar to hide keeps the ticks below from landing on a list still
        // being reloaded.
        assertTrue(TestSupport.idleUntil(() -> count(list) > 0 && progressGone(a), 10_000));
        row(list, names(list).indexOf("Diallo Seydou")).findViewById(R.id.checkBox).performClick();
        row(list, names(list).indexOf("Diallo Fatou")).findViewById(R.id.checkBox).performClick();
        // Both ticked members are stored, the first as well as the second.
        assertEquals(1, localMember(a, FATOU));
        assertEquals(1, localMember(a, "seydou.diallo@example.org"));
    }

    static boolean progressGone(Activity a) {
        return a.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    // ------------------------------------------------------------------ 3. ParentActivity

    @Test
    public void parentSeesChildrenAndAChildOpensItsProfile() throws Exception {
        TestSupport.signIn(FATOU, "motdepasse3");
        ParentActivity a = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // The parents screen has loaded once it shows two tabs; tab 1 lists the children, tab 0
        // the parents.
        assertTrue(TestSupport.idleUntil(() -> tabs(a) == 2, 10_000));
        RecyclerView enfants = tab(a, 1);
        assertTrue(names(enfants).containsAll(List.of(AWA, "seydou.diallo@example.org")));
        TestSupport.memesLignesApresRotation(ParentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class), 1);

        int awa = names(enfants).indexOf(AWA);
        // The child is not yet stored on the device, so the screen looks it up on the server
        // before opening its profile.
        row(enfants, awa).performClick();                                                         // unknown member: looked up online
        Intent profile = started(a, MonProfilActivity.class);
        assertEquals("2", profile.getStringExtra("idUserExosPlay"));
        assertEquals(1, localMember(a, AWA));

        MonProfilActivity p = profil(profile);                                                   // the parent follows the child's courses
        assertEquals("Suivre", names(tab(p, 0)).get(0));
        // The parent's device holds exactly one enrolment for that child.
        assertEquals("1", "" + AbonnementActivity.getSingleEtudiant_emailEnfant(p, p, new String[] {AWA}).get("nbrData"));
    }

    @Test
    public void childSeesParentsAndTheLinkItAddsIsUploaded() throws Exception {
        // the screen's add button is the app's only way to a parent link, and it sends the link at once (offline it
        // refuses): no link stays on the device to be sent later
        TestSupport.signIn(AWA, "motdepasse1");
        ParentActivity ajout = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(ajout) == 2, 10_000));
        // Radio button index 2 is the link the toast then names.
        addParent(ajout, "mariam.kone@example.org", 2);
        // Concatenating with "" keeps the poll from throwing while no toast has been shown yet.
        assertTrue(TestSupport.idleUntil(() -> ("" + ShadowToast.getTextOfLatestToast()).endsWith("comme Tuteur"), 10_000));
        ParentActivity a = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(a) == 2, 10_000));
        assertEquals("1", serveur("SELECT COUNT(*) FROM \"t_parent_eleve\" WHERE \"email\" = ? AND \"emailEleve\" = ?",
                "mariam.kone@example.org", AWA));
        // The reopened screen's tab 0 lists the existing parent and the one just added.
        assertTrue(names(tab(a, 0)).containsAll(List.of(FATOU, "mariam.kone@example.org")));
    }

    @Test
    public void addParentSendsTheLinkOrSaysWhatIsMissing() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        ParentActivity a = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(a) == 2, 10_000));

        // -1 ticks no link, so the screen refuses at once with the toast below and sends nothing.
        addParent(a, MOUSSA, -1);
        assertEquals("Erreur. Veuillez précier le lien de parenté!", ShadowToast.getTextOfLatestToast());
        // An address that matches no member gets a toast starting "Aucun membre".
        addParent(a, "personne@example.org", 0);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Aucun membre"), 10_000));
        addParent(a, MOUSSA, 0);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Vous avez ajouté"), 10_000));
        assertEquals("Vous avez ajouté Moussa Traoré à la liste de vos parents comme Père", ShadowToast.getTextOfLatestToast());
        // Radio button 0 stores the link as "Père" on the server.
        assertEquals("Père", serveur("SELECT \"lienParente\" FROM \"t_parent_eleve\" WHERE \"email\" = ? AND \"emailEleve\" = ?",
                MOUSSA, "seydou.diallo@example.org"));
    }

    static void addParent(Activity a, String email, int lien) {
        a.findViewById(R.id.fab).performClick();
        // The FAB opens an androidx AlertDialog, which holds the address field and the radio group
        // of links.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtuseremail)).setText(email);
        RadioGroup liens = d.findViewById(R.id.lienParenteButton);
        // A negative lien leaves the radio group unchecked; otherwise the child at that index is
        // checked by its id.
        if (lien >= 0) liens.check(liens.getChildAt(lien).getId());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handler run before the caller reads toasts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void parentsAndContactsDrawerItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        ParentActivity parents = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(parents) == 2, 10_000));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> count(contacts.findViewById(R.id.list)) > 0 && progressGone(contacts), 10_000));
        // items and screens are parallel arrays: the drawer item at index i must open the screen
        // at index i.
        int[] items = {R.id.nav_home, R.id.nav_score, R.id.nav_text_to_speech, R.id.nav_administration, R.id.nav_parents,
                R.id.nav_contact, R.id.nav_notifications, R.id.nav_about_us};
        Class<?>[] screens = {MainActivity_2.class, ExosPlayListeActivity.class, TextToSpeechActivity.class, AdministrationActivity.class,
                ParentActivity.class, ContactsActivity.class, NotificationActivity.class, WebViewActivity.class};
        for (Activity a : List.of(parents, contacts)) {
            DrawerLayout d = a.findViewById(R.id.drawer_layout);
            for (int i = 0; i < items.length; i++) {
                // The drawer is opened without animation so the menu action runs on an open
                // drawer.
                d.openDrawer(GravityCompat.START, false);
                assertEquals(screens[i].getName(), drawer(a, items[i]).getComponent().getClassName());
                // A second of looper time lets the closing slide run before the drawer state is
                // checked.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                d.computeScroll();                                                               // the frame that ends the closing slide
                shadowOf(getMainLooper()).idle();
                assertFalse(d.isDrawerOpen(GravityCompat.START));
            }
            // The balance item starts an ACTION_VIEW intent and the share item a chooser, neither
            // a screen of the app.
            assertEquals(Intent.ACTION_VIEW, drawer(a, R.id.nav_solde).getAction());
            assertEquals(Intent.ACTION_CHOOSER, drawer(a, R.id.nav_share).getAction());
        }
    }

    // ------------------------------------------------------------------ 4. NotificationActivity

    @Test
    public void inboxListsMessagesAndOpensConversationDirectoryAndScreens() throws Exception {
        TestSupport.signIn(FATOU, "motdepasse3");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listNotificationRecyclerView);
        String inbox = serveur("SELECT COUNT(*) FROM \"t_message\" WHERE \"emailDestinataire\" = ?", FATOU);
        // The count is compared as text with the server's count, so -1 from a missing adapter
        // never matches.
        assertTrue(TestSupport.idleUntil(() -> ("" + count(list)).equals(inbox), 10_000));
        View message = row(list, count(list) - 1);                                               // the oldest: 391
        assertEquals("Moussa Traoré", ((TextView) message.findViewById(R.id.notificationNomView)).getText().toString());
        assertEquals("Résultats de Awa", ((TextView) message.findViewById(R.id.notificationObjetView)).getText().toString());

        message.performClick();
        Intent chat = started(a, NotificationViewActivity.class);
        assertEquals(MOUSSA, chat.getStringExtra("emailEditeur"));
        assertEquals("3", chat.getStringExtra("idEditeur"));

        a.findViewById(R.id.fab).performClick();
        assertNotNull(started(a, ContactsActivity.class));
        // From the inbox the home item opens MainActivity, while from the profile it opens
        // MainActivity_2.
        assertEquals(MainActivity.class.getName(), drawer(a, R.id.nav_home).getComponent().getClassName());
        assertEquals(ParentActivity.class.getName(), drawer(a, R.id.nav_parents).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), drawer(a, R.id.nav_notifications).getComponent().getClassName());
        assertEquals(FATOU, drawer(a, R.id.nav_solde).getStringExtra("emailMarketeur"));
        // The about item passes the about page's address to its screen in url_fiche.
        assertEquals(AppConfig.url_about_telratro_mon_ecole, drawer(a, R.id.nav_about_us).getStringExtra("url_fiche"));
    }

    /** Nothing in the app calls pushNotification (it has no messaging service): the test calls it with message 391's data, then taps the notification. */
    @Test
    public void pushedNotificationOpensItsMessage() throws Exception {
        TestSupport.signIn(FATOU, "motdepasse3");
        Context app = RuntimeEnvironment.getApplication();
        NotificationActivity.pushNotification(app, NotificationManagerCompat.from(app), Map.of("idMessage", "391", "emailEditeur", MOUSSA,
                "prenomEditeur", "Moussa", "nomEditeur", "Traoré", "idEditeur", "3", "titre", "Moussa Traoré", "message", "Awa a bien travaillé ce mois-ci."));
        // The notification is posted under the message id, 391.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(391);
        assertEquals("channel1", n.getChannelId());
        assertEquals("Moussa Traoré", shadowOf(n).getContentTitle().toString());

        // Sending the content intent starts the conversation from the application, so the started
        // intent is read from the application's shadow.
        n.contentIntent.send();                                                                   // the tap
        Intent tap = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(NotificationViewActivity.class.getName(), tap.getComponent().getClassName());
        NotificationViewActivity v = Robolectric.buildActivity(NotificationViewActivity.class, tap).setup().get();
        RecyclerView list = v.findViewById(R.id.my_recycler_view);
        assertTrue(TestSupport.idleUntil(() -> count(list) > 0, 10_000));
        List<String> thread = new ArrayList<>();
        // Every row's message text is collected, so the check below does not depend on the
        // thread's order.
        for (int i = 0; i < count(list); i++) thread.add(((TextView) row(list, i).findViewById(R.id.messageContenuView)).getText().toString());
        assertTrue(thread.toString(), thread.contains("Awa a bien travaillé ce mois-ci."));
        assertEquals("Moussa Traoré", v.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void emptyInboxOpensTheDirectory() throws Exception {
        TestSupport.signIn("seydou.diallo@example.org", "motdepasse6");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertNotNull(started(a, ContactsActivity.class));
    }

    // ------------------------------------------------------------------ 5. NotificationViewActivity

    @Test
    public void conversationShowsSendsAndTheOtherMemberSeesIt() throws Exception {
        TestSupport.signIn(FATOU, "motdepasse3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationViewActivity.class)
                .putExtra("idMessage", "391").putExtra("emailEditeur", MOUSSA)
                .putExtra("nomEditeur", "Traoré Moussa").putExtra("idEditeur", "3");
        NotificationViewActivity a = Robolectric.buildActivity(NotificationViewActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        // The thread counts messages in both directions between the two members.
        int thread = Integer.parseInt(serveur("SELECT COUNT(*) FROM \"t_message\" WHERE \"emailEditeur\" IN (?, ?) AND \"emailDestinataire\" IN (?, ?)",
                FATOU, MOUSSA, FATOU, MOUSSA));
        assertTrue(TestSupport.idleUntil(() -> count(list) == thread, 10_000));
        assertEquals("Traoré Moussa", a.getSupportActionBar().getTitle().toString());

        // Sending with an empty field sends nothing and only shows the toast.
        a.findViewById(R.id.sendMessageButton).performClick();
        assertEquals("Veuillez saisir votre message!", ShadowToast.getTextOfLatestToast());

        EditText text = a.findViewById(R.id.messageEditText);
        text.setText("Merci, à bientôt.");
        a.findViewById(R.id.sendMessageButton).performClick();
        // The field is cleared once the send has completed, which marks the list as refreshed.
        assertTrue(TestSupport.idleUntil(() -> text.getText().length() == 0, 10_000));
        assertEquals(thread + 1, count(list));                                                    // the thread once, with the new message
        assertEquals(FATOU, serveur("SELECT \"emailEditeur\" FROM \"t_message\" WHERE \"contenuMessage\" = ? AND \"emailDestinataire\" = ?",
                "Merci, à bientôt.", MOUSSA));

        // Logging out before the next sign-in lets the other member's inbox load under its own
        // session.
        AppController.logoutUser(a, new Intent(a, LoginActivity.class), a);
        TestSupport.signIn(MOUSSA, "motdepasse2");
        NotificationActivity moussa = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView messages = moussa.findViewById(R.id.listNotificationRecyclerView);
        String received = serveur("SELECT COUNT(*) FROM \"t_message\" WHERE \"emailDestinataire\" = ?", MOUSSA);
        assertTrue(TestSupport.idleUntil(() -> ("" + count(messages)).equals(received), 10_000));
        // The message just sent is in row 0, while the oldest, 391, is in the last row, so the
        // inbox lists newest first.
        assertEquals("Fatou Diallo", ((TextView) row(messages, 0).findViewById(R.id.notificationNomView)).getText().toString());
    }

    // ------------------------------------------------------------------ 6, 7, 8. The drawers, the about page, text to speech

    @Test
    public void platformDrawerItemsOpenTheirScreens() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        MonProfilActivity a = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        // From the profile the home item opens MainActivity_2.
        assertEquals(MainActivity_2.class.getName(), drawer(a, R.id.nav_home).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, drawer(a, R.id.nav_solde).getAction());
        assertEquals(ExosPlayListeActivity.class.getName(), drawer(a, R.id.nav_score).getComponent().getClassName());
        assertEquals(TextToSpeechActivity.class.getName(), drawer(a, R.id.nav_text_to_speech).getComponent().getClassName());
        assertEquals(AdministrationActivity.class.getName(), drawer(a, R.id.nav_administration).getComponent().getClassName());
        assertEquals(ParentActivity.class.getName(), drawer(a, R.id.nav_parents).getComponent().getClassName());
        assertEquals(ContactsActivity.class.getName(), drawer(a, R.id.nav_contact).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), drawer(a, R.id.nav_notifications).getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), drawer(a, R.id.nav_about_us).getComponent().getClassName());
        Intent share = drawer(a, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps an ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void schoolDrawerItemsOpenTheirScreens() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoleActivity.class)
                .putExtra(AppConfig.ECOLE_TABLE_ROW[1], "141").putExtra(AppConfig.ECOLE_TABLE_ROW[2], "École Les Étoiles");
        EcoleActivity a = Robolectric.buildActivity(EcoleActivity.class, intent).setup().get();
        AppHost.settle(2000);
        // On the school screen the home item reopens EcoleActivity.
        assertEquals(EcoleActivity.class.getName(), drawer(a, R.id.nav_home).getComponent().getClassName());
        assertEquals(ExosPlayListeActivity.class.getName(), drawer(a, R.id.nav_score).getComponent().getClassName());
        assertEquals(ParentActivity.class.getName(), drawer(a, R.id.nav_parents).getComponent().getClassName());
        assertEquals(ContactsActivity.class.getName(), drawer(a, R.id.nav_contact).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), drawer(a, R.id.nav_notifications).getComponent().getClassName());
    }

    @Test
    public void aboutPageIsServedInAWebView() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        MonProfilActivity p = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        Intent about = drawer(p, R.id.nav_about_us);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        // The WebView shadow records the last address loaded, which must be the about page's
        // address.
        String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(AppConfig.url_about_telratro_mon_ecole, url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The page body, decoded as UTF-8, must name the school.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("École Les Étoiles"));
        }
    }

    @Test
    public void textToSpeechReadsTheTypedText() throws Exception {
        TestSupport.signIn(AWA, "motdepasse1");
        MonProfilActivity p = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        TextToSpeechActivity a = Robolectric.buildActivity(TextToSpeechActivity.class, drawer(p, R.id.nav_text_to_speech)).setup().get();
        // Idling lets work posted during setup run before the text is typed.
        shadowOf(getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.texteEditText)).setText("Bonjour à tous");
        a.findViewById(R.id.lireButton).performClick();
        // The shadow of the last TextToSpeech created records the last text spoken, which must be
        // the typed text.
        assertEquals("Bonjour à tous", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
