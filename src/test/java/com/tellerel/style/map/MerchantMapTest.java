/*
 * Robolectric tests of the shop detail screen and the shop map screen, both built on the Tmap
 * view. Before each test, MapUtils.isVerifyApiKey is set to true so the screens start behind a
 * passed key check. open builds the detail activity from the given extras, and assertMarker
 * requires both the marker with the shop's id and the map centre to sit at the expected
 * coordinates. A shop reaches the screen either as a Merchant fetched beforehand or as an id
 * alone. The last test clears the flag and uses MapKeyServer.local(), expecting the screen to
 * close with a toast.
 */
package com.tellerel.style.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.cysanix.Tmap.MapUtils;
import com.cysanix.Tmap.TMapPoint;
import com.cysanix.Tmap.TMapView;
import com.cysanix.Tmap.server.MapKeyServer;
import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.MerchantInfoActivity;
import com.tellerel.style.activity.sub.MerchantMapActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;

/**
 * The Tmap shop screens: the shop's marker and details, and the map centred where the code puts it. They begin
 * behind the map key check (the key counts as verified); the key server's refusal closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantMapTest extends ShopHost {

    @Before
    public void behindKeyCheck() {
        // The flag is static, so it is set again before every test; only the refusal test clears
        // it.
        MapUtils.isVerifyApiKey = true;
    }

    @Test
    public void shopWithCoordinatesGetsItsMarker() {
        // The whole Merchant is fetched first and passed under "merchant", so the screen needs no
        // load of its own.
        Merchant shop = TestHost.call((Callback<Merchant> cb) -> ApiManager.styleService.getMerchant("m1", cb));
        MerchantInfoActivity info = open(new Intent().putExtra("merchant", shop));
        assertEquals("首尔 东大门 1层 12号", ((TextView) info.findViewById(R.id.merchant_address)).getText().toString().trim());
        assertMarker(info, "m1", 37.5665, 127.0092);
    }

    @Test
    public void shopWithoutCoordinatesIsFetched() {
        // Only the id is passed here, so the screen must fetch the shop itself; a non-empty
        // address shows that the fetch arrived.
        MerchantInfoActivity info = open(new Intent().putExtra("merchant_id", "m3"));
        TestHost.idleUntil("shop", () -> ((TextView) info.findViewById(R.id.merchant_address)).getText().length() > 0);
        assertEquals("首尔 明洞 8号", ((TextView) info.findViewById(R.id.merchant_address)).getText().toString().trim());
        assertMarker(info, "m3", 37.5636, 126.9834);
    }

    @Test
    public void mapScreenOpensCentred() {
        MerchantMapActivity screen = Robolectric.buildActivity(MerchantMapActivity.class, new Intent().putExtra("merchant_id", "m1")).setup().get();
        TMapPoint centre = TestHost.find(screen.getWindow().getDecorView(), TMapView.class).getLocationPoint();
        // The expected centre is not the m1 marker position used in the other tests, so this
        // checks the centre the map screen sets, not the shop's coordinates.
        assertEquals(37.5631015, centre.getLatitude(), 1e-9);
        assertEquals(126.9258185, centre.getLongitude(), 1e-9);
    }

    @Test
    public void refusedKeyClosesTheShopScreen() throws Exception {
        // The local key server is set up before the flag is cleared, so the key check that the
        // cleared flag triggers goes to it.
        MapKeyServer.local();
        MapUtils.isVerifyApiKey = false;
        Merchant shop = TestHost.call((Callback<Merchant> cb) -> ApiManager.styleService.getMerchant("m1", cb));
        MerchantInfoActivity info = open(new Intent().putExtra("merchant", shop));
        // The refusal arrives asynchronously, so the test polls isFinishing instead of checking it
        // once.
        TestHost.idleUntil("refusal", info::isFinishing);
        assertEquals("지도정보를 받지 못했습니다.", ShadowToast.getTextOfLatestToast());
    }

    private static MerchantInfoActivity open(Intent intent) {
        // The intents are built without a component, so the class is set here before Robolectric
        // builds the activity.
        intent.setClass(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class);
        return Robolectric.buildActivity(MerchantInfoActivity.class, intent).setup().get();
    }

    private static void assertMarker(MerchantInfoActivity info, String id, double lat, double lon) {
        TMapView map = info.findViewById(R.id.map);
        TMapPoint marker = map.getMarkerItemFromID(id).getTMapPoint();
        // A tolerance of 1e-9 degrees allows for floating-point rounding only, so the marker must
        // match the given value.
        assertEquals(lat, marker.getLatitude(), 1e-9);
        assertEquals(lon, marker.getLongitude(), 1e-9);
        assertEquals(lat, map.getLocationPoint().getLatitude(), 1e-9);
        assertEquals(lon, map.getLocationPoint().getLongitude(), 1e-9);
        // A correct marker alone is not enough; the screen must also still be open.
        assertFalse(info.isFinishing());
    }
}
