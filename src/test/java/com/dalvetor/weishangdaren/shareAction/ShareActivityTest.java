/*
 * Robolectric tests for the share screen, which is launched with an article's url, title,
 * description and image url as extras. The tests check the text put on the clipboard, the template
 * fragments that the arrows and a template button switch between, the help and back buttons, the
 * share buttons that save a poster and launch an app, how the templates hold up when the screen is
 * recreated, and what the picture menu's camera and gallery answers do to the picture. Each test
 * drives the screen with clicks and reads its effects from the activity's shadow. Answers from
 * other screens are fed back with receiveResult on the intent that pictureFrom returns.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentOne;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentThree;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentTwo;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private shareActivity a;

    @Before
    public void setUp() {
        // Started before buildActivity(...).setup(), which runs the activity through create, start
        // and resume, so the backend is already up during those calls.
        Backend.start();
        // The extra keys are spelled as the screen reads them. The first test expects the
        // clipboard to hold the title, description and url joined with no separator, so changing
        // any of these three values changes that expected string.
        a = Robolectric.buildActivity(shareActivity.class, new Intent()
                .putExtra("url", "https://h5.m.adcloud.example/index/7")
                .putExtra("title", "春季新品")
                .putExtra("descption", "全场八折")
                .putExtra("imageUrl", "https://img.adcloud.example/cover.png?x=1")).setup().get();
    }

    /** Taps the template's picture and picks item of the menu (拍照, 相册): the screen that it starts. */
    private Intent pictureFrom(View picture, int item) {
        // A down at time 0 and an up at time 10, both at (5,5), make a tap from raw touch events,
        // so the picture's own touch handling receives it.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Item 0 is the camera entry and item 1 the gallery entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap is
        // matched with the screen it alone started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void templatesShowTheArticleAndItsQrCode() {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // setup alone has already filled the clipboard, with no click.
        assertEquals("春季新品全场八折https://h5.m.adcloud.example/index/7", cm.getText().toString());
        // At start the real_fragment container holds the first template, and its title and QR code
        // image are read from there.
        View one = a.getSupportFragmentManager().findFragmentById(R.id.real_fragment).getView();
        assertEquals("春季新品", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) one.findViewById(R.id.img_code)).getDrawable());

        a.findViewById(R.id.img_frag_three).performClick();
        // There is a wait between each click and the container check, so the check does not rely
        // on the fragment swap landing during the click.
        Wait.idle(50);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.real_fragment) instanceof FragmentThree);
        assertEquals(View.VISIBLE, a.findViewById(R.id.recycler_bg3).getVisibility());
        // From the third template, image_left steps back to the second.
        a.findViewById(R.id.image_left).performClick();
        Wait.idle(50);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.real_fragment) instanceof FragmentTwo);

        a.findViewById(R.id.help_layout).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.back_layout).performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareButtonsSaveThePosterAndOpenTheApp() {
        // Registers a launcher activity for the chat app's package, so the package manager reports
        // the app as installed. The second share button's app is not registered, and that button
        // is expected to show the not-installed toast.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int before = camera.exists() ? camera.list().length : 0;

        a.findViewById(R.id.wx_layout).performClick();
        // The share dialog is showing right after the click, while the poster is still being
        // prepared.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Polls for up to 12000 ms. peekNextStartedActivity leaves the intent queued, so the next
        // line can still take it.
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null, 12000));
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(before + 1, camera.list().length);

        a.findViewById(R.id.weibo_layout).performClick(); // Weibo is not installed
        assertTrue(Wait.until(() -> "未安装该应用".equals(ShadowToast.getTextOfLatestToast()), 12000));
    }

    @Test
    public void templatesOutliveARotation() {
        // A second activity is built from the first one's intent, so it gets the same extras.
        // recreate() destroys and rebuilds it as a rotation would.
        ActivityController<shareActivity> c = Robolectric.buildActivity(shareActivity.class, a.getIntent()).setup();
        c.get().findViewById(R.id.img_frag_three).performClick();
        Wait.idle(50);
        c.recreate();
        Wait.idle(50);
        // After the rebuild, the container must hold a fragment that has a view.
        assertNotNull(c.get().getSupportFragmentManager().findFragmentById(R.id.real_fragment).getView());
    }

    @Test
    public void cancellingTheCameraKeepsThePicture() {
        FragmentOne one = (FragmentOne) a.getSupportFragmentManager().findFragmentById(R.id.real_fragment);
        View picture = one.getView().findViewById(R.id.share_image1);
        Intent take = pictureFrom(picture, 0); // 拍照
        // The camera entry starts an image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Drawable before = ((ImageView) picture).getDrawable();
        // A cancelled result with null data must leave the picture alone. assertSame requires the
        // very same Drawable object, not just an equal one.
        shadowOf(a).receiveResult(take, Activity.RESULT_CANCELED, null);
        assertSame(before, ((ImageView) picture).getDrawable());
    }

    @Test
    public void aGalleryAnswerWithoutAPictureKeepsThePicture() {
        FragmentOne one = (FragmentOne) a.getSupportFragmentManager().findFragmentById(R.id.real_fragment);
        View picture = one.getView().findViewById(R.id.share_image1);
        Intent pick = pictureFrom(picture, 1); // 相册
        Drawable before = ((ImageView) picture).getDrawable();
        // RESULT_OK with an intent that carries no data Uri must also leave the picture unchanged.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()); // the answer holds no picture
        assertSame(before, ((ImageView) picture).getDrawable());
    }

    @Test
    public void aGalleryPictureThatCannotBeOpenedIsNoCrash() {
        FragmentOne one = (FragmentOne) a.getSupportFragmentManager().findFragmentById(R.id.real_fragment);
        Intent pick = pictureFrom(one.getView().findViewById(R.id.share_image1), 1); // 相册
        // The Uri points at a file that does not exist. The test passes when the result handling
        // throws nothing and the fragment keeps its view.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nonexistent/pick.png"))));
        assertNotNull(one.getView());
    }

    @Test
    public void templateEditsItsTextAndTakesAGalleryPicture() throws Exception {
        FragmentOne one = (FragmentOne) a.getSupportFragmentManager().findFragmentById(R.id.real_fragment);
        TextView title = one.getView().findViewById(R.id.tv_title);
        title.performClick();
        // Clicking the title opens an edit dialog whose view is an EditText.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
        // An empty entry is refused with a toast, and the title keeps its text.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // The title is clicked again, so getLatestAlertDialog returns the new dialog and not the
        // one that was already answered.
        title.performClick();
        edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("夏季新品");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
        assertEquals("夏季新品", title.getText().toString());

        View picture = one.getView().findViewById(R.id.share_image1);
        Intent pick = pictureFrom(picture, 1); // 相册
        // The gallery entry starts a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        // The temp file is filled with the backend's PNG bytes, so the picker's answer points at a
        // real, decodable image.
        Files.write(png.toPath(), Backend.png());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertNotNull(((ImageView) picture).getDrawable());
    }

    @Test
    public void everyTemplateHandsTheCameraAContentUri() {
        CameraStorage.restore();
        // On lap n, the picture id share_imageN is looked up by name in the template that is
        // showing. image_right then advances one template, so ten laps cover ten templates.
        for (int n = 1; n <= 10; n++) {
            View picture = a.findViewById(a.getResources().getIdentifier("share_image" + n, "id", a.getPackageName()));
            Intent take = pictureFrom(picture, 0); // 拍照
            // The camera must be handed an output Uri with the content scheme.
            assertEquals("content", ((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
            a.findViewById(R.id.image_right).performClick();
            Wait.idle(50);
        }
    }
}
