/*
 * Loads one fixed web page in a WebView with JavaScript enabled and shows a progress bar while
 * pages load. initView looks up the bar first, so the progress callback can show it during a load
 * and hide it at 100. Links the user follows load in the same WebView.
 */
package cn.com.zaldano;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.zaldano.util.Utils;

//信用卡申请界面
public class ServiceWebActivity extends Activity {

    private WebView web;
    private ProgressBar bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web);
        initView();
    }

    private void initView() {
        bar = (ProgressBar) findViewById(R.id.progress);
        Utils.Init(this, "申办信用卡").dismiss();
        web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("http://msg.driver-service.example/WeiXin/WeiXinDuan/FuWu/XinYongKa.html");
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true marks the navigation as handled, so
                // followed links stay in this view.
                view.loadUrl(url);
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Any value below 100 sets the bar visible again, so
                // a new navigation brings it back after an earlier load hid it.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);

            }
        });
    }
}
