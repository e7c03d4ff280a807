/*
 * Checks MainActivity's bottom tabs under Robolectric. The course tab is shown first, and the
 * account fragment is created only on the first switch. Switching back and forth hides and shows
 * fragments rather than replacing them.
 */
package com.garlario.yywl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garlario.yywl.activity.MainActivity;
import com.garlario.yywl.fragment.AccountFragment;
import com.garlario.yywl.fragment.CourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnCourseTabAndSwitchesTabsByShowHide() {
        // Points the app at the test course server and logs out, so the course tab loads known
        // data.
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment course = find(manager, CourseFragment.class);
        assertTrue(course.isVisible());
        // The account fragment does not exist until its tab is first chosen.
        assertNull(find(manager, AccountFragment.class));

        activity.findViewById(R.id.tab_account).performClick();
        // Fragment transactions commit on the main looper, so it is run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = find(manager, AccountFragment.class);
        assertTrue(account.isVisible());
        assertTrue(course.isHidden());

        activity.findViewById(R.id.tab_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(course.isVisible());
        assertTrue(account.isHidden());
        // Identity check: returning to the course tab keeps the same account fragment instead of
        // creating a new one.
        assertTrue(find(manager, AccountFragment.class) == account);
        assertFalse(activity.findViewById(R.id.tab_account).isSelected());
    }

    /**
     * Returns the first fragment of the given type among those added, or null when there is none.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
