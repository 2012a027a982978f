/*
 * Drives the publish screen, TextActivity, under Robolectric for four post kinds (photos, voice,
 * video and a paid task) and checks what Backend records. setUp stops any running Backend, starts
 * a new one and seeds the default shared preferences with a signed-in user. Each test then stores
 * its post kind with commitType before building the activity, clicks the commit button and polls
 * with Wait.until until a table row, a request or a toast shows the outcome. The tests then assert
 * on the saved post row, the parameters of the last matching request or whether the activity
 * finished. The failure tests override one token route so that the uploads are refused, and check
 * that the post count does not change.
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.activitys.TextActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The publish page (TextActivity) with its fragments: photos, voice, video, a paid task. */
@RunWith(RobolectricTestRunner.class)
public class PostFragmentsTest {
    /**
     * Handle returned by Backend.start in setUp; the tests read its tables and last-request
     * records.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Stopping before starting means every test talks to a backend started by this setUp, not
        // one left running earlier.
        Backend.stop();
        backend = Backend.start();
        // commit() writes synchronously, so the activity sees these values when it is built;
        // userId "42" is the uid that saved() matches.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putString("userName", "阿明").putString("portrait", "")
                .putString("entry_id", "1001").putBoolean("isCommit", false).commit();
        // isLogin is static and outlives each test, so it is set again in every setUp.
        MainActivity.isLogin = true;
    }

    /**
     * Stores the post kind and sets tuwenfirst to true; by the tests below, "1" is photos, "3"
     * video, "4" voice and "5" a paid task. It must run before the activity is built.
     */
    private static void commitType(String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("commitType", type).putBoolean("tuwenfirst", true).commit();
    }

    /**
     * Returns the newest community_posts row when its uid is 42, else null. A numeric uid prints
     * as "42.0", and stripping ".0" turns it into "42". An empty table makes get(size - 1) call
     * get(-1), which throws.
     */
    private Map<String, Object> saved() {
        List<Map<String, Object>> posts = backend.table("community_posts");
        Map<String, Object> last = posts.get(posts.size() - 1);
        return "42".equals(String.valueOf(last.get("uid")).replace(".0", "")) ? last : null;
    }

    /**
     * Compresses a blank 40x30 bitmap to JPEG at quality 90 under name in the cache dir and
     * returns its absolute path, so the picker extra points at a real, decodable file. Reusing a
     * name overwrites the file.
     */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** An upload token for key that the upload server refuses (not signed by it). */
    private static String unsignedToken(String key) {
        // The result is a fixed prefix, then a URL-safe Base64 JSON policy whose scope names the
        // key and whose deadline is now in seconds plus 3600, one hour ahead.
        return "stand-in-ak:unsigned:" + Base64.getUrlEncoder().encodeToString(("{\"scope\":\"app-files:" + key
                + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The recorder stand-in writes no sound: write the file that the voice page records to. */
    private static void recorderWrites() throws Exception {
        // The content is only the six-byte AMR header text. Tests call this between ACTION_DOWN
        // and ACTION_UP so the file exists when recording stops.
        Files.write(new File(android.os.Environment.getExternalStorageDirectory(), "fcVoice.amr").toPath(),
                "#!AMR\n".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPhotoPostNeedsWordsThenGoesOutWithItsPictures() throws Exception {
        commitType("1");
        ArrayList<String> photos = new ArrayList<>(List.of(photo("a.jpg"), photo("b.jpg")));
        // requestCode 233 and SELECTED_PHOTOS are passed as the launch intent, so the activity
        // starts with both pictures already picked.
        Intent picked = new Intent("com.dalvetor.kuosanyun.PhotoPickerActivity")
                .putExtra("requestCode", 233).putStringArrayListExtra("SELECTED_PHOTOS", photos);
        TextActivity a = Robolectric.buildActivity(TextActivity.class, picked).setup().get();
        // The first commit goes out with the text field empty and must give the prompt toast
        // instead of a post.
        a.findViewById(R.id.commit_btn).performClick();
        assertTrue(Wait.until(() -> "发图的时候请说点什么吧".equals(ShadowToast.getTextOfLatestToast()), 5000));

        ((EditText) a.findViewById(R.id.editText)).setText("两张新图");
        // With text present, the wait needs both the saved post and two uploads rows, allowing up
        // to 20 s.
        a.findViewById(R.id.commit_btn).performClick();
        assertTrue(Wait.until(() -> saved() != null && backend.table("uploads").size() == 2, 20000));
        // The token request asks for one token per picture, so size is "2".
        assertEquals("2", backend.last("/api/create/token/").param("size"));
        // the post keeps the addresses where the upload stand-in serves the two pictures
        List<Object> served = new ArrayList<>();
        // Each upload's served address is rebuilt from its key; the post's material.image list
        // must be made of these.
        backend.table("uploads").forEach(f -> served.add("https://files.uploads.example/" + f.get("key")));
        List<?> image = (List<?>) ((Map<?, ?>) saved().get("material")).get("image");
        assertEquals(2, image.size());
        assertTrue(served.containsAll(image));
        // A successful post finishes the activity.
        assertTrue(Wait.until(a::isFinishing, 5000));
    }

    @Test
    public void aPhotoPostWhosePicturesFailToUploadIsNotSaved() throws Exception {
        commitType("1");
        List<String> tokens = List.of(unsignedToken("community/a.jpg"), unsignedToken("community/b.jpg"));
        // The token route still answers status 200 with keys and addresses, so the failure comes
        // at upload time, not at the token fetch.
        backend.on("api.service-host.example/api/create/token/", call -> Backend.obj("status", 200,
                "token", tokens, "img_key", List.of("community/a.jpg", "community/b.jpg"),
                "uri", List.of("https://files.uploads.example/community/a.jpg", "https://files.uploads.example/community/b.jpg")));
        // Counting before the commit lets the test check that no row is added, whatever earlier
        // tests left in the table.
        int before = backend.table("community_posts").size();
        ArrayList<String> photos = new ArrayList<>(List.of(photo("a.jpg"), photo("b.jpg")));
        Intent picked = new Intent("com.dalvetor.kuosanyun.PhotoPickerActivity")
                .putExtra("requestCode", 233).putStringArrayListExtra("SELECTED_PHOTOS", photos);
        TextActivity a = Robolectric.buildActivity(TextActivity.class, picked).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("两张新图");
        a.findViewById(R.id.commit_btn).performClick();
        // Waiting for either the failure toast or a new row ends the wait as soon as one happens;
        // the outcome is asserted only after the extra idle below.
        Wait.until(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()) || backend.table("community_posts").size() > before, 20000);
        // The extra second lets any late save land before the count is compared.
        Wait.idle(1000);
        assertEquals(before, backend.table("community_posts").size());
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // After an upload failure the activity stays open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void aVoicePostIsRecordedThenSaved() throws Exception {
        commitType("4");
        TextActivity a = Robolectric.buildActivity(TextActivity.class).setup().get();
        a.findViewById(R.id.commit_btn).performClick();
        // A commit before any recording gives the record-prompt toast.
        assertTrue(Wait.until(() -> "请录音".equals(ShadowToast.getTextOfLatestToast()), 5000));

        android.view.View hold = a.findViewById(R.id.play);
        // ACTION_DOWN on the play view starts the hold; obtain takes downTime 0, eventTime 0, the
        // action, x 1, y 1 and metaState 0.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        recorderWrites();
        // Holding for 2.2 s is enough for the time view to show a whole-second count above zero
        // after release.
        Wait.idle(2200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The shown seconds are kept as text because the same string must come back as the post's
        // time parameter.
        String seconds = ((TextView) a.findViewById(R.id.time)).getText().toString();
        assertTrue(Integer.parseInt(seconds) > 0);
        ((EditText) a.findViewById(R.id.text)).setText("语音");
        a.findViewById(R.id.commit_btn).performClick();
        assertTrue(Wait.until(() -> saved() != null, 20000));
        // A voice post is saved through /save/messages/ with type "2".
        assertEquals("2", backend.last("/save/messages/").param("type"));
        assertEquals(seconds, backend.last("/save/messages/").param("time"));
        assertTrue(Wait.until(a::isFinishing, 5000)); // the answer is handled before the next test starts
    }

    @Test
    public void aVoiceWhoseUploadIsRefusedIsNotPosted() throws Exception {
        commitType("4");
        // This route's host differs from the photo test's; here the refused token comes back under
        // info, next to key and url.
        backend.on("api.friendcircle.example/api/create/token/", call -> Backend.obj("status", 200,
                "info", unsignedToken("community/v.amr"), "key", "community/v.amr", "url", "https://files.uploads.example/community/v.amr"));
        int before = backend.table("community_posts").size();
        TextActivity a = Robolectric.buildActivity(TextActivity.class).setup().get();
        android.view.View hold = a.findViewById(R.id.play);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        recorderWrites();
        // A shorter hold of 1.2 s still yields a recording that reaches the upload step.
        Wait.idle(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        a.findViewById(R.id.commit_btn).performClick();
        Wait.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()) || backend.table("community_posts").size() > before, 20000);
        Wait.idle(1000);
        assertEquals(before, backend.table("community_posts").size());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void aRecordedVideoIsPostedWithItsText() throws Exception {
        commitType("3");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[64]); // not empty: the upload server takes no empty file
        // the recorder's clip: the retriever stand-in gives its first frame
        DataSource ds = DataSource.toDataSource(clip.getAbsolutePath());
        // Width 480 and height 360 come back in the material parameter as the suffix #w=480&h=360;
        // the duration is 2000 ms.
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frames are registered at -1 (the time getFrameAtTime() passes when called with no
        // argument), at 0 and at 1,000,000 µs (1 s), so each of those requests returns a 480x360
        // bitmap.
        for (long t : new long[]{-1, 0, 1000000}) {
            ShadowMediaMetadataRetriever.addFrame(ds, t, Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888));
        }
        // fc_video_fileName points the activity at the clip written above.
        TextActivity a = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("fc_video_fileName", clip.getAbsolutePath())).setup().get();
        ((EditText) a.findViewById(R.id.text)).setText("试穿");
        a.findViewById(R.id.commit_btn).performClick();
        assertTrue(Wait.until(() -> saved() != null, 20000));
        // A video post is saved with type "3".
        assertEquals("3", backend.last("/save/messages/").param("type"));
        assertTrue(backend.last("/save/messages/").param("material").endsWith("#w=480&h=360"));
        assertTrue(Wait.until(a::isFinishing, 5000)); // the answer is handled before the next test starts
    }

    @Test
    public void aPaidTaskAsksForAWeChatOrder() throws Exception {
        commitType("5");
        // payType is stored before the activity is built, next to post kind "5".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("payType", 2).commit();
        ArrayList<String> photos = new ArrayList<>(List.of(photo("t.jpg")));
        TextActivity a = Robolectric.buildActivity(TextActivity.class, new Intent("com.dalvetor.kuosanyun.PhotoPickerActivity")
                .putExtra("requestCode", 233).putStringArrayListExtra("SELECTED_PHOTOS", photos)).setup().get();
        a.findViewById(R.id.minus2).performClick(); // 10 takers is the least
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        // From the minimum of 10, one press of plus makes 11, the t_count asserted on the order.
        a.findViewById(R.id.plus2).performClick();
        ((EditText) a.findViewById(R.id.editText)).setText("转发拿赏金");
        a.findViewById(R.id.commit_btn).performClick();
        // For this kind, success is a pay_orders row rather than a saved post.
        assertTrue(Wait.until(() -> !backend.table("pay_orders").isEmpty(), 20000));
        assertEquals("5", backend.table("pay_orders").get(0).get("type"));
        assertEquals("11", backend.table("pay_orders").get(0).get("t_count"));
    }
}
