/*
 * Exercises NewShareAction with a plain Activity as host while a Backend serves the image URLs.
 * The cases are posters for diary, topic and article kinds with working, failing or missing
 * images, a multi-picture share, and a video share to a chosen target. Poster creation runs on
 * separate threads joined with a 20 s limit. Results are read from the latest dialog, toasts,
 * started intents, the clipboard and the number of files in DCIM/Camera.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.helpDialog.NewShareHelpDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewShareActionTest {
    private Activity host;

    @Before
    public void setUp() {
        // The Backend must be running before any poster image URL is fetched.
        Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Counts files in external DCIM/Camera, giving 0 when the folder does not exist yet.
     */
    private static int saved() {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        return camera.exists() ? camera.list().length : 0;
    }

    @Test
    public void posterIsSavedAndTheShareHelpShows() throws Exception {
        int before = saved();
        // Run off the main thread; success shows up as a NewShareHelpDialog and exactly one new
        // saved file.
        Thread maker = new Thread(() -> new NewShareAction(host, host).getPicWithBlurAndMinor(NewShareAction.DIARY,
                "https://img.adcloud.example/cover.png", "https://h5.m.adcloud.example/vhome/3", "我的日记", "今天很开心"));
        maker.start();
        maker.join(20000);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NewShareHelpDialog, 5000));
        assertEquals(before + 1, saved());

        // Empty URLs for TOPIC, called on the test thread, must end in the same toast as the
        // article without a template.
        new NewShareAction(host, host).getPicWithBlurAndMinor(NewShareAction.TOPIC, "", "", "话题", "描述");
        assertTrue(Wait.until(() -> "链接失效，请咨询客服".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void articlePosterWhoseBackgroundFailsToLoadTellsTheUser() throws Exception {
        // This seven-argument call whose background URL fails must toast about the network, while
        // the five-argument call in the next test gets the other toast.
        Thread maker = new Thread(() -> new NewShareAction(host, host).getPicWithBlurAndMinor(NewShareAction.BEAUTIFULARTICLE,
                "https://img.adcloud.example/gone", "https://h5.m.adcloud.example/vhome/3", "", "文章", "2024-01-01", "内容"));
        maker.start();
        maker.join(20000);
        assertTrue(Wait.until(() -> "网络链接超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void articlePosterWithoutATemplateTellsTheUser() throws Exception {
        Thread maker = new Thread(() -> new NewShareAction(host, host).getPicWithBlurAndMinor(NewShareAction.BEAUTIFULARTICLE,
                "https://img.adcloud.example/cover.png", "https://h5.m.adcloud.example/vhome/3", "文章", "内容"));
        maker.start();
        maker.join(20000);
        assertTrue(Wait.until(() -> "链接失效，请咨询客服".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void posterWhoseContentImageFailsToLoadTellsTheUser() throws Exception {
        Thread maker = new Thread(() -> new NewShareAction(host, host).getPicWithBlurAndMinor(NewShareAction.DIARY,
                "https://img.adcloud.example/gone", "https://h5.m.adcloud.example/vhome/3", "我的日记", "今天很开心"));
        maker.start();
        maker.join(20000);
        assertTrue(Wait.until(() -> "网络链接超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void picturesGoToTheSystemShareWithTheQrPosterFirst() throws Exception {
        NewShareAction action = new NewShareAction(host, host);
        // Three picture URLs plus a title that must end up on the clipboard.
        Thread maker = new Thread(() -> action.getMorePicWithFirstBack("春季上新", new ArrayList<>(Arrays.asList(
                "https://img.adcloud.example/1.png", "https://img.adcloud.example/2.png", "https://img.adcloud.example/3.png")),
                "https://h5.m.adcloud.example/index/7", "200", "10", "10"));
        maker.start();
        maker.join(20000);
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000));
        // The started intent is a chooser whose EXTRA_INTENT is the ACTION_SEND_MULTIPLE send.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Three streams for three picture URLs.
        assertEquals(3, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("春季上新", cm.getText().toString());
    }

    @Test
    public void videoGoesStraightToWeChatOnlyWhenItIsInstalled() {
        NewShareAction action = new NewShareAction(host, host);
        action.setShareStr("看视频");
        Uri video = Uri.fromFile(new File("/sdcard/DCIM/Camera/v.mp4"));
        assertFalse(action.shareVideoWithAndroid("ShareImgUI", video));

        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), weChat);
        assertTrue(action.shareVideoWithAndroid("ShareImgUI", video));
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(video, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
