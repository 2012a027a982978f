/*
 * Checks the poster editor against the local Backend. setUp starts the backend and stores user 7
 * with isPay 1. The test opens AddImageActivity with select 1, waits for three frames, reports a
 * share and reads the row it leaves in the shared_images table. tearDown stops the backend, so
 * each test starts from the seed tables.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddImageActivityTest {

    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").putInt("isPay", 1).commit();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void posterEditorLoadsTheFramesAndReportsAShare() {
        Intent intent = new Intent(app, AddImageActivity.class).putExtra("select", 1);
        AddImageActivity a = Robolectric.buildActivity(AddImageActivity.class, intent).setup().get();
        RecyclerView frames = a.findViewById(R.id.frame_recyclerview);
        assertTrue(Wait.until(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3, 5000));
        // The frame list is requested with mark set to demo.
        assertEquals("demo", backend.last("/api/get/model_and_orn/").param("mark"));
        a.shareTypeToServer("wechat");
        // The share is recorded asynchronously, so the row is awaited before its share way and uid
        // are compared.
        assertTrue(Wait.until(() -> backend.table("shared_images").size() == 1, 8000));
        assertEquals("wechat", backend.table("shared_images").get(0).get("share_way"));
        assertEquals("7", backend.table("shared_images").get(0).get("uid"));
    }
}
