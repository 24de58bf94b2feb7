/*
 * Registers a shadow that records WebView.postUrl, stores a logged-in user in the "login"
 * preferences and builds PlaneTestActivity. The test then checks the posted URL, the fixed ids in
 * the JSON body and the length of the Base64 Token, since its RSA output is random and cannot be
 * compared byte for byte.
 */
package com.example.fubaclient.activity.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.example.fubaclient.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The flight site's login: the user's data, RSA-encrypted with the site's public key, posted to its portal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaneTestActivityTest.PostingWebView.class)
public class PlaneTestActivityTest {

    /** Robolectric's web view drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Hold the last post; the test reads them back through Shadow.extract on the activity's
         * web view.
         */
        String url;
        byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }
    }

    @Test
    public void postsTheLoggedInUserAsAnRsaTokenToTheFlightPortal() throws Exception {
        // The activity reads the user id and phone from the "login" preferences; the expected JSON
        // below uses the same values.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("UserId", 1001).putString("UserPhone", "13800138000").commit();
        PlaneTestActivity activity = Robolectric.buildActivity(PlaneTestActivity.class).setup().get();
        PostingWebView web = Shadow.extract(activity.findViewById(R.id.test_plane_webview));

        assertEquals("https://passport.ly.com/appportal/oauth/index", web.url);
        JSONObject body = new JSONObject(new String(web.body));
        assertEquals("YOUR_REF_ID", body.getString("RefId"));
        assertEquals("YOUR_COOPERATER_ID", body.getString("CooperaterId"));
        // the user's JSON in 117-byte pieces, each one a 128-byte block of the 1024-bit key
        String user = new JSONObject().put("UserId", 1001).put("RealName", "张三").put("Mobile", "13800138000")
                .put("JumpUrl", "https://m.ly.com/flightnew?refid=YOUR_REF_ID").toString();
        // Ceiling division: for 200 bytes of JSON, (200 + 116) / 117 = 2 pieces, so the decoded
        // token must be 256 bytes; getBytes must yield the same byte count the activity encrypted.
        int blocks = (user.getBytes().length + 116) / 117;
        assertEquals(blocks * 128, Base64.decode(body.getString("Token"), Base64.DEFAULT).length);
    }
}
