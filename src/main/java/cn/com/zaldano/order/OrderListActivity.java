/*
 * Shows the signed-in client's orders as a paged list fetched from a remote web service, and opens
 * order details or the evaluation screen from it. load() requests the first page and its reply
 * goes to handler, which rebuilds beans and attaches a new LvAdapter; loadmore() requests the next
 * page and its reply goes to handlermore, which appends to the same beans list. The two paths
 * share beans, pagenum and lvAdapter, and handlermore expects lvAdapter to have been set by an
 * earlier first-page reply. Each onResume reloads the first page and resets paging.
 */
package cn.com.zaldano.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.PJActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.OrderBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.CustomListView;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {
    /**
     * Backing list for the adapter: LvAdapter keeps this same reference, so appending here and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    private List<OrderBean> beans;
    private CustomListView lv;
    private LvAdapter lvAdapter;
    private ShapeLoadingDialog dialog;
    /**
     * Index of the last page requested; load() sets it to 0 and loadmore() pre-increments it, so
     * after a reload the first load-more asks for page 1, the next for page 2.
     */
    private int pagenum=0;
    /**
     * Rows requested per page, sent as "pagecount" in both requests.
     */
    private int pagecount=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news2);
        initView();
        load();
        // Scrolling to the list end triggers the next-page request; its reply is handled by
        // handlermore, not handler.
        lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmore();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("","dinaji");
                Intent intent=new Intent(OrderListActivity.this,OrderDetail.class);
                // The click position is reduced by one before indexing beans, so clicking list
                // position 1 opens the order at beans index 0.
                intent.putExtra("order_id",beans.get(position-1).getOrder_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 网络加载列表
     */
    private void load() {
        // The reply is delivered to handler on the main thread as a Message whose data bundle
        // carries the JSON text under "data".
        HttpThread httpThread = new HttpThread(handler, this);
        HashMap<String, String> backValues = new HashMap<>();
        backValues.put("client_id", MyPreference.getInstance(this).getUserId());
        // The first request always asks for page 0, and pagenum is reset so a later loadmore()
        // continues from page 1.
        backValues.put("pagenum", "0");
        pagenum=0;
        backValues.put("pagecount", pagecount+"");
        backValues.put("leixing", "1");
        httpThread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/", "ClientOrder", backValues);
    }

    private void initView() {
        // Utils.Init builds the loading dialog for this screen; it is dismissed at once and only
        // shown while a load-more request is running.
        dialog= Utils.Init(this,"我的订单");
        dialog.dismiss();
        lv = (CustomListView) findViewById(R.id.lv);
        beans = new ArrayList<>();
    }

    /**
     * Handles first-page replies: a null "data" string leaves the list untouched, otherwise beans
     * is cleared and refilled from the "RecordSet" array.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonString = msg.getData().getString("data");
            if(jsonString!=null){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString.toString());
                    System.out.println(jsonString.toString());
                    // Clearing first means a reload after onResume replaces the rows instead of
                    // adding a second copy of page 0.
                    beans.clear();
                    // Each record's JSON fields are copied one-to-one into an OrderBean; getString
                    // throws JSONException if a field is missing, which ends the loop and jumps to
                    // the catch block.
                    for (int i = 0; i < jsonObject.getJSONArray("RecordSet").length(); i++) {
                        OrderBean ob = new OrderBean();
                        ob.setBaoxianfee(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("clientbaoxian"));
                        ob.setQd(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("startaddress"));
                        ob.setZd(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("endaddress"));
                        ob.setIspingjia(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("ispingjia"));
                        ob.setMoney(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_money"));
                        ob.setDate(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_time"));
                        ob.setTime(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("sumtime"));
                        ob.setType(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                        ob.setOrder_id(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_id"));
                        ob.setOrder_number(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_number"));
                        ob.setIscancel(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("iscancel"));
                        ob.setState(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_state"));
                        beans.add(ob);
                    }
                    // A fresh adapter is attached on every first-page reply, so lvAdapter is
                    // non-null from the first successful parse onward.
                    lvAdapter = new LvAdapter(OrderListActivity.this, beans);
                    lv.setAdapter(lvAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // lvAdapter is still null if no first-page reply has parsed yet, so it is
                    // checked before refreshing the rows already added to beans.
                    if (lvAdapter != null) {
                        lvAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    /**
     * 加载更多
     */
    protected void loadmore() {
        // The dialog stays visible until handlermore receives the reply.
        dialog.show();
        HttpThread httpThread = new HttpThread(handlermore, this);
        HashMap<String, String> backValues = new HashMap<>();
        backValues.put("client_id", MyPreference.getInstance(this).getUserId());
        // Pre-increment: with pagenum at 0 this sends "1" and leaves pagenum at 1.
        backValues.put("pagenum", (++pagenum)+"");
        backValues.put("pagecount", pagecount+"");
        backValues.put("leixing", "1");
        httpThread.doStart("http://api.example:8866/webservice.asmx",
                "http://tempuri.org/", "ClientOrder", backValues);
    }

    /**
     * Handles next-page replies by appending to beans rather than clearing it.
     */
    private Handler handlermore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonString = msg.getData().getString("data");
            // The dialog and the list's loading footer are closed before the null check, so they
            // close even when the reply carries no data.
            dialog.dismiss();
            lv.onLoadMoreComplete();
            if(jsonString!=null){
                try {

                    System.out.println("re"+jsonString.toString());
                    JSONObject jsonObject = new JSONObject(jsonString.toString());
                    for (int i = 0; i < jsonObject.getJSONArray("RecordSet").length(); i++) {
                        OrderBean ob = new OrderBean();
                        ob.setBaoxianfee(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("clientbaoxian"));
                        ob.setQd(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("startaddress"));
                        ob.setZd(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("endaddress"));
                        ob.setIspingjia(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("ispingjia"));
                        ob.setMoney(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_money"));
                        ob.setDate(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_time"));
                        ob.setTime(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("sumtime"));
                        ob.setType(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                        ob.setOrder_id(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_id"));
                        ob.setOrder_number(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_number"));
                        ob.setIscancel(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("iscancel"));
                        ob.setState(jsonObject.getJSONArray("RecordSet").getJSONObject(i).getString("order_state"));
                        beans.add(ob);
                    }
                    // Relies on lvAdapter already wrapping beans from a first-page reply; the
                    // appended rows appear at the end of the list.
                    lvAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    lvAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Renders each OrderBean as one lv_order row over the list shared with the activity.
     */
    class LvAdapter extends BaseAdapter {
        private List<OrderBean> orders;
        private Context context;

        public LvAdapter(Context context, List<OrderBean> orders) {
            this.orders = orders;
            this.context = context;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; there is no stable id per order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holer holder;
            // A recycled row keeps its Holer in the view tag, so lookups run only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new Holer();
                convertView = View.inflate(context, R.layout.lv_order, null);
                holder.tv11 = (TextView) convertView.findViewById(R.id.tv11);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
                holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
                holder.tv10 = (TextView) convertView.findViewById(R.id.tv10);
                holder.btpj = (TextView) convertView.findViewById(R.id.btbj);
                holder.btsc = (Button) convertView.findViewById(R.id.btsc);
                holder.tvtype = (TextView) convertView.findViewById(R.id.tvtype);
                convertView.setTag(holder);
            } else {
                holder = (Holer) convertView.getTag();
            }
            holder.tvtype.setText(orders.get(position).getType());
            holder.tv11.setText("编号 : "+orders.get(position).getOrder_number());
            holder.tv1.setText("起点 : "+orders.get(position).getQd());
            holder.tv2.setText("终点 : "+orders.get(position).getZd());
            // An insurance fee of exactly "0" hides that line; any other value, such as "15",
            // shows it with the amount.
            if(orders.get(position).getBaoxianfee().equals("0")){
                holder.tv10.setVisibility(View.GONE);
            }else{
                holder.tv10.setVisibility(View.VISIBLE);
                holder.tv10.setText("客户保险 : "+orders.get(position).getBaoxianfee()+"元");
            }
            holder.tv3.setText("用时 : "+orders.get(position).getTime()+"分钟");
            holder.tv4.setText("金额 : "+orders.get(position).getMoney()+"元");
            holder.tv5.setText("时间 : "+orders.get(position).getDate());
            // The numeric state string picks the status label: codes "0" to "5" and "-1" each have
            // their own text.
            if(orders.get(position).getState().equals("0")){
                holder.tv6.setText("状态 : 接单");
            }else if(orders.get(position).getState().equals("1")){
                holder.tv6.setText("状态 : 开始等待");
            }else if(orders.get(position).getState().equals("2")){
                holder.tv6.setText("状态 : 开始代驾");
            }else if(orders.get(position).getState().equals("3")){
                holder.tv6.setText("状态 : 已完成");
            }else if(orders.get(position).getState().equals("-1")){
                holder.tv6.setText("状态 : 没有司机");
            }
            else if(orders.get(position).getState().equals("4")) {
                holder.tv6.setText("状态 : 拒单");
            }else if(orders.get(position).getState().equals("5")){
                holder.tv6.setText("状态 : 派单中");
            }
            // The evaluation text is shown on the button and also picks its colour: grey for
            // "已评价", green for anything else.
            if(orders.get(position).getIspingjia().equals("已评价")){
                holder.btpj.setTextColor(getResources().getColor(R.color.grey));
            }else{
                holder.btpj.setTextColor(getResources().getColor(R.color.green));
            }
            holder.btpj.setText(orders.get(position).getIspingjia());
            // The listener is set on every bind because recycled rows are reused for other
            // positions; the anonymous class captures this call's position.
            holder.btpj.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }
                @Override
                public void onNoDoubleClick(View v) {
                    // Only orders whose evaluation text is "未评价" open PJActivity with the order id
                    // under "id"; every other value shows a dialog instead.
                    if(orders.get(position).getIspingjia().equals("未评价")){
                        Intent intent=new Intent(context,PJActivity.class);
                        intent.putExtra("id",orders.get(position).getOrder_id());
                        startActivity(intent);
                    }else{
                        Utils.getDialog2(OrderListActivity.this,"已评价");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 订单列表项的控件
     */
    class Holer {
        TextView tv1, tv2, tv3, tv4, tv5, tv6,tv10,tv11,tvtype;
        Button btsc;
        TextView btpj;
        RelativeLayout r1;
    }

    /**
     * Runs after onCreate as well as on each return to the screen, so every return refetches page
     * 0 and rebuilds the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
    }
}
