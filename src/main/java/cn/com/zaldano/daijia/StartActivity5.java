/*
 * Shows a mileage-billing screen whose start button toggles distance tracking in a bound
 * DistanceService. onCreate binds the service and keeps a reference to itself for use as the
 * callback. It then sets up views, listeners and permissions in that order. While the service is
 * bound, the start button passes this activity to start. The service later calls update, which
 * writes the current kilometer text on the UI thread. Stopping calls stop and clears the stored
 * "allDistance" value.
 */
package cn.com.zaldano.daijia;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldano.R;
import cn.com.zaldano.daijia.utils.DistanceService;
import cn.com.zaldano.daijia.utils.IDistanceCallBack;
import cn.com.zaldano.daijia.utils.LocInfo;
import cn.com.zaldano.daijia.utils.LocPoint;
import cn.com.zaldano.daijia.utils.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 开始计费页面
 */
public class StartActivity5 extends AppCompatActivity implements View.OnClickListener, IDistanceCallBack {

    /**
     * btstart and btwait are declared as TextView, but initView casts them from Button views.
     */
    private TextView btstart, btwait,tvkm;
    private LinearLayout llright;

    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * True means the next btstart press starts tracking; each press flips it.
     */
    private boolean isStartLocation = true;
    DistanceService mService;

    /**
     * mActivtiy is set to this in onCreate and passed to start as the callback.
     */
    boolean isBind = false;    private StartActivity5 mActivtiy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start5);
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives asynchronously,
        // so mService stays null until onServiceConnected runs.
        if (!isBind) {
            Intent intent2 = new Intent(this, DistanceService.class);
            intent2.putExtra("isStartLocation", true);
            bindService(intent2, mConnection, Context.BIND_AUTO_CREATE);
        }    mActivtiy=this;
        // initView must run before initListener, which sets listeners on the views it finds.
        initView();
        initListener();
        getPersimmions();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to DistanceService.MyBinder, so the service's onBind must return
            // that type.
            DistanceService.MyBinder binder = (DistanceService.MyBinder) service;
            mService = binder.getService();
            isBind = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBind = false;
        }
    };

    /**
     * Registers three views, but onClick only has a case for btstart, so clicks on llright and
     * btwait do nothing.
     */
    private void initListener() {
        llright.setOnClickListener(this);
        btstart.setOnClickListener(this);
        btwait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btstart://开始计费
                if (isStartLocation) {
                    // When unbound, the press binds the service instead of calling start; the
                    // label and flag change either way.
                    if (isBind) {
                        if (mService != null) {
                            mService.start(mActivtiy);
                        }
                    } else {
                        Intent intent2 = new Intent(this, DistanceService.class);
                        intent2.putExtra("isStartLocation", true);
                        bindService(intent2, mConnection, Context.BIND_AUTO_CREATE);
                    }
                    btstart.setText("停止");
                    isStartLocation = false;
                } else {//停止计费
                    //清空临时
                    if (isBind) {
                        if (mService != null) {
                            mService.stop();
                        }
                    }
                    // Resets the shared "allDistance" entry to an empty string; update in this
                    // class never writes it.
                    SharePreferenceUtil.getInstance().putString("allDistance", "");
                    btstart.setText("开始");
                    isStartLocation = true;
                }
                break;
        }

    }

    /**
     * Sets the title and right-hand label texts, shows the right label and hides the left icon; it
     * needs the layout set by setContentView.
     */
    private void initView() {
        btstart = (Button) findViewById(R.id.btstart);
        btwait = (Button) findViewById(R.id.btwait);

        ((TextView) findViewById(R.id.title)).setText("里程计费");
        ((TextView) findViewById(R.id.tvRight)).setText("订单信息");
        ((TextView) findViewById(R.id.tvRight)).setVisibility(View.VISIBLE);
        tvkm=findViewById(R.id.tvkm);
        ImageView ivleft = findViewById(R.id.ivleft);
        ivleft.setVisibility(View.GONE);
        llright=findViewById(R.id.llright);
    }

    @Override
    public void update(double distance, String currentKilometer, String msg, LocInfo info) {
        // Posted to the UI thread so the text view is changed from the main thread; distance, msg
        // and info are not used here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends a unit suffix to the string the service supplies, e.g. "12.3" becomes
                // "12.3   KM".
                tvkm.setText(currentKilometer+ "   KM");
            }
        });
    }


    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23 nothing is requested. Each missing location permission is added; storage
        // goes through addPermission, which leaves it out when a rationale should be shown.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            // 定位权限
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // 存储读写权限
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns true when the permission is granted or a rationale should be shown, leaving the
        // list unchanged, and false after adding it.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,往后逐个弹出请求
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass; the grant results are not examined.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public LocInfo getCurLoc() {
        // Returns null here, and getDistance returns 0; both exist only to satisfy
        // IDistanceCallBack.
        return null;
    }

    @Override
    public double getDistance(LocPoint point1, LocPoint point2) {
        return 0;
    }
}
