// Stand-in for the old Baidu map SDK's MapController: keeps the zoom level and centre it is given
// (nothing is drawn).
package com.baidu.mapapi;

public class MapController {

	int zoom;
	GeoPoint center;

	MapController() {
	}

	public int setZoom(int zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		this.center = point;
	}
}
