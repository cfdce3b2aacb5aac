/* Stand-in for Baidu Map SDK's MapView (not the real SDK): a plain View holding a BaiduMap; it draws no map tiles. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 替身不画缩放按钮 */
    public void showZoomControls(boolean show) {
    }

    /** 页面销毁时调用；替身不持有地图资源 */
    public void onDestroy() {
    }
}
