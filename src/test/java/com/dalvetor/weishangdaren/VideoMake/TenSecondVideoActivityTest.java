package com.dalvetor.weishangdaren.VideoMake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera, the GIF overlay and the encoder are stand-ins here: the screen opens and its own steps run. */
@RunWith(RobolectricTestRunner.class)
public class TenSecondVideoActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putInt("isPay", 1).commit();
    }

    @Test
    public void showsTheUsersWeChatIdAndSavesANewOne() {
        backend.table("p6_wx").add(Backend.obj("uid", "5", "wx_account", "xm_shop"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TenSecondVideoActivity.class)
                .putExtra("template", "/sdcard/ksy/ts/11.gif").putExtra("template_id", "11").putExtra("template_Music", "");
        TenSecondVideoActivity a = Robolectric.buildActivity(TenSecondVideoActivity.class, i).setup().get();
        TextView wx = a.findViewById(R.id.tv_weixinhao);
        assertTrue(Wait.until(() -> "微信:xm_shop".equals(wx.getText().toString()), 5000));

        wx.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("xm_new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "微信 xm_new".equals(wx.getText().toString()), 5000));
        assertEquals("xm_new", backend.last("/app/update/ui_wx_account").param("wx_account"));
    }

    @Test
    public void withoutATemplateTheScreenCloses() {
        TenSecondVideoActivity a = Robolectric.buildActivity(TenSecondVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TenSecondVideoActivity.class)).setup().get();
        assertEquals("模板加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
