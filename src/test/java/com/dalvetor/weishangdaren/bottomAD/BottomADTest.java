/*
 * Tests BottomAD, the ad pager, and ADLayout, a single ad view, on a bare host activity under the
 * plain Application. BottomAD reads its ads from the static adData list, and its edit button
 * either opens the ad editor or a payment web page, depending on the "bottom_ad_edit" preference.
 * The voice tests register fake media with ShadowMediaPlayer and collect the created players, so
 * they can check playing, restarting and release when the view is detached. reset() clears the
 * shared statics, so each test starts logged out with no ads and page 0.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.KSYEditUserAdActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad pager at the bottom of article pages: one page per ad of the user, and its edit button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class BottomADTest {

    /**
     * Builds an ad with the given type, id and description, empty title and link, and an image
     * path made from the id, so id 811 gives a path ending in 811.png.
     */
    private static AdsBean.Ads ad(int type, int id, String text) {
        AdsBean.Ads ad = new AdsBean.Ads();
        ad.setAdvertising_type(type);
        ad.setAdvertising_id(id);
        ad.setDescription(text);
        ad.setTitle("");
        ad.setShow_image("https://img.adservice.example/ad/" + id + ".png");
        ad.setLink_to("");
        return ad;
    }

    /** A screen to show the banner in, with the image loader set up as common.MyApplication.onCreate does for the pages that show pictures. */
    private static Activity host() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(host));
        return host;
    }

    @After
    public void reset() {
        // adData and currentItem are static and shared by every BottomAD, so leaving them set
        // would carry ads or a page position into the next test.
        MainActivity.isLogin = false;
        BottomAD.adData.clear();
        BottomAD.currentItem = 0;
    }

    @Test
    public void showsTheUsersAdsAndEditsTheShownOne() {
        Activity host = host();
        // With no login and no ads the pager still has 2 pages, the same count as the two-ad case
        // below, so the page count alone does not tell the two cases apart.
        BottomAD loggedOut = new BottomAD(host, null);
        assertEquals(2, ((ViewPager) loggedOut.findViewById(R.id.viewpager)).getAdapter().getCount());

        MainActivity.isLogin = true;
        BottomAD.adData.add(ad(1, 811, "新品上市，欢迎咨询"));
        BottomAD.adData.add(ad(6, 812, "全场八折，限时三天"));
        BottomAD pager = new BottomAD(host, null);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.viewpager)).getAdapter().getCount());

        // With "bottom_ad_edit" at 1, edit opens KSYEditUserAdActivity with the shown ad's int id
        // passed as the string "adID".
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("bottom_ad_edit", 1).commit();
        pager.findViewById(R.id.bottom_ad_edit_id).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(KSYEditUserAdActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("811", edit.getStringExtra("adID"));

        // With "bottom_ad_edit" at 0, edit opens the web view at the stored pay_url, passed as
        // "posturl".
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("bottom_ad_edit", 0).putString("pay_url", "https://h5.adservice.example/pay/").commit();
        pager.findViewById(R.id.bottom_ad_edit_id).performClick();
        Intent buy = shadowOf(host).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://h5.adservice.example/pay/", buy.getStringExtra("posturl"));
    }

    @Test
    public void editOpensTheAdOnTheNewPagersFirstPage() {
        Activity host = host();
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("bottom_ad_edit", 1).commit();
        // When logged out there is nothing to edit, so a tap must start no activity even with the
        // editor preference set.
        new BottomAD(host, null).findViewById(R.id.bottom_ad_edit_id).performClick(); // logged out: no ads to edit
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        MainActivity.isLogin = true;
        BottomAD.adData.add(ad(1, 811, "新品上市，欢迎咨询"));
        BottomAD.adData.add(ad(6, 812, "全场八折，限时三天"));
        ((ViewPager) new BottomAD(host, null).findViewById(R.id.viewpager)).setCurrentItem(1);
        BottomAD pager = new BottomAD(host, null); // a new page's banner starts at its first ad
        pager.findViewById(R.id.bottom_ad_edit_id).performClick();
        assertEquals("811", shadowOf(host).getNextStartedActivity().getStringExtra("adID"));
    }

    @Test
    public void aVoiceAdPlaysItsRecordingOnATap() {
        Activity host = host();
        String voice = "https://img.adservice.example/ad/813.amr";
        // Registering the URL with a 3000 ms duration lets ShadowMediaPlayer prepare it; the ad's
        // title "3" matches that length in seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity.isLogin = true;
        AdsBean.Ads ad = ad(10, 813, voice);
        ad.setTitle("3"); // the recording's seconds
        // Type 10 builds the voice form of the ad layout, whose play button swaps the still icon
        // for the animation while playing.
        ADLayout layout = new ADLayout(host, ad, 10);
        layout.findViewById(R.id.voice_wx_paly).performClick();
        assertEquals(android.view.View.GONE, layout.findViewById(R.id.default_voice).getVisibility());
        assertEquals(android.view.View.VISIBLE, layout.findViewById(R.id.animation_voice).getVisibility());
    }

    @Test
    public void aVoiceAdsRecordingStopsOnASecondTapAndWhenTheBannerGoes() {
        Activity host = host();
        String voice = "https://img.adservice.example/ad/814.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // The create listener collects every MediaPlayer in creation order, so the test can
        // inspect the first and the second one separately.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity.isLogin = true;
        AdsBean.Ads ad = ad(10, 814, voice);
        ad.setTitle("3");
        ADLayout layout = new ADLayout(host, ad, 10);
        // Attaching the layout to the host's window lets its later removal count as a detach.
        host.setContentView(layout);
        layout.findViewById(R.id.voice_wx_paly).performClick();
        layout.findViewById(R.id.voice_wx_paly).performClick(); // played again from the start
        // The second tap releases the first player, which reaches END, and starts the recording on
        // a newly created player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        ((android.view.ViewGroup) layout.getParent()).removeView(layout); // the banner is replaced, e.g. on leaving the page
        // Detaching the layout must release the playing player and put the still icon back.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(android.view.View.VISIBLE, layout.findViewById(R.id.default_voice).getVisibility());
    }
}
