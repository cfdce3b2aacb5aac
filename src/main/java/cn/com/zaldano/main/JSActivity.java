/*
 * Settlement screen that inflates activity_js, sets the "结算" title through Utils.Init, and binds
 * the order and fee text views. Tapping the price row opens PriceActivity. The click goes through
 * NoDoubleClickListener: onClick hands off to the superclass handler, and the navigation itself is
 * in onNoDoubleClick.
 */
package cn.com.zaldano.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

public class JSActivity extends BaseActivity {

    private TextView tv_djdz;
    private TextView tv_dtype;
    private TextView tv_type;
    private TextView tv_khname;
    private TextView tv_tel;
    private TextView tv_remark;
    private TextView tv_jsdz;
    private TextView tv_cx;
    private TextView tv_cph;
    private TextView tv_dh;
    private TextView tv_time;
    private TextView tv_wait_time;
    private TextView tv_dj_time;
    private TextView tv_dj_mon;
    private TextView tv_dj_lc;
    private LinearLayout ll_price;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js);
        // Must run after setContentView, because findViewById returns null until the layout is
        // inflated.
        initView();
    }

    private void initView() {
        Utils.Init(this, "结算");
        tv = (TextView) findViewById(R.id.tv_p);
        // Html.fromHtml turns the <u> tag into an underline span, so "收费标准" shows underlined like
        // a link.
        tv.setText(Html.fromHtml("<u>收费标准</u>"));
        // The layout ids do not follow the field order. For example, tv_djdz is bound to tv4 and
        // tv_dtype to tv3, so check the id before renaming a field.
        tv_dh = (TextView) findViewById(R.id.tv1);
        tv_time = (TextView) findViewById(R.id.tv2);
        tv_djdz = (TextView) findViewById(R.id.tv4);
        tv_dtype = (TextView) findViewById(R.id.tv3);
        tv_type = (TextView) findViewById(R.id.tv5);
        tv_khname = (TextView) findViewById(R.id.tv6);
        tv_tel = (TextView) findViewById(R.id.tv7);
        tv_remark = (TextView) findViewById(R.id.tv8);
        tv_jsdz = (TextView) findViewById(R.id.tv9);
        tv_cx = (TextView) findViewById(R.id.tv10);
        tv_cph = (TextView) findViewById(R.id.tv11);
        tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
        tv_dj_time = (TextView) findViewById(R.id.tv_dj_time);
        tv_dj_mon = (TextView) findViewById(R.id.tv_dj_mon);
        // tv_dj_lc is bound to the id tv_wait_lc.
        tv_dj_lc = (TextView) findViewById(R.id.tv_wait_lc);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_price.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                // Only delegates to the superclass. Adding work here would run on every tap
                // instead of only through onNoDoubleClick.
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // The intent carries no extras; PriceActivity builds its own list.
                Intent intent = new Intent(JSActivity.this, PriceActivity.class);
                startActivity(intent);
            }
        });
    }


}
