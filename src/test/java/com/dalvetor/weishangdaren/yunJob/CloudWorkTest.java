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

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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
        sp.edit().putString("userId", "1").putString("userName", "老板").putInt("is_owner", 1).commit();
        // what common.MyApplication.onCreate does for the pages that show pictures
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** Binds the item at pos of a RecyclerView's adapter into a fresh view, as the list would show it. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    private int tasks() {
        return backend.table("p8_tasks").size();
    }

    @Test
    public void todaysTasksListAndTheOwnerDeletesOne() {
        CloudWorkListFragment tab = new CloudWorkListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("company_id", 88);
        tab.setArguments(args);
        FragmentActivity host = host(tab);
        int before = tasks();
        assertTrue(Wait.until(() -> host.findViewById(R.id.toaday_lrecyclerview) != null
                && ((RecyclerView) host.findViewById(R.id.toaday_lrecyclerview)).getAdapter() != null
                && ((RecyclerView) host.findViewById(R.id.toaday_lrecyclerview)).getAdapter().getItemCount() == before + 1, 5000));
        RecyclerView list = host.findViewById(R.id.toaday_lrecyclerview);
        assertEquals("88", backend.last("/api/cloud/task/list/").param("company_id"));

        item(list, 1).findViewById(R.id.ll_delect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> tasks() == before - 1, 5000));
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == before, 5000)); // reloaded on android.yunjob_list_updata
    }

    @Test
    public void ownerPublishesATextTaskOnceSomethingIsWritten() {
        FragmentTodayJob.Status = 3;
        sp.edit().putString("company_id", "88").commit();
        SelectPhotoActivity publish = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent().putExtra("company_id", 88)).setup().get();
        assertFalse(publish.findViewById(R.id.right_btn).isEnabled()); // nothing written yet
        int before = tasks();
        ((EditText) publish.findViewById(R.id.topic)).setText("明天九点开会");
        assertTrue(publish.findViewById(R.id.right_btn).isEnabled());
        publish.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(publish::isFinishing, 5000));
        assertEquals(before + 1, tasks());
        assertEquals("2", backend.last("/api/cloud/task/new/").param("type"));
        assertEquals("android.yunjob_list_updata", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void feedbackListAndTheOwnerAdoptsAPendingOne() {
        TaskFeedBackActivity page = Robolectric.buildActivity(TaskFeedBackActivity.class,
                new Intent().putExtra("task_id", 801).putExtra("order", "1700000300")).setup().get();
        RecyclerView list = page.findViewById(R.id.yunjob_lrecyclerview);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 5000));

        View pending = item(list, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_pass).getVisibility());
        pending.findViewById(R.id.iv_pass).performClick();
        Map<String, Object> back = backend.table("p8_feedbacks").get(0);
        assertTrue(Wait.until(() -> "1".equals(back.get("status")), 5000));
        assertEquals("901", backend.last("/api/cloud/back/aduit/").param("back_id"));
    }

    @Test
    public void nonMembersSeeTheCompanyList() {
        FragmentActivity host = host(new CloudWorkMainFragment());
        ListView companies = host.findViewById(R.id.lv_job);
        assertTrue(Wait.until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() >= 2, 5000));
    }
}
