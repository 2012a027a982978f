/*
 * Drives a whole app start through StartApp.run, which returns the activities reached in order. It
 * checks that the first is SplashActivity and the last is MainActivity, that a request to the
 * entries path reached the backend, and that the main screen's first image gets a drawable within
 * five seconds.
 */
package com.dalvetor.weishangdaren;

import android.app.Activity;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.activitys.SplashActivity;

import backend.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start job: launcher SplashActivity, then MainActivity with its first tab's entries from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A fresh folder for each test; its root is handed to StartApp.run, and JUnit deletes the
     * folder after the test.
     */
    @Rule
    public TemporaryFolder screens = new TemporaryFolder();

    @Test
    public void splashLeadsToMainWithTheFirstTabsEntries() throws Exception {
        List<Activity> reached = StartApp.run(screens.getRoot());
        assertEquals(SplashActivity.class, reached.get(0).getClass());
        Activity main = reached.get(reached.size() - 1);
        assertEquals(MainActivity.class, main.getClass());
        assertNotNull(Backend.start().last("/api/oem/entries/"));
        ImageView first = main.findViewById(R.id.image1);
        assertTrue(Wait.until(() -> first.getDrawable() != null, 5000));
    }
}
