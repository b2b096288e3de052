/*
 * Carries one place between screens; being Serializable, it fits in an Intent extra. The
 * three-argument constructor leaves city null and the four-argument one fills it. Latitude and
 * longitude are plain doubles with no range check.
 */
package com.solrolin.susong.bean;

import java.io.Serializable;

/**
 * A picked place: its address, latitude and longitude, and the city it lies in when known.
 */
public class GeoPoint implements Serializable {
    private String address;
    private double lat;
    private double lon;
    /**
     * Set only by the four-argument constructor, and it has no getter here.
     */
    private String city;

    public GeoPoint(String address, double lat, double lon) {
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * The argument order differs here: latitude and longitude come first, address and city last,
     * unlike the three-argument constructor it calls.
     */
    public GeoPoint(double lat, double lon, String address, String city) {
        this(address, lat, lon);
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
