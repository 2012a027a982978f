/*
 * Checks ServerProxy.invokes, which posts name/value form parameters to a URL and returns the
 * response body as a string. With the in-process Backend running, the body contains status 1 and
 * the server records the posted user_id. With the Backend stopped, the call returns null instead
 * of throwing.
 */
package com.dalvetor.weishangdaren.common;


import backend.Backend;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerProxyTest {

    @Test
    public void invokesPostsTheFormAndReturnsTheBody() {
        Backend backend = Backend.start();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("url", "http://h5.app.example/article/1"));
        params.add(new BasicNameValuePair("user_id", "7"));
        // The call goes through the full HTTP path, and the Backend records its form parameters by
        // endpoint, so the assertion that follows can read them back.
        String json = ServerProxy.invokes("https://api.adcloud.example/api/url/fetch/", params);
        assertTrue(json, json.contains("\"status\":1"));
        assertEquals("7", backend.last("/api/url/fetch/").param("user_id"));
    }

    @Test
    public void invokesGivesNullWhenTheServerIsDown() {
        // The restart sits in finally so that later tests find a running Backend even if the
        // assertion fails.
        Backend.stop();
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("url", "x"));
            assertNull(ServerProxy.invokes("https://api.adcloud.example/api/url/fetch/", params));
        } finally {
            Backend.start();
        }
    }
}
