/*
 * Shows the privacy agreement page in a WebView, with a progress bar, under a title bar whose
 * top-left area closes the screen. onCreate calls initView, initData and initListener in that
 * order. initView binds the views and sets the title. initData loads the page over HTTPS and
 * installs two clients: one keeps link navigation inside the view, and the other hides the bar
 * once loading finishes. initListener attaches the close action.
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

public class YinSiHtmlActivity extends BaseActivity implements View.OnClickListener {
    private WebView web;
    private ProgressBar bar;
    private LinearLayout llleft;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si_html);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Scripts are enabled before loadUrl so that the first load of the page can run them.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://admin.agency.example/weixin/weixinduan/partnerContent.aspx?type=9");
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
                // The bar stays visible for any progress below 100, for example at 60, and is
                // hidden only when progress reaches 100.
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
        title.setText("隐私协议");
    }

    private void initListener() {
        llleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left area is given this listener, so its case is the only one that can
        // match.
        switch (v.getId()) {
            case R.id.llleft:
                finish();
        }
    }
}
