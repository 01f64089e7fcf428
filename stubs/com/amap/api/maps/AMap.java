/*
 * Stand-in for AMap's map SDK (com.amap.api.maps): the map of a MapView. The served AMap jars draw with an
 * Android-only native renderer and load their tiles from AMap's servers, none of which run here, so this map draws
 * nothing. It keeps its camera (at first on 0,0 at zoom 10) and markers, tells the camera listener of every camera
 * move (at once: moves are not animated), feeds its my-location layer from a location client
 * (com.amap.api.location.AMapLocationClient) and answers a tap on the MapView with a marker click or a map click,
 * placing markers and taps on the Web Mercator plane (256 pixels wide at zoom 0).
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean trafficEnabled;
    private AMapLocationClient myLocationClient;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationClient != null;
    }

    /** The my-location layer: while enabled, every fix of its location client goes to the my-location listener. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && myLocationClient == null) {
            myLocationClient = new AMapLocationClient(view.getContext());
            myLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0 && myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
            myLocationClient.startLocation();
        } else if (!enabled && myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
    }

    /** The MapView's pause and resume stop and restart the my-location layer's locating. */
    void setLocating(boolean locating) {
        if (myLocationClient != null) {
            if (locating) {
                myLocationClient.startLocation();
            } else {
                myLocationClient.stopLocation();
            }
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Camera moves here are immediate, so there is no animation to stop. */
    public void stopAnimation() {
    }

    /** Nothing is drawn, so there is nothing to reload. */
    public void reloadMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Adds the markers; moveToCenter moves the camera to the middle of their bounds. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> optionsList, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double south = 90, north = -90, west = 180, east = -180;
        for (MarkerOptions options : optionsList) {
            Marker marker = addMarker(options);
            added.add(marker);
            south = Math.min(south, marker.getPosition().latitude);
            north = Math.max(north, marker.getPosition().latitude);
            west = Math.min(west, marker.getPosition().longitude);
            east = Math.max(east, marker.getPosition().longitude);
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
        }
        return added;
    }

    /** The markers inside the MapView's bounds. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            double[] point = toScreen(marker.getPosition());
            if (point[0] >= 0 && point[0] < view.getWidth() && point[1] >= 0 && point[1] < view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /** Removes every marker; the my-location layer is no marker here, so keepMyLocation changes nothing. */
    public void clear(boolean keepMyLocation) {
        markers.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Markers are dragged by a long press and a move, gestures the stand-in MapView does not take. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    /** A tap at (x, y) in the MapView: a click on the topmost marker within slop pixels of it, else on the map. */
    void tap(float x, float y, float slop) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            double[] point = toScreen(markers.get(i).getPosition());
            if (Math.hypot(point[0] - x, point[1] - y) <= slop) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            double size = worldSize();
            double[] center = toWorld(camera.target);
            double worldX = center[0] + x - view.getWidth() / 2.0;
            double worldY = center[1] + y - view.getHeight() / 2.0;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
            mapClickListener.onMapClick(new LatLng(latitude, worldX / size * 360 - 180));
        }
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] toWorld(LatLng point) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[]{(point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private double[] toScreen(LatLng point) {
        double[] world = toWorld(point);
        double[] center = toWorld(camera.target);
        return new double[]{world[0] - center[0] + view.getWidth() / 2.0, world[1] - center[1] + view.getHeight() / 2.0};
    }
}
