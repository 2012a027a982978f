package com.dalvetor.weishangdaren.LiveVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.util.LiveUtil;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video live room as util/LiveUtil opens it (the web page's /onlive/watch, the yunJob live button). */
@RunWith(RobolectricTestRunner.class)
public class NewStreamingBaseActivityTest {

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    @Test
    public void entersTheVideoRoomThenSendsAGiftThatPaymentCloses() {
        Backend backend = Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("userId", "5").commit();
        new LiveUtil(host, host).startIntoLiveActivity("r100", false);
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("1", backend.last("/api/3_3_0/enter/live_room/").param("type"));
        assertFalse(intent.getBooleanExtra("isCreateLive", true));
        assertTrue(intent.getStringExtra("streams").contains("play.liveapp.example"));

        NewStreamingBaseActivity room = Robolectric.buildActivity(NewStreamingBaseActivity.class, intent).setup().get();
        // logged out: the gift button asks for a login
        room.findViewById(R.id.btn_send_red).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        MainActivity.isLogin = true;
        room.findViewById(R.id.btn_send_red).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftMoneyDialog);
        assertTrue(gift.isShowing());
        // AliPay's success broadcast for a live room closes it
        room.sendBroadcast(new Intent("android.live.success"));
        Wait.idle(200);
        assertFalse(gift.isShowing());
    }

    @Test
    public void shareShowsALoadingViewUntilTheSharePictureIsMade() {
        Backend.start();
        MainActivity.isLogin = true;
        Intent intent = new Intent().putExtra("share_pic", "https://img.liveapp.example/share/r100.png")
                .putExtra("share_url", "https://h5.liveapp.example/onlive/r100").putExtra("share_doc", "来看直播")
                .putExtra("qrcode_size", "200").putExtra("qrcode_x", "100").putExtra("qrcode_y", "300");
        NewStreamingBaseActivity room = Robolectric.buildActivity(NewStreamingBaseActivity.class, intent).setup().get();
        room.findViewById(R.id.share_btn).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(Wait.until(() -> room.findViewById(R.id.rl_loading).getVisibility() == View.GONE, 10000));
    }
}
