/*
 * Runs HomePageActivity in task mode, reached from the feed's task row or built directly with TYPE
 * task, Task_msg_id 505 and Task_uid 7. The logged-in user sets the role: user 7, the same id as
 * Task_uid, gets the review and delete controls, and user 42 sees the review stamp without the
 * review control and can hand in homework. Reviews go through AlertDialog buttons, and their
 * effects are read from backend posts 505, 601 and 602 and the recorded calls. Each test restarts
 * the Backend before running.
 */
package com.dalvetor.weishangdaren.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.post;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.row;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePageActivity as a task page: the task card, the homework handed in, the owner's review, handing in homework. */
@RunWith(RobolectricTestRunner.class)
public class TaskPageTest {
    private Backend backend;

    @Before
    public void setUp() {
        Backend.stop();
        backend = Backend.start();
    }

    @Test
    public void theTaskRowOpensItsPageWhereTheOwnerApprovesAndRejectsHomework() {
        login("7", "小美");
        HomePageActivity feed = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(feed, 6), 8000));
        // Tapping the task icon on row 4 records the start intent instead of launching it.
        row(feed, 4).findViewById(R.id.iv_task).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals("task", open.getStringExtra("TYPE"));

        // The same activity class is built from the recorded intent, so task mode depends only on
        // the extras it carries.
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, open).setup().get();
        assertEquals("任务", ((TextView) a.findViewById(R.id.text_main)).getText().toString());
        assertTrue(Wait.until(() -> shows(a, 3), 8000)); // the card and two homework
        assertEquals("505", backend.last("/api/task/info/").param("msg_id"));
        row(a, 0); // the card

        row(a, 1).findViewById(R.id.iv_top2).performClick();
        AlertDialog approve = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog BUTTON_NEGATIVE approves; in the iv_top1 dialog the same button rejects.
        approve.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 审核通过
        // Approval pays homework post 601 0.20, and the state call carries state 1.
        assertTrue(Wait.until(() -> "0.20".equals(post(backend, "601").get("money")), 5000));
        assertEquals("1", backend.last("/api/homework/state/").param("state"));
        assertEquals("9", post(backend, "505").get("r_count")); // one of the task's ten places is taken
        assertTrue(Wait.until(() -> "¥0.20".equals(((TextView) row(a, 1).findViewById(R.id.tv_income)).getText().toString()), 5000));

        // r_count is cut to 0 in the backend after the page loaded, so the page's own copy still
        // allows approval and the limit is hit only at the server.
        post(backend, "505").put("r_count", "0"); // the places run out after the page loaded
        row(a, 2).findViewById(R.id.iv_top2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 审核通过
        assertTrue(Wait.until(() -> "任务人数已达上限".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(post(backend, "602").containsKey("money")); // nothing paid

        row(a, 2).findViewById(R.id.iv_top1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 审核不通过
        // Rejection shows as post 602's status becoming 4; String.valueOf matches whether the
        // status is stored as a number or a string.
        assertTrue(Wait.until(() -> "4".equals(String.valueOf(post(backend, "602").get("status"))), 5000));
    }

    @Test
    public void aVisitorSeesTheReviewStampButCannotReview() {
        login("42", "阿明");
        // Built directly with the task extras as user 42, who is not the task's owner 7.
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "505").putExtra("Task_uid", "7")).setup().get();
        assertTrue(Wait.until(() -> shows(a, 3), 8000));
        View homework = row(a, 1);
        assertEquals(View.GONE, homework.findViewById(R.id.iv_top2).getVisibility());
        assertEquals(View.VISIBLE, homework.findViewById(R.id.iv_via).getVisibility());
    }

    @Test
    public void cancellingTheDeleteOfHomeworkKeepsIt() {
        login("7", "小美");
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "505").putExtra("Task_uid", "7")).setup().get();
        assertTrue(Wait.until(() -> shows(a, 3), 8000));
        View homework = row(a, 1);
        assertEquals(View.VISIBLE, homework.findViewById(R.id.delete_own).getVisibility());
        homework.findViewById(R.id.delete_own).performClick();
        // In the delete dialog BUTTON_NEGATIVE cancels; after a short idle all three rows must
        // still be there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
        Wait.idle(500);
        assertTrue(shows(a, 3));
    }

    @Test
    public void handingInHomeworkOpensItsPopup() {
        login("42", "阿明");
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "505").putExtra("Task_uid", "7")).setup().get();
        assertTrue(Wait.until(() -> shows(a, 3), 8000));
        // The popup is not a dialog, so it is found through the application shadow.
        a.findViewById(R.id.iv_commit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.im_mission).getVisibility());
        // isCommit is already true as soon as the popup opens.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isCommit", false));
        // close_popur must dismiss the popup.
        popup.getContentView().findViewById(R.id.close_popur).performClick();
        assertFalse(popup.isShowing());
    }
}
