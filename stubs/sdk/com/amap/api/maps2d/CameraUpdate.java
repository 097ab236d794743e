package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK's CameraUpdate (a camera move the plain map ignores).
 */
public class CameraUpdate {
}
