/*
 * Opens several dialogs on a bare BaseActivity under Robolectric and presses their buttons. The
 * live-manager dialog's mute buttons are checked against Backend, both for the request sent and
 * for the toast. Other checks cover the goods-comment dialog's service name and closing, and three
 * help dialogs closing on their buttons. The network-failure test stops Backend and restarts it in
 * a finally block, so later tests find it running.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.common.BaseActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

    @Test
    public void liveManagerMutesTheViewerAndShowsTheServerMessage() {
        // There is no stop first: start returns the handle whose last mute request is read below.
        Backend backend = Backend.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // 42 is sent as the uid parameter of the mute request.
        LiveManagerDialog dialog = new LiveManagerDialog(activity, 42);
        dialog.show();
        dialog.findViewById(R.id.tv_mute_one_day).performClick();
        assertTrue(Wait.until(() -> "已禁言一天".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("42", backend.last("/api/new/live/mute/").param("uid"));
        // The one-day mute button sends type "2".
        assertEquals("2", backend.last("/api/new/live/mute/").param("type"));
    }

    @Test
    public void liveManagerTellsToCheckTheNetworkWhenTheServerIsDown() {
        // With Backend stopped the request fails, and the dialog reports this in a toast.
        Backend.stop();
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            LiveManagerDialog dialog = new LiveManagerDialog(activity, 42);
            dialog.show();
            dialog.findViewById(R.id.tv_clear_mute).performClick();
            // A longer 10 s wait allows for the failed connection attempt.
            assertTrue(Wait.until(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Restarting in finally also covers a failed assertion, so later tests are not left
            // without a backend.
            Backend.start();
        }
    }

    @Test
    public void goodsCommentShowsTheServiceAndSendsToTheMarket() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The preference is written before the dialog is built, and the dialog's service text
        // shows it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("official_service", "weishangdaren_kefu").commit();
        GoodsCommentDialog dialog = new GoodsCommentDialog(activity);
        dialog.show();
        assertEquals("weishangdaren_kefu", ((TextView) dialog.findViewById(R.id.ke_fu_tv)).getText().toString());
        dialog.findViewById(R.id.tv_comm).performClick();
        assertFalse(dialog.isShowing());
        // Pressing the comment button closes the dialog and shows a toast pointing to the app
        // market.
        assertEquals("请前往应用市场给好评", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPagesCloseOnTheirButton() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VideoHelpDialog video = new VideoHelpDialog(activity, null);
        video.show();
        video.findViewById(R.id.add_article_dialog_id).performClick();
        assertFalse(video.isShowing());
        ArticleHelpDialog article = new ArticleHelpDialog(activity);
        article.show();
        article.findViewById(R.id.add_contact_dialog_id).performClick();
        assertFalse(article.isShowing());
    }

    @Test
    public void aVideoHelpOpenedFromAPageClosesOnItsShareButton() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NewShareHelpDialog help = new NewShareHelpDialog(activity, "https://img.shareapp.example/v.mp4");
        help.show();
        help.findViewById(R.id.btn_share).performClick();
        assertFalse(help.isShowing());
    }
}
