package com.dalvetor.weishangdaren.littleArticle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        Intent pick = shadowOf(a).getNextStartedActivity();
        File text = File.createTempFile("pick", ".png");
        Files.write(text.toPath(), "no picture".getBytes("UTF-8"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
