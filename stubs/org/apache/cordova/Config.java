/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.Config (not served): reads the app's res/xml/config.xml,
 * whose <feature name="Service"><param name="android-package" value="fully.qualified.Class"/></feature> entries
 * name the plug-in class behind each service name a page's JS calls.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * This stub keeps only feature/param plug-in entries; Cordova's Config also reads access origins,
 * preferences and the start page.
 */
public class Config {

    private static final HashMap<String, String> plugins = new HashMap<String, String>();

    /** Reads the plug-in table from res/xml/config.xml of the activity's package. */
    public static void init(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            Log.w("Config", "res/xml/config.xml not found");
            return;
        }
        plugins.clear();
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    plugins.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e("Config", "cannot read res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** The plug-in class named for a service, or null. */
    static String getPluginClass(String service) {
        return plugins.get(service);
    }
}
