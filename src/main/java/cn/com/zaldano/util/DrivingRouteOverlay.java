/*
 * Keeps the driving route line given to setData, replacing any earlier one.
 */
package cn.com.zaldano.util;

import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物：保存要显示的路线
 */
public class DrivingRouteOverlay {

	private DrivingRouteLine mRouteLine;

	public void setData(DrivingRouteLine line) {
		this.mRouteLine = line;
	}
}
