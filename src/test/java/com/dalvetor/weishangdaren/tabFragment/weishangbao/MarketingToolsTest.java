/*
 * Checks the marketing tools screens against the Backend fake. Two fragment classes are used:
 * marketingFragment, hosted on its own or with FIRENDS_CIRCLE set to show only the posts, and
 * MarketingFragment, whose ViewPager's first page holds the tools list. postsOnly writes a user id
 * and a portrait path ending in that id to preferences, then hosts the fragment in posts-only mode
 * and waits for exactly four rows. text searches a view tree depth-first for a TextView with the
 * exact text, so tests find content and then act on its parent. Likes and comments are checked
 * both in the stored "marketing_posts" rows and in rows rebuilt through getView.
 */
package com.dalvetor.weishangdaren.tabFragment.weishangbao;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;
import com.dalvetor.weishangdaren.tabFragment.MarketingFragment;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketingToolsTest {

    @Test
    public void toolsPageLoadsItsIconsModulesAndThePostsOfEntry225() {
        Backend backend = Backend.start();
        marketingFragment f = new marketingFragment();
        IndexFragmentTest.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        // The page is loaded only once both the entries call and the page-data call have reached
        // the fake.
        assertTrue(Wait.until(() -> backend.last("/api/new/oem/entries/") != null && backend.last("/api/get/yx_page_data/") != null, 8000));
        // the header and the two newest posts of entry 225
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 8000));
        assertEquals("225", backend.last("/api/get/messages/").param("entry_id"));
        assertEquals("225", backend.last("/api/entry/info/").param("entry_id"));
    }

    @Test
    public void pageDataSectionsShowTheirItemsAndRowsOpenWhatTheyLinkTo() {
        Backend.start();
        MainActivity.isLogin = true;
        MarketingFragment m = new MarketingFragment();
        FragmentActivity a = IndexFragmentTest.host(m);
        ViewPager vp = (ViewPager) m.getView().findViewById(R.id.market_vp);
        // Item 0 of the pager adapter is the tools page. The test waits until its view exists
        // before searching it.
        Fragment tools = ((FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        assertTrue(Wait.until(() -> tools.getView() != null, 8000));
        ListView list = (ListView) tools.getView().findViewById(R.id.listview);
        // the two paid-ad posts of table marketing show title and "N人"; a tap copies the link and opens the ads list
        assertTrue(Wait.until(() -> text(list, "新品上市广告") != null && text(list, "年终促销广告") != null, 10000));
        // The title's parent is the item view that also holds the count and the image.
        View second = (View) text(list, "年终促销广告").getParent();
        assertEquals("30人", ((TextView) second.findViewById(R.id.tv_count)).getText().toString());
        // Tapping the image must open AdsListActivity and put the ad's link on the clipboard.
        second.findViewById(R.id.img_postImg).performClick();
        assertEquals(AdsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.m.example/ads/2/", clip.getText().toString());
        // the funny-picture row below: both titles; a picture opens its page
        list.setSelection(2);
        assertTrue(Wait.until(() -> text(list, "猫咪表情合集") != null && text(list, "办公室的一天") != null, 10000));
        ((View) text(list, "办公室的一天").getParent()).findViewById(R.id.img_fPicImg).performClick();
        // The picture opens the web view activity with its page in the posturl extra.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.appmaker.example/funny/2/", page.getStringExtra("posturl"));
    }

    @Test
    public void aCommentOnAPostIsSentAndShown() {
        Backend backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1003").putString("userName", "阿华").putInt("red_send", 1).commit();
        marketingFragment f = new marketingFragment();
        Bundle args = new Bundle();
        args.putBoolean("FIRENDS_CIRCLE", true); // the posts only
        f.setArguments(args);
        IndexFragmentTest.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        // Four rows: the header, the circle's title and two posts.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 8000));
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_comment).performClick(); // 2251, under the header and the circle's title
        View bar = f.getView().findViewById(R.id.editTextBodyLl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) f.getView().findViewById(R.id.circleEt)).setText("好用");
        f.getView().findViewById(R.id.sendIv).performClick();
        // The input bar is hidden as soon as send is tapped, before the reply arrives.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("2251", backend.last("/api/comment/message/").param("msg_id"));
        assertEquals("好用", backend.last("/api/comment/message/").param("content"));
        // Row 2 is rebuilt until it shows the new comment.
        assertTrue(Wait.until(() -> text(list.getAdapter().getView(2, null, list), "好用") != null, 5000));
    }

    private static ListView postsOnly(marketingFragment f, String uid) {
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("portrait", "https://img.tabs.example/h/" + uid + ".png").commit();
        Bundle args = new Bundle();
        args.putBoolean("FIRENDS_CIRCLE", true);
        f.setArguments(args);
        IndexFragmentTest.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        // The list must have exactly four rows before the caller acts on row 2.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 8000));
        return list;
    }

    @Test
    public void aLikeOnAPostCounts() {
        Backend backend = Backend.start();
        marketingFragment f = new marketingFragment();
        ListView list = postsOnly(f, "1002");
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_good).performClick(); // 2251
        assertTrue(Wait.until(() -> backend.last("/api/comment/message/") != null, 8000));
        // Row 0 of the table is post 2251, which list row 2 shows.
        Map<String, Object> post = backend.table("marketing_posts").get(0);
        assertTrue(Wait.until(() -> post.get("praises") != null && ((List<?>) post.get("praises")).size() == 1, 5000));
        // The praise stores the portrait taken from preferences.
        assertEquals("https://img.tabs.example/h/1002.png", ((Map<?, ?>) ((List<?>) post.get("praises")).get(0)).get("portrait"));
    }

    @Test
    public void loadMoreBringsTheNextPage() {
        Backend backend = Backend.start();
        marketingFragment f = new marketingFragment();
        ListView list = postsOnly(f, "1003");
        assertTrue(Wait.until(() -> backend.last("/api/entry/info/") != null, 5000));
        // A short idle after the entry info call lets the first load finish before the next page
        // is asked for.
        Wait.idle(200);
        // getLoadData is called directly instead of scrolling to the end of the list.
        f.getLoadData();
        // One older post is appended, taking the count from 4 to 5.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 5, 8000)); // 2253, the oldest post
        assertEquals("load", backend.last("/api/get/messages/").param("type"));
        assertEquals("2026-12-18 09:00:00", backend.last("/api/get/messages/").param("time"));
    }

    private static TextView text(View v, String s) {
        // The view itself is matched before its children.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The instanceof check in the loop condition makes a view that is not a ViewGroup end the
        // search at once. The first match in child order is returned, and null if there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
