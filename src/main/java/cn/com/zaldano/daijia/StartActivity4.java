/*
 * Shows a running distance reading for a charging session and lets the user start, stop or
 * continue it through a bound DistanceService. onCreate binds the service and reads the last saved
 * total from SharePreferenceUtil under "allDistance". The service connection stores the service
 * reference and sets isBind. A positive saved total reveals the continue button. Clicks call start
 * with this activity as the IDistanceCallBack. The service then pushes readings to update, which
 * saves the total and refreshes the text views on the UI thread. Stopping calls stop and clears
 * the saved total.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldano.R;
import cn.com.zaldano.daijia.utils.DistanceService;
import cn.com.zaldano.daijia.utils.IDistanceCallBack;
import cn.com.zaldano.daijia.utils.LocInfo;
import cn.com.zaldano.daijia.utils.LocPoint;
import cn.com.zaldano.daijia.utils.SharePreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 开始计费页面
 */
public class StartActivity4 extends AppCompatActivity implements View.OnClickListener, IDistanceCallBack {
 LinearLayout  llleft;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult never inspects it.
     */
    private final int  SDK_PERMISSION_REQUEST = 127;
    TextView tvM,tvMsg,tvMsg1,tvCur;
    Button btn,btnContinue;
    DistanceService mService;

    /**
     * Set true only in onServiceConnected and false in onServiceDisconnected; start and stop reach
     * mService only while it is true.
     */
    boolean isBind=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start4);
        // BIND_AUTO_CREATE creates the service if needed, but the connection arrives
        // asynchronously, so mService is still null for the rest of onCreate.
        if(!isBind){
            Intent intent2=new Intent(this, DistanceService.class);
            intent2.putExtra("isStartLocation",true);
            bindService(intent2, mConnection, Context.BIND_AUTO_CREATE);
        }
        tvM=findViewById(R.id.tv_m);
        llleft=findViewById(R.id.llleft);
        tvMsg=findViewById(R.id.tv_msg);
        tvMsg1=findViewById(R.id.tv_msg_1);
        tvCur=findViewById(R.id.tv_Cur);
        btn=findViewById(R.id.btn);
        llleft.setOnClickListener(this);
        btn.setOnClickListener(this);

        btnContinue=findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);

        // A stored value that is not a number makes parseDouble throw; the catch leaves
        // lastAllDistance at 0, so the continue button stays hidden.
        try {
            String string = SharePreferenceUtil.getInstance().getString("allDistance", "");
            if (!TextUtils.isEmpty(string)) {
                lastAllDistance = Double.parseDouble(string);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastAllDistance>0)
        {  int km=(int)(lastAllDistance/100);
            String string = df.format(km / 10.0);
            tvCur.setText(string);
            btnContinue.setVisibility(View.VISIBLE);
            btn.setText("重新开始");
        }
        // The request does not block; nothing in this class reacts to the user's answer.
        getPersimmions();
    }

    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23 nothing is requested. Each missing location permission is added; storage
        // goes through addPermission, which leaves it out when a rationale should be shown.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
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
        // list unchanged, and false after adding it to the list.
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

    /**
     * The binder is cast to DistanceService.MyBinder, so the service's onBind must return that
     * type.
     */
    private ServiceConnection mConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DistanceService.MyBinder binder= (DistanceService.MyBinder) service;
            mService=binder.getService();
            isBind=true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
                isBind=false;
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llleft:finish();
                break;
            // The in-memory total is reset on both start and stop; isStartLocation picks the
            // branch, and each branch flips it and the button label.
            case R.id.btn:  lastAllDistance=0;
                if (isStartLocation) {//开始计费

                    // When unbound, the press binds the service instead of calling start; the
                    // label and flag change either way.
                    if(isBind){
                        if (mService!=null){
                           mService.start(this);

                        }
                    }else
                    {
                        Intent intent2=new Intent(this, DistanceService.class);
                        intent2.putExtra("isStartLocation",true);
                        bindService(intent2, mConnection, Context.BIND_AUTO_CREATE);
                    }
                    btn.setText("停止");
                    isStartLocation = false;
                } else {//停止计费
                    //清空临时
                    if(isBind){
                        if (mService!=null){
                            mService.stop();
                        }
                    }

                    lastAllDistance=0;
                    // An empty stored string makes the next onCreate skip parsing and keep the
                    // continue button hidden.
                    SharePreferenceUtil.getInstance().putString("allDistance", "");

                    btn.setText("开始");
                    isStartLocation = true;
                }
                break;
            // Continue hides itself and starts the service like a fresh start, but leaves
            // lastAllDistance and the stored total untouched.
            case R.id.btn_continue:   btnContinue.setVisibility(View.GONE);



                if(isBind){
                    if (mService!=null){
                        mService.start(this);

                    }
                }else
                {
                    Intent intent2=new Intent(this, DistanceService.class);
                    intent2.putExtra("isStartLocation",true);
                    bindService(intent2, mConnection, Context.BIND_AUTO_CREATE);
                }
                btn.setText("停止");
                isStartLocation = false;



                break;
        }
    }
    /**
     * Total loaded from preferences in onCreate; a positive value enables the continue option.
     */
    double lastAllDistance=    0;

    @Override
    public void update(double distance, String currentKilometer, String msg, LocInfo info) {
        // Saved before the UI post, so the next onCreate can offer to continue from this total.
        SharePreferenceUtil.getInstance().putString("allDistance", "" + distance);
        // View changes are posted with runOnUiThread, so they run on the main thread whichever
        // thread the service calls update from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMsg.setText(""+msg);
                tvCur.setText(currentKilometer);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds in every onDestroy with the same connection object given to bindService.
        unbindService(mConnection);
    }

    @Override
    public LocInfo getCurLoc() {
        return null;
    }

    @Override
    public double getDistance(LocPoint point1, LocPoint point2) {
        return 0;
    }

    /**
     * Pattern "0.0" always prints one decimal place, e.g. 120 / 10.0 gives "12.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * True means the next press of btn starts billing; false means it stops.
     */
    boolean isStartLocation = true;

}
