/*
 * Robolectric tests for the share panel. Each test opens the panel on a fresh activity and clicks
 * the grid item at position 5, which copies the link that was set. They check that the grid lists
 * six items and that the copy reports success or failure.
 */
package com.dalvetor.weishangdaren.socialShare;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void panelListsSixPlatformsAndCopiesTheLink() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SharePopupWindow window = new SharePopupWindow(activity);
        window.showShareWindow();
        GridView grid = (GridView) window.getContentView().findViewById(R.id.share_gridview);
        // The adapter holds six entries.
        assertEquals(6, grid.getAdapter().getCount());

        window.setCopyUrl("https://h5.m.vendor-cloud.example/a/9");
        // Position 5 with id 5 is the copy-link entry. The clipboard's first clip item must hold
        // the url that was set.
        grid.performItemClick(null, 5, 5);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.m.vendor-cloud.example/a/9", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyWithoutALinkFails() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SharePopupWindow window = new SharePopupWindow(activity);
        window.showShareWindow();
        GridView grid = (GridView) window.getContentView().findViewById(R.id.share_gridview);
        // With no url set, the same click shows the failure toast and copies nothing.
        grid.performItemClick(null, 5, 5);
        assertEquals("复制失败,链接不存在", ShadowToast.getTextOfLatestToast());
    }
}
