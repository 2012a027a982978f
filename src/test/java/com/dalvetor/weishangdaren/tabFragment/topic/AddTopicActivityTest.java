package com.dalvetor.weishangdaren.tabFragment.topic;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddTopicActivityTest {

    @Test
    public void draftIsKeptOnBackAndATopicIsSentForReview() {
        Backend backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1003").commit();
        AddTopicActivity a = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        EditText title = a.findViewById(R.id.title);
        EditText text = a.findViewById(R.id.topic);
        assertTrue(Wait.until(() -> "讲讲你的微商故事".equals(String.valueOf(text.getHint())), 8000));
        assertEquals("写下你的标题", String.valueOf(title.getHint()));
        // sending needs both a title and a text
        title.setText("第一次开单");
        assertFalse(a.findViewById(R.id.right_btn).isEnabled());

        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        AddTopicActivity again = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        assertEquals("第一次开单", ((EditText) again.findViewById(R.id.title)).getText().toString());

        ((EditText) again.findViewById(R.id.topic)).setText("坚持就有回报");
        assertTrue(again.findViewById(R.id.right_btn).isEnabled());
        again.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(() -> "您的话题已经提交，审核后即可展示".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("1003", backend.last("/app/create/topic/").param("uid"));
        Map<String, Object> stored = backend.table("p3_topics").get(backend.table("p3_topics").size() - 1);
        assertEquals("第一次开单", stored.get("title"));
        assertEquals(0, ((Number) stored.get("status")).intValue());
        assertTrue(again.isFinishing());
    }
}
