/*
 * Binds a list of OrderBean records to reusable rows of R.layout.lv_ps, and turns taps on those
 * rows into phone calls, map navigation, screen launches and server requests. getView picks what a
 * row shows from the order's type string ("1" to "5") and its state string. It keeps the row's
 * widgets in a Holer stored as the view's tag, and it registers every click listener again on each
 * bind so that the captured position matches the row on screen. Cancelling, driver checks,
 * same-order driver calls and carpool actions are handed back to the host through four callback
 * interfaces that must be set before their buttons are tapped. Orders in state "-1" or "5" are
 * sent to the "DriverDaiJia" web service, inline through WebServiceUtils or through jiesuan and
 * handlerjiesuan, and a reply whose first RecordSet entry has msg "1" opens StartActivity2.
 */
package cn.com.zaldano.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.HttpThreads;
import cn.com.zaldano.R;
import cn.com.zaldano.WaitClientActivity;
import cn.com.zaldano.bean.FBean;
import cn.com.zaldano.bean.OrderBean;
import cn.com.zaldano.daijia.StartActivity2;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.order.ModifyOrderActivity;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.com.zaldano.util.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only references: orders is the caller's own list, not a copy, so changes the caller makes
 * show up after notifyDataSetChanged, and every callback index points into that same list.
 */
class Adapter extends BaseAdapter {
    /**
     * The four callbacks stay null until their setters run, and each is invoked without a null
     * check, so the host must set every one whose button can be tapped.
     */
    private CancleInterface cancleInterface;
    private CheckDriverInterface checkDriverInterface;
    private CallDriverPhoneInterface callDriverPhoneInterface;
    private CarPoorInterface carPoorInterface;
    private List<OrderBean> orders;
    private Context context;
    private List<FBean> ben = new ArrayList<>();

    /**
     * context is also cast to Activity for permission requests and used to start activities, so it
     * has to be an Activity rather than an application context.
     */
    public Adapter(Context context, List<OrderBean> orders) {
        this.orders = orders;
        this.context = context;
    }

    public void setCheckInterface(CheckDriverInterface checkDriverInterface) {
        this.checkDriverInterface = checkDriverInterface;
    }

    public void setCancleInterface(CancleInterface cancleInterface) {
        this.cancleInterface = cancleInterface;
    }

    public void setCallDriverPhoneInterface(CallDriverPhoneInterface callDriverPhoneInterface) {
        this.callDriverPhoneInterface = callDriverPhoneInterface;
    }

    public void setCarPoorInterface(CarPoorInterface carPoorInterface) {
        this.carPoorInterface = carPoorInterface;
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
        // The position doubles as the id, so ids shift whenever orders are inserted or removed
        // ahead of a row; hasStableIds keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holer holder;
        Log.e("", "==========position====" + orders.get(position).getOrder_number());
        // A null convertView means there is no recycled row: the layout is inflated once and its
        // widgets are looked up into a Holer kept as the tag, so later binds of the same view skip
        // findViewById.
        if (convertView == null) {
            holder = new Holer();
            convertView = View.inflate(context, R.layout.lv_ps, null);
            holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
            holder.tv8 = (TextView) convertView.findViewById(R.id.tv8);
            holder.tv9 = (TextView) convertView.findViewById(R.id.tv9);
            holder.tv10 = (TextView) convertView.findViewById(R.id.tv10);
            holder.tv12 = (TextView) convertView.findViewById(R.id.tv12);
            holder.tv13 = (TextView) convertView.findViewById(R.id.tv13);
            holder.tv14 = (TextView) convertView.findViewById(R.id.tv14);
            holder.tvphone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.bt = (Button) convertView.findViewById(R.id.btn_submit);
            holder.btmap = (Button) convertView.findViewById(R.id.btn_map);
            holder.btcancle = (Button) convertView.findViewById(R.id.btn_cancle);
            convertView.setTag(holder);
        } else {
            // A recycled row brings the previous order's texts, colours, visibility and listeners
            // with it, so everything that varies by order must be set again below.
            holder = (Holer) convertView.getTag();
        }

        // The type string sets the label in tv3 and the cancel button: type "1" always shows it,
        // types "2", "3" and "4" hide it, and type "5" shows it only in state "0". Any other type
        // leaves both tv3 and btcancle as the recycled row had them.
        if (orders.get(position).getType().equals("1")) {
            holder.tv3.setText("订单类型 : 代驾");
            holder.btcancle.setVisibility(View.VISIBLE);

            // This runs on every bind, so the stored order id ends up as that of whichever type
            // "1", "2" or "3" row was bound most recently, which follows scrolling rather than
            // list order.
            MyPreference.getInstance(context).setOrderId(orders.get(position).getOrder_id());

            String order_id = orders.get(position).getOrder_id();
            OrderInfoDao orderinfodao = new OrderInfoDao(context);
            // insert is called each time the row is bound, so the same id reaches it again
            // whenever the row scrolls back into view.
            orderinfodao.insert(order_id);


        } else if (orders.get(position).getType().equals("2")) {
            holder.tv3.setText("订单类型 : 机场");
            MyPreference.getInstance(context).setOrderId(orders.get(position).getOrder_id());

            String order_id = orders.get(position).getOrder_id();
            OrderInfoDao orderinfodao = new OrderInfoDao(context);
            orderinfodao.insert(order_id);
            holder.btcancle.setVisibility(View.GONE);
        } else if (orders.get(position).getType().equals("3")) {
            holder.tv3.setText("订单类型 : 专车");
            MyPreference.getInstance(context).setOrderId(orders.get(position).getOrder_id());

            String order_id = orders.get(position).getOrder_id();
            OrderInfoDao orderinfodao = new OrderInfoDao(context);
            orderinfodao.insert(order_id);
            holder.btcancle.setVisibility(View.GONE);
        } else if (orders.get(position).getType().equals("4")) {
            holder.tv3.setText("订单类型 : 配送");
            holder.btcancle.setVisibility(View.GONE);
        } else if (orders.get(position).getType().equals("5")) {
            holder.tv3.setText("订单类型 : 拼车");

            if (orders.get(position).getState().equals("0")) {
                holder.btcancle.setVisibility(View.VISIBLE);
            } else {
                holder.btcancle.setVisibility(View.GONE);
            }
        }
        holder.tv1.setText(orders.get(position).getOrder_number());
        holder.tv2.setText("下单时间 : " + orders.get(position).getDate());

        // Registered for every type, but a tap only reaches cancleInterface when the order is in
        // state "0"; rows whose button is hidden cannot be tapped at all.
        holder.btcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orders.get(position).getState().equals("0")) {
                    cancleInterface.cancle(position);
                }
            }
        });


        holder.btmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefers the Baidu map app, then the app with package com.autonavi.minimap; with
                // neither installed the tap only shows a toast.
                if (Utils.isAvilible(context, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // The geocoder URI takes the order's lat and lng strings exactly as stored,
                    // with no coordinate conversion.
                    intent.setData(Uri
                            .parse("baidumap://map/geocoder?location=" + orders.get(position).getLat() + "," + orders.get(position).getLng()));
                    context.startActivity(intent);

                } else if (Utils.isAvilible(context, "com.autonavi.minimap")) {
                    String destname = orders.get(position).getStartAddress();
                    /*根据经纬度调用*/
                    LatLng addressLatlng = MyPreference.getInstance(context).getLocation();

                    double[] destlatlngGD = Utils.bdToGaoDe(addressLatlng.latitude, addressLatlng.longitude);
                    // The order's lat and lng go through Double.valueOf, so a non-numeric value
                    // throws inside the click handler. The URI reads index 1 of the result as lat
                    // and index 0 as lon.
                    double[] destlatlngGD1 = Utils.bdToGaoDe(Double.valueOf(orders.get(position).getLat()), Double.valueOf(orders.get(position).getLng()));
                    Intent intent = new Intent();
                    // The navigation target is labelled with the order's start address, while its
                    // coordinates come from the order's lat and lng.
                    String uri = "androidamap://navi?sourceApplication=示例应用&poiname=" + destname + "&lat=" + destlatlngGD1[1] + "&lon=" + destlatlngGD1[0]
                            + "&dev=0&style=2";

                    intent.setData(Uri.parse(uri));
                    Log.d("", "uri==" + uri);
                    context.startActivity(intent);

                } else {

                    Toast.makeText(context, "并未检测到您安装相关地图软件", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // 复用的行：先还原只有某类订单才改的控件
        holder.btmap.setVisibility(View.VISIBLE);
        // Example: a type "4" row with btn_add showing that is recycled for a type "1" order would
        // keep the button without this reset, because only the type "4" branch sets it.
        holder.btn_add.setVisibility(View.GONE);
        holder.tv7.setVisibility(View.GONE);
        holder.tv8.setVisibility(View.GONE);
        holder.tv12.setVisibility(View.GONE);
        holder.tv13.setVisibility(View.GONE);
        holder.tv14.setVisibility(View.GONE);
        holder.tv5.setOnClickListener(null);
        holder.tv9.setOnClickListener(null);
        holder.tvphone.setText("");
        holder.tvphone.setOnClickListener(null);
        // bt's text is cleared because some states set none; a type "1" order in state "0" then
        // gets an empty button instead of a previous row's "结算".
        holder.bt.setText("");
        // Type "4" rows show the full delivery layout: sender and receiver addresses and phones,
        // remark, estimated cost, payment method and state.
        if (orders.get(position).getType().equals("4")) {

            holder.tv4.setVisibility(View.VISIBLE);
            holder.tv5.setVisibility(View.VISIBLE);
            holder.tv6.setVisibility(View.VISIBLE);
            holder.tv7.setVisibility(View.VISIBLE);
            holder.tv8.setVisibility(View.VISIBLE);
            holder.tv9.setVisibility(View.VISIBLE);
            holder.tv10.setVisibility(View.VISIBLE);
            holder.tv12.setVisibility(View.VISIBLE);
            holder.tv14.setVisibility(View.VISIBLE);
            holder.tv13.setVisibility(View.VISIBLE);
            // btn_add opens ModifyOrderActivity with the order id under the extra "orderid".
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ModifyOrderActivity.class);
                    intent.putExtra("orderid", orders.get(position).getOrder_id());
                    context.startActivity(intent);
                }
            });


            holder.tv4.setText("发货地址 : " + orders.get(position).getStartAddress());
            // The edit button appears only when the end address is null or empty; the reset above
            // hides it in every other case.
            if (orders.get(position).getEndAddress() == null || orders.get(position).getEndAddress().equals("")) {
                holder.btn_add.setVisibility(View.VISIBLE);
            }

            holder.tv5.setText(orders.get(position).getDeliverPhone());
            holder.tv12.setText("发货人电话 : ");
            holder.tv13.setText("收货人电话 : ");
            // TextUtils.isEmpty is true for null as well as "", so a missing zd leaves just the
            // label instead of showing the text null.
            if (TextUtils.isEmpty(orders.get(position).getZd())) {
                holder.tv14.setText("支付方式 : ");
            } else {
                holder.tv14.setText("支付方式 : " + orders.get(position).getZd());
            }

            holder.tv5.setTextColor(Color.RED);
            holder.tv7.setTextColor(Color.RED);
            // The sender phone dials straight away once CALL_PHONE is granted, with no confirm
            // dialog, unlike the phone taps on the other row types.
            holder.tv5.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onNoDoubleClick(View v) {

                    String phone = orders.get(position).getDeliverPhone();

                    // Without CALL_PHONE a tap never places the call. If
                    // shouldShowRequestPermissionRationale is true, meaning the user refused
                    // before, this app's settings page opens; otherwise the permission is
                    // requested with request code 5, whose result goes to the Activity's
                    // onRequestPermissionsResult, and the user must tap again after granting.
                    if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CALL_PHONE)) {
                            // 打开应用设置页面
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", "cn.com.zaldano", null));
                            context.startActivity(localIntent);
                        } else {
                            // 请求开启权限
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    5);
                        }
                    } else {


                        //拨打电话
                        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone));
                        // ACTION_CALL dials without the dialer's own confirmation and needs
                        // CALL_PHONE, which is why the check above must pass first.
                        context.startActivity(intentCall);


                    }


                }
            });


            // When the end address is null, string concatenation shows the text null after the
            // label; that same case is the one that shows btn_add.
            holder.tv6.setText("收货地址 : " + orders.get(position).getEndAddress());
            holder.tv7.setText(orders.get(position).getReceiverPhone());

            holder.tv10.setText("备　　注 : " + orders.get(position).getRemark());
            // Same permission and dialing flow as the sender phone above, using the receiver
            // number.
            holder.tv7.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onNoDoubleClick(View v) {
                    String phone = orders.get(position).getReceiverPhone();
                    if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CALL_PHONE)) {
                            // 打开应用设置页面
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", "cn.com.zaldano", null));
                            context.startActivity(localIntent);
                        } else {
                            // 请求开启权限
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    5);
                        }
                    } else {


                        //拨打电话
                        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone));
                        context.startActivity(intentCall);


                    }


                }
            });
            holder.tv8.setText("预计费用 : " + orders.get(position).getMoney());

            // State "0" offers start delivery, "2" delivered and "3" settle; any other state
            // leaves bt's text empty from the reset.
            if (orders.get(position).getState().equals("0")) {
                holder.bt.setText("开始配送");
                holder.tv9.setText("状　　态 : 接单");
            } else if (orders.get(position).getState().equals("2")) {
                holder.bt.setText("已送达");
                holder.tv9.setText("状　　态 : 派单中");
            } else if (orders.get(position).getState().equals("3")) {
                holder.tv9.setText("状　　态 : 待结算");
                holder.bt.setText("结算");
            }


            // The background follows the same states: red for settle, the delivery drawable for
            // "2", green for "0"; other states keep the recycled row's background.
            if (orders.get(position).getState().equals("3")) {
                holder.bt.setBackgroundResource(R.drawable.lred);
            } else if (orders.get(position).getState().equals("2")) {
                holder.bt.setBackgroundResource(R.drawable.dilery);
            } else if (orders.get(position).getState().equals("0")) {
                holder.bt.setBackgroundResource(R.drawable.lgreen);
            }


            // For type "4", every state hands the tap to checkDriverInterface with the row
            // position; the onClick override only forwards to the superclass.
            holder.bt.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(View v) {

                    checkDriverInterface.checkDriver(position);
                }
            });


        } else if (orders.get(position).getType().equals("5")) {

            // Carpool rows hide the map button and show the customer phone in tvphone, the start
            // and end addresses, and the state.
            holder.btmap.setVisibility(View.GONE);

            holder.tvphone.setTextColor(Color.RED);
            holder.tvphone.setText(orders.get(position).getDeliverPhone());
            holder.tv4.setText("客户电话 : ");
            holder.tv5.setVisibility(View.VISIBLE);
            holder.tv6.setVisibility(View.VISIBLE);
            holder.tv9.setVisibility(View.VISIBLE);
            holder.tv10.setVisibility(View.GONE);
            // The remark text is set even though tv10 is hidden just above for carpool rows.
            holder.tv10.setText("备　　注 : " + orders.get(position).getRemark());

            holder.tv5.setText("出发地址 : " + orders.get(position).getStartAddress());
            holder.tv6.setText("结束地址 : " + orders.get(position).getEndAddress());
            // States "0" and "2" both offer confirm drop-off on a green button, and "3" offers
            // settle on a red one.
            if (orders.get(position).getState().equals("0")) {
                holder.bt.setText("确认下车");
                holder.tv9.setText("状　　态 : 接单");
            } else if (orders.get(position).getState().equals("2")) {
                holder.bt.setText("确认下车");
                holder.tv9.setText("状　　态 : 行驶中");
            } else if (orders.get(position).getState().equals("3")) {
                holder.tv9.setText("状　　态 : 待结算");
                holder.bt.setText("结算");
            }

            if (orders.get(position).getState().equals("3")) {
                holder.bt.setBackgroundResource(R.drawable.lred);
            } else if (orders.get(position).getState().equals("2")) {
                holder.bt.setBackgroundResource(R.drawable.lgreen);
            } else if (orders.get(position).getState().equals("0")) {
                holder.bt.setBackgroundResource(R.drawable.lgreen);
            }

            // The call goes through a confirm dialog. It is built first and shown only when
            // CALL_PHONE is already granted; without the permission the settings-or-request flow
            // runs and the dialog is dropped.
            holder.tvphone.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(View v) {
                    // phone is read at tap time and captured by the confirm listener, so the
                    // dialog dials the number the order had when it was tapped.
                    String phone = orders.get(position).getDeliverPhone();
                    SweetAlertDialog callDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                    callDialog.setContentText("确定要拨打电话吗");
                    callDialog.setTitleText("提示");
                    callDialog.setConfirmText("确定");
                    callDialog.setCancelText("取消");
                    callDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                        }
                    });
                    callDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            context.startActivity(intentphone);
                            sweetAlertDialog.dismiss();

                        }
                    });
                    if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CALL_PHONE)) {
                            // 打开应用设置页面
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", "cn.com.zaldano", null));
                            context.startActivity(localIntent);
                        } else {
                            // 请求开启权限
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    5);
                        }
                    } else {
                        callDialog.show();
                    }


                }
            });

            // Every state of a carpool order goes to carPoorInterface with the row position; this
            // adapter makes no request of its own for it.
            holder.bt.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(View v) {

                    carPoorInterface.carPoor(position);


                }
            });


        } else {
            // Types "1", "2", "3" and any unmatched type share this layout: customer phone, start
            // address, remark, same-order driver in tv9 and state in tv6.
            holder.tvphone.setTextColor(Color.RED);
            holder.tvphone.setText(orders.get(position).getDeliverPhone());
            holder.tv4.setText("客户电话 : ");
            holder.tv5.setVisibility(View.VISIBLE);
            holder.tv6.setVisibility(View.VISIBLE);
            holder.tv9.setVisibility(View.VISIBLE);
            holder.tv10.setVisibility(View.VISIBLE);
            holder.tv10.setText("备　　注 : " + orders.get(position).getRemark());
            holder.tv9.setText("同单司机 : " + orders.get(position).getSameOrder());
            // tv9 reaches callDriverPhoneInterface only when getSameOrder is non-empty; ben is
            // cleared on every tap either way.
            holder.tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ben.clear();
                    if (!TextUtils.isEmpty(orders.get(position).getSameOrder())) {
                        callDriverPhoneInterface.callPhone(position);
                    }
                }
            });
            holder.tv5.setText("出发地址 : " + orders.get(position).getStartAddress());
            // State labels: "0" accepted, "1" waiting, "2" departed, "3" to settle, "-1" no
            // driver, "4" refused, "5" dispatching. bt gets text only for "2" (continue) and "3"
            // (settle).
            if (orders.get(position).getState().equals("0")) {
                holder.tv6.setText("状　　态 : 接单");
            } else if (orders.get(position).getState().equals("1")) {
                holder.tv6.setText("状　　态 : 开始等待");
            } else if (orders.get(position).getState().equals("2")) {
                holder.tv6.setText("状　　态 : 开始出发");
                holder.bt.setText("继续出发");
            } else if (orders.get(position).getState().equals("3")) {
                holder.tv6.setText("状　　态 : 待结算");
                holder.bt.setText("结算");
            } else if (orders.get(position).getState().equals("-1")) {
                holder.tv6.setText("状　　态 : 没有司机");
            } else if (orders.get(position).getState().equals("4")) {
                holder.tv6.setText("状　　态 : 拒单");
            } else if (orders.get(position).getState().equals("5")) {
                holder.tv6.setText("状　　态 : 派单中");
            }
            // Red only for settle; every other state, unknown ones included, gets green.
            if (orders.get(position).getState().equals("3")) {
                holder.bt.setBackgroundResource(R.drawable.lred);
            } else {
                holder.bt.setBackgroundResource(R.drawable.lgreen);
            }

            holder.tvphone.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(View v) {
                    String phone = orders.get(position).getDeliverPhone();
                    SweetAlertDialog callDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                    callDialog.setContentText("确定要拨打电话吗");
                    callDialog.setTitleText("提示");
                    callDialog.setConfirmText("确定");
                    callDialog.setCancelText("取消");
                    callDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                        }
                    });
                    callDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            context.startActivity(intentphone);
                            sweetAlertDialog.dismiss();

                        }
                    });
                    if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CALL_PHONE)) {
                            // 打开应用设置页面
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", "cn.com.zaldano", null));
                            context.startActivity(localIntent);
                        } else {
                            // 请求开启权限
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    5);
                        }
                    } else {
                        // The same confirm dialog as the carpool rows, shown only once CALL_PHONE
                        // is granted.
                        callDialog.show();
                    }


                }
            });

            holder.bt.setOnClickListener(new NoDoubleClickListener(context) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(View v) {
                    // State "3" opens WaitClientActivity with type "js" to settle the order.
                    // States "-1" and "5" must first be accepted on the server, and any other
                    // state reopens StartActivity2 directly.
                    if (orders.get(position).getState().equals("3")) {
                        Intent intent = new Intent(context, WaitClientActivity.class);
                        intent.putExtra("order_id", orders.get(position).getOrder_id());
                        intent.putExtra("order_number", orders.get(position).getOrder_number());
                        intent.putExtra("type", "js");
                        intent.putExtra("djtype", orders.get(position).getType());
                        intent.putExtra("client_id", orders.get(position).getClient_id());
                        intent.putExtra("client_name", orders.get(position).getClient_name());
                        context.startActivity(intent);
                    }
                    else {

                        // The single | evaluates both equals calls; for booleans it gives the same
                        // result as ||.
                        if (orders.get(position).getState().equals("-1")
                                | orders.get(position).getState().equals("5")) {
                            // The request mirrors jiesuan: the driver id, the order id, state "0",
                            // the stored location, city and address, a timestamp and the access
                            // token.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("driver_id", MyPreference.getInstance(context).getUserId());
                            map.put("order_id", orders.get(position).getOrder_id());
                            map.put("state", "0");
                            // Longitude and latitude become strings by appending "", which uses
                            // Double's default formatting.
                            map.put("addressjingdu", MyPreference.getInstance(context).getLocation().longitude + "");
                            map.put("addressweidu", MyPreference.getInstance(context).getLocation().latitude + "");
                            map.put("addresscity", MyPreference.getInstance(context).getCity());
                            map.put("address", MyPreference.getInstance(context).getAddress());
                            map.put("shoujixinghao", "");
                            map.put("timestamp", Utils.getTimestamp() + "");
                            map.put("accesstoken", Consts.token);
                            // The signature is computed from the map before "sign" is added, so it
                            // does not cover itself, and any field put after this line would be
                            // sent without being signed.
                            final String sign = MD.getSign(map);
                            map.put("sign", sign);
                            Log.e("", "=map=jd=" + map);
                            // A null result is dropped without a message. Otherwise the first
                            // RecordSet entry's msg decides: "1" opens StartActivity2 and any
                            // other text is shown as a toast. An empty RecordSet or a missing msg
                            // raises JSONException, which is only printed.
                            WebServiceUtils.callWebService(context, "DriverDaiJia", map, new WebServiceUtils.WebServiceCallBack() {
                                @Override
                                public void callBack(Object result) {
                                    if (result != null) {
                                        try {
                                            JSONObject object = new JSONObject(result.toString());
                                            JSONArray array = object.getJSONArray("RecordSet");
                                            JSONObject object1 = array.getJSONObject(0);
                                            String msg = object1.getString("msg");
                                            if (msg.equals("1")) {
                                                Intent intent = new Intent();
                                                // Both branches pick StartActivity2, so the order
                                                // type does not change the target; the type travels
                                                // as the extra daijiatype instead.
                                                if (orders.get(position).getType().equals("2") | orders.get(position).getType().equals("3")) {
                                                    intent.setClass(context, StartActivity2.class);

                                                } else {

                                                    intent.setClass(context, StartActivity2.class);
                                                }
                                                intent.putExtra("order_id", orders.get(position).getOrder_id());
                                                intent.putExtra("order_number", orders.get(position).getOrder_number());
                                                intent.putExtra("type", "again");
                                                intent.putExtra("wait", "wa");
                                                intent.putExtra("type", "again");
                                                intent.putExtra("client_phone", orders.get(position).getDeliverPhone());
                                                intent.putExtra("order_remark", "");
                                                intent.putExtra("endaddress", orders.get(position).getEndAddress());
                                                intent.putExtra("daijiatype", orders.get(position).getType());
                                                intent.putExtra("client_id", orders.get(position).getClient_id());
                                                intent.putExtra("client_name", orders.get(position).getClient_name());
                                                context.startActivity(intent);

                                            } else {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {

                            // This direct path puts the same extras as the server path, so
                            // StartActivity2 receives identical input whether or not the order was
                            // just accepted.
                            Intent intent = new Intent();
                            if (orders.get(position).getType().equals("2") | orders.get(position).getType().equals("3")) {
                                intent.setClass(context, StartActivity2.class);

                            } else {

                                intent.setClass(context, StartActivity2.class);
                            }
                            intent.putExtra("type", "again");
                            intent.putExtra("order_id", orders.get(position).getOrder_id());
                            intent.putExtra("order_number", orders.get(position).getOrder_number());
                            intent.putExtra("wait", "wa");
                            intent.putExtra("daijiatype", orders.get(position).getType());
                            intent.putExtra("order_remark", "");
                            intent.putExtra("client_phone", orders.get(position).getDeliverPhone());
                            intent.putExtra("endaddress", orders.get(position).getEndAddress());
                            intent.putExtra("client_id", orders.get(position).getClient_id());
                            intent.putExtra("client_name", orders.get(position).getClient_name());
                            context.startActivity(intent);
                        }

                    }

                }
            });


        }


        return convertView;
    }

    /**
     * Sends the same DriverDaiJia request as the inline path in getView, but through HttpThreads,
     * with the reply delivered to handlerjiesuan. The handler reads the row back from msg.arg1 and
     * indexes orders with it, so the list must not change between this call and the reply.
     */
    public void jiesuan(int i) {
        HttpThreads httpThreads = new HttpThreads(handlerjiesuan, context, i);
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(context).getUserId());
        map.put("order_id", orders.get(i).getOrder_id());
        map.put("state", "0");
        map.put("addressjingdu", MyPreference.getInstance(context).getLocation().longitude + "");
        map.put("addressweidu", MyPreference.getInstance(context).getLocation().latitude + "");
        map.put("addresscity", MyPreference.getInstance(context).getCity());
        map.put("address", MyPreference.getInstance(context).getAddress());
        map.put("shoujixinghao", "");
        map.put("timestamp", Utils.getTimestamp() + "");
        map.put("accesstoken", Consts.token);
        final String sign = MD.getSign(map);
        map.put("sign", sign);
        // The endpoint and NAMESPACE are fixed here, while the inline path in getView leaves them
        // to WebServiceUtils.
        httpThreads.doStart("http://driver-service.example:8866/webservice.asmx", NAMESPACE, "DriverDaiJia", map);
    }

    /**
     * Caches a row's widgets so findViewById runs only when a row is first inflated; only the
     * fields assigned in getView hold views.
     */
    class Holer {

        RelativeLayout rootLayout;
        Button btn_add;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;
        TextView tvtype;
        TextView tvphone;
        TextView tv8;
        TextView tv9;
        TextView tv10;
        TextView tv12;
        TextView tv13;
        TextView tv14;
        Button btcancle;
        Button bt;
        Button btpj;
        Button btmap;
    }

    /**
     * Every callback receives the row position, an index into orders, and is called from a click
     * on the UI thread.
     */
    public interface CancleInterface {
        void cancle(int i);
    }

    /**
     * Called for every tap on a type "4" row's main button, whatever the order's state.
     */
    public interface CheckDriverInterface {
        void checkDriver(int i);
    }

    /**
     * Called from tv9 only when the order has a non-empty same-order value.
     */
    public interface CallDriverPhoneInterface {
        void callPhone(int i);
    }

    /**
     * Called for every tap on a carpool row's main button.
     */
    public interface CarPoorInterface {
        void carPoor(int i);
    }

    /**
     * Made with Handler's no-argument constructor, it binds to the Looper of the thread that
     * builds the adapter, so replies run there; building the adapter on the main thread keeps the
     * toast and startActivity calls on it.
     */
    private Handler handlerjiesuan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.arg1;

            Bundle data = msg.getData();
            // The reply text is read from the bundle key "data"; a null value means nothing is
            // shown and no screen opens.
            String val = data.getString("data");
            if (val != null) {
                JSONObject object;
                try {
                    object = new JSONObject(val);
                    JSONArray jsonArray = object.getJSONArray("RecordSet");
                    JSONObject object1 = jsonArray.getJSONObject(0);
                    String msg1 = object1.getString("msg");
                    // Same decision as the inline callback in getView: msg "1" opens
                    // StartActivity2 with the same extras, and anything else is shown as a toast.
                    if (msg1.equals("1")) {
                        Intent intent = new Intent();
                        if (orders.get(id).getType().equals("2") | orders.get(id).getType().equals("3")) {
                            intent.setClass(context, StartActivity2.class);

                        } else {

                            intent.setClass(context, StartActivity2.class);
                        }
                        intent.putExtra("order_id", orders.get(id).getOrder_id());
                        intent.putExtra("order_number", orders.get(id).getOrder_number());
                        intent.putExtra("type", "again");
                        intent.putExtra("wait", "wa");
                        intent.putExtra("type", "again");
                        intent.putExtra("client_phone", orders.get(id).getDeliverPhone());
                        intent.putExtra("order_remark", "");
                        intent.putExtra("endaddress", orders.get(id).getEndAddress());
                        intent.putExtra("daijiatype", orders.get(id).getType());
                        intent.putExtra("client_id", orders.get(id).getClient_id());
                        intent.putExtra("client_name", orders.get(id).getClient_name());
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };
    /**
     * Namespace passed to HttpThreads.doStart along with the method name in jiesuan.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
}
