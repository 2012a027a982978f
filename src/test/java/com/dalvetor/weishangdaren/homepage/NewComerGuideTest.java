/*
 * Runs the two-step newcomer guide on a BaseActivity under Robolectric. The first dialog sends the
 * typed description to the guide endpoint, then a second dialog shows the created article's title.
 * Its button starts shareActivity with the article address as the url extra. userId "101" is
 * stored before the first dialog is built, and each step is polled with Wait.until because Backend
 * answers asynchronously.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.shareAction.shareActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewComerGuideTest {

    @Test
    public void theFirstAdIsCreatedThenShared() {
        Backend backend = Backend.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userId", "101").commit();
        NewComerGuideDialog_1 first = new NewComerGuideDialog_1(activity);
        first.show();
        ((EditText) first.findViewById(R.id.newcomer_edit)).setText("卖水果");
        // The next button sends the typed text as the description parameter.
        first.findViewById(R.id.newcomer_next_id).performClick();

        // The second dialog is created by the first, so it is found through ShadowDialog's latest
        // dialog; the wait allows up to 10 s.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NewComerGuideDialog_2, 10000));
        assertEquals("卖水果", backend.last("/api/new_user/guide/").param("description"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("王小微的第一篇广告文章", ((TextView) second.findViewById(R.id.newcomer_title_id)).getText().toString());

        second.findViewById(R.id.newcomer_next_id_2).performClick();
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity below then
        // takes it.
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(shareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://h5.m.appvendor.example/article/500", share.getStringExtra("url"));
    }
}
