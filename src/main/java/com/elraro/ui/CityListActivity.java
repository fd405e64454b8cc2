/*
 * Holds only the callback interface that reports the current city as a list of strings.
 */
package com.elraro.ui;

import java.util.List;

/**
 * 城市列表：定位服务用它的回调通知当前城市
 */
public class CityListActivity {

    public interface RefreshCurrentCity {
        /** 定位得到的当前城市 */
        void onRefreshCurrentCity(List<String> currentCity);
    }
}
