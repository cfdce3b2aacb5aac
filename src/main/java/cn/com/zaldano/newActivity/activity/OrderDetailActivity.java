package cn.com.zaldano.newActivity.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.newActivity.bean.LatLngBean;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.DataFactory;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llleft;
    private TextView title;
    private MapView mMapView;//定义视图
    private LocationClient mLocClient;//定义定位
    private BaiduMap mBaiduMap;//定义百度地图
    private BitmapDescriptor Markerbitmap;//绘制起点图标图片
    private BitmapDescriptor Markerbitmap1;//绘制终点图标图片
    private OverlayOptions mOverlayOptions;//绘制线
    /**
     * Collects the downloaded text and starts empty, so the first += does not add a "null" prefix.
     */
    private String content = "";
    private String guiJiWenJianJia;
    /**
     * Holds every parsed point, while beans1, beans2 and beans3 below hold the points with state
     * 0, state 1 and any other state.
     */
    private List<LatLngBean> beans = new ArrayList<>();
    private List<LatLngBean> beans1 = new ArrayList<>();
    private List<LatLngBean> beans2 = new ArrayList<>();
    private List<LatLngBean> beans3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Read before initData runs, because the download thread builds its URL from this value.
        guiJiWenJianJia = getIntent().getStringExtra("guiJiWenJianJia");
        // Order matters: initView must find mMapView before initMap calls getMap on it, and
        // initMap must set mBaiduMap before the thread starts, since the handler draws on it.
        initView();
        initMap();
        initData();
        initListener();
    }

    private void initView() {
        llleft = (LinearLayout) findViewById(R.id.llleft);
        title = (TextView) findViewById(R.id.title);
        mMapView = (MapView) findViewById(R.id.map_View);
        title.setText("行车轨迹");
    }

    /**
     * 初始化地图设置
     */
    private void initMap() {
        //图标
        Markerbitmap = BitmapDescriptorFactory.fromResource(R.mipmap.road_start);
        Markerbitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.road_end);
        //开启定位图层
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.showZoomControls(false);
        //定位初始化
        mLocClient = new LocationClient(this);
        //配置定位
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        //是否打开GPS
        mOption.setOpenGps(true);
        //设置返回的定位结果包含地址信息
        mOption.setIsNeedAddress(true);
        //设置坐标系类型
        mOption.setCoorType("bd09ll");
        //设置发起定位请求的间隔时间
        mOption.setScanSpan(2);
        // The options only take effect if they are set before start is called.
        mLocClient.setLocOption(mOption);
        // 开始定位
        mLocClient.start();
    }

    /**
     * 初始化数据开启线程
     */
    private void initData() {
        // The download runs off the main thread, and every path through run ends with a handler
        // message except a failure that is not an IOException.
        new Thread(new MyThread()).start();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        llleft.setOnClickListener(this);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llleft://左上
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and releases the map view before the base class finishes
        // teardown.
        mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 线程
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            String u = "http://" + Consts.HOST + guiJiWenJianJia;
            URL url;
            try {
                url = new URL(u);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        url.openStream()));
                String line;
                // readLine drops the line terminators, so each one is added back; lines "a" and
                // "b" become "a\nb\n".
                while ((line = in.readLine()) != null) {
                    content += line + "\n";
                }
                in.close();
            } catch (MalformedURLException e1) {
                // After a malformed URL there is no return, so execution falls through to send
                // what 2 with content still empty.
                e1.printStackTrace();
            } catch (IOException e) {
                // Any IOException, whether on open or on read, sends what 1 and returns, so what 2
                // is not sent.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = "文件没找到";
                handler.sendMessage(msg);
                return;
            }
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = content;
            handler.sendMessage(msg);
        }
    }

    /**
     * 消息机制
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
                case 1:
                    // Shows the failure text, then closes the screen.
                    Toast.makeText(OrderDetailActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    // jsonToArrayList returns a new list that replaces beans, so clearing only
                    // empties the old one.
                    beans.clear();
                    //轨迹进过形式转换
                    beans = DataFactory.jsonToArrayList(obj.toString(), LatLngBean.class);
                    //分类轨迹点按状态
                    for (int i = 0; i < beans.size(); i++) {
                        // Splits points by state; states [0, 0, 1, 2, 2] put two points in beans1,
                        // one in beans2 and two in beans3.
                        if (beans.get(i).getState() == 0) {
                            beans1.add(beans.get(i));
                        } else if (beans.get(i).getState() == 1) {
                            beans2.add(beans.get(i));
                        } else {
                            beans3.add(beans.get(i));
                        }
                    }
                    //绘制轨迹（没有送客户的点就不画）
                    if (beans3.size() > 0) {
                        // The size check matters because setLineMap reads beans3.get(0), which
                        // would throw on an empty list.
                        songChengKe();
                    }
                    break;
            }
        }
    };

    /**
     * 接程客线
     */
    private void jieChengKe() {
        List<LatLng> mLaLnlist = new ArrayList<>();
        // Converts each beans1 point to a LatLng in list order, and the polyline is stored in
        // mOverlayOptions for setLineMap to add.
        for (int i = 0; i < beans1.size(); i++) {
            Double latitude = beans1.get(i).getLatitude();
            Double longitude = beans1.get(i).getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            mLaLnlist.add(latLng);
        }
        mOverlayOptions = (new PolylineOptions().width(10).color(0xaaff0000).points(mLaLnlist));
        setLineMap(beans1);
    }

    /**
     * 送程客线
     */
    private void songChengKe() {
        List<LatLng> mLaLnlist = new ArrayList<>();
        // Converts the beans3 points in order; mOverlayOptions must be assigned before setLineMap
        // runs, since that method adds it to the map.
        for (int i = 0; i < beans3.size(); i++) {
            Double latitude = beans3.get(i).getLatitude();
            Double longitude = beans3.get(i).getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            mLaLnlist.add(latLng);
        }
        mOverlayOptions = (new PolylineOptions().width(10).color(0xe74143ff).points(mLaLnlist));
        setLineMap(beans3);
    }

    /**
     * 绘制起终点图标和轨迹线，并将地图移到送程客线的中心
     */
    private void setLineMap(List<LatLngBean> list) {
        //画布图标两个点
        LatLng p1 = new LatLng(beans3.get(0).getLatitude(), beans3.get(0).getLongitude());
        // p1 and p2 always come from beans3 whatever list is passed, while p3 and p4 come from the
        // passed list; both lists must be non-empty.
        LatLng p2 = new LatLng(beans3.get(beans3.size() - 1).getLatitude(), beans3.get(beans3.size() - 1).getLongitude());
        LatLng p3 = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
        LatLng p4 = new LatLng(list.get(list.size() - 1).getLatitude(), list.get(list.size() - 1).getLongitude());
        // 添加起点图标
        MarkerOptions ooA = new MarkerOptions().position(p3).icon(Markerbitmap);
        // Marks the first point of the passed list with the start icon.
        Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        // Raises the marker above the other overlays so the line does not cover it.
        mMarker.setToTop();
        // 添加终点图标
        MarkerOptions ooA2 = new MarkerOptions().position(p4).icon(Markerbitmap1);
        // Marks the last point with the end icon, which is the same point as the start when the
        // list has one entry.
        Marker mMarker2 = (Marker) mBaiduMap.addOverlay(ooA2);
        mMarker2.setToTop();
        //添加线到地图上
        mBaiduMap.addOverlay(mOverlayOptions);
        //将最大值和最小值调整到屏幕中间以提高用户体验
        double rangeMin = p1.latitude < p2.latitude ? p1.latitude : p2.latitude;
        double rangeMaxLon = (p1.longitude + p2.longitude) / 2;//中间经度
        // Midpoint of first and last beans3 points; (30.0, 120.0) and (30.2, 120.4) give (30.1,
        // 120.2).
        double rangeMaxLat = (p1.latitude + p2.latitude) / 2;//中间纬度
        // The camera animates to this point at the current zoom plus 2, so zoom 12 becomes 14.
        LatLng point = new LatLng(rangeMaxLat, rangeMaxLon);
        MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14 - 1)
                .target(point).build());
        //将当前的地图状态切换到指定状态，并开启一个过渡动画
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, mBaiduMap.getMapStatus().zoom + 2));
    }
}
