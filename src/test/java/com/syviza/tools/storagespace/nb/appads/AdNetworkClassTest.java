/*
 * Runs the banner helper under Robolectric with the saved flags for a Google Play user who has
 * bought ad removal, and checks that the ad slot ends up hidden and holds no view.
 */
package com.syviza.tools.storagespace.nb.appads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkClassTest {

    @Test
    public void purchasedRemoveAdsHidesTheBannerOfAPlayUserOnline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        RelativeLayout ad_layout = new RelativeLayout(activity);

        AdNetworkClass.ShowBannerAd(activity, ad_layout);

        // GONE plus zero children means no banner was attached and the slot takes no layout space.
        assertEquals(View.GONE, ad_layout.getVisibility());
        assertEquals(0, ad_layout.getChildCount());
    }
}
