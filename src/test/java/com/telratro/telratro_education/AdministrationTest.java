/*
 * Robolectric tests that drive the administration screens of the app against the server that
 * AppHost.server() provides: the staff list and its authorisations, a school's news, and a
 * school's rooms and equipment. Each test signs in through TestSupport.signIn when it needs a
 * user, builds screens with Robolectric from the Intents that earlier screens started, and waits
 * on TestSupport.idleUntil for lists that fill after loading. Rows are then read through the rows,
 * page, tabs and click helpers at the bottom of the class. Tests that write news or messages check
 * the server's tables through AppHost.server().db() and delete their own rows in finally blocks,
 * so the seeded data the other tests read stays as it was.
 */
package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telratro.telratro_education.activities.AdministrationActivity;
import com.telratro.telratro_education.activities.AutorisationActionActivity;
import com.telratro.telratro_education.activities.AutorisationActivity;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.InformationsActivity;
import com.telratro.telratro_education.activities.InformationsViewActivity;
import com.telratro.telratro_education.activities.ListeSalleActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MaterielActivity;
import com.telratro.telratro_education.activities.SalleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;

/** Staff list and authorisations, school news, rooms of a school. */
@RunWith(RobolectricTestRunner.class)
public class AdministrationTest {
    /**
     * Runs once before any test of the class and is called only for its effect; the tests that
     * read or clean tables call AppHost.server() again to reach db().
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ------------------------------------------------------------------ staff and authorisations

    /** Signs in the platform administrator and opens the staff list as the drawer does (no extras). */
    private static AdministrationActivity staffList() throws Exception {
        // Sign-in comes before the screen is built, because the list is made for the signed-in
        // user: a responsible member is shown the phone numbers.
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        // setup() takes the activity through create, start and resume, so the download of the list
        // begins here.
        AdministrationActivity a = Robolectric.buildActivity(AdministrationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // The adapter is only set once the list has come back, so a null adapter means "not loaded
        // yet" and the test waits for it rather than reading it right after setup.
        assertTrue("staff listed", TestSupport.idleUntil(() -> list.getAdapter() != null, 20_000));
        // Without a measure and layout, a RecyclerView has no view holders, and the click helper
        // would get null from findViewHolderForAdapterPosition.
        laidOut(list);
        return a;
    }

    @Test
    public void staffListIsDownloadedStoredSearchedAndOpensTheBadgeAndAStaffMember() throws Exception {
        AdministrationActivity a = staffList();
        // The download also stores the entries locally: one stored record for staff member 401 and
        // one stored authorisation action for 442, counted under the "nbrData" key.
        assertEquals("1", AdministrationActivity.getAdministration_1(a, a, "401", 1).get("nbrData"));
        assertEquals("1", AdministrationActivity.getAutorisationAction(a, a, "442", 1).get("nbrData"));
        RecyclerView list = a.findViewById(R.id.list);
        // a responsible member sees the phone numbers
        assertEquals(List.of("Mariam Koné | Direction générale (mariam.kone@example.org / +223 70 00 00 01)", "BADGE | "), rows(list));

        // The SearchView is the action view of the action_search item in the toolbar's menu, which
        // is where the screen filters its list.
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.titreEmission)).getMenu().findItem(R.id.action_search).getActionView();
        // submit is false, so the filter must follow the typed text itself; the wait below checks
        // that the list shrinks to the one matching row.
        search.setQuery("badge", false);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5_000));
        // After filtering, adapter position 0 is the badge row, and tapping it starts an
        // ACTION_VIEW Intent for the badge page.
        Intent badge = click(a, laidOut(list), 0);
        assertEquals(Intent.ACTION_VIEW, badge.getAction());
        assertEquals("https://edu-portal.example/badge/personnel/?id=0", badge.getDataString());

        // Clearing the query brings back both rows, so position 0 is the staff member again.
        search.setQuery("", false);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5_000));
        Intent staff = click(a, laidOut(list), 0);
        assertEquals(AutorisationActionActivity.class.getName(), staff.getComponent().getClassName());
        // The staff row passes the member's id under "idDg"; AutorisationActionActivity is started
        // with that extra.
        assertEquals("401", staff.getStringExtra("idDg"));
    }

    @Test
    public void staffMemberShowsFunctionAndActionsAndAnActionItsAuthorisations() throws Exception {
        AdministrationActivity a = staffList();
        // staffList() has already laid the list out, so row 0 has a holder that can be clicked.
        Intent staff = click(a, (RecyclerView) a.findViewById(R.id.list), 0);
        // The screen is built from the very Intent that the staff row started, so it gets the same
        // "idDg" extra.
        Activity actions = Robolectric.buildActivity(AutorisationActionActivity.class, staff).setup().get();
        // The two tabs appear only once the member's data has loaded; tabs() returns -1 while the
        // pager has no adapter.
        assertTrue(TestSupport.idleUntil(() -> tabs(actions) == 2, 10_000));
        // Tab 0 shows the member's name, e-mail, function and phone label, each with an empty
        // description.
        assertEquals(List.of("Mariam Koné | ", "mariam.kone@example.org | ", "Administratrice | ", "téléphone | "), rows(page(actions, 0)));
        assertEquals(List.of("Informations | ", "Personnel | "), rows(page(actions, 1)));

        // Row 1 of the actions tab is the "Personnel" action, whose id 441 is passed under
        // "idAction".
        Intent action = click(actions, page(actions, 1), 1);
        assertEquals(AutorisationActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("441", action.getStringExtra("idAction"));
        Activity autorisations = Robolectric.buildActivity(AutorisationActivity.class, action).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(autorisations) == 2, 10_000));
        assertEquals("Personnel | ", rows(page(autorisations, 0)).get(0));
        TestSupport.memesLignesApresRotation(AutorisationActivity.class, action, 0);
        // The order of the two rights is not asserted, only the count and that each is present.
        List<String> rights = rows(page(autorisations, 1));
        assertEquals(2, rights.size());
        assertTrue(rights.contains("Voir | Administratrice - Personnel"));
        assertTrue(rights.contains("Ajouter | Administratrice - Personnel"));
        // Two authorisations are stored locally for that function and action, which matches the
        // two rights listed above.
        assertEquals("2", AdministrationActivity.getAutorisation_3(a, a, "Administratrice", 2, "441", 3, "0", 5).get("nbrData"));
    }

    @Test
    public void signedOutTheStaffScreensOpenTheSignInScreen() {
        Intent extras = new Intent().putExtra("idDg", "401").putExtra("idAction", "441");
        // Both screens get the same extras; each one must finish during setup and start
        // LoginActivity instead of loading.
        for (Class<? extends Activity> screen : List.of(AutorisationActionActivity.class, AutorisationActivity.class)) {
            Activity a = Robolectric.buildActivity(screen, extras).setup().get();
            assertTrue(a.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ school news

    private static final String ECOLE = "141";

    /**
     * Opens the news of the school for the year passed in the extras, as the school screen would,
     * and waits until the list has its adapter; callers sign in first.
     */
    private static InformationsActivity news() throws Exception {
        // The Intent names its class explicitly, as the one that EcoleActivity starts does,
        // because Robolectric builds the activity from it.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), InformationsActivity.class).putExtra("idEcole", ECOLE).putExtra("anneeUniv", "2024");
        InformationsActivity a = Robolectric.buildActivity(InformationsActivity.class, in).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        assertTrue("news listed", TestSupport.idleUntil(() -> list.getAdapter() != null, 10_000));
        laidOut(list);
        return a;
    }

    @Test
    public void schoolNewsFromTheSchoolScreenAreListedSearchedAndOpened() throws Exception {
        // Signs in a user who is neither platform staff nor the author of any seeded news item.
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EcoleActivity.class).putExtra("idEcole", ECOLE).putExtra("nomEcole", "École Les Étoiles");
        Activity ecole = Robolectric.buildActivity(EcoleActivity.class, in).setup().get();
        // EcoleActivity shows three tabs once loaded; tab 2 holds the schooling rows.
        assertTrue(TestSupport.idleUntil(() -> tabs(ecole) == 3, 10_000));
        RecyclerView scolarite = page(ecole, 2);
        // Row 1 of that tab is the news entry, so its text is checked before it is tapped.
        assertTrue(rows(scolarite).get(1).startsWith("Informations"));
        // Drains the started-activity queue, so that the next read returns only what this tap
        // starts.
        while (shadowOf(ecole).getNextStartedActivity() != null) { }
        // The news row first asks for the year in a dialog; nothing is started until its positive
        // button is pressed.
        scolarite.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog annee = (AlertDialog) ShadowDialog.getLatestDialog();
        annee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = shadowOf(ecole).getNextStartedActivity();
        assertEquals(InformationsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ECOLE, started.getStringExtra("idEcole"));

        // The news screen is then opened with known extras rather than from the started Intent,
        // whose class and school id were checked above.
        InformationsActivity a = news();
        RecyclerView list = a.findViewById(R.id.list);
        assertTrue(rows(list).contains("Rentrée scolaire | Koné Mariam (2024-09-15 09:00:00)"));
        // The add button is hidden for this user, who may only read the news.
        assertFalse(a.findViewById(R.id.fab).isShown());
        // The per-item edit box is GONE on an item that another user wrote.
        assertEquals(View.GONE, boite(list, "Réunion des parents").getVisibility());        // Moussa's: she can't edit it
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.titreEmission)).getMenu().findItem(R.id.action_search).getActionView();
        // A lower-case query still keeps the capitalised title, so the filter ignores case;
        // exactly one item is left.
        search.setQuery("rentrée", false);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5_000));
        Intent open = click(a, laidOut(list), 0);
        assertEquals(InformationsViewActivity.class.getName(), open.getComponent().getClassName());
        Activity item = Robolectric.buildActivity(InformationsViewActivity.class, open).setup().get();
        // The opened item shows its message in a list of its own, which needs laying out before
        // holder 0 exists.
        RecyclerView shown = laidOut(item.findViewById(R.id.my_recycler_view));
        View message = shown.findViewHolderForAdapterPosition(0).itemView;
        // The shown content is the title, a blank line, then the text; trim() drops any
        // surrounding whitespace.
        assertEquals("Rentrée scolaire\n\nLa rentrée a lieu le 1er octobre à 8 heures.", ("" + ((TextView) message.findViewById(R.id.messageContenuView)).getText()).trim());
        assertEquals("Information: (2024-09-15 09:00:00)", "" + ((TextView) message.findViewById(R.id.messageDateView)).getText());
    }

    @Test
    public void theAdministratorPostsNewsWithTitleAndTextAndEditsAndDeletesHerItem() throws Exception {
        // The same administrator as the staff tests, who here may post news.
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");       // platform staff and the school's Directrice
        InformationsActivity a = news();
        assertTrue(a.findViewById(R.id.fab).isShown());

        // The add button opens the posting dialog, which has a title field and a text field.
        a.findViewById(R.id.fab).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        ((EditText) poster.findViewById(R.id.matriculEditText)).setText("Kermesse");
        ((AlertDialog) poster).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With only the title filled in, saving is refused with this toast and the dialog stays
        // open, so its fields can be filled and saved again.
        assertEquals("Saisissez le libellé de l'information!", ShadowToast.getTextOfLatestToast());
        ((EditText) poster.findViewById(R.id.questionPoseeEditText)).setText("Samedi dans la cour");
        ((AlertDialog) poster).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful save finishes the screen, which is how the test knows that the post went
        // through.
        assertTrue(TestSupport.idleUntil(a::isFinishing, 10_000));
        // stored() joins text, statut and author with "|", so this single string checks all three
        // columns at once.
        assertEquals("Samedi dans la cour|Administrateur Eduplus|mariam.kone@example.org", stored("Kermesse"));

        // The earlier screen has finished, so a fresh one is opened to see the new item.
        a = news();
        // Tapping the author's edit box opens the edit dialog, with the stored text already filled
        // in.
        boite(a.findViewById(R.id.list), "Kermesse").performClick();
        Dialog editer = ShadowDialog.getLatestDialog();
        assertEquals("Samedi dans la cour", ((EditText) editer.findViewById(R.id.questionPoseeEditText)).getText().toString());
        ((EditText) editer.findViewById(R.id.questionPoseeEditText)).setText("Samedi à 9 heures");
        ((AlertDialog) editer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The variable a is reassigned, so an effectively final copy is needed for the method
        // reference.
        final InformationsActivity edited = a;
        assertTrue(TestSupport.idleUntil(edited::isFinishing, 10_000));
        assertTrue(stored("Kermesse").startsWith("Samedi à 9 heures|"));

        a = news();
        boite(a.findViewById(R.id.list), "Kermesse").performClick();
        Dialog supprimer = ShadowDialog.getLatestDialog();
        ((RadioButton) supprimer.findViewById(R.id.evaluation2RadioButton)).setChecked(true);
        ((AlertDialog) supprimer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final InformationsActivity deleted = a;
        assertTrue(TestSupport.idleUntil(deleted::isFinishing, 10_000));
        // null from stored() means that no row with this title is left for the school.
        assertEquals(null, stored("Kermesse"));
    }

    /** A teacher, who is neither staff nor the school's director, edits his own news and no one else's. */
    @Test
    public void aTeacherHasTheEditBoxOfHisOwnNewsOnly() throws Exception {
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        // The teacher sees the edit box only on the item he wrote himself.
        RecyclerView list = news().findViewById(R.id.list);
        assertEquals(View.VISIBLE, boite(list, "Réunion des parents").getVisibility());
        assertEquals(View.GONE, boite(list, "Rentrée scolaire").getVisibility());
    }

    /** A reply typed under a news item goes to its editor's inbox; an empty one is refused. */
    @Test
    public void aReplyToANewsItemReachesItsEditorsInbox() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        InformationsActivity a = news();
        RecyclerView list = a.findViewById(R.id.list);
        // The row is found by its full text, so its position does not depend on the order of the
        // list.
        Intent open = click(a, list, rows(list).indexOf("Rentrée scolaire | Koné Mariam (2024-09-15 09:00:00)"));
        Activity item = Robolectric.buildActivity(InformationsViewActivity.class, open).setup().get();
        // Sending with an empty field is refused with a toast and sends nothing.
        item.findViewById(R.id.sendMessageButton).performClick();
        assertEquals("Veuillez saisir votre message!", ShadowToast.getTextOfLatestToast());
        EditText champ = item.findViewById(R.id.messageEditText);
        champ.setText("Merci, à quelle heure finit la journée ?");
        item.findViewById(R.id.sendMessageButton).performClick();
        // The field is cleared once the reply has been sent, which is what the test waits for.
        assertTrue(TestSupport.idleUntil(() -> champ.getText().length() == 0, 10_000));
        try {
            assertEquals("Merci, à quelle heure finit la journée ?", TestSupport.serveur("SELECT \"contenuMessage\" FROM \"t_message\""
                    + " WHERE \"emailEditeur\" = ? AND \"emailDestinataire\" = ?", "awa.diallo@example.org", "mariam.kone@example.org"));
        } finally {
            // Runs even when the assertion fails, and deletes only the messages from this sender
            // to this recipient, so that later runs find the same inbox.
            try (PreparedStatement st = AppHost.server().db().prepareStatement("DELETE FROM \"t_message\" WHERE \"emailEditeur\" = ? AND \"emailDestinataire\" = ?")) {
                st.setString(1, "awa.diallo@example.org");
                st.setString(2, "mariam.kone@example.org");
                st.executeUpdate();
            }
        }
    }

    /** A news text holding a vertical bar reaches the news screen and the edit box whole. */
    @Test
    public void aNewsTextWithAVerticalBarIsOpenedAndEditedWhole() throws Exception {
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        InformationsActivity a = news();
        a.findViewById(R.id.fab).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        ((EditText) poster.findViewById(R.id.matriculEditText)).setText("Horaires");
        ((EditText) poster.findViewById(R.id.questionPoseeEditText)).setText("Lundi | 8 heures");
        ((AlertDialog) poster).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final InformationsActivity posted = a;
        // The finally block deletes the posted item by school and title, even when an assertion
        // fails.
        try {
            assertTrue(TestSupport.idleUntil(posted::isFinishing, 10_000));
            a = news();
            RecyclerView list = a.findViewById(R.id.list);
            int row = 0;
            while (!rows(list).get(row).startsWith("Horaires | ")) row++;
            Intent open = click(a, laidOut(list), row);
            // The row passes the whole text, separator included, to the screen that shows the
            // item.
            assertEquals("Lundi | 8 heures", open.getStringExtra("contenuInfo"));
            assertEquals("mariam.kone@example.org", open.getStringExtra("emailEditeur"));
            boite(list, "Horaires").performClick();
            Dialog editer = ShadowDialog.getLatestDialog();
            assertEquals("Lundi | 8 heures", ((EditText) editer.findViewById(R.id.questionPoseeEditText)).getText().toString());
        } finally {
            try (PreparedStatement st = AppHost.server().db().prepareStatement("DELETE FROM \"t_information\" WHERE \"idEcole\" = ? AND \"titreInfo\" = ?")) {
                st.setString(1, ECOLE);
                st.setString(2, "Horaires");
                st.executeUpdate();
            }
        }
    }

    /** The edit box of the listed news item with that title. */
    private static View boite(RecyclerView list, String titre) {
        // rows() reads positions in adapter order, so index i here is also the adapter position
        // used below.
        List<String> l = rows(list);
        for (int i = 0; i < l.size(); i++) {
            // The match includes the " | " after the title, so a title that only starts with the
            // searched one is not taken; the list is laid out again so that the holder exists.
            if (l.get(i).startsWith(titre + " | ")) return laidOut(list).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkBox);
        }
        // Lists all row texts in the failure message, to show what was present.
        throw new AssertionError(titre + " absent de " + l);
    }

    /** The stand-in's news item of the school with that title: "text|statut|author", or null. */
    private static String stored(String titre) throws Exception {
        // Reads the item straight from the server's table by school and title.
        try (PreparedStatement st = AppHost.server().db().prepareStatement("SELECT \"contenuInfo\", \"statut\", \"emailOperateur\""
                + " FROM \"t_information\" WHERE \"idEcole\" = ? AND \"titreInfo\" = ?")) {
            st.setString(1, ECOLE);
            st.setString(2, titre);
            ResultSet rs = st.executeQuery();
            // Only the first matching row is read; with no row the result is null.
            return rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) : null;
        }
    }

    // ------------------------------------------------------------------ rooms

    @Test
    public void roomTypesAndRoomsAreStoredAndOpenTheEquipmentAndThePeopleInCharge() throws Exception {
        // Signs in the teacher, who is shown as the one in charge of the room.
        TestSupport.signIn("moussa.traore@example.org", "motdepasse2");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EcoleActivity.class).putExtra("idEcole", ECOLE).putExtra("nomEcole", "École Les Étoiles");
        Activity ecole = Robolectric.buildActivity(EcoleActivity.class, in).setup().get();
        assertTrue(TestSupport.idleUntil(() -> tabs(ecole) == 3, 10_000));
        // Opening the school stores its room types locally; one type is stored for this school.
        assertEquals("1", SalleActivity.getListeTypeSalleEcole(ecole, ecole, ECOLE).get("nbrData"));
        RecyclerView salles = page(ecole, 1);
        // Row 1 of the rooms tab shows the type label with its room count in brackets, then its
        // category.
        assertEquals("Salle de classe (1) | Salles d'enseignement", rows(salles).get(1));
        TestSupport.memesLignesApresRotation(EcoleActivity.class, in, 1);
        // Tapping the type starts ListeSalleActivity with the type's id under "idTypeSalle".
        Intent type = click(ecole, salles, 1);
        assertEquals(ListeSalleActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("331", type.getStringExtra("idTypeSalle"));

        Activity liste = Robolectric.buildActivity(ListeSalleActivity.class, type).setup().get();
        RecyclerView rooms = liste.findViewById(R.id.scrollableview);
        // The room list counts as loaded only when its adapter is set and holds its one room.
        assertTrue(TestSupport.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1, 10_000));
        // Stored entries come back keyed as column name, underscore, index; "labelSalle_0" is the
        // first room's label.
        assertEquals("Classe A", ListeSalleActivity.getListeSalleEcole(liste, liste, "331").get("labelSalle_0"));
        // Tapping the room passes its id under "idSalle" to SalleActivity.
        Intent room = click(liste, laidOut(rooms), 0);
        assertEquals(SalleActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("341", room.getStringExtra("idSalle"));

        Activity salle = Robolectric.buildActivity(SalleActivity.class, room).setup().get();
        // The room screen has two tabs: tab 0 for equipment, tab 1 for the people in charge.
        assertTrue(TestSupport.idleUntil(() -> tabs(salle) == 2, 10_000));
        assertEquals(List.of("Moussa Traoré | moussa.traore@example.org"), rows(page(salle, 1)));
        TestSupport.memesLignesApresRotation(SalleActivity.class, room, 1);
        assertEquals(List.of("Tables-bancs (Bonne) | Tables de deux places"), rows(page(salle, 0)));
        Intent materiel = click(salle, page(salle, 0), 0);
        assertEquals(MaterielActivity.class.getName(), materiel.getComponent().getClassName());
        // The equipment row passes its quantity as an int extra; 0 would be the default if it were
        // missing.
        assertEquals(30, materiel.getIntExtra("quantite", 0));

        Activity m = Robolectric.buildActivity(MaterielActivity.class, materiel).setup().get();
        RecyclerView details = laidOut(m.findViewById(R.id.scrollableview));
        // The equipment screen lists four detail rows, and row 1 shows the quantity.
        assertEquals(4, details.getAdapter().getItemCount());
        assertEquals("30", ((TextView) details.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_desc)).getText().toString());

        // offline, the rooms come from the local table
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, the list is filled from the local table during setup itself,
        // with no wait.
        Activity offline = Robolectric.buildActivity(ListeSalleActivity.class, type).setup().get();
        assertEquals(1, ((RecyclerView) offline.findViewById(R.id.scrollableview)).getAdapter().getItemCount());
        // The progress bar is hidden when the list comes from the local table.
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static int tabs(Activity a) {
        // -1 stands for "no adapter yet", so a wait for a given tab count stays false until the
        // pager is filled.
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        return vp.getAdapter() == null ? -1 : vp.getAdapter().getCount();
    }

    private static RecyclerView page(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        // The pager's change of page creates the fragment's view only when the main looper runs,
        // hence the idle before the view is read.
        vp.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the list of the fragment that getItem returns for this tab; its RecyclerView has
        // the id dummyfrag_scrollableview.
        return laidOut(((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.dummyfrag_scrollableview));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // 1080 by 1920 pixels with EXACTLY gives a fixed screen-sized area, so that only the rows
        // that fit get holders; a row past that area has no holder and cannot be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** "title | description" of each row, as the row's views show them. */
    private static List<String> rows(RecyclerView rv) {
        // Each row is bound into a fresh holder of view type 0, so rows that are off screen are
        // read too, and the list's own holders are left alone.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            // Each row must have txt_name and txt_desc views; the two texts are joined with " | ",
            // which the callers match on.
            out.add(((TextView) h.itemView.findViewById(R.id.txt_name)).getText() + " | "
                    + ((TextView) h.itemView.findViewById(R.id.txt_desc)).getText());
        }
        return out;
    }

    private static Intent click(Activity a, RecyclerView rv, int row) {
        // Drains any Intent left over from earlier steps, so that the one returned comes from this
        // tap.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Click handlers may post work to the main looper, so it is run before the started Intent
        // is read; the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
