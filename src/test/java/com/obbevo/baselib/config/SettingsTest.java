/*
 * Checks that AppConfig reads its values from the settings file, and that PrefsHelper stores a
 * value encoded and returns it decoded on read.
 */
package com.obbevo.baselib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import net.lanvevan.ZSJmt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsComeFromTheSettingsFile() {
        // These expected values come from the settings file used for the test build.
        assertTrue(AppConfig.isDebug());
        assertEquals("http://127.0.0.1:18620/jmt", AppConfig.getWebService());
        assertEquals("http://127.0.0.1:18620/sso", AppConfig.getPublicSso());
        assertEquals("zsjmt-test.db", AppConfig.getDbName());
    }

    @Test
    public void preferencesAreStoredEncodedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.getInstance(context).putSys("area", "{\"name\":\"中山\"}");

        // Read straight from the "sys" preferences file, the stored form must not contain the
        // plain text.
        String stored = context.getSharedPreferences("sys", Context.MODE_PRIVATE).getString("area", null);
        assertFalse(stored.contains("中山"));
        // Reading the value through PrefsHelper gives back the exact string that was put.
        assertEquals("{\"name\":\"中山\"}", PrefsHelper.getInstance(context).getSys("area"));
    }
}
