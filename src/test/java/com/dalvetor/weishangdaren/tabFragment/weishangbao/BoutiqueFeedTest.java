package com.dalvetor.weishangdaren.tabFragment.weishangbao;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoutiqueFeedTest {

    @Test
    public void curatedFeedOfEntry225ShowsPostsAndTakesALikeAndAComment() {
        Backend backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1003").putString("userName", "阿华").putString("portrait", "https://img.p3.example/h/3.png").commit();
        BoutiqueFriendCircleFragment f = new BoutiqueFriendCircleFragment();
        Bundle args = new Bundle();
        args.putBoolean("FIRENDS_CIRCLE", true);
        f.setArguments(args);
        IndexFragmentTest.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        assertEquals("225", backend.last("/api/get/messages/").param("entry_id"));
        assertEquals("normal", backend.last("/api/get/messages/").param("type"));

        ListAdapter adapter = list.getAdapter();
        adapter.getView(0, null, list).findViewById(R.id.btn_good).performClick();
        Map<String, Object> post = backend.table("p3_posts").get(0);
        assertTrue(Wait.until(() -> post.get("praises") instanceof List && !((List<?>) post.get("praises")).isEmpty(), 8000)); // stored
        assertEquals("1", backend.last("/api/comment/message/").param("type"));
        assertEquals("2251", backend.last("/api/comment/message/").param("msg_id"));
        assertEquals("https://img.p3.example/h/3.png", ((Map<?, ?>) ((List<?>) post.get("praises")).get(0)).get("portrait"));
        Wait.idle(800); // the adapter ignores a click within 700 ms of the last
        adapter.getView(0, null, list).findViewById(R.id.btn_good).performClick(); // a second like by the same user is refused
        assertTrue(Wait.until(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(1, ((List<?>) post.get("praises")).size());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("red_send", 1).commit();
        adapter.getView(0, null, list).findViewById(R.id.btn_comment).performClick();
        ((EditText) f.getView().findViewById(R.id.circleEt)).setText("真不错");
        f.getView().findViewById(R.id.sendIv).performClick();
        assertTrue(Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("真不错", ((Map<?, ?>) ((List<?>) post.get("comments")).get(0)).get("content"));
    }
}
