package com.dalvetor.weishangdaren.community;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.community.dialog.CommentDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

/** The comments under a post (ShowComments) and their dialog (CommentDialog): reply, delete my own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private Backend backend;

    @Before
    public void setUp() {
        Backend.stop();
        backend = Backend.start();
        login("42", "阿明");
    }

    @Test
    public void replyToAnotherOnesCommentAndDeleteMyOwn() {
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View comment = row(a, 0).findViewById(R.id.rl_comm_list); // 阿华: 好看
        assertEquals("好看", ((TextView) comment.findViewById(R.id.name)).getText().toString());
        comment.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CommentDialog);
        assertEquals(View.GONE, d.findViewById(R.id.deleteTv).getVisibility());
        d.findViewById(R.id.replyTv).performClick();
        ((EditText) a.findViewById(R.id.circleEt)).setText("谢谢");
        a.findViewById(R.id.sendIv).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "501"), "comments").size() == 2, 5000));
        Map<String, Object> reply = of(post(backend, "501"), "comments").get(1);
        assertEquals("阿华", reply.get("be_name"));
        assertEquals("11", backend.last("/api/comment/message/").param("comment_id"));

        row(a, 2).findViewById(R.id.rl_comm_list).performClick(); // my own: 想要同款
        Dialog mine = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.deleteTv).getVisibility());
        mine.findViewById(R.id.deleteTv).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "503"), "comments").isEmpty(), 5000));
        assertTrue(Wait.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void commentingNeedsARedPacketSentFirst() {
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
}
