// Stand-in for the old Baidu map SDK's Overlay: a layer added to a MapView.
package com.baidu.mapapi;

public class Overlay {
}
