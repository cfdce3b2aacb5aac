/*
 * Lists the driver's current orders and turns row buttons into order-state requests. onResume
 * calls load(), which sends DriverDangQianOrder for the stored driver id; handler parses each
 * RecordSet row into an OrderBean, refills the shared orders list and refreshes the adapter. Row
 * callbacks from Adapter either send DriverDaiJia with a new state through changeState, whose
 * parsable reply makes handlerstate reload the list, or open DeliveryPayActivity or
 * WaitClientActivity with the order's fields. Both handlers drop replies with no data or arriving
 * after the fragment is detached.
 */
package cn.com.zaldano.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import cn.com.zaldano.DeliveryPayActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.WaitClientActivity;
import cn.com.zaldano.bean.OrderBean;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前订单
 */
public class OrderFragment extends Fragment implements Adapter.CancleInterface, Adapter.CheckDriverInterface,
        Adapter.CallDriverPhoneInterface, Adapter.CarPoorInterface {
    private static final String URL = "http://driver-service.example:8866/webservice.asmx";
    /**
     * This same instance is given to Adapter, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old rows.
     */
    private List<OrderBean> orders = new ArrayList<>();
    private Adapter adapter;
    private TextView tvnodata;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String val = msg.getData().getString("data");
            // getActivity() is null once the fragment is detached, so late replies never touch
            // views.
            if (val == null || getActivity() == null) {
                return;
            }
            try {
                JSONArray array = new JSONObject(val).getJSONArray("RecordSet");
                // Cleared only after the reply parses and has RecordSet; a reply that fails before
                // this point keeps the old rows.
                orders.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    OrderBean bean = new OrderBean();
                    bean.setOrder_id(object.getString("order_id"));
                    bean.setOrder_number(object.getString("order_number"));
                    bean.setType(object.getString("order_type"));
                    bean.setState(object.getString("order_state"));
                    bean.setDate(object.getString("createdate"));
                    bean.setLat(object.getString("weidu"));
                    bean.setLng(object.getString("jingdu"));
                    bean.setStartAddress(object.getString("startaddress"));
                    bean.setEndAddress(object.getString("endaddress"));
                    bean.setDeliverPhone(object.getString("client_phone"));
                    bean.setReceiverPhone(object.getString("shouhuorenphone"));
                    bean.setRemark(object.getString("order_remark"));
                    bean.setMoney(object.getString("order_money"));
                    bean.setSameOrder(object.getString("sameorderdrivername"));
                    bean.setClient_id(object.getString("client_id"));
                    bean.setClient_name(object.getString("client_name"));
                    bean.setZd(object.getString("zhifutype"));
                    orders.add(bean);
                }
                adapter.notifyDataSetChanged();
                // The empty-state text shows only when the reply has zero rows.
                tvnodata.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 订单状态改变后刷新列表
    private Handler handlerstate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String val = msg.getData().getString("data");
            if (val == null || getActivity() == null) {
                return;
            }
            try {
                // Only the first row's msg is read; anything but "1" is shown as text, and the
                // list reloads either way so it matches the server's states.
                String msg1 = new JSONObject(val).getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                if (!msg1.equals("1")) {
                    Toast.makeText(getActivity(), msg1, Toast.LENGTH_SHORT).show();
                }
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
        adapter = new Adapter(getActivity(), orders);
        adapter.setCancleInterface(this);
        adapter.setCheckInterface(this);
        adapter.setCallDriverPhoneInterface(this);
        adapter.setCarPoorInterface(this);
        ((ListView) view.findViewById(R.id.lv)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen was in front.
        load();
    }

    private void load() {
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(getActivity()).getUserId());
        new HttpThread(handler, getActivity()).doStart(URL, "http://tempuri.org/", "DriverDangQianOrder", map);
    }

    /**
     * 改变订单状态（DriverDaiJia）的参数
     */
    static HashMap<String, String> daiJia(Context context, String orderId, String state) {
        MyPreference preference = MyPreference.getInstance(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", preference.getUserId());
        map.put("order_id", orderId);
        map.put("state", state);
        map.put("addressjingdu", preference.getLocation().longitude + "");
        map.put("addressweidu", preference.getLocation().latitude + "");
        map.put("addresscity", preference.getCity());
        map.put("address", preference.getAddress());
        map.put("shoujixinghao", Build.MODEL + "," + Utils.getVersion(context));
        map.put("timestamp", Utils.getTimestamp() + "");
        map.put("accesstoken", Consts.token);
        map.put("sign", MD.getSign(map));
        return map;
    }

    /**
     * i indexes orders, which must still match the row the adapter showed; the reply goes to
     * handlerstate.
     */
    private void changeState(int i, String state) {
        new HttpThread(handlerstate, getActivity()).doStart(URL, "http://tempuri.org/", "DriverDaiJia",
                daiJia(getActivity(), orders.get(i).getOrder_id(), state));
    }

    // 拼车：取消订单
    @Override
    public void cancle(int i) {
        // Sends state "4" whatever the order's current state.
        changeState(i, "4");
    }

    // 配送：开始配送 / 已送达 / 结算
    @Override
    public void checkDriver(int i) {
        OrderBean bean = orders.get(i);
        // "0" requests "2", "2" requests "3", and "3" opens DeliveryPayActivity with the order's
        // ids, date, type and client; any other state does nothing.
        if (bean.getState().equals("0")) {
            changeState(i, "2");
        } else if (bean.getState().equals("2")) {
            changeState(i, "3");
        } else if (bean.getState().equals("3")) {
            Intent intent = new Intent(getActivity(), DeliveryPayActivity.class);
            intent.putExtra("order_id", bean.getOrder_id());
            intent.putExtra("order_number", bean.getOrder_number());
            intent.putExtra("createdate", bean.getDate());
            intent.putExtra("djtype", bean.getType());
            intent.putExtra("client_id", bean.getClient_id());
            intent.putExtra("client_name", bean.getClient_name());
            startActivity(intent);
        }
    }

    // 同单司机电话
    @Override
    public void callPhone(int i) {
        // Takes the first comma-separated entry and its last space-separated token; e.g. "A 111,B
        // 222" gives "111", and an entry without spaces is used whole.
        String[] s = orders.get(i).getSameOrder().split(",")[0].split(" ");
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
        // throws SecurityException.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s[s.length - 1])));
    }

    // 拼车：确认下车 / 结算
    @Override
    public void carPoor(int i) {
        OrderBean bean = orders.get(i);
        // Only state "3" opens WaitClientActivity with type "js"; every other state requests "3".
        if (bean.getState().equals("3")) {
            Intent intent = new Intent(getActivity(), WaitClientActivity.class);
            intent.putExtra("order_id", bean.getOrder_id());
            intent.putExtra("order_number", bean.getOrder_number());
            intent.putExtra("type", "js");
            intent.putExtra("djtype", bean.getType());
            intent.putExtra("client_id", bean.getClient_id());
            intent.putExtra("client_name", bean.getClient_name());
            startActivity(intent);
        } else {
            changeState(i, "3");
        }
    }
}
