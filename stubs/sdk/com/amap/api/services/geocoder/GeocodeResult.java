package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult (forward geocoding is never asked for).
 */
public class GeocodeResult {
}
