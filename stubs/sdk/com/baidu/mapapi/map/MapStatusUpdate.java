package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's MapStatusUpdate, members only: the app never takes its Baidu path.
 */
public class MapStatusUpdate {
}
