/*
 * Lists orders that are open for grabbing and lets the driver accept one. load() sends the driver
 * id and city to QiangDanList on every resume and again after each accept reply it can parse.
 * handler replaces the list contents, notifies the adapter and toggles the no-data text. A tap
 * sends DriverDaiJia with parameters built by OrderFragment.daiJia. The reply is handled by
 * handlerjd, which opens the next screen for that order's type.
 */
package cn.com.zaldano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.MainActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.adapter.SelOrderInfo;
import cn.com.zaldano.fragment.adapter.SelOrderListAdapter;
import cn.com.zaldano.order.ReadyDJActivity;
import cn.com.zaldano.util.DataFactory;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单
 */
public class SelOrderFragment extends Fragment implements SelOrderListAdapter.OnItemClickListener {
    private static final String URL = "http://driver-service.example:8866/webservice.asmx";
    /**
     * The adapter is built over this list. It is only refilled in place with clear and addAll,
     * never reassigned.
     */
    private List<SelOrderInfo> orders = new ArrayList<>();
    private SelOrderListAdapter adapter;
    private TextView tvnodata;
    /**
     * Holds the order whose accept reply is being handled; handlerjd reads its id and type.
     */
    private SelOrderInfo order;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String val = msg.getData().getString("data");
            // A null getActivity() means the reply arrived after the fragment was detached, so
            // nothing is touched.
            if (val == null || getActivity() == null) {
                return;
            }
            try {
                // The list is cleared first so each reply replaces the previous results instead of
                // appending to them.
                orders.clear();
                orders.addAll(DataFactory.jsonToArrayList(new JSONObject(val).getJSONArray("RecordSet").toString(), SelOrderInfo.class));
                adapter.notifyDataSetChanged();
                // The no-data text is visible exactly when the reply held no records.
                tvnodata.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 接单
    private Handler handlerjd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String val = msg.getData().getString("data");
            if (val == null || getActivity() == null) {
                return;
            }
            try {
                // msg "1" is accepted, "2" shows a dialog about insufficient balance or an
                // abnormal account, and any other text is toasted as is.
                String msg1 = new JSONObject(val).getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                if (msg1.equals("1")) {
                    Intent intent;
                    if (order.getOrder_type().equals("5")) {
                        intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("tag", "2");
                    } else {
                        intent = new Intent(getActivity(), ReadyDJActivity.class);
                        intent.putExtra("order_id", order.getOrder_id());
                        intent.putExtra("text", order.getOrder_type().equals("4") ? "取件" : "我已就位");
                        intent.putExtra("daijiatype", order.getOrder_type());
                        intent.putExtra("wait", "wait2");
                    }
                    startActivity(intent);
                } else if (msg1.equals("2")) {
                    Utils.getDialog2(getActivity(), "您的账户余额不足或处于非正常状态");
                } else {
                    Toast.makeText(getActivity(), msg1, Toast.LENGTH_SHORT).show();
                }
                // Reloads after every reply that parses, whatever its outcome, so the list matches
                // the server after a grab attempt.
                load();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        tvnodata = (TextView) view.findViewById(R.id.tvnodata);
        adapter = new SelOrderListAdapter(getActivity(), orders);
        adapter.setOnItemClickListener(this);
        ((ListView) view.findViewById(R.id.lv)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(getActivity()).getUserId());
        map.put("drivercityid", MyPreference.getInstance(getActivity()).getCity());
        new HttpThread(handler, getActivity()).doStart(URL, "http://tempuri.org/", "QiangDanList", map);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the current orders list, so it is only valid for the list the adapter
        // is showing now.
        order = orders.get(position);
        final SelOrderInfo tapped = order;
        // The wrapper handler remembers the tapped order. If a second tap overwrites the order
        // field before the first reply arrives, the first reply is still routed by its own order.
        new HttpThread(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                order = tapped;   // 回复按它所属的订单处理
                handlerjd.handleMessage(msg);
            }
        }, getActivity()).doStart(URL, "http://tempuri.org/", "DriverDaiJia",
                OrderFragment.daiJia(getActivity(), order.getOrder_id(), "0"));
    }
}
