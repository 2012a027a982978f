/*
 * Hosts each ad editor fragment in a bare FragmentActivity as user 42 and checks what the page
 * sends to the Backend and which broadcast it sends last. Saving is triggered as the editor does
 * it, with the android.provider.userad.savead broadcast carrying the ad id, and its effect is read
 * from the user_ads table, the last /api/model/up/ call and a final broadcast whose type extra is
 * saveAd. The marquee and coupon builders create AdsBean.Ads records with fixed ids 812 and 811,
 * which the tests look up again with ad. The camera test runs the photo path of all eleven page
 * classes and checks that the capture intent is given a content URI.
 */
package com.dalvetor.weishangdaren.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages of the ad editor: add a template, save an edited ad, delete an ad; each ends with a deletead broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class AdEditorPagesTest {
    private Backend backend;
    /**
     * Rebuilt in every setUp; show adds pages to its content view.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "42").commit();
        // A plain FragmentActivity is enough as host, because each page is added straight to
        // android.R.id.content.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // what common.MyApplication.onCreate does for the image pages
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
    }

    private void show(Fragment page) {
        // commitNow runs the transaction synchronously, so the page's views can be found on host
        // as soon as show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private boolean lastBroadcastType(String type) {
        // getBroadcastIntents lists every broadcast sent through the application, in order; only
        // the last one's type extra is compared, so an earlier match does not count.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // An empty list yields false instead of an index error.
        return !sent.isEmpty() && type.equals(sent.get(sent.size() - 1).getStringExtra("type"));
    }

    private Map<String, Object> ad(int id) {
        // Linear search of user_ads by advertising_id, read as a Number so it matches whatever
        // numeric type the table stores; null when absent, which the delete test waits for.
        for (Map<String, Object> a : backend.table("user_ads")) {
            if (((Number) a.get("advertising_id")).intValue() == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * Type 6 record with id 812 and an empty link, used by the marquee tests.
     */
    private static AdsBean.Ads marquee() {
        AdsBean.Ads ad = new AdsBean.Ads();
        ad.setAdvertising_type(6);
        ad.setAdvertising_id(812);
        ad.setDescription("全场八折，限时三天");
        ad.setLink_to("");
        return ad;
    }

    /**
     * Only the amount varies; the coupon tests pass 10 and 100.
     */
    private static AdsBean.Ads coupon(String amount) {
        AdsBean.Ads coupon = new AdsBean.Ads();
        coupon.setAdvertising_type(5);
        coupon.setAdvertising_id(811);
        coupon.setShow_image("");
        coupon.setTitle("元");
        coupon.setName("王小明");
        coupon.setAddress("杭州");
        coupon.setAmount(amount);
        return coupon;
    }

    @Test
    public void pickingATemplateAddsThatAd() {
        // Counts ads first so the wait demands exactly one new row.
        int before = backend.table("user_ads").size();
        show(KSYAddadFragment.newInstance("str", "str1", host));
        host.findViewById(R.id.id7_imagebutton).performClick();
        assertTrue(Wait.until(() -> backend.table("user_ads").size() == before + 1, 5000));
        // The id7 button must send type 7 to the add call.
        assertEquals("7", backend.last("/api/ad/add/").param("type"));
        assertTrue(Wait.until(() -> lastBroadcastType("deleteAd"), 5000));
    }

    @Test
    public void pickingATemplateAfterTheEditorIsRecreatedAddsThatAd() {
        int before = backend.table("user_ads").size();
        // A separate controller is used so the activity can be recreated.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, KSYAddadFragment.newInstance("str", "str1", c.get())).commitNow();
        // recreate destroys and rebuilds the activity together with the fragment, so the button
        // clicked belongs to the restored page.
        c.recreate();
        c.get().findViewById(R.id.id7_imagebutton).performClick();
        assertTrue(Wait.until(() -> backend.table("user_ads").size() == before + 1, 5000));
    }

    @Test
    public void savingAnAdTheServerNoLongerHasSaysSaveFailed() {
        AdsBean.Ads gone = marquee();
        // Only the record given to the page carries 899, an id the backend's table is expected not
        // to hold, so the save must report failure.
        gone.setAdvertising_id(899);
        show(KSYMarqueeAdFragment.newInstance("str", "str1", gone, host));
        host.sendBroadcast(new Intent("android.provider.userad.savead").putExtra("adid", "899"));
        assertTrue(Wait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void savingAMarqueeAdStoresItsTextThenDeletingRemovesIt() {
        show(KSYMarqueeAdFragment.newInstance("str", "str1", marquee(), host));
        ((EditText) host.findViewById(R.id.edt_desc)).setText("新年大促");
        ((EditText) host.findViewById(R.id.edt_link)).setText("13800000000");
        // The adid extra names the page that should save; it matches the record's 812.
        host.sendBroadcast(new Intent("android.provider.userad.savead").putExtra("adid", "812"));
        // A short idle lets the broadcast reach the page's receiver before polling starts.
        Wait.idle(50);
        assertTrue(Wait.until(() -> lastBroadcastType("saveAd"), 5000));
        assertEquals("新年大促", ad(812).get("description"));
        // The upload call carries ad_type 6 from the record.
        assertEquals("6", backend.last("/api/model/up/").param("ad_type"));

        // Delete asks for confirmation, and the positive button confirms it.
        host.findViewById(R.id.btn_delAd).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until ad finds no row with id 812.
        assertTrue(Wait.until(() -> ad(812) == null, 5000));
        assertTrue(Wait.until(() -> lastBroadcastType("deleteAd"), 5000));
    }

    @Test
    public void savingABusinessCardStoresNameMobileAndAddress() {
        AdsBean.Ads card = new AdsBean.Ads();
        card.setAdvertising_type(3);
        card.setAdvertising_id(811);
        card.setShow_image("");
        card.setName("王小明");
        card.setMobile("13800000011");
        card.setAddress("请上传您的名片头像或填写其他联系方式");
        show(KSYCardAdFragment.newInstance("str", "str1", card, host));
        // The name field is filled from the record when the page is created.
        assertEquals("王小明", ((EditText) host.findViewById(R.id.edittext_name)).getText().toString());
        ((EditText) host.findViewById(R.id.edittext_address)).setText("杭州西湖区");
        host.sendBroadcast(new Intent("android.provider.userad.savead").putExtra("adid", "811"));
        assertTrue(Wait.until(() -> "杭州西湖区".equals(ad(811).get("address")), 5000));
        // Only the address was edited; the mobile must still be saved from the record's value.
        assertEquals("13800000011", ad(811).get("mobile"));
        assertTrue(Wait.until(() -> lastBroadcastType("saveAd"), 5000));
    }

    @Test
    public void savingACouponWithoutRetypingItsAmountKeepsTheAmount() {
        show(KSYCouponAdFragment.newInstance("str", "str1", coupon("10"), host)); // shown as the field's hint, the field itself left empty
        host.sendBroadcast(new Intent("android.provider.userad.savead").putExtra("adid", "811"));
        assertTrue(Wait.until(() -> lastBroadcastType("saveAd"), 5000));
        // The saved amount is still 10, although the field itself was left empty.
        assertEquals("10", ad(811).get("amount"));
    }

    @Test
    public void aCouponOfAHundredShowsItsAmount() {
        show(KSYCouponAdFragment.newInstance("str", "str1", coupon("100"), host));
        // With amount 100 the field's text itself, not only its hint, must read 100.
        assertEquals("100", ((EditText) host.findViewById(R.id.edittext_money)).getText().toString());
    }

    @Test
    public void takingAPhotoOnAnyAdPageHandsTheCameraAContentUri() throws Exception {
        CameraStorage.restore();
        AdsBean.Ads ad = coupon("10");
        // Clears description and link so that every page class can be built from the same
        // coupon-based record.
        ad.setDescription("");
        ad.setLink_to("");
        for (Fragment page : new Fragment[]{KSYCardAdFragment.newInstance("str", "str1", ad, host),
                KSYCouponAdFragment.newInstance("str", "str1", ad, host), KSYImageTextAdFragment.newInstance("str", "str1", ad, host),
                KSYNotiAdFragment.newInstance("str", "str1", ad, host), KSYQRCodeAdFragment.newInstance("str", "str1", ad, host),
                KSYTalkFragment.newInstance("str", "str1", ad, host), KSYVoiceAudioFragment.newInstance("str", "str1", ad, host),
                KSYCarAdFragment.newInstance("str", "str1", ad, host), KSYMarqueeAdFragment.newInstance("str", "str1", ad, host),
                KSYSlideUnlockAdFragment.newInstance("str", "str1", ad, host), KSYSpiritLevelFragment.newInstance("str", "str1", ad, host)}) {
            // All eleven pages are added to the same host in turn, and earlier pages stay
            // attached.
            show(page);
            // page.getView() limits the lookup to this page, because earlier pages share the same
            // view ids.
            android.view.View button = page.getView().findViewById(R.id.button);
            if (button != null) {
                button.performClick();
            } else { // the last four pages have no picture button
                // Calls the public showPostMenu by reflection; getMethod throws
                // NoSuchMethodException if a page has neither the button nor this method.
                page.getClass().getMethod("showPostMenu").invoke(page);
            }
            // Clicking item 0 must start the capture activity for a result.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
            // getNextStartedActivityForResult removes the intent it returns, so each pass reads
            // the one its own page started.
            Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
            // EXTRA_OUTPUT must use the content scheme; a file URI fails this check.
            assertEquals("content", ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        }
    }

    @Test
    public void leavingTheCropScreenWithoutAPictureKeepsTheTalkPage() {
        AdsBean.Ads talk = new AdsBean.Ads();
        talk.setAdvertising_type(11);
        talk.setAdvertising_id(812);
        talk.setShow_image("");
        talk.setDescription("你好");
        talk.setLink_to("");
        KSYTalkFragment page = KSYTalkFragment.newInstance("str", "str1", talk, host);
        show(page);
        // Calls onActivityResult directly with request code 204, RESULT_CANCELED and a null
        // intent; the page must cope with the missing data and keep its text.
        page.onActivityResult(204, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("你好", ((EditText) host.findViewById(R.id.talk)).getText().toString());
    }

    @Test
    public void savingARecordedVoiceAdSaysSaved() throws Exception {
        // Writes a small file that starts with the AMR header into the cache directory, as the
        // recorded sound the page uploads.
        java.io.File sound = new java.io.File(host.getCacheDir(), "audiorecordtest.amr");
        java.nio.file.Files.write(sound.toPath(), "#!AMR\n".getBytes("UTF-8"));
        AdsBean.Ads voice = new AdsBean.Ads();
        voice.setAdvertising_type(10);
        voice.setAdvertising_id(812);
        voice.setDescription(sound.getAbsolutePath()); // the sound recorded on this phone
        // The title 3 is sent as the time parameter of the upload, checked at the end.
        voice.setTitle("3");
        voice.setShow_image("");
        voice.setLink_to("");
        show(KSYVoiceAudioFragment.newInstance("str", "str1", voice, host));
        host.sendBroadcast(new Intent("android.provider.userad.savead").putExtra("adid", "812"));
        // Waits up to 10 seconds for the saveAd broadcast, then the toast must say it saved.
        assertTrue(Wait.until(() -> lastBroadcastType("saveAd"), 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.last("/api/model/up/").param("time"));
    }
}
