package com.telratro.telratro_education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.TelratroCoursActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlatformCoursesTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    static int tabs(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        return vp.getAdapter() == null ? -1 : vp.getAdapter().getCount();
    }

    static List<String> rows(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        TabLayout tl = a.findViewById(R.id.htab_tabs);
        tl.getTabAt(tab == 0 ? 1 : 0).select();
        tl.getTabAt(tab).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(R.id.txt_name)).getText() + " | "
                    + ((TextView) h.itemView.findViewById(R.id.txt_desc)).getText());
        }
        return out;
    }

    static Intent click(Activity a, int tab, int row) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        rows(a, tab);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, row);
        while (shadowOf(a).getNextStartedActivity() != null) { }
        h.itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static void dump(Activity a) throws Exception {
        TestSupport.idleUntil(() -> tabs(a) > 0, 10000);
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " TABS " + tabs(a));
        for (int t = 0; t < tabs(a); t++) System.out.println("TAB " + t + " " + rows(a, t));
    }

    @Test
    public void admin() throws Exception {
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        long t0 = System.currentTimeMillis();
        Activity adm = Robolectric.buildActivity(com.telratro.telratro_education.activities.AdministrationActivity.class).setup().get();
        boolean ok = TestSupport.idleUntil(() -> com.telratro.telratro_education.activities.AbonnementActivity.estPersonnelDeTelratro(adm, adm, "mariam.kone@example.org"), 15000);
        System.out.println("ADMIN " + ok + " " + (System.currentTimeMillis() - t0));
    }

    @Test
    public void unpaid() throws Exception {
        java.sql.Connection db = AppHost.server().db();
        db.createStatement().execute("INSERT INTO \"parainpaye\" (\"idPayeAbonnement\", \"refPayement\", \"idParainage\", \"acceptation\", \"montant\", \"dateFin\") VALUES ('901', 'REF-901', '61', 'non', '5000', '2030-01-01 00:00:00')");
        try {
            long t0 = System.currentTimeMillis();
            TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
            System.out.println("T signin " + (System.currentTimeMillis() - t0));
            Activity main = Robolectric.buildActivity(com.telratro.telratro_education.activities.MainActivity.class).setup().get();
            android.widget.GridLayout grid = main.findViewById(R.id.mainGrid);
            TestSupport.idleUntil(() -> grid.getChildAt(0).hasOnClickListeners(), 10000);
            System.out.println("T main " + (System.currentTimeMillis() - t0));
            while (shadowOf(main).getNextStartedActivity() != null) { }
            grid.getChildAt(0).performClick();
            Intent toCours = shadowOf(main).getNextStartedActivity();
            Activity tc = Robolectric.buildActivity(TelratroCoursActivity.class, toCours).setup().get();
            System.out.println("T tc " + (System.currentTimeMillis() - t0));
            Robolectric.buildActivity(TelratroCoursActivity.class, toCours).setup().get();
            System.out.println("T tc2 " + (System.currentTimeMillis() - t0));
            TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
            System.out.println("T signin2 " + (System.currentTimeMillis() - t0));
            Intent next = shadowOf(tc).getNextStartedActivity();
            System.out.println("UNPAID " + next + " " + (next == null ? "" : next.getExtras()));
        } finally {
            db.createStatement().execute("DELETE FROM \"parainpaye\" WHERE \"idPayeAbonnement\" = '901'");
        }
    }

    @Test
    public void explore2() throws Exception {
        TestSupport.signIn("awa.diallo@example.org", "motdepasse1");
        Activity tc = Robolectric.buildActivity(TelratroCoursActivity.class).setup().get();
        dump(tc);
        Intent i = click(tc, 0, 1);
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity pt = Robolectric.buildActivity(com.telratro.telratro_education.activities.ProfilTelratroActivity.class, i).setup().get();
        dump(pt);
        i = click(pt, 0, 0);
        System.out.println("INTENT " + i + " " + (i == null ? "" : i.getExtras()));
        Activity nt = Robolectric.buildActivity(com.telratro.telratro_education.activities.NiveauTelratroActivity.class, i).setup().get();
        dump(nt);
        i = click(nt, 0, 1);
        System.out.println("INTENT " + i + " " + (i == null ? "" : i.getExtras()));
        Activity mt = Robolectric.buildActivity(com.telratro.telratro_education.activities.MatiereTelratroActivity.class, i).setup().get();
        dump(mt);
        i = click(mt, 1, 0);
        System.out.println("INTENT " + i + " " + (i == null ? "" : i.getExtras()));
        i = click(mt, 0, 0);
        System.out.println("INTENT " + i + " " + (i == null ? "" : i.getExtras()));
    }

    @Test
    public void explore() throws Exception {
        TestSupport.signIn("fatou.diallo@example.org", "motdepasse3");
        Activity a = Robolectric.buildActivity(TelratroCoursActivity.class).setup().get();
        TestSupport.idleUntil(() -> tabs(a) > 0, 10000);
        System.out.println("TABS " + tabs(a));
        for (int t = 0; t < tabs(a); t++) System.out.println("TAB " + t + " " + rows(a, t));
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
