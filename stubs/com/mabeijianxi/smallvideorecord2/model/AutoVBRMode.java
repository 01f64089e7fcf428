/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): H.264 encoding
 * with the encoder's automatic variable bit rate.
 */
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode {
}
