/*
 * Hosts AddContactsFragment, AddedContactsFragment and AddContactsFragmentCopy in bare activities
 * against the Backend. It checks the ticker text after loading, the search broadcast carrying the
 * spinner choices, passive adding toggled on the user's record, a swiped or dismissed card leaving
 * its list, and the copy page's help icon starting KSYCoreWebViewActivity. Because a plain
 * Application is configured, the two removal tests initialise ImageLoader themselves before any
 * card is bound. threeContacts builds the list both removal tests start from.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "add contacts" page: a ticker of recent activity, and a search by sex and spending level sent to its host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class AddContactsFragmentTest {

    @Test
    public void tickerShowsRecentActivityAndSearchAsksTheHost() {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment's views before the next line looks them up; a queued
        // commit would leave findViewById returning null.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new AddContactsFragment()).commitNow();
        TextView ticker = host.findViewById(R.id.looperview);
        // The ticker is filled from a backend request, hence the wait for the expected text.
        assertTrue(Wait.until(() -> ticker.getText().toString().contains("添加了 30 位好友"), 5000));

        ((NiceSpinner) host.findViewById(R.id.spinner_2_id)).setSelectedIndex(1);
        // Spinner 2 is moved to index 1 and the other is left as it is; the last recorded
        // broadcast is taken as the search, because the application keeps every broadcast sent
        // during the test.
        host.findViewById(R.id.search_btn_id).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent search = sent.get(sent.size() - 1);
        assertEquals("Update_data_addfans", search.getAction());
        assertEquals("男", search.getStringExtra("canshu1"));
        assertEquals("不限", search.getStringExtra("canshu2"));
    }

    @Test
    public void passiveAddingIsSwitchedOnAndOffOnTheUsersRecord() {
        Backend backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "42").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new AddedContactsFragment()).commitNow();
        // This is the backend's own row map, so later clicks are observed by polling its add_fans
        // value without reading the table again.
        Map<String, Object> me = backend.table("users").stream().filter(u -> "42".equals(u.get("uid"))).findFirst().get();
        host.findViewById(R.id.be_not_added).performClick();
        // be_not_added turns add_fans to 1 and be_added turns it back to 0, each through a request
        // the waits cover.
        assertTrue(Wait.until(() -> "1".equals(me.get("add_fans")), 5000));
        host.findViewById(R.id.be_added).performClick();
        assertTrue(Wait.until(() -> "0".equals(me.get("add_fans")), 5000));
    }

    /** 张三, 李四 and 王五, in that order. */
    private static ContactsBean threeContacts() {
        ContactsBean contacts = new ContactsBean();
        contacts.setIs_open("1");
        for (String name : new String[]{"张三", "李四", "王五"}) {
            ContactsBean.SingleContactsBean c = new ContactsBean.SingleContactsBean();
            c.setName(name);
            c.setMobile("13800138000");
            c.setLever("普通网民");
            c.setSex("男");
            c.setLogo("");
            contacts.getSinglContactsBeans().add(c);
        }
        return contacts;
    }

    @Test
    public void aSwipedAwayContactLeavesTheList() {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
        AddContactsFragment page = new AddContactsFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.refreshListData(threeContacts());
        ListView list = host.findViewById(R.id.add_contacts_listview);
        // Without a measure and layout the rows would have no bounds, and the touch events below
        // would hit nothing.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A drag at y 10, inside the first row, from x 20 to 460 across the 480 px wide list, over
        // 100 ms; it removes that row, so 2 cards remain and the second name moves to position 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 240, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 460, 10, 0));

        // The count is read with no wait after the up event, so the removal has to take effect
        // synchronously.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.activity_googlecards_card_textview);
        assertEquals("李四", first.getText().toString());
    }

    @Test
    public void aSwipedAwayAddedContactLeavesTheList() {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
        AddedContactsFragment page = new AddedContactsFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.refreshListData(threeContacts());
        ListView list = host.findViewById(R.id.added_contacts_listview);
        // onDismiss is called directly with positions, skipping the gesture that the other test
        // performs.
        page.onDismiss(list, new int[]{0}); // the first card swiped away
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.edded_textview);
        assertEquals("李四", first.getText().toString());

        ContactsBean none = new ContactsBean();
        none.setIs_open("1");
        page.refreshListData(none); // a refresh that finds no contacts empties the list
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // After a fresh layout the child count reflects the rows actually bound, so 0 shows the
        // empty refresh cleared the list rather than leaving old cards in place.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void theHelpIconOfTheCopyPageOpensTheHelp() {
        Backend.start();
        // The copy page is a support fragment, so it needs a FragmentActivity and
        // getSupportFragmentManager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddContactsFragmentCopy()).commitNow();
        host.findViewById(R.id.iv_help).performClick();
        Intent help = shadowOf(host).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), help.getComponent().getClassName());
    }
}
