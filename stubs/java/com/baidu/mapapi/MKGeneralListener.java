// Stand-in for the old Baidu map SDK's MKGeneralListener: network and key-check results of BMapManager.init.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
