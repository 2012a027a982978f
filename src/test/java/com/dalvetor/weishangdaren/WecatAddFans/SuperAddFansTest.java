/*
 * Opens WecatSuperAddFansActivity for different stored user ids against the Backend. It checks the
 * board list, adding a listed user, editing the WeChat id and the signature, and going on the
 * board through the pay page's JavaScript bridge. open() stores the user id, builds the screen and
 * waits until the name label is filled, so each test starts after the user's own record has
 * loaded. Users 7, 9 and 42 differ in the backend's data: 7 has a WeChat id, 9 has neither an id
 * nor a signature, and 42 has one free turn.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.WecatAddFans.dialog.OpenWXDialog;
import com.dalvetor.weishangdaren.homepage.PayDialog;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // The list counts as complete when its size equals the fans table's, whatever that size
        // is.
        assertTrue(Wait.until(() -> board.getAdapter() != null && board.getAdapter().getCount() == backend.table("fans").size(), 5000));
        assertEquals("12", backend.last("/api/wxtime/wx_time_list").param("uid"));

        View first = board.getAdapter().getView(0, null, board);
        // The click copies the first listed user's WeChat id and shows OpenWXDialog synchronously,
        // while the click-count request is sent in the background and is waited for separately.
        first.findViewById(R.id.rl_super_add).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zhangsan_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof OpenWXDialog);
        assertTrue(Wait.until(() -> backend.last("/api/wxtime/click_nums") != null, 5000));
        // show_uid is the id of the user who was added, not the viewer's 12.
        assertEquals("11", backend.last("/api/wxtime/click_nums").param("show_uid"));
        View again = board.getAdapter().getView(0, null, board);
        // A freshly built row view for position 0 now shows the added marker, so the adapter keeps
        // the click state.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_add_curror).getVisibility());
    }

    private static WecatSuperAddFansActivity open(String uid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", uid).commit();
        WecatSuperAddFansActivity page = Robolectric.buildActivity(WecatSuperAddFansActivity.class).setup().get();
        // A non-empty name means the user's record has arrived; without this wait the edit tests
        // would race the load.
        assertTrue(Wait.until(() -> ((TextView) page.findViewById(R.id.tv_name_b)).getText().length() > 0, 5000));
        return page;
    }

    @Test
    public void theUserChangesTheWeChatIdShownOnTheBoard() {
        Backend backend = Backend.start();
        WecatSuperAddFansActivity page = open("7");
        assertEquals("xiaomei07", ((TextView) page.findViewById(R.id.tv_photo_b)).getText().toString());
        page.findViewById(R.id.ll_wx).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("xiaomei_new");
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        assertTrue(Wait.until(() -> backend.table("users").stream().anyMatch(u -> "xiaomei_new".equals(u.get("wx_account"))), 5000));
        // The change in the users table shows the backend stored the new id sent through the
        // update request for uid 7.
        assertEquals("7", backend.last("/app/update/ui/").param("uid"));
    }

    @Test
    public void aUserWithNoWeChatIdWhoSetsOnlyTheSignatureSavesNoPlaceholderAsTheId() {
        Backend backend = Backend.start();
        WecatSuperAddFansActivity page = open("9"); // no WeChat id, no signature
        page.findViewById(R.id.tv_desc_b).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("每天分享好物");
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        assertTrue(Wait.until(() -> backend.last("/app/update/ui/") != null, 5000));
        assertEquals("每天分享好物", backend.last("/app/update/ui/").param("signature"));
        // User 9 has no WeChat id on record, so the request must carry an empty wx_account rather
        // than any text the board displays for a missing id.
        assertEquals("", backend.last("/app/update/ui/").param("wx_account"));
    }

    /** The pay page's "go on the board" (its JS calls client.myVip()). */
    private static void goOnTheBoard(WecatSuperAddFansActivity page) {
        page.findViewById(R.id.rl_go_on).performClick();
        // The pay page is a WebView inside the latest dialog; its JavaScript interface named
        // client is fetched and myVip is called directly, as the page's script would call it.
        WebView pay = ShadowDialog.getLatestDialog().findViewById(R.id.add_fans_webView);
        ((SuperAddFansFragment.superAddFragmentJsOperation) shadowOf(pay).getJavascriptInterface("client")).myVip();
    }

    @Test
    public void aFreeTurnPutsTheUserOnTheBoardAndWithNoneLeftAsksToPay() {
        Backend backend = Backend.start();
        WecatSuperAddFansActivity page = open("42"); // one free turn left
        ListView board = page.findViewById(R.id.super_list_view);
        goOnTheBoard(page);
        // This spends user 42's free turn; the board then reloads with the user in last place,
        // identified by the WeChat id shown in that row.
        assertTrue(Wait.until(() -> "已为您免费上榜".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Wait.until(() -> board.getAdapter() != null && board.getAdapter().getCount() == backend.table("fans").size()
                && "aming42".equals(((TextView) board.getAdapter().getView(board.getAdapter().getCount() - 1, null, board)
                        .findViewById(R.id.tv_photo)).getText().toString()), 5000));

        // Going on the board a second time finds no free turn left, so a PayDialog is shown, after
        // a free-list request for uid 42.
        goOnTheBoard(page);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog, 5000));
        assertEquals("42", backend.last("/api/wxtime/free_time_list").param("uid"));
    }
}
