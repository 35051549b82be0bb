/*
 * Launches MainActivity, waits until the home list has rows, and then prints every visible
 * non-empty TextView from top to bottom and left to right. The Config qualifier fixes the screen
 * at 360 by 740 dp, so the on-screen checks give the same result every run. collectShownTexts
 * walks the view tree from the decor view and skips hidden, zero-height or off-screen subtrees.
 */
package com.ralravio.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravio.news.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The start command (see README), not part of the test suite: launches MainActivity against the
 * CMS stand-in, waits for the home channels and news, and prints the texts on the screen.
 */
@Config(qualifiers = "w360dp-h740dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        final MainActivity activity = start(MainActivity.class);
        System.out.println("CMS stand-in at " + server.baseUrl());
        // The wait ends once the list exists, has an adapter and has at least one laid-out child.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
                return list != null && list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        final List<View> shown = new ArrayList<>();
        collectShownTexts(activity.getWindow().getDecorView(), shown);
        Collections.sort(shown, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                int[] pa = new int[2];
                int[] pb = new int[2];
                a.getLocationOnScreen(pa);
                b.getLocationOnScreen(pb);
                // Sorts by screen y, then by x for views on the same row. Screen coordinates are
                // small enough that the subtraction cannot overflow.
                return pa[1] != pb[1] ? pa[1] - pb[1] : pa[0] - pb[0];
            }
        });
        System.out.println("==== screen ====");
        for (View view : shown) {
            System.out.println(((TextView) view).getText());
        }
        System.out.println("================");
    }

    private static void collectShownTexts(View view, List<View> shown) {
        // A hidden or zero-height view is skipped together with all its children.
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Skips views that start to the right of or below the screen, or that end left of it;
        // views above the top edge are kept.
        if (location[0] >= width || location[0] + view.getWidth() <= 0 || location[1] >= height) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(view);
        }
        // Children are visited in order, so views of equal position keep their tree order through
        // the stable sort.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
