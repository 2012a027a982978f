package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.WecatAddFans.dialog.OpenWXDialog;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The WeChat add-fans board: the users on it, and adding one (its WeChat id is copied and WeChat is offered). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class SuperAddFansTest {

    @Test
    public void boardListsTheUsersAndAddingOneCopiesItsWeChatId() {
        Backend backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "12").commit();
        WecatSuperAddFansActivity page = Robolectric.buildActivity(WecatSuperAddFansActivity.class).setup().get();
        ListView board = page.findViewById(R.id.super_list_view);
        assertTrue(Wait.until(() -> board.getAdapter() != null && board.getAdapter().getCount() == 3, 5000));
        assertEquals("12", backend.last("/api/wxtime/wx_time_list").param("uid"));

        View first = board.getAdapter().getView(0, null, board);
        first.findViewById(R.id.rl_super_add).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zhangsan_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof OpenWXDialog);
        assertTrue(Wait.until(() -> backend.last("/api/wxtime/click_nums") != null, 5000));
        assertEquals("11", backend.last("/api/wxtime/click_nums").param("show_uid"));
        View again = board.getAdapter().getView(0, null, board);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_add_curror).getVisibility());
    }
}
