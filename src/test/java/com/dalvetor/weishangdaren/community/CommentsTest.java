/*
 * Tests the comment list under each feed post and its CommentDialog on HomePageActivity, using
 * helpers shared with HomePageFeedTest. login sets the current user, open starts the page, shows
 * waits for the feed rows, row picks one, and post and of read a stored post and its comments from
 * the Backend. Each test starts on a newly started Backend and as user 42. The cases are replying
 * to someone else's comment, deleting one's own, the rule that a red packet must be sent before
 * commenting, and opening a commenter's page from the full list.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.community.dialog.CommentDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.of;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.post;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.row;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments under a post (ShowComments) and their dialog (CommentDialog): reply, delete my own, a commenter's page. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Stopping before starting gives each test a newly started Backend.
        Backend.stop();
        backend = Backend.start();
        login("42", "阿明");
    }

    @Test
    public void replyToAnotherOnesCommentAndDeleteMyOwn() {
        HomePageActivity a = HomePageFeedTest.open();
        // The seeded feed shows six rows, and the posts' comments are read from them.
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View comment = row(a, 0).findViewById(R.id.rl_comm_list); // 阿华: 好看
        assertEquals("好看", ((TextView) comment.findViewById(R.id.name)).getText().toString());
        comment.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CommentDialog);
        // The first row's comment belongs to another user, so the dialog hides delete and offers
        // reply.
        assertEquals(View.GONE, d.findViewById(R.id.deleteTv).getVisibility());
        d.findViewById(R.id.replyTv).performClick();
        ((EditText) a.findViewById(R.id.circleEt)).setText("谢谢");
        a.findViewById(R.id.sendIv).performClick();
        // Post 501 begins with one comment, so two means the reply was stored; it is addressed to
        // the first commenter and sends comment_id "11".
        assertTrue(Wait.until(() -> of(post(backend, "501"), "comments").size() == 2, 5000));
        Map<String, Object> reply = of(post(backend, "501"), "comments").get(1);
        assertEquals("阿华", reply.get("be_name"));
        assertEquals("11", backend.last("/api/comment/message/").param("comment_id"));

        // The third row is post 503, whose only comment is the current user's, so delete is
        // visible and removes it.
        row(a, 2).findViewById(R.id.rl_comm_list).performClick(); // my own: 想要同款
        Dialog mine = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.deleteTv).getVisibility());
        mine.findViewById(R.id.deleteTv).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "503"), "comments").isEmpty(), 5000));
        assertTrue(Wait.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void commentingNeedsARedPacketSentFirst() {
        // Switching to user 9 makes both comment entry points show a red-packet toast, and post
        // 501 keeps its single comment.
        login("9", "阿华");
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        row(a, 0).findViewById(R.id.rl_comm_list).performClick();
        assertEquals("亲，请先发红包才能评论哦~", ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.btn_comment).performClick();
        assertEquals("亲，只要发过一次红包就可以随时评论了", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> comments = of(post(backend, "501"), "comments");
        assertEquals(1, comments.size());
    }

    @Test
    public void aCommentersAvatarInTheWholeListOpensTheirPage() {
        // Five comments are added to the existing one to make six, and the new comments get ids
        // "20" to "24".
        for (int i = 0; i < 5; i++) { // six comments: the post shows five and a link to them all
            of(post(backend, "501"), "comments").add(Backend.obj("content", "赞" + i, "pub_time", "12月18日 10:1" + i, "be_name", "",
                    "uid", "7", "be_uid", "0", "be_portrait", "", "portrait", "https://img.community.example/head/7.png", "comment_id", "2" + i, "name", "小美"));
        }
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        row(a, 0).findViewById(R.id.ll_show).performClick();
        // ll_show opens a popup holding the whole list; getView(5) builds the sixth row directly,
        // without waiting for layout.
        ListView all = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_comment);
        all.getAdapter().getView(5, null, all).findViewById(R.id.show_iv_list).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the avatar opens HomePageActivity for that commenter, with their uid "7" passed
        // as "Myself_uid".
        assertEquals("7", page.getStringExtra("Myself_uid"));
    }
}
