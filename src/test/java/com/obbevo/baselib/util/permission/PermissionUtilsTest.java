/*
 * Checks that PermissionUtils.requestPermissions asks only for the permissions not yet granted. It
 * returns true when it made a request and false when all are granted.
 */
package com.obbevo.baselib.util.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void asksOnlyForWhatIsNotGrantedAndSaysWhetherItAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted, so of the two permissions passed only RECORD_AUDIO is missing.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);

        assertTrue(PermissionUtils.requestPermissions(activity, 4097, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request holds only the missing permission, not the granted CAMERA.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With both granted, no request is needed and the call returns false.
        assertFalse(PermissionUtils.requestPermissions(activity, 4097, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    }
}
