/*
 * Feeds canned AMap results into the app so tests never touch the network. locate builds a
 * successful AMapLocation and hands it straight to LocationManager's listener on the calling
 * thread. poi and address build SDK objects, and tests place them in the static pois list and
 * address field. The two Robolectric shadows read those statics when the app runs a search, filter
 * or pick the answer, and post the callback to the main looper, so a test has to idle that looper
 * before the answer lands. Nothing in this class clears pois or address.
 */
package com.solrolin.susong;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solrolin.susong.rest.manager.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for AMap's servers, which these machines can't reach: a location fix handed to the
 * app's listener as AMap's client would, and shadows of the POI search and the reverse geocoder
 * that answer from what a test put here, with the SDK's success code. robolectric.properties
 * installs the shadows for every test, so that all tests share one sandbox and with it one
 * backend replacement.
 */
public final class AmapStandIn {
    /**
     * The POI search answers with every item here whose title or snippet contains the query
     * string, in list order; items stay until a test removes them.
     */
    public static final ArrayList<PoiItem> pois = new ArrayList<>();
    /**
     * While this is null, every reverse geocode fails with the unknown-host code; otherwise every
     * lookup answers with this one address, whatever point was asked about.
     */
    public static RegeocodeAddress address;

    private AmapStandIn() {
    }

    /** A good fix, delivered to the listener the app gave AMap's location client. */
    public static AMapLocation locate(double lat, double lng, String province, String city, String district) {
        // Error code 0 marks the fix as good. The address is province, city and district joined
        // with no separator, and the POI name is the district with a fixed suffix.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setProvince(province);
        fix.setCity(city);
        fix.setDistrict(district);
        fix.setAddress(province + city + district);
        fix.setPoiName(district + "中心");
        fix.setErrorCode(0);
        // Called directly on the test thread, so the listener's own work is done before locate
        // returns; only what it posts needs the main looper idled.
        LocationManager.getInstance().onLocationChanged(fix);
        return fix;
    }

    public static PoiItem poi(String title, String snippet, double lat, double lng) {
        // The id is "id-" plus the title, so two items with the same title share an id; province,
        // city and district are fixed whatever the coordinates.
        PoiItem item = new PoiItem("id-" + title, new LatLonPoint(lat, lng), title, snippet);
        item.setProvinceName("广东省");
        item.setCityName("广州市");
        item.setAdName("天河区");
        return item;
    }

    /**
     * Only the formatted address, building and city are set; every other field keeps the SDK
     * object's default.
     */
    public static RegeocodeAddress address(String formatted, String building, String city) {
        RegeocodeAddress a = new RegeocodeAddress();
        a.setFormatAddress(formatted);
        a.setBuilding(building);
        a.setCity(city);
        return a;
    }

    @Implements(PoiSearch.class)
    public static class PoiSearchShadow {
        private PoiSearch.Query query;
        private PoiSearch.OnPoiSearchListener listener;

        @Implementation
        protected void __constructor__(Context context, PoiSearch.Query query) {
            this.query = query;
        }

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void searchPOIAsyn() {
            // The matches are taken when the search starts, so items added afterwards, even before
            // the callback runs, are not in this answer. Matching is a case-sensitive substring
            // test.
            final ArrayList<PoiItem> found = new ArrayList<>();
            for (PoiItem p : pois) {
                if (p.getTitle().contains(query.getQueryString()) || p.getSnippet().contains(query.getQueryString())) {
                    found.add(p);
                }
            }
            // The page size of 10 and page number 1 only label the result; the found list is
            // passed whole, however many items it holds.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(
                    PoiResult.createPagedResult(query, null, null, null, 10, 1, found), AMapException.CODE_AMAP_SUCCESS));
        }
    }

    @Implements(GeocodeSearch.class)
    public static class GeocodeSearchShadow {
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationAsyn(final RegeocodeQuery query) {
            // without an address set, the look-up fails as AMap's does when its host can't be reached
            final RegeocodeAddress found = address;
            new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(found == null ? null : new RegeocodeResult(query, found),
                    found == null ? AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION : AMapException.CODE_AMAP_SUCCESS));
        }
    }
}
