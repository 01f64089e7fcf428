/*
 * Builds a geo: view intent for the position, labeled with the URL-encoded address. If no
 * installed app can handle it, a web navigation URL is used instead. Whichever intent remains is
 * started.
 */
package net.lanvevan.ZSJmt.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

/**
 * 导航到指定地点：交给手机上的地图应用（geo 协议），没有地图应用时用浏览器打开高德网页导航
 */
public class NavigationLauncher {

    private final String address;
    private final Activity activity;
    private final LatLng position;

    public NavigationLauncher(String address, Activity activity, LatLng position) {
        this.address = address;
        this.activity = activity;
        this.position = position;
    }

    public void launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position.latitude + "," + position.longitude
                + "?q=" + position.latitude + "," + position.longitude + "(" + Uri.encode(address) + ")"));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // The web URL takes longitude before latitude, the reverse of the geo URI. Example:
            // latitude 30.5 and longitude 114.3 give geo:30.5,114.3 but to=114.3,30.5.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?to=" + position.longitude
                    + "," + position.latitude + "," + Uri.encode(address) + "&mode=car&src=" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
