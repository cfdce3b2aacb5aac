/*
 * Shows an errand or delivery order that is waiting for payment and lets the driver settle it,
 * with or without the customer's voucher, or call customer service. On creation it clears the
 * saved current-order flags, removes this order id from the stored order list and clears the
 * distance records. It then starts three web service requests: order details, vouchers and service
 * phone numbers. Each reply arrives on its own Handler, and both the details and voucher handlers
 * call coutCoupons once order_money is set, so the payable amount is recomputed after whichever of
 * the two arrives last. The settle buttons send OrderQueRenJieSuan through queren, and
 * handlerqueren shows the result.
 */
package cn.com.zaldano;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.bean.CoupBean;
import cn.com.zaldano.db.DistanceInfoDao;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.MyDialog;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mingle.widget.ShapeLoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专车跑腿待支付
 * 
 */
public class DeliveryPayActivity extends BaseActivity {

	private TextView tv1, tv3, tv_mark, tvbh;
	private TextView tv2;
	private TextView tv4;
	private TextView tv5;
	private TextView tv7, tv13, tv12;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10, tv11;
	private TextView tv;
	private Button bt1, bt2, bt3;
	private Button bt;
	/**
	 * Actual order amount taken from the details reply; it stays empty until that reply arrives,
	 * and that emptiness is what stops coutCoupons from running too early.
	 */
	private String order_money = "";
	/**
	 * Voucher list rebuilt from each NewClientVoucher reply; coutCoupons only ever looks at the
	 * first entry.
	 */
	private List<CoupBean> beans = new ArrayList<CoupBean>();
	/**
	 * Id and deducted amount of the voucher chosen by coutCoupons; bt2 sends them, and they stay
	 * empty strings if no voucher applies.
	 */
	private String djj_id = "";
	private String djj_money = "";
	private String djj_id2 = "";
	private String djj_money2 = "";
	private String djj_id1 = "";
	private String djj_money1 = "";
	/**
	 * "1" once coutCoupons has applied a voucher, "0" otherwise; sent as isdaijinquan.
	 */
	private String isdjj = "0";
	protected int type;
	/**
	 * Amount still to pay after the voucher deduction, written by coutCoupons; it is 0.0 until the
	 * first computation.
	 */
	private double qrmoney = 0.0;
	private String order_id, client_id;
	private String clientchild_id;
	private String money;
	private LinearLayout llwait, llbtom;
	/**
	 * Empty until the phone reply arrives, so the call dialog lists nothing before then.
	 */
	private String[] phoneNumbers = new String[0];
	private ShapeLoadingDialog dialog;
	private SpAdapter2 spAdapter2;
	private ShapeLoadingDialog dia;
	private ScrollView sc;
	/**
	 * "1" in the details reply means the customer has already paid.
	 */
	private String isjs;
	/**
	 * Customer type from the details reply; "4" hides the voucher settlement button.
	 */
	private String client_type;
	private double price = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliverypay);
		// This id drives the details request, the voucher request and the removal from the stored
		// order list below.
		order_id = getIntent().getStringExtra("order_id");
		MyPreference.getInstance(DeliveryPayActivity.this).setOrderId("");
		MyPreference.getInstance(DeliveryPayActivity.this).setIsOrder(false);

		OrderInfoDao dao = new OrderInfoDao(this);

		// Reads the row with the highest id; contains is called on the result, so it must not be
		// null.
		int maxId = dao.getMaxId();
		String msg = dao.getById(maxId);
		Log.e("","=="+"msg=="+msg);
		// Removes this id from the comma list and stores the rest as a new row. Example: msg
		// "12,34,56" with order_id "34" matches ",34" and gives "12,56". With order_id "12" only
		// "12," matches, giving "34,56". If neither form matches, an empty string is inserted.
		if (msg.contains(",")) {
			String a = "," + order_id;// 包含简单的逗号
			String b = order_id + ",";// 包含简单的逗号
			String orderList = "";
			if (msg.contains(a)) {
				orderList = msg.replace(a, "");

			} else if (msg.contains(b)) {

				orderList = msg.replace(b, "");

			}
			Log.e("","=="+"orderList=="+orderList);
			dao.insert(orderList);

		} else {
			// A value with no comma holds at most one id, so delete() is called instead of writing
			// a shortened list.
			dao.delete();
		}
		DistanceInfoDao disdao = new DistanceInfoDao(this);
		disdao.delete();

		// init binds the views that the reply handlers later write into, so it runs before any
		// request is started.
		init();
		load();
		loadDJJ();
		loadPhone();
		
	}

	/**
	 * Requests the order details with leixing "1"; the reply goes to handler, which fills the
	 * views and sets order_money.
	 */
	private void load() {
		Log.e("----","oooooooooooo-");
		HttpThread thread = new HttpThread(handler, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(DeliveryPayActivity.this).getUserId());
		map.put("order_id", order_id);
		map.put("leixing", "1");
		thread.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "OrderDetails", map);
	}

	private void init() {
		dia = Utils.Init(DeliveryPayActivity.this, "\u7ed3\u7b97");
		dia.dismiss();
		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);

		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv7 = (TextView) findViewById(R.id.tv7);

		tv8 = (TextView) findViewById(R.id.tv8);

		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv12 = (TextView) findViewById(R.id.tv12);
		tv13 = (TextView) findViewById(R.id.tv13);

		tvbh = (TextView) findViewById(R.id.tvbh);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		bt1 = (Button) findViewById(R.id.bt1);
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt = (Button) findViewById(R.id.bt);
		llwait = (LinearLayout) findViewById(R.id.llwait);
		llbtom = (LinearLayout) findViewById(R.id.llbtom);
		sc = (ScrollView) findViewById(R.id.sc);
		//创建时间
		tv.setText(getIntent().getStringExtra("createdate"));
		
		// equals is called on the djtype extra, so the caller must supply it. The "4" label is
		// later overwritten by endtime when details arrive.
		if (getIntent().getStringExtra("djtype").equals("4")) {
			tv1.setText("配送");
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.llright2);
		ll.setVisibility(View.VISIBLE);
		// Refresh: toggles the icon animation and asks again for details and vouchers, which
		// recomputes the payable amount.
		ll.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

			@Override
			public void onNoDoubleClick(View v) {
				ImageView iv = (ImageView) findViewById(R.id.ivRight2);
				AnimationDrawable drawable = (AnimationDrawable) iv.getBackground();
				// One-shot makes the animation play once instead of looping.
				drawable.setOneShot(true);
				if (drawable.isRunning()) {
					drawable.stop();

				} else {

					drawable.start();

				}
				load();
				loadDJJ();
			}
		});
		// Only swaps the bottom bar for the waiting panel; no request is sent.
		bt.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

			@Override
			public void onNoDoubleClick(View v) {
				llbtom.setVisibility(View.GONE);
				llwait.setVisibility(View.VISIBLE);
			}
		});

		bt1.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

			@Override
			public void onNoDoubleClick(View v) {

				// Settles with zaixianstyle "5" and no voucher: empty voucher id, "0" for
				// deduction, voucher flag and account amount, plus qrmoney as the last argument.
				queren("5", "1", "", "0", "0", "0", qrmoney + "");

			}
		});
		bt2.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

			@Override
			public void onNoDoubleClick(View v) {

				// Settles with zaixianstyle "6" using the voucher fields from coutCoupons and
				// qrmoney as the account amount. Before any computation these are "", "", "0" and
				// "0.0".
				queren("6", "1", djj_id, djj_money, isdjj, qrmoney + "", order_money + "");

			}
		});
		bt3.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

			@Override
			public void onNoDoubleClick(View v) {
				View view = View.inflate(DeliveryPayActivity.this, R.layout.view_people, null);
				final ListView lv = (ListView) view.findViewById(R.id.lv);
				final Button button = (Button) view.findViewById(R.id.button1);
				final MyDialog dialog = new MyDialog(DeliveryPayActivity.this, 0, 0, view, R.style.dialog);
				dialog.setContentView(view);
				Window dialogWindow = dialog.getWindow();
				Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				lp.height = lp.height; // 高度
				// The dialog is 70% of the screen width; for example, a 1080 px wide display gives
				// 756 px.
				lp.width = (int) (d.getWidth() * 0.7); // 宽度
				dialogWindow.setAttributes(lp);
				dialog.show();

				// A new adapter is built on every open, so the selection starts at -1 and the list
				// holds the phone numbers known at that moment.
				spAdapter2 = new SpAdapter2(phoneNumbers, DeliveryPayActivity.this);

				lv.setAdapter(spAdapter2);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Stores the tapped position, then invalidates the list so each row
						// redraws its radio button against the new selection.
						lv.setSelection(position);
						spAdapter2.setSelectItem(position);
						spAdapter2.notifyDataSetInvalidated();
					}
				});

				button.setOnClickListener(new NoDoubleClickListener(DeliveryPayActivity.this) {

					@Override
					public void onNoDoubleClick(View v) {

						// With nothing selected the dialog just closes without calling.
						if (spAdapter2.getSelectItem() != -1) {
							String p = phoneNumbers[spAdapter2.getSelectItem()];
							// 隐式意图

							if (ContextCompat.checkSelfPermission(DeliveryPayActivity.this,
									Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								// Without CALL_PHONE permission, no call is placed on this click:
								// it either opens this app's settings page or asks for the
								// permission with request code 5.
								if (ActivityCompat.shouldShowRequestPermissionRationale(DeliveryPayActivity.this,
										Manifest.permission.CALL_PHONE)) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", "cn.com.zaldano", null);
									intent.setData(uri);
									startActivity(intent);
								} else {
									ActivityCompat.requestPermissions(DeliveryPayActivity.this,
											new String[] { Manifest.permission.CALL_PHONE }, 5);
								}
							} else {

								// ACTION_CALL dials the chosen number directly, which is why the
								// permission check is needed first.
								Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + p));
								// 开启意图
								startActivity(in);

							}
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv;
		RadioButton rb;
	}

	/**
	 * Single-choice adapter over the phone numbers; selectItem holds the checked position, or -1
	 * for none.
	 */
	class SpAdapter2 extends BaseAdapter {

		private int selectItem = -1;
		private String[] items;
		private Context context;

		public SpAdapter2(String[] items, Context context) {
			super();
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {

			return items.length;// 数组的长度
		}

		@Override
		public Object getItem(int position) {

			return items[position];// 根据下表获得内容
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; the click handling uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.sp_item2, null);
				holder.tv = (TextView) convertView.findViewById(R.id.textView1);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(items[position]);// 设置是内容的值
			// Each row's radio button is set both ways because a recycled view keeps its previous
			// checked state.
			if (position == selectItem) {
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}

			return convertView;
		}

		public int getSelectItem() {
			return selectItem;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	/**
	 * Asks for the customer service numbers, sending the stored company id as cityid.
	 */
	private void loadPhone() {

		HttpThread thread = new HttpThread(handlerphone, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", MyPreference.getInstance(DeliveryPayActivity.this).getCompanyId());
		thread.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "KeFuDianHua", map);
	}

	/**
	 * Asks for the customer's vouchers for this order and order type (the djtype extra), with
	 * leixing "2" and blank paging values.
	 */
	private void loadDJJ() {

		HttpThread thread = new HttpThread(handlerdjj, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("client_id", getIntent().getStringExtra("client_id"));
		map.put("leixing", "2");
		map.put("pagenum", "");
		map.put("pagecount", "");
		map.put("order_id", order_id);
		map.put("order_type", getIntent().getStringExtra("djtype"));
		thread.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "NewClientVoucher", map);
	}

	private Handler handlerphone = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();

			String re = bundle.getString("data");
			if (re != null) {
				try {
					JSONObject jo = new JSONObject(re.toString());
					String data = jo.getString("kefudianhua");
					// The numbers come as one comma-separated string; for example, "a,b" becomes
					// two list rows. A parse error keeps the previous array.
					phoneNumbers = data.split(",");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * Handles the details reply: only the first RecordSet entry is read, and its msg must be "1",
	 * otherwise msg is shown as a toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();

			String re = bundle.getString("data");
			if (re != null) {
				
				Log.e("----","oooooooooooo"+re);
				try {
					JSONObject jsobj = new JSONObject(re);
					String msg1 = jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("msg");

					if (msg1.equals("1")) {
						// order_money, client_type and clientchild_id are set before coutCoupons
						// runs and before queren can send clientchild_id.
						order_money = jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("shijimoney");
						client_type = jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("client_type");
						clientchild_id = jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("clientchild_id");
						// If vouchers arrived first, this is where the payable amount is computed;
						// otherwise handlerdjj will do it.
						if (!TextUtils.isEmpty(order_money)) {
							coutCoupons();
						}
						tvbh.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
						tv.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("createdate"));
						tv4.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("startaddress"));
						tv1.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("endtime"));
						tvbh.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
						tv2.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
						tv3.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("wupinname"));
						tv5.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("client_phone"));
						tv7.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress"));
						tv8.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("shouhuorenphone"));
						tv9.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("shijimoney"));
						tv_mark.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("order_remark"));
						jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("carmode");
						tv10.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("carmodename"));
						tv11.setText(jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("chepai"));

						isjs = jsobj.getJSONArray("RecordSet").getJSONObject(0).getString("isjiesuan");

						// An already-settled order closes the screen; the rest of this handler
						// still runs on the finishing activity.
						if (isjs.equals("1")) {
							Toast.makeText(DeliveryPayActivity.this, "客户已付款", Toast.LENGTH_SHORT).show();
							finish();
						}

						// Customer type "4" gets only the no-voucher settle button.
						if (client_type.equals("4")) {
							Log.e("","===client_type==="+client_type);
							bt2.setVisibility(View.GONE);
						} else {
							bt2.setVisibility(View.VISIBLE);
						}

					} else {

						Toast.makeText(DeliveryPayActivity.this, msg1, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * Handles the voucher reply by rebuilding beans from RecordSet. Clearing first keeps a refresh
	 * from piling up duplicates.
	 */
	private Handler handlerdjj = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();

			String re = bundle.getString("data");
			if (re != null) {
				Log.e("","resu===="+re);
				beans.clear();

				try {
					JSONObject jsobj = new JSONObject(re);

					for (int i = 0; i < jsobj.getJSONArray("RecordSet").length(); i++) {
						CoupBean bean = new CoupBean();
						bean.setId(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_id"));
						bean.setZhekoutype(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));
						bean.setIsguoqi(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("isguoqi"));

						bean.setTime(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("valueenddate"));
						bean.setMaxMoney(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("vouchermoney"));
						bean.setType(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
						bean.setZuigaodikou(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("zuigaodikou"));
						bean.setZhekoutiaojian(
								jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutiaojian"));
						bean.setZhekoutype(jsobj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));

						beans.add(bean);
					}

					// 订单详情已到时计算应付金额，否则待详情到达时计算
					if (!TextUtils.isEmpty(order_money)) {
						coutCoupons();
					}

				} catch (JSONException e) {
					// A parse error partway through leaves beans holding the entries read so far,
					// and coutCoupons is skipped for this reply.
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Derives djj_id, djj_money, isdjj and qrmoney from order_money and the first voucher only.
	 * Voucher types 1 and 2 deduct a fixed amount; types 3, 4 and 5 are discounts in tenths.
	 * zuigaodikou is a cap on the deduction, where 0 means no cap. Any other type, or a negative
	 * cap, leaves all four fields as they were.
	 */
	private void coutCoupons() {

		// No vouchers means nothing is deducted, and the full order amount is payable.
		if (beans.isEmpty() | (beans.size() == 0)) {
			isdjj = "0";
			qrmoney = Double.parseDouble(order_money);

		} else {
			if (!TextUtils.isEmpty(beans.get(0).getId())) {
				// The server can send the literal text "null" as the id, which is treated the same
				// as having no voucher.
				if (beans.get(0).getId().equals("null")) {
					isdjj = "0";
					qrmoney = Double.parseDouble(order_money);
				} else {

					if (!TextUtils.isEmpty(beans.get(0).getZhekoutype())) {

						double mianje = Double.parseDouble(beans.get(0).getMaxMoney());
						double zuigao = Double.parseDouble(beans.get(0).getZuigaodikou());

						// Fixed-amount voucher: mianje is its face value.
						if (beans.get(0).getZhekoutype().equals("1")
								| beans.get(0).getZhekoutype().equals("2")) {
							// With no cap the deduction is the smaller of order and face value.
							// Example: order 30, voucher 20 deducts "20", so qrmoney is 10.0;
							// order 15 deducts "15.0", so qrmoney is 0.0.
							if (zuigao == 0) {
								djj_id = beans.get(0).getId();
								isdjj = "1";
								double order = Double.parseDouble(order_money);
								if (order <= Double.parseDouble(beans.get(0).getMaxMoney())) {
									djj_money = order + "";
								} else {
									djj_money = beans.get(0).getMaxMoney();
								}
								qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

							} else {
								if (zuigao > 0) {
									// A cap at or above face value never binds, so this matches
									// the no-cap rule.
									if (zuigao >= mianje) {
										double order = Double.parseDouble(order_money);
										double order1 = Double.parseDouble(beans.get(0).getMaxMoney());
										isdjj = "1";

										if (order <= order1) {
											djj_money = order + "";
										} else {
											djj_money = beans.get(0).getMaxMoney();
										}
										djj_id = beans.get(0).getId();
										qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

									} else {
										// A cap below face value limits the deduction to the
										// smaller of order and cap. Example: order 30, face 20,
										// cap 10 deducts "10", so qrmoney is 20.0.
										djj_id = beans.get(0).getId();
										isdjj = "1";
										djj_money = Double.parseDouble(order_money) < zuigao ? order_money : beans.get(0).getZuigaodikou();
										qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

									}
								}
							}

						} else if (beans.get(0).getZhekoutype().equals("3")
								| beans.get(0).getZhekoutype().equals("4")
								| beans.get(0).getZhekoutype().equals("5")) {

							if (zuigao == 0) {

								djj_id = beans.get(0).getId();
								isdjj = "1";

								// mianje is read as tenths of the price to pay. Example: order 50
								// with mianje 8 gives 50 - 40 = 10 off, formatted "10.00", so
								// qrmoney is 40.0.
								double order = Double.parseDouble(order_money)
										- Double.parseDouble(order_money) * (mianje / 10);
								djj_money = new DecimalFormat("######0.00").format(Double.parseDouble(order + ""));
								qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

							} else {
								if (zuigao > 0) {

									djj_id = beans.get(0).getId();
									isdjj = "1";
									double order = Double.parseDouble(order_money)
											- Double.parseDouble(order_money) * (mianje / 10);

									// The cap binds only when it is below the computed discount.
									// Example: order 50, mianje 8, cap 6 deducts "6.0", so qrmoney
									// is 44.0.
									if (zuigao >= order) {
										djj_money = new DecimalFormat("######0.00")
												.format(Double.parseDouble(order + ""));
										qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

									} else {

										djj_money = zuigao + "";
										qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);

									}

								}
							}
						}

					} else {
						// A voucher with an empty type is ignored.
						isdjj = "0";
						qrmoney = Double.parseDouble(order_money);

					}

				}

			} else {
				isdjj = "0";
				qrmoney = Double.parseDouble(order_money);
			}

		}

	}

	/**
	 * Sends the settlement request. The order id, number, client id and name are read from the
	 * intent extras, shijimoney is sent from order_money, and clientchild_id comes from the
	 * details reply (null before that reply). Insurance and out_trade_no are sent as "0" and
	 * empty. The reply goes to handlerqueren.
	 */
	protected void queren(String zaixianstyle, String jiesuanfangshi, String voucherChildId, String daimoney,
			String isdaijinquan, String zhanghuxiaofei, String shijimoney) {

		HttpThread thread = new HttpThread(handlerqueren, this);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", getIntent().getStringExtra("order_id"));
		map.put("order_number", getIntent().getStringExtra("order_number"));
		map.put("driver_id", MyPreference.getInstance(DeliveryPayActivity.this).getUserId());
		map.put("client_id", getIntent().getStringExtra("client_id"));
		map.put("client_name", getIntent().getStringExtra("client_name"));
		map.put("shijimoney", order_money);
		map.put("isdaijinquan", isdaijinquan);
		map.put("voucherChild_id", voucherChildId);
		map.put("zaixianstyle", zaixianstyle);
		map.put("jiesuanfangshi", jiesuanfangshi);
		map.put("out_trade_no", "");
		map.put("daimoney", daimoney);
		map.put("zhanghuxiaofei", zhanghuxiaofei);
		map.put("clientbaoxian", "0");
		map.put("clientchild_id", clientchild_id);
		thread.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "OrderQueRenJieSuan",
				map);

	}

	/**
	 * Handles the settlement reply. Any non-null reply first switches to the waiting panel; msg
	 * "1" shows a completion dialog, and any other msg is shown in an error dialog unless the
	 * screen is closing.
	 */
	private Handler handlerqueren = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();

			String re = bundle.getString("data");
			if (re != null) {
				System.out.println("re" + re.toString());
				try {
					llbtom.setVisibility(View.GONE);
					llwait.setVisibility(View.VISIBLE);
					JSONObject jo = new JSONObject(re.toString());
					String message = jo.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
					if (message.equals("1")) {
						SweetAlertDialog dialog = new SweetAlertDialog(DeliveryPayActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog.setContentText("支付完成").setTitleText("提示").setConfirmText("确定")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog arg) {
										// On confirm, the screen closes and MainActivity is
										// started with tag "0" only if it is not already the base
										// activity of one of the running tasks checked below.
										finish();

										Intent intent = new Intent(DeliveryPayActivity.this, MainActivity.class);

										ComponentName cn = intent.resolveActivity(getPackageManager());

										boolean isexist = false;

										if (cn != null) {
											// 在已有的任务栈里面查找Intent为intent的Activity

											ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

											// Looks at no more than 10 running tasks when
											// searching for MainActivity.
											List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);

											for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {

												if (taskInfo.baseActivity.equals(cn)) {

													isexist = true;
													Log.e("", "===isexist==");
													break;
												}
											}

										}

										if (isexist == false) {
											Log.e("", "===启动==");
											intent.putExtra("tag", "0");
											startActivity(intent);
										}

										arg.dismiss();
									}
								}).show();

					} else {
						if (!isFinishing())
							Utils.getDialog2(DeliveryPayActivity.this, message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	};

	/**
	 * Builds a player for the stardj sound and stops it before returning it to the caller.
	 */
	public MediaPlayer createLocalMp3(Context context) {
		MediaPlayer mp = MediaPlayer.create(context, R.raw.stardj);
		mp.stop();
		return mp;
	}

}
