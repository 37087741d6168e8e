package com.telratro.telratro_education;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.SearchNearByPlaces;
import com.telratro.telratro_education.auther.Constantes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;

/** What the tests share: the waiting loop, signing in through the app's own sign-in screen, and the helpers below. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (Volley and Glide answer on it) until the condition holds or time runs out. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Signs in with the seed member's e-mail and password, as a user does on LoginActivity. */
    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue("signed in", idleUntil(login::isFinishing, 15_000));
        return login;
    }

    // The screens with tabs (TabLayout htab_tabs + ViewPager htab_viewpager of RecyclerView pages), their
    // dialogs, the stand-in's store, and the school fixtures that several test classes share.

    public static <T extends Activity> T ouvrir(Class<T> screen, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(screen.getSimpleName() + " shows its tabs", TestSupport.idleUntil(() -> onglets(a).size() > 0, 15_000));
        return a;
    }

    public static List<String> onglets(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        List<String> titres = new ArrayList<>();
        for (int t = 0; vp.getAdapter() != null && t < vp.getAdapter().getCount(); t++) titres.add("" + vp.getAdapter().getPageTitle(t));
        return titres;
    }

    /** Selects a tab so that the screen's tab listener runs (it keeps the open tab in a static). */
    public static void onglet(Activity a, int tab) {
        TabLayout tl = a.findViewById(R.id.htab_tabs);
        if (tl.getTabCount() > 1) tl.getTabAt(tab == 0 ? 1 : 0).select();
        tl.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecyclerView.ViewHolder ligne(Activity a, int tab, int row) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        onglet(a, tab);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, row);
        return h;
    }

    /** The titles of a tab's rows. */
    public static List<String> lignes(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        onglet(a, tab);
        RecyclerView rv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.dummyfrag_scrollableview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add("" + ((TextView) ligne(a, tab, i).itemView.findViewById(R.id.txt_name)).getText());
        }
        return out;
    }

    /** Opens the screen again from the same intent, recreates it as a rotation does, and asks for the same rows in the tab. */
    public static void memesLignesApresRotation(Class<? extends Activity> screen, Intent intent, int tab) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        assertTrue(idleUntil(() -> onglets(c.get()).size() > tab, 15_000));
        List<String> avant = lignes(c.get(), tab);
        c.recreate();
        assertTrue(screen.getSimpleName() + " shows its rows again", idleUntil(() -> {
            try {
                return !avant.isEmpty() && avant.equals(lignes(c.get(), tab));
            } catch (NullPointerException pageNotShown) {
                return false;
            }
        }, 15_000));
    }

    /** Taps the screen's header photo and picks a picture in the gallery that it opens. */
    public static void choisirPhoto(Activity a) {
        a.findViewById(R.id.htab_header).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    public static int indexDe(Activity a, int tab, String titre) {
        List<String> l = lignes(a, tab);
        for (int i = 0; i < l.size(); i++) if (l.get(i).contains(titre)) return i;
        throw new AssertionError(titre + " absent de " + l);
    }

    public static Intent suivant(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    public static void positif(Dialog d) {
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void saisir(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String serveur(String sql, String... args) throws Exception {
        try (PreparedStatement st = AppHost.server().db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setString(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void horsLigne() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Signs in and closes the screen sign-in opened. */
    public static void connecter(String email, String password) throws Exception {
        Activity login = signIn(email, password);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screen sign-in opened
        }
    }

    /** The director, with her rights at school 141, which sign-in brings to the device. */
    public static void directrice() throws Exception {
        connecter("mariam.kone@example.org", "motdepasse4");
    }

    /**
     * The extras the schools map's info-window click puts for school 141, after the map's reply has kept the schools
     * on the device. Play services can't run here: the map is one whose calls do nothing, and the reply's request is
     * started as onCreate starts it when Play services answer.
     */
    public static Intent ecole141() throws Exception {
        SearchNearByPlaces carte = Robolectric.buildActivity(SearchNearByPlaces.class).setup().get();
        carte.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (carteVide, appel, arguments) -> null)));
        Method requete = SearchNearByPlaces.class.getDeclaredMethod("GetListEcoleOnLine");
        requete.setAccessible(true);
        requete.invoke(carte);
        Dialog attente = ShadowDialog.getLatestDialog();
        assertTrue("the map's reply", idleUntil(() -> !attente.isShowing(), 15_000));
        SearchNearByPlaces.ouvrirEcole(carte, carte, "141|École Les Étoiles");
        Intent ecole = suivant(carte);
        while (shadowOf(carte).getNextStartedActivity() != null) {
            // what the map's onCreate started before (its location permission request)
        }
        return ecole;
    }

    /** The extras ProfilEcoleActivity puts when its level row is tapped. */
    public static Intent niveau171() {
        Intent i = new Intent(app(), NiveauEcoleActivity.class);
        i.putExtra("idNiveau", "171");
        i.putExtra("titleNiveau", "6ème année");
        i.putExtra("anneeUniv", "2024");
        i.putExtra("idProfil", "161");
        i.putExtra("titleProfil", "Enseignement fondamental");
        i.putExtra("idEcole", "141");
        i.putExtra("labelEcole", "École Les Étoiles");
        i.putExtra("labelQuartier", "Badalabougou");
        i.putExtra("typeApprenant", "Elève");
        i.putExtra("typeEnseignement", Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE);
        return i;
    }
}
