package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor (an icon the plain map does not draw).
 */
public class BitmapDescriptor {
}
