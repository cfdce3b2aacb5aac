/*
 * Fee-standard screen that shows a ListView backed by a list holding one hard-coded ImgBean, built
 * in initView. LvAdapter reads that list for the row count and contents. It inflates lv_price rows
 * and caches their five TextViews in a ViewHolder stored as the row's tag, so a recycled row skips
 * the findViewById calls.
 */
package cn.com.zaldano.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.ImgBean;
import cn.com.zaldano.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PriceActivity extends BaseActivity {

    private ListView lv;
    private TextView tv;
    /**
     * Read by LvAdapter, so it must be filled before setAdapter is called.
     */
    private List<ImgBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price);
        initView();
    }

    private void initView() {
        Utils.Init(this, "收费标准");
        lv = (ListView) findViewById(R.id.lv);
        tv = (TextView) findViewById(R.id.tv);
        list = new ArrayList<>();
        // Holds the single row, so getCount returns 1.
        ImgBean bean = new ImgBean();
        bean.setId("0");
        bean.setContent("123元");
        bean.setShijian("10公里");
        bean.setShuoming("20公里");
        bean.setTupian("123456");
        bean.setTitle("12345");
        list.add(bean);
        lv.setAdapter(new LvAdapter());
    }

    class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The row is inflated with no parent. The holder is kept in the view's tag so a
                // reused convertView can skip the lookups.
                convertView = View.inflate(PriceActivity.this, R.layout.lv_price, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv1);
                viewHolder.num = (TextView) convertView.findViewById(R.id.tv2);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv3);
                viewHolder.state = (TextView) convertView.findViewById(R.id.tv4);
                viewHolder.mon = (TextView) convertView.findViewById(R.id.tv5);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row already has its holder, and the setText calls below overwrite its
                // old values.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Bean fields and views do not match by name. content goes to tv1, shuoming to tv2,
            // title to tv3, shijian to tv4 and tupian to tv5. The row shown therefore reads
            // "123元", "20公里", "12345", "10公里", "123456".
            viewHolder.name.setText(list.get(position).getContent());
            viewHolder.mon.setText(list.get(position).getTupian());
            viewHolder.num.setText(list.get(position).getShuoming());
            viewHolder.time.setText(list.get(position).getTitle());
            viewHolder.state.setText(list.get(position).getShijian());
            return convertView;
        }
    }

    /**
     * One instance per inflated row, holding that row's five TextViews.
     */
    class ViewHolder {
        TextView name;
        TextView num;
        TextView time;
        TextView state;
        TextView mon;
    }
}
