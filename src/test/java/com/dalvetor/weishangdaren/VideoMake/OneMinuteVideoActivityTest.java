/*
 * Opens OneMinuteVideoActivity under Robolectric against the Backend, with camera, audio and
 * storage granted and user id 5 in the default shared preferences. It checks three
 * template-loading outcomes: three templates are listed and the first one's read count is sent, an
 * emptied templates table gives an empty list, and a stopped backend gives a failure toast. The
 * two tests that change the backend restart it in a finally block, so the field again refers to a
 * running backend for whatever runs next.
 */
package com.dalvetor.weishangdaren.VideoMake;

import android.Manifest;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera, the GIF overlay and the encoder are stand-ins here: the screen opens and its own steps run. */
@RunWith(RobolectricTestRunner.class)
public class OneMinuteVideoActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Granted before the activity is built, so setup() runs with these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "5").commit();
    }

    @Test
    public void theTemplateListLoadsWithTheFirstOnePicked() {
        OneMinuteVideoActivity a = Robolectric.buildActivity(OneMinuteVideoActivity.class).setup().get();
        ListView templates = a.findViewById(R.id.lv_list);
        assertTrue(Wait.until(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 3, 5000));
        // Template id 11 in the read-count request shows that the first listed template is picked
        // on load, with no tap.
        assertTrue(Wait.until(() -> backend.last("/api/train/video/add/read/num/") != null
                && "11".equals(backend.last("/api/train/video/add/read/num/").param("temp_id")), 5000));
        assertEquals("5", backend.last("/api/train/video/om/get/template").param("uid"));
    }

    @Test
    public void anEmptyTemplateListLeavesTheScreenUp() {
        backend.table("templates").clear();
        try {
            OneMinuteVideoActivity a = Robolectric.buildActivity(OneMinuteVideoActivity.class).setup().get();
            ListView templates = a.findViewById(R.id.lv_list);
            assertTrue(Wait.until(() -> templates.getAdapter() != null, 5000));
            // The adapter can be set before its data arrives, so the looper runs 300 ms more
            // before the count is read; without this, a later fill would go unseen and the 0 would
            // prove nothing.
            Wait.idle(300);
            assertEquals(0, templates.getAdapter().getCount());
        } finally {
            Backend.stop();
            backend = Backend.start();
        }
    }

    @Test
    public void aFailedTemplateRequestSaysSo() {
        Backend.stop();
        try {
            Robolectric.buildActivity(OneMinuteVideoActivity.class).setup();
            assertTrue(Wait.until(() -> "网络不稳定,模板加载失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        } finally {
            backend = Backend.start();
        }
    }
}
