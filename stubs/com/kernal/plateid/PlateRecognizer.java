/*
 * Stand-in for Kernal's car-plate recognition SDK (a device SDK with a native engine, not served): it reads the
 * plate number and colour in a camera frame. No engine is here, so no frame shows a plate unless one was handed in
 * with show (by a test): the next frame is then read as that plate. Otherwise a frame is not recognised (null).
 */
package com.kernal.plateid;

public class PlateRecognizer {
    private static String[] shown;

    /** The plate the camera sees next. */
    public static void show(String number, String color) {
        shown = new String[]{number, color};
    }

    /** The plate in an NV21 frame as {number, colour}, or null when none is recognised. */
    public static String[] recognize(byte[] nv21, int width, int height) {
        String[] plate = shown;
        shown = null;
        return plate;
    }
}
