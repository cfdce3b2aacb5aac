/*
 * Shows the service agreement page in a WebView below a title bar whose top-left area closes the
 * screen. onCreate inflates the layout and then calls initView, initData and initListener in that
 * order, because each later step uses the view fields that initView fills in.
 */
package cn.com.zaldano.newActivity.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;

public class LoginServiceAgreementActivity  extends BaseActivity implements View.OnClickListener {
    //定义控件
    private LinearLayout llleft;//左上
    private TextView title;//标题

    private WebView wb_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById can only find views
        // after the content view exists.
        setContentView(R.layout.activity_login_service_agreement);
        initView();
        initData();
        initListener();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        llleft = (LinearLayout) findViewById(R.id.llleft);
        title = (TextView) findViewById(R.id.title);
        wb_view=(WebView) findViewById(R.id.wb_view);
        title.setText("服务协议");
    }

    /**
     * 初始化数据
     */
    @SuppressLint("NewApi")
    private void initData() {
        // These settings are applied before loadUrl so that the first page load already uses UTF-8
        // as its fallback encoding, runs scripts and has DOM storage.
        wb_view.getSettings().setDefaultTextEncodingName("utf-8");
        wb_view.getSettings().setJavaScriptEnabled(true);
        //支持DOM存储
        wb_view.getSettings().setDomStorageEnabled(true);
        wb_view.getSettings().setAllowFileAccessFromFileURLs(true);
        wb_view.setDrawingCacheEnabled(false);
        wb_view.loadUrl("http://androiddriver.agency.example:8866/weixin/weixinduan/partnerContent.aspx?type=8");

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
        // Only the top-left area is given this listener, so its case is the only one that can
        // match.
        switch (v.getId()) {
            case R.id.llleft://左上
                finish();
                break;
        }
    }



}
