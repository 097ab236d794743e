/*
 * Plain data holder for one list row: a street prefix and a place name.
 */
package com.quaralia.company.view.kaoqin;

public class PoiModel {
     public String street;//街道
     public String poiName;//位置名称
}
