/*
 * Tests the article detail card's picture and save paths under native graphics mode, so bitmap
 * decoding returns null for data that is not a picture. Two tests open the post menu, pick an item
 * by index and feed a result back: a text file as the picked image, or a camera result after
 * recreation. Both expect the load-failure toast with the activity still open. The third test
 * blocks the pictures' folder with a plain file and expects the save-failure toast with the
 * loading view hidden.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The joke card's picture: in a class of its own, as it decodes as Android does (null for what is no picture). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleDetailActivityTest {

    @Test
    public void aPickedFileThatIsNoPictureLeavesTheCardOpen() throws Exception {
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup().get();
        a.showPostMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        // The started pick intent is taken so receiveResult can answer it.
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The file has a .png name but text content, so decoding it yields no bitmap.
        File text = File.createTempFile("pick", ".png");
        Files.write(text.toPath(), "no picture".getBytes("UTF-8"));
        // RESULT_OK with the file's Uri as data reaches the activity as the answer to the pick
        // intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheCardWasRecreatedLeavesTheCardOpen() {
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup();
        c.get().showPostMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        ArticleDetailActivity a = c.recreate().get(); // the system let the card go while the camera was open
        // The result goes to the recreated instance under request code 203 with no data intent.
        shadowOf(a).callOnActivityResult(203, Activity.RESULT_OK, null);
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast()); // the camera here wrote no picture
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCardThatCannotBeSavedHidesTheLoadingAndSaysSo() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs creates DCIM, so createNewFile can then make Camera as a plain file.
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // a file where the pictures' folder should be
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup().get();
        // The right button starts the save, which fails because Camera is a file.
        a.findViewById(R.id.right_button).performClick();
        assertTrue(Wait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()), 6000));
        // The loading view is hidden again after the failure.
        assertEquals(View.GONE, a.findViewById(R.id.rl_loading).getVisibility());
    }
}
