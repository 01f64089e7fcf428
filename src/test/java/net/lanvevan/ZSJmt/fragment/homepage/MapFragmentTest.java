/*
 * Checks the map fragment's department filter and its detail panel against a reset local server. A
 * location fix is supplied first, and the fragment is added and marked visible. Police station
 * markers are expected at first. The lock button then switches the markers to a locksmith at the
 * camera's position. A tap at the map's centre selects it and fills in the name, working hours,
 * phone numbers and address. With CALL_PHONE granted, a tap on the first number must start a tel:
 * intent for it.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obbevo.baselib.util.ActivityStack;

import java.util.Set;
import java.util.TreeSet;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.view.FlowLayout;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MapFragmentTest {

    @Test
    public void theDepartmentTypeFiltersTheMarkersAndAMarkerShowsItsDepartment() throws Exception {
        JmtServer.start().reset();
        Location here = new Location("gps");
        here.setLatitude(22.5189);
        here.setLongitude(113.3792);
        // The fix's coordinates are those of the locksmith marker expected below, which is why a
        // tap at the map's centre reaches that marker.
        AMapLocationClient.provideFix(here);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityStack.pushActivity(activity);
        MapFragment fragment = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment as visible to the user, as a tab host would, before the markers are
        // waited for.
        fragment.setUserVisibleHint(true);
        final MapView mapView = (MapView) activity.findViewById(R.id.mv_m_frg_map_p_map);
        final AMap map = mapView.getMap();

        // police stations first
        waitFor(() -> positions(map).equals(set("22.5177,113.4102", "22.5221,113.3845")));

        Thread.sleep(1000); // the type buttons take one click a second
        activity.findViewById(R.id.iv_m_frg_map_p_lock).performClick();
        // After the lock button the only marker left is the locksmith at 22.5189,113.3792, so the
        // police stations must have been replaced, not added to.
        waitFor(() -> positions(map).equals(set("22.5189,113.3792")));

        // the locksmith is where the camera stands: a tap on the middle of the map opens its details
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at half the width and half the height lands on the marker under the
        // camera.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        assertEquals("安心开锁服务部", text(activity, R.id.tv_m_frg_map_p_department_name));
        assertEquals("全天", text(activity, R.id.tv_m_frg_map_p_department_working_time));
        FlowLayout phones = (FlowLayout) activity.findViewById(R.id.fl_m_frg_map_p_department_tel);
        assertEquals("0760-88223344", ((TextView) phones.getChildAt(0)).getText().toString());
        // The address row becomes visible later than the name and phone, so it is polled rather
        // than asserted at once.
        waitFor(() -> activity.findViewById(R.id.fl_m_frg_map_p_address_detail).getVisibility() == View.VISIBLE);

        // CALL_PHONE is granted before the tap, so the click can start the dial intent checked on
        // the next line.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phones.getChildAt(0).performClick();
        assertEquals("tel:0760-88223344", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Builds "lat,lng" strings from the markers now on screen, using the default text form of
     * double (22.5177 gives "22.5177"). A sorted set makes the comparison ignore marker order and
     * any duplicates.
     */
    private static Set<String> positions(AMap map) {
        Set<String> positions = new TreeSet<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return positions;
    }

    /**
     * Gives the expected positions as the same kind of sorted set, so equals compares contents
     * only.
     */
    private static Set<String> set(String... positions) {
        return new TreeSet<>(java.util.Arrays.asList(positions));
    }

    /**
     * Reads the text of the TextView with the given id; the cast fails if the view is not a
     * TextView.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
