package com.dalvetor.weishangdaren.tabFragment.weishangbao;

import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarketingToolsTest {

    @Test
    public void toolsPageLoadsItsIconsModulesAndThePostsOfEntry225() {
        Backend backend = Backend.start();
        marketingFragment f = new marketingFragment();
        IndexFragmentTest.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        assertTrue(Wait.until(() -> backend.last("/api/new/oem/entries/") != null && backend.last("/api/get/yx_page_data/") != null, 8000));
        // the header and the two newest posts of entry 225
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 8000));
        assertEquals("225", backend.last("/api/get/messages/").param("entry_id"));
        assertEquals("225", backend.last("/api/entry/info/").param("entry_id"));
    }
}
