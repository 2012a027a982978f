/*
 * Runs the cloud-work screens of a company against the Backend and checks their effects in its
 * tables (tasks, feedbacks, companies) and in the requests sent. host() puts a fragment into a
 * bare FragmentActivity, and item() binds one list position into a new holder, so a row's buttons
 * can be clicked without any layout pass. todaysTasks() opens company 88's tab and waits until the
 * list has one item more than the tasks table. Position 0 is therefore not a task, and a task at
 * table index k shows at row k + 1, the rule that row() encodes. setUp signs in as owner user 1,
 * and @After stops the Backend so each test starts from the seed records.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.yunJob.bean.CompanyListBean;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud-work tab of a company owner: today's tasks, publishing, feedback and its audit, the company list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class CloudWorkTest {
    private Backend backend;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        backend = Backend.start();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // is_owner 1 makes the user the owner; the member tests overwrite userId and is_owner in
        // their own bodies.
        sp.edit().putString("userId", "1").putString("userName", "老板").putInt("is_owner", 1).commit();
        // what common.MyApplication.onCreate does for the pages that show pictures
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        Backend.stop(); // the next test starts from the seed records
    }

    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist when the host is
        // returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** Binds the item at pos of a RecyclerView's adapter into a fresh view, as the list would show it. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        // The view type is taken at the same position, so row 0 and the task rows each get the
        // layout their type needs.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    private int tasks() {
        return backend.table("tasks").size();
    }

    @Test
    public void todaysTasksListAndTheOwnerDeletesOne() {
        int before = tasks();
        RecyclerView list = todaysTasks();
        assertEquals("88", backend.last("/api/cloud/task/list/").param("company_id"));

        // Row 1 is the first task; its delete icon asks for confirmation before anything is sent.
        item(list, 1).findViewById(R.id.ll_delect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> tasks() == before - 1, 5000));
        // After one delete the table holds before - 1 tasks, and the list shows those plus its
        // extra first row, before items in all.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == before, 5000)); // reloaded on android.yunjob_list_updata
    }

    @Test
    public void aDeleteThatCannotReachTheServerIsReported() {
        RecyclerView list = todaysTasks();
        item(list, 1).findViewById(R.id.ll_delect).performClick();
        // The Backend is stopped between opening the dialog and confirming it, so only the delete
        // request fails; the wait is longer to let the failed connection come back.
        Backend.stop();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void ownerPublishesATextTaskOnceSomethingIsWritten() {
        // Status is a static field, so this value carries into every later test in the same JVM.
        FragmentTodayJob.Status = 3;
        sp.edit().putString("company_id", "88").commit();
        SelectPhotoActivity publish = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent().putExtra("company_id", 88)).setup().get();
        // The send button stays disabled until the topic box has text.
        assertFalse(publish.findViewById(R.id.right_btn).isEnabled()); // nothing written yet
        int before = tasks();
        ((EditText) publish.findViewById(R.id.topic)).setText("明天九点开会");
        assertTrue(publish.findViewById(R.id.right_btn).isEnabled());
        publish.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(publish::isFinishing, 5000));
        assertEquals(before + 1, tasks());
        // A task with text and no photos is published with type "2".
        assertEquals("2", backend.last("/api/cloud/task/new/").param("type"));
        // Index 0 assumes no earlier broadcast in this test; the list reloads on this action.
        assertEquals("android.yunjob_list_updata", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void feedbackListAndTheOwnerAdoptsAPendingOne() {
        TaskFeedBackActivity page = Robolectric.buildActivity(TaskFeedBackActivity.class,
                new Intent().putExtra("task_id", 801).putExtra("order", "1700000300")).setup().get();
        RecyclerView list = page.findViewById(R.id.yunjob_lrecyclerview);
        // Task 801 has two feedbacks, and the owner's list shows both.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000)); // the owner sees all

        View pending = item(list, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_pass).getVisibility());
        // Passing a pending feedback sends an audit with its back_id; back is the live table
        // record, so its status turns to "1" once the server handles it.
        pending.findViewById(R.id.iv_pass).performClick();
        Map<String, Object> back = backend.table("feedbacks").get(0);
        assertTrue(Wait.until(() -> "1".equals(back.get("status")), 5000));
        assertEquals("901", backend.last("/api/cloud/back/aduit/").param("back_id"));

        // As member 3 a new page shows only this user's feedback, one row whose text is checked
        // below.
        sp.edit().putString("userId", "3").putInt("is_owner", 0).commit(); // a member sees only his own
        RecyclerView mine = Robolectric.buildActivity(TaskFeedBackActivity.class, new Intent().putExtra("task_id", 801)).setup().get()
                .findViewById(R.id.yunjob_lrecyclerview);
        assertTrue(Wait.until(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1, 5000));
        assertEquals("发好了", ((android.widget.TextView) item(mine, 0).findViewById(R.id.tv_desc)).getText().toString());
    }

    /** Company 88's tab of today's tasks, once its list is there. */
    private RecyclerView todaysTasks() {
        CloudWorkListFragment tab = new CloudWorkListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("company_id", 88);
        tab.setArguments(args);
        FragmentActivity host = host(tab);
        assertTrue(Wait.until(() -> host.findViewById(R.id.toaday_lrecyclerview) != null
                && ((RecyclerView) host.findViewById(R.id.toaday_lrecyclerview)).getAdapter() != null
                && ((RecyclerView) host.findViewById(R.id.toaday_lrecyclerview)).getAdapter().getItemCount() == tasks() + 1, 5000));
        return host.findViewById(R.id.toaday_lrecyclerview);
    }

    @Test
    public void aMemberWhoSentFeedbackOnATaskIsTakenToItsFeedbackList() {
        sp.edit().putString("userId", "5").putString("userName", "小张").putInt("is_owner", 0).commit();
        // The row of task m803 is its table index plus one.
        int row = backend.table("tasks").indexOf(backend.table("tasks").stream().filter(t -> "m803".equals(t.get("msg_id"))).findFirst().get()) + 1;
        item(todaysTasks(), row).findViewById(R.id.iv_feed_back).performClick();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), form.getComponent().getClassName());
        SelectPhotoActivity send = Robolectric.buildActivity(SelectPhotoActivity.class, form).setup().get();
        ((EditText) send.findViewById(R.id.topic)).setText("已经转发");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        send.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(send::isFinishing, 5000));

        // Once this member has sent feedback, the same row opens that task's feedback list, with
        // task_id 803, instead of the form.
        item(todaysTasks(), row).findViewById(R.id.iv_feed_back).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskFeedBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(803, next.getIntExtra("task_id", 0));
    }

    @Test
    public void nonMembersSeeTheCompanyListsFirstPage() {
        // Ten extra companies on top of the seed make 12, more than one page of 9.
        for (int i = 0; i < 10; i++) {
            backend.table("companies").add(Backend.obj("company_id", 90 + i, "company_name", "公司" + i,
                    "intro_url", "https://h5.sample-app.example/c/" + (90 + i) + "/intro", "detail_url", "https://h5.sample-app.example/c/" + (90 + i) + "/?vl=1"));
        }
        FragmentActivity host = host(new CloudWorkMainFragment());
        ListView companies = host.findViewById(R.id.lv_job);
        // the header and the first 9 of 12 companies
        assertTrue(Wait.until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 10, 5000));
        // Position 0 is the header, so position 1 is the first company, which is the seed's.
        assertEquals("示例公司", ((CompanyListBean) companies.getAdapter().getItem(1)).getCompany_name());
        // The page size asked for is 9.
        assertEquals("9", backend.last("/api/cloud/company/list/").param("limit"));
    }

    @Test
    public void aMemberGrabsACloudJobsRedPacketOnce() {
        sp.edit().putInt("red_send", 1).commit();
        // Both raw sounds get a 500 ms clip so the grab dialog can play them.
        for (int raw : new int[]{R.raw.redrain, R.raw.no_red}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        RecyclerView list = todaysTasks();
        Map<String, Object> red = backend.table("tasks").stream().filter(t -> "m802".equals(t.get("msg_id"))).findFirst().get();
        int row = backend.table("tasks").indexOf(red) + 1; // a red packet of 4.50 in 3, one grabbed
        // The tap on the picture opens the grab dialog; the gift button in it sends the grab.
        item(list, row).findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        // 4.50 split 3 ways gives 1.50 a share, so the grab records one more taker.
        assertTrue(Wait.until(() -> "成功抢到1.50元，已存入你的钱包".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // One grab was already in the record and this one makes 2.
        assertEquals(2, ((java.util.List<?>) red.get("red_task")).size());
        assertTrue(Wait.until(() -> ((android.widget.TextView) item(list, row).findViewById(R.id.tv_red)).getText().toString().contains("老板抢到了1.50元"), 5000));

        // A second grab by the same user is refused with a toast.
        item(list, row).findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aRecycledTaskRowShowsNoneOfTheFormerTasksPeople() {
        RecyclerView list = todaysTasks();
        int withComment = row("m801"), without = row("m803"); // one comment / none
        RecyclerView.Adapter a = list.getAdapter();
        // One holder is bound twice, the way a scrolled list reuses a row, to check that nothing
        // of the first task stays.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(withComment));
        a.bindViewHolder(h, withComment);
        RecyclerView people = h.itemView.findViewById(R.id.rv_iv_list);
        assertEquals(1, people.getAdapter().getItemCount());
        a.bindViewHolder(h, without);
        // After rebinding to a task with no comments, the inner list must be empty or have no
        // adapter.
        assertTrue(people.getAdapter() == null || people.getAdapter().getItemCount() == 0);
    }

    private int row(String msgId) {
        return backend.table("tasks").indexOf(backend.table("tasks").stream().filter(t -> msgId.equals(t.get("msg_id"))).findFirst().get()) + 1;
    }

    @Test
    public void aFailedRedPacketPaymentWithNoRedPacketDialogKeepsTheTab() {
        CloudWorkListFragment tab = new CloudWorkListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("company_id", 88);
        tab.setArguments(args);
        host(tab);
        // The failure action arrives with no red packet dialog open; the tab must stay added.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.yunjob.red.fail"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab.isAdded());
    }

    @Test
    public void leavingTheCompanyListBeforeItsAnswerIsQuiet() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        int sent = backend.calls.size();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CloudWorkMainFragment()).commitNow();
        // The screen is destroyed right after the request goes out, before its answer is handled.
        host.pause().stop().destroy(); // the user leaves before the list answers
        assertTrue(Wait.until(() -> backend.calls.size() > sent, 5000));
        // No assertion follows; the wait lets the late answer and its header pictures be handled
        // while this test still runs.
        Wait.idle(500); // the answer, with its header pictures, comes after the screen has gone
    }

    @Test
    public void tappingAHeaderTileBeforeTheCompanyListIsInOpensNothing() {
        CloudWorkMainFragment page = new CloudWorkMainFragment();
        host(page);
        // The tiles are built by hand and passed to onClick directly, which is the same as tapping
        // them before the company list has loaded.
        for (int id : new int[]{R.id.rl_introduce, R.id.rl_apply}) {
            View tile = new View(RuntimeEnvironment.getApplication());
            tile.setId(id);
            page.onClick(tile); // the tile as tapped at once, before the list's answer is handled
        }
        // A null next start means neither tile opened a screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
