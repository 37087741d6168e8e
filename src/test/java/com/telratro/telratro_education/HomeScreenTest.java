package com.telratro.telratro_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;

import androidx.cardview.widget.CardView;

import com.telratro.telratro_education.activities.MainActivity;
import com.telratro.telratro_education.activities.TelratroCoursActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
