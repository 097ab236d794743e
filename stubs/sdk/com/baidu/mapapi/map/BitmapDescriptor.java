package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's BitmapDescriptor, members only: the app never takes its Baidu path.
 */
public class BitmapDescriptor {
}
