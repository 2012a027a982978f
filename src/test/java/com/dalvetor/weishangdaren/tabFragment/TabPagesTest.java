package com.dalvetor.weishangdaren.tabFragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs that are a title strip over two pages: shop, marketing, cloud work. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    static TextView title(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = title(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static WebView web(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.web_view);
    }

    @Test
    public void shopTabShowsShopHomeAndEarningsPages() {
        ShopFragment f = new ShopFragment();
        IndexFragmentTest.host(f);
        ViewPager vp = (ViewPager) f.getView().findViewById(R.id.shop_vp);
        assertEquals(2, vp.getAdapter().getCount());
        Fragment home = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        assertTrue(Wait.until(() -> home.getView() != null
                && "https://h5.shop.example/spgs/list2/?vl=1".equals(shadowOf(web(home)).getLastLoadedUrl()), 5000));

        title(f.getView(), "我的收益").performClick();
        assertEquals(1, vp.getCurrentItem());
        Fragment earnings = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        assertTrue(Wait.until(() -> earnings.getView() != null
                && "https://h5.shop.example/spgs/count/?vl=1".equals(shadowOf(web(earnings)).getLastLoadedUrl()), 5000));
    }

    @Test
    public void marketingAndCloudWorkTabsSwitchPagesByTitle() {
        MarketingFragment m = new MarketingFragment();
        IndexFragmentTest.host(m);
        ViewPager mvp = (ViewPager) m.getView().findViewById(R.id.market_vp);
        assertNotNull(title(m.getView(), "营销工具"));
        title(m.getView(), "精选朋友圈 ").performClick();
        assertEquals(1, mvp.getCurrentItem());

        YunJobFragment y = new YunJobFragment();
        IndexFragmentTest.host(y);
        ViewPager yvp = (ViewPager) y.getView().findViewById(R.id.yunjob_vp);
        assertEquals(2, yvp.getAdapter().getCount());
        title(y.getView(), "云工作介绍").performClick();
        assertEquals(1, yvp.getCurrentItem());
        assertNotNull(title(y.getView(), "企业列表"));
    }
}
