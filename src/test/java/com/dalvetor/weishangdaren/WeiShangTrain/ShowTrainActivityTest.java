/*
 * Drives the course room under Robolectric against the local Backend. Each test stores a user, a
 * user name and the id of a course already playing in the default preferences, opens the room for
 * one course through open(), waits for the views the backend fills, then taps and checks toasts,
 * started activities and the calls the backend logged. setUp starts the backend before every test.
 * tearDown takes down the kept controller and clears MainActivity.isLogin, so nothing open() set
 * carries into the next test. Tests that stop the backend start it again in finally for the same
 * reason.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course room (TrainFragmentCopy and the course tabs open it with courserId/teachId). */
@RunWith(RobolectricTestRunner.class)
public class ShowTrainActivityTest {

    /**
     * Controller of the room opened last, kept so tearDown can take it down. JUnit makes a new
     * instance for each test, so it is still null in the test that only builds the media service.
     */
    private ActivityController<ShowTrainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle in order, so the room's own teardown code runs before
            // the next test starts.
            controller.pause().stop().destroy();
        }
        // open() sets this static, and statics outlive the test instance, so it is cleared here.
        MainActivity.isLogin = false;
    }

    @Before
    public void setUp() {
        Backend.start();
    }

    private ShowTrainActivity open(String courseId, String uid, String playing) {
        // The room reads the user from the default preferences. ws_train_courseId names the course
        // already playing; open() takes it as its third argument, so a test can make a different
        // course the playing one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("userName", "u" + uid).putString("ws_train_courseId", playing).commit();
        // Every test that uses open() acts as a logged-in user.
        MainActivity.isLogin = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTrainActivity.class)
                .putExtra("courserId", courseId).putExtra("teachId", "8");
        // setup() runs create, start and resume, so loading has only begun when the room is
        // returned; the tests wait for its results with Wait.until.
        controller = Robolectric.buildActivity(ShowTrainActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(ShowTrainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** question rows below the list's head view */
    private static int questions(ShowTrainActivity a) {
        ListView list = a.findViewById(R.id.train_layout);
        // The adapter's count includes head and foot views, so both are subtracted. For example,
        // one head view, no foot view and a count of 3 give 2 question rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void showsTheCourseItsTeacherAndItsQuestions() {
        ShowTrainActivity a = open("c1", "5", "");
        // The teacher's name arrives from the backend after setup, so it is awaited before the
        // other course fields are read.
        assertTrue(Wait.until(() -> "张老师".equals(text(a, R.id.user_name)), 5000));
        assertEquals("朋友圈营销入门", text(a, R.id.tvTitle));
        assertEquals("128位学员", text(a, R.id.student_num));
        assertEquals("1赞", text(a, R.id.like_number));
        // Questions load on their own, so their count gets a separate wait.
        assertTrue(Wait.until(() -> questions(a) == 2, 5000));

        a.findViewById(R.id.user_head_img).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        // The avatar opens the teacher's home page with the uid the course data returned ("15"),
        // not the teachId extra ("8") that open() passes.
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("15", home.getStringExtra("Myself_uid"));
    }

    @Test
    public void anotherCourseStillPlayingIsAskedAgain() {
        ShowTrainActivity a = open("c2", "5", "c1");
        assertTrue(Wait.until(() -> "社群运营".equals(text(a, R.id.tvTitle)), 5000));
        // c1 is stored as playing and c2 is opened, so the room sends the listen-again call for
        // c2.
        assertEquals("c2", Backend.start().last("/app/listen/again/").param("courseID"));
    }

    @Test
    public void askAQuestionAndItIsListed() {
        ShowTrainActivity a = open("c1", "6", "");
        assertTrue(Wait.until(() -> questions(a) >= 2, 5000));
        // The count is read after loading, so the later checks compare against whatever questions
        // the backend already had for c1.
        int before = questions(a);

        a.findViewById(R.id.ask).performClick();
        // With the edit text still empty, the first tap only shows the toast for an empty
        // question.
        assertTrue(Wait.until(() -> "问题不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));

        ((EditText) a.findViewById(R.id.edit_text)).setText("朋友圈几点发最好？");
        a.findViewById(R.id.ask).performClick();
        // The list grows by one row only after the backend accepts the question.
        assertTrue(Wait.until(() -> questions(a) == before + 1, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("朋友圈几点发最好？", Backend.start().last("/app/ask/question/").param("info"));

        // the asker deletes it again after a confirm
        WSTrainAdapter adapter = adapter(a);
        // The new question is the last row of the wrapped adapter. The row is built fresh so its
        // close button can be inspected.
        View row = adapter.getView(adapter.getCount() - 1, null, a.findViewById(R.id.train_layout));
        assertEquals(View.VISIBLE, row.findViewById(R.id.close).getVisibility());
        row.findViewById(R.id.close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the question, and the count returns to its earlier value.
        assertTrue(Wait.until(() -> questions(a) == before, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTeacherAnswersOnlyWithARecording() {
        // User 8 matches the teachId extra, so the rows offer the answer control.
        ShowTrainActivity a = open("c1", "8", "");
        assertTrue(Wait.until(() -> questions(a) >= 2, 5000));
        // q2 has no answer yet: the teacher sees "answer"
        View row = adapter(a).getView(1, null, a.findViewById(R.id.train_layout));
        // Tapping answer on the second row opens a WSTrainDialog filled with that question's
        // student.
        row.findViewById(R.id.to_answer).performClick();
        WSTrainDialog dialog = (WSTrainDialog) ShadowDialog.getLatestDialog();
        assertEquals("小张", ((TextView) dialog.findViewById(R.id.student_name)).getText().toString());
        // Pressing done without a recording is refused with a toast and closes nothing.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("请录音", ShadowToast.getTextOfLatestToast());
    }

    private static WSTrainAdapter adapter(ShowTrainActivity a) {
        ListView list = a.findViewById(R.id.train_layout);
        // The list has a head view, so its adapter is a HeaderViewListAdapter. Unwrapping it gives
        // positions that do not count the head.
        return (WSTrainAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void likeTheCourseOnce() {
        ShowTrainActivity a = open("c2", "7", "");
        // c2 starts with no likes, so the first tap raises the count from 0 to 1.
        assertTrue(Wait.until(() -> "0赞".equals(text(a, R.id.like_number)), 5000));
        a.findViewById(R.id.like_layout).performClick();
        assertTrue(Wait.until(() -> "1赞".equals(text(a, R.id.like_number)), 5000));
        // The second tap is refused with the already-liked toast and sends nothing.
        a.findViewById(R.id.like_layout).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCourseLikedBeforeIsNotLikedAgainWhileAnotherPlays() {
        // Stopping and starting again restores the seed likes, in which user 3 has already liked
        // c1.
        Backend.stop(); // the seed likes, and no calls of earlier tests
        Backend backend = Backend.start();
        ShowTrainActivity a = open("c1", "3", "c2"); // user 3 liked c1 before
        assertTrue(Wait.until(() -> "朋友圈营销入门".equals(text(a, R.id.tvTitle)), 5000));
        a.findViewById(R.id.like_layout).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        // Waits a second so that a praise call, had one been sent, would already be logged.
        Wait.idle(1000);
        assertNull(backend.last("/app/praise/course/"));
        assertEquals("1赞", text(a, R.id.like_number));
    }

    @Test
    public void playInAPreviewBeforeThePlayerHasBoundWaitsForIt() {
        // Built by hand because the preview intent carries isStart and an empty teachId, which
        // open() does not set.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "8").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTrainActivity.class)
                .putExtra("courserId", "c3").putExtra("teachId", "").putExtra("isStart", true);
        controller = Robolectric.buildActivity(ShowTrainActivity.class, intent).setup();
        ShowTrainActivity a = controller.get();
        assertTrue(Wait.until(() -> "我的新课".equals(text(a, R.id.tvTitle)), 5000));
        // the player service has not bound yet: the tap does nothing
        a.findViewById(R.id.play).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void theTeacherAvatarBeforeTheCourseHasLoadedOpensNothing() {
        // With the backend stopped every load fails, so no course data arrives.
        Backend.stop();
        try {
            ShowTrainActivity a = open("c1", "5", "");
            assertTrue(Wait.until(() -> "网络有点慢，请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
            a.findViewById(R.id.user_head_img).performClick();
            // Without course data there is no teacher uid, so the avatar starts nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Started again in finally so later tests find the backend running, even when an
            // assertion here fails.
            Backend.start();
        }
    }

    @Test
    public void aTrackThePlayerCannotOpenIsNotPlayed() {
        // The service is built on its own so its binder can be called directly.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        MediaService.MediaBinder binder = (MediaService.MediaBinder) service.onBind(new Intent());
        binder.play("https://files.uploads.example/course/missing.mp3"); // the player cannot open it
        // A track the player cannot open leaves the binder reporting not playing.
        assertFalse(binder.isPlaying());
    }

    @Test
    public void aSlowNetworkIsToldAbout() {
        Backend.stop();
        try {
            open("c1", "5", "");
            // The only sign of the failed load is this toast.
            assertTrue(Wait.until(() -> "网络有点慢，请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            Backend.start();
        }
    }
}
