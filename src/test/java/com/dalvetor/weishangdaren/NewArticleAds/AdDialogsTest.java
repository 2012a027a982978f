/*
 * Opens each ad editor activity on its own as user 42. Each editor loads the user's saved ad into
 * its fields; Done posts the edit, then broadcasts and finishes. assertSaved waits for the finish
 * and checks that the last broadcast is android.newAd.edit.done with the expected ad_type: "1" for
 * the picture ad, "8" for the text ad and "5" for the coupon. The top banner saves to
 * /api/ad/top_update/ and broadcasts its own action, and the voice editor is only opened and
 * closed.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.CarAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.CouponAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TopAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TuwenAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.VoiceAdDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "42").commit();
    }

    private static EditText text(Activity a, int id) {
        // The generic return type of findViewById lets the result be returned as an EditText
        // without a cast.
        return a.findViewById(id);
    }

    private void assertSaved(Activity a, String type) {
        assertTrue(Wait.until(a::isFinishing, 5000));
        // Earlier broadcasts stay in the application's list, so only the last one, from this save,
        // is checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent done = sent.get(sent.size() - 1);
        assertEquals("android.newAd.edit.done", done.getAction());
        assertEquals(type, done.getStringExtra("ad_type"));
    }

    @Test
    public void pictureAdLoadsItsTextAndSavesTheEdit() {
        TuwenAdDialog a = Robolectric.buildActivity(TuwenAdDialog.class).setup().get();
        assertTrue(Wait.until(() -> text(a, R.id.edit_text).getText().toString().equals("新品上市，欢迎咨询"), 5000));
        text(a, R.id.edit_text).setText("年终大促");
        a.findViewById(R.id.btn_done).performClick();
        assertSaved(a, "1");
        assertEquals("年终大促", backend.last("/api/model/up/").param("description"));
        // ad_id "501" is the id of the saved ad loaded when the editor opened, so the edit updates
        // that ad.
        assertEquals("501", backend.last("/api/model/up/").param("ad_id"));
    }

    @Test
    public void cropLeftWithoutAPictureKeepsTheDialogOpen() {
        TuwenAdDialog a = Robolectric.buildActivity(TuwenAdDialog.class).setup().get();
        // A gallery image starts the crop screen for a result.
        a.readLocalImage(a, Uri.parse("content://media/external/images/media/1"), "isGallery", 1);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null); // the crop screen ended with no intent
        // A cancelled crop result with no data must leave the editor open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void textAdSavesItsSloganAndLink() {
        CarAdDialog a = Robolectric.buildActivity(CarAdDialog.class).setup().get();
        assertTrue(Wait.until(() -> text(a, R.id.edit_text).getText().toString().equals("试驾有礼"), 5000));
        text(a, R.id.text_link).setText("https://h5.m.adcloud.example/car/new");
        a.findViewById(R.id.btn_done).performClick();
        assertSaved(a, "8");
        assertEquals("https://h5.m.adcloud.example/car/new", backend.last("/api/model/up/").param("link_to"));
    }

    @Test
    public void couponAdSavesItsProductAndAmount() {
        CouponAdDialog a = Robolectric.buildActivity(CouponAdDialog.class).setup().get();
        // The wait's result is not asserted; the test only lets the ad load go out before filling
        // the fields by hand.
        Wait.until(() -> backend.last("/api/new/ad/models/") != null, 5000);
        a.findViewById(R.id.zhe_gray).performClick();
        text(a, R.id.edit_text).setText("羊毛围巾");
        text(a, R.id.text_link).setText("8");
        a.findViewById(R.id.btn_done).performClick();
        assertSaved(a, "5");
        // The coupon sends the product name as "address" and the number as "amount".
        assertEquals("羊毛围巾", backend.last("/api/model/up/").param("address"));
        assertEquals("8", backend.last("/api/model/up/").param("amount"));
    }

    @Test
    public void topBannerLoadsAndSavesItsTextAndLink() {
        TopAdDialog a = Robolectric.buildActivity(TopAdDialog.class).setup().get();
        assertTrue(Wait.until(() -> text(a, R.id.edit_text).getText().toString().equals("我的横幅广告"), 5000));
        text(a, R.id.edit_text).setText("全场包邮");
        a.findViewById(R.id.btn_done).performClick();
        // The top banner finishes the same way but broadcasts android.new.ad.updateTop with no
        // ad_type, so assertSaved is not used.
        assertTrue(Wait.until(a::isFinishing, 5000));
        assertEquals("全场包邮", backend.last("/api/ad/top_update/").param("description"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.new.ad.updateTop", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void voiceAdOpensWithItsSavedAd() {
        // recording needs the microphone (MediaRecorder), which Robolectric hasn't: the screen opens and loads its ad
        VoiceAdDialog a = Robolectric.buildActivity(VoiceAdDialog.class).setup().get();
        assertTrue(Wait.until(() -> backend.last("/api/new/ad/models/") != null
                && "10".equals(backend.last("/api/new/ad/models/").param("type")), 5000));
        a.findViewById(R.id.btn_close).performClick();
        // Closing finishes the screen at once, so no wait is needed.
        assertTrue(a.isFinishing());
    }
}
