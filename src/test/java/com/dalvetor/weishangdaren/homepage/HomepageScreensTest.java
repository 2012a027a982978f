/*
 * Checks three simple homepage screens under Robolectric. The forgot-password page shows the
 * stored service_tel and finishes on back. The sign-in button ends in an "error" toast once the
 * main looper is idled. The fetch-article dialog shows the phone number it is given and closes on
 * OK.
 */
package com.dalvetor.weishangdaren.homepage;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepageScreensTest {

    @Test
    public void forgetPasswordShowsTheServicePhoneAndGoesBack() {
        // Stored before the activity is built, so its text already includes the number.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("service_tel", "400-100-2000").commit();
        ForgetPassWordActivity activity = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        assertEquals("请联系客服找回密码：400-100-2000", ((TextView) activity.findViewById(R.id.forget_tel)).getText().toString());
        activity.findViewById(R.id.forget_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatSignInRunsToTheStandInAndReportsTheError() {
        WecatLoginActivity activity = Robolectric.buildActivity(WecatLoginActivity.class).setup().get();
        activity.findViewById(R.id.wechat_login).performClick();
        // The click's work is posted to the main looper; idling runs it so the toast exists before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchArticleDialogShowsTheServicePhone() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The phone number is passed to the constructor rather than read from preferences.
        FetchArticleDialog dialog = new FetchArticleDialog(activity, "400-100-2000");
        dialog.show();
        assertEquals("客服电话：400-100-2000", ((TextView) dialog.findViewById(R.id.fetch_article_tel)).getText().toString());
        dialog.findViewById(R.id.fetch_article_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
