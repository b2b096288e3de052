/*
 * The view calls onQueryAddress for each centre point, and the answer comes back later through
 * onRegeocodeSearched. That callback stores the address and city and pushes the address to the
 * view. getGeoPoint then combines the stored point with the last address that arrived, so the
 * point, address and city are state shared across these callbacks.
 */
package com.solrolin.susong.presenter;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.view.viewdelegate.IMapView;

/**
 * Reverse-geocodes the map centre with AMap and hands the address to the view; the last point
 * and its address make the GeoPoint that the map screen returns.
 */
public class MapPresenterCompl implements IMapPresenter, GeocodeSearch.OnGeocodeSearchListener {
    private final IMapView mMapView;
    private final GeocodeSearch mGeocodeSearch;
    private LatLonPoint mPoint;
    private String mAddress;
    private String mCity;

    public MapPresenterCompl(IMapView mapView, Context context) {
        mMapView = mapView;
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public GeoPoint getGeoPoint() {
        // The point is null until the first query.
        if (mPoint == null) {
            return null;
        }
        return new GeoPoint(mPoint.getLatitude(), mPoint.getLongitude(), mAddress, mCity);
    }

    @Override
    public void onQueryAddress(LatLonPoint point) {
        // The point is stored before the answer comes, so a getGeoPoint call in between pairs it
        // with the previous address and city, which are null before the first answer.
        mPoint = point;
        // Within 200 metres of the point, in AMap's own coordinates, as MapAddressActivity asks.
        mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode is not read; an empty answer keeps the previous address.
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        mAddress = address.getFormatAddress();
        mCity = address.getCity();
        mMapView.setAddress(mAddress);
    }

    /**
     * Left empty, since only reverse queries are ever sent.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
