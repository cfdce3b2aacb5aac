/*
 * Shows a web page for the logged-in driver in a WebView, with a progress bar, under a title bar
 * whose top-left area closes the screen. initView binds the views and sets the title. initData
 * builds the page address from the user id stored in MyPreference and loads it. It also installs
 * two clients: one keeps link navigation inside this view, and the other hides the bar once
 * loading finishes. onCreate runs these steps in that order because each uses fields that the
 * earlier ones fill in.
 */
package cn.com.zaldano.newActivity.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.util.MyPreference;

public class SweepCodeActivity extends BaseActivity implements View.OnClickListener {
    private WebView web;
    private ProgressBar bar;
    private LinearLayout llleft;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_code);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        web.getSettings().setJavaScriptEnabled(true);
        // The user id is read once, when the activity is created, and is added directly to the
        // query string as the driver_id value.
        web.loadUrl("http://admin.agency.example/WeiXin/WeiXinDuan/DriverErweima.aspx?driver_id="
                + MyPreference.getInstance(this).getUserId());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps every followed link
                // inside this activity.
                view.loadUrl(url);
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for any progress below 100 and hidden at 100. For example, at
                // 40 it is visible, and when loading completes it is gone.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initView() {
        llleft = (LinearLayout) findViewById(R.id.llleft);
        title = (TextView) findViewById(R.id.title);
        web = (WebView) findViewById(R.id.web);
        bar = (ProgressBar) findViewById(R.id.progress);
        title.setText("扫码下单");
    }

    private void initListener() {
        llleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llleft:
                finish();
        }
    }
}
