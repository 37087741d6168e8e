package com.telratro.telratro_education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.telratro_education.activities.AdministrationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdministrationTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    static List<String> rows(RecyclerView rv) {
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

    @Test
    public void explore2() throws Exception {
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.telratro.telratro_education.activities.EcoleActivity.class);
        in.putExtra("idEcole", "141");
        in.putExtra("nomEcole", "École Les Étoiles");
        Activity e = Robolectric.buildActivity(com.telratro.telratro_education.activities.EcoleActivity.class, in).setup().get();
        TestSupport.idleUntil(() -> Integer.parseInt(com.telratro.telratro_education.activities.SalleActivity.getListeTypeSalleEcole(e, e, "141").get("nbrData")) > 0, 10000);
        System.out.println("TYPES " + com.telratro.telratro_education.activities.SalleActivity.getListeTypeSalleEcole(e, e, "141"));
        AppHost.settle(1000);
        System.out.println("TABS " + PlatformCoursesTest.tabs(e));
        if (PlatformCoursesTest.tabs(e) > 0) PlatformCoursesTest.dump(e);
        Intent i = new Intent();
        i.putExtra("idTypeSalle", "331"); i.putExtra("labelTypeSalle", "Salle de classe (1)"); i.putExtra("idEcole", "141");
        Activity l = Robolectric.buildActivity(com.telratro.telratro_education.activities.ListeSalleActivity.class, i).setup().get();
        RecyclerView rv = l.findViewById(R.id.scrollableview);
        TestSupport.idleUntil(() -> rv.getAdapter() != null, 10000);
        System.out.println("SALLES " + com.telratro.telratro_education.activities.ListeSalleActivity.getListeSalleEcole(l, l, "331"));
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        System.out.println("COUNT " + rv.getAdapter().getItemCount());
        while (shadowOf(l).getNextStartedActivity() != null) { }
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        i = shadowOf(l).getNextStartedActivity();
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity s = Robolectric.buildActivity(com.telratro.telratro_education.activities.SalleActivity.class, i).setup().get();
        PlatformCoursesTest.dump(s);
        i = PlatformCoursesTest.click(s, 0, 0);
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity m = Robolectric.buildActivity(com.telratro.telratro_education.activities.MaterielActivity.class, i).setup().get();
        RecyclerView mv = m.findViewById(R.id.scrollableview);
        System.out.println("MAT " + mv.getAdapter().getItemCount());
    }

    @Test
    public void explore() throws Exception {
        TestSupport.signIn("mariam.kone@example.org", "motdepasse4");
        Activity a = Robolectric.buildActivity(AdministrationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.list);
        TestSupport.idleUntil(() -> rv.getAdapter() != null, 15000);
        System.out.println("ROWS " + rows(rv));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        while (shadowOf(a).getNextStartedActivity() != null) { }
        h.itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity aa = Robolectric.buildActivity(com.telratro.telratro_education.activities.AutorisationActionActivity.class, i).setup().get();
        PlatformCoursesTest.dump(aa);
        i = PlatformCoursesTest.click(aa, 1, 0);
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity au = Robolectric.buildActivity(com.telratro.telratro_education.activities.AutorisationActivity.class, i).setup().get();
        PlatformCoursesTest.dump(au);
        System.out.println("TITLE " + ((androidx.appcompat.app.AppCompatActivity) au).getSupportActionBar().getTitle());
    }
}
