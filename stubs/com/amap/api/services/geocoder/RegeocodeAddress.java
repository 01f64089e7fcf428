/*
 * Stand-in for AMap's search SDK (com.amap.api.services.geocoder): the address found for a point. With no map data
 * and no AMap servers, the stand-in's address of a point is the point's coordinates written out.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
