/*
 * Shows one web page in a WebView, picked by the intent's "path" extra, under a loading dialog
 * titled from the "name" extra and a progress bar. The WebChromeClient moves the progress bar as
 * the page loads. The WebViewClient closes the dialog when a page finishes. On a load error it
 * swaps the WebView for the "ll" layout.
 */
package cn.com.zaldano;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

public class WAPActivity extends BaseActivity {

    private WebView wb;
    private ShapeLoadingDialog dialog;
    private LinearLayout back;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);


        // The dialog is shown before any URL is loaded, and only onPageFinished dismisses it.
        dialog = Utils.Init(WAPActivity.this, getIntent().getStringExtra("name"));
        dialog.show();

        id = getIntent().getStringExtra("id");

        wb = (WebView) findViewById(R.id.webView1);

        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
        WebSettings webSettings = wb.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode make the page start zoomed out to fit the screen width,
        // and the zoom settings let the user zoom back in.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应窗口宽度
        webSettings.setBuiltInZoomControls(true);
        wb.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // later navigation in the same WebView brings the bar back.
                if (progress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility())
                        bar.setVisibility(View.VISIBLE);
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView is hidden with GONE, so it takes no space and the "ll" layout shown
                // in its place fills the screen.
                wb.setVisibility(View.GONE);
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll);// 引用XML file
                ll.setVisibility(View.VISIBLE);// 要讓何東西看到
            }
        });


        // Each branch compares "path" with equals against a fixed key. A key matching no branch
        // loads no page.
        if (getIntent().getStringExtra("path").equals("news")) {
            // The URL is Consts.WEB with a query holding News_ID from the "newid" extra and
            // ReceivePerson from the stored user id.
            wb.loadUrl(Consts.WEB + "?News_ID=" + getIntent().getStringExtra("newid") + "&ReceivePerson=" + MyPreference.getInstance(this).getUserId());
            System.out.println("======"+Consts.WEB + "?News_ID=" + getIntent().getStringExtra("newid") + "&ReceivePerson=" + MyPreference.getInstance(this).getUserId());
        } else if (getIntent().getStringExtra("path").equals("tx")) {
            wb.loadUrl(Consts.TX);
        } else if (getIntent().getStringExtra("path").equals("zy")) {
            wb.loadUrl("http://www.uhomeweb.com/download.html");
        } else if (getIntent().getStringExtra("path").equals("wubing")) {
            wb.loadUrl("http://api.wubapp.com/web/download/index.html");
        } else if (getIntent().getStringExtra("path").equals("bayi")) {
            wb.loadUrl("http://www.81mall.cc");
        } else if (getIntent().getStringExtra("path").equals("sbtk")) {
            wb.loadUrl(Consts.SBTK);

        } else if (getIntent().getStringExtra("path").equals("shop")) {
            wb.loadUrl("http://v.company.example");
        } else if (getIntent().getStringExtra("path").equals("guanwang")) {
            wb.loadUrl("http://www.company.example");
        } else if (getIntent().getStringExtra("path").equals("weizhang")) {
            wb.loadUrl("http://www.weizhang8.cn");
        } else if (getIntent().getStringExtra("path").equals("quanxian")) {
            wb.loadUrl(Consts.QXCX);
        }


    }
}
