/*
 * Runs the app headless as a Robolectric test and prints what a user would read. It launches
 * MainActivity against the test course server and waits until the category list has rows. It then
 * walks the visible view tree on each of the two tabs, and the output goes to standard out.
 */
package com.garlario.yywl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not part of the test run): mvn test -Dtest=Start
 * Starts the course server stand-in, launches MainActivity, lets the course list load and prints
 * the texts the screen shows, then those of the 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("course server stand-in: " + TestSupport.startServer());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Needs both an adapter and at least one child row before printing, and gives up with an
        // AssertionError after ten seconds.
        TestSupport.waitUntil(() -> {
            ListView list = (ListView) activity.findViewById(R.id.lv_course_category);
            return list.getAdapter() != null && list.getChildCount() > 0;
        });
        print("== 课程 ==", activity.getWindow().getDecorView());
        activity.findViewById(R.id.tab_account).performClick();
        // A condition that is already true just runs the main looper once, which lets the tab
        // switch commit.
        TestSupport.waitUntil(() -> true);
        print("== 我的 ==", activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        // A fixed 1080 by 1920 measure and layout gives lists real child rows to walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println(title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden branches such
        // as the inactive tab print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
