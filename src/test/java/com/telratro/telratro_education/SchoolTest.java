package com.telratro.telratro_education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.ProfilEcoleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    static int tabs(Activity a) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        return vp.getAdapter() == null ? -1 : vp.getAdapter().getCount();
    }

    static RecyclerView.ViewHolder ligne(Activity a, int tab, int row) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        TabLayout tl = a.findViewById(R.id.htab_tabs);
        tl.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, row);
        return h;
    }

    static List<String> rows(Activity a, int tab) {
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        TabLayout tl = a.findViewById(R.id.htab_tabs);
        tl.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        RecyclerView rv = f.getView().findViewById(R.id.dummyfrag_scrollableview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = ligne(a, tab, i);
            out.add(((TextView) h.itemView.findViewById(R.id.txt_name)).getText() + " | "
                    + ((TextView) h.itemView.findViewById(R.id.txt_desc)).getText());
        }
        return out;
    }

    static void dump(Activity a) throws Exception {
        TestSupport.idleUntil(() -> tabs(a) > 0, 10000);
        AppHost.settle(500);
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " TABS " + tabs(a) + " TOAST " + ShadowToast.getTextOfLatestToast());
        ViewPager vp = a.findViewById(R.id.htab_viewpager);
        for (int t = 0; t < tabs(a); t++) System.out.println("TAB " + t + " " + vp.getAdapter().getPageTitle(t) + " " + rows(a, t));
    }

    @Test
    public void explore() throws Exception {
        long t0=System.currentTimeMillis();
        Activity login = TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        while (shadowOf(login).getNextStartedActivity() != null) { }
        System.out.println("SIGNIN " + (System.currentTimeMillis()-t0));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EcoleActivity.class);
        i.putExtra("idEcole", "141");
        i.putExtra("nomEcole", "École Les Étoiles");
        Activity e = Robolectric.buildActivity(EcoleActivity.class, i).setup().get();
        dump(e);
        ligne(e, 0, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        Intent next = shadowOf(e).getNextStartedActivity();
        System.out.println("NEXT " + next + (next == null ? "" : " " + next.getExtras()));
        if (next == null) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
            next = shadowOf(e).getNextStartedActivity();
            System.out.println("NEXT " + next + (next == null ? "" : " " + next.getExtras()));
        }
        Activity p = Robolectric.buildActivity(ProfilEcoleActivity.class, next).setup().get();
        dump(p);
        ligne(p, 0, 0).itemView.performClick();
        next = shadowOf(p).getNextStartedActivity();
        System.out.println("NEXT " + next + (next == null ? "" : " " + next.getExtras()));
        Activity n = Robolectric.buildActivity(NiveauEcoleActivity.class, next).setup().get();
        dump(n);
        System.out.println("TOTAL " + (System.currentTimeMillis()-t0));
    }
}
