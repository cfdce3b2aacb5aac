/*
 * Builds a driver-side order form for four services: designated driving, private car, carpool and
 * delivery. It shows one input panel at a time and submits the filled panel to a web service
 * through HttpThread. The chosen service is kept both as the label text in tv_sp and as
 * orderTypeId, and submission branches on the label text. Addresses are picked in POIActivity and
 * come back through onActivityResult, which moves the pickup point pre and the destination
 * coordinates. For delivery, a Baidu driving-route search fills gl with kilometres while a
 * separate request fills beans with price rules, and count() combines the two into the displayed
 * fee. Each request's JSON reply lands on its own Handler, where msg "1" means success and "2"
 * opens a balance warning.
 */
package cn.com.zaldano.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.POIActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.ImgBean;
import cn.com.zaldano.bean.PriceBean;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.mingle.widget.ShapeLoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends Activity implements OnGetRoutePlanResultListener{

	private Button btn;
	private EditText et_dj_phone,et_dj_name,et_dj_cph; 
	private EditText et_zc_phone,et_zc_name, et_cph,et_pc_phone,et_pc_name, et_pc_cph, et_ps_bodyname,et_ps_fhphone,et_ps_shphone,et_ps_cph;
	private EditText et_ps_person,et_ps_v,et_ps_w;
	private TextView tv_sp;
	private TextView  et_pc_address,et_pc_jsdz,et_dj_address,et_zc_cfd,et_zc_jsdz,et_ps_fhdd,et_ps_shdd,et_cx,et_ps_cx,et_dj_cx,et_ps_money;
	private LinearLayout ll_dj,ll_zc,ll_ps,ll_pc,ll_money;
	private AlertDialog create,create1,create2,create3;
	private ListView lv,lv1,lv2,lv3;
	private ShapeLoadingDialog dialog;
	private Button btnnext;
    private LinearLayout lldz;
	private PoiSearch mPoiSearch;
	/**
	 * Destination coordinates. Only a 202 result from the address picker sets them, so they stay
	 * 0.0 until a destination is chosen, and 0.0 is what the order requests send in that case.
	 */
	private double end_lat, end_lon;
	/**
	 * Seeded from the stored location, then overwritten by each 201 (pickup) result; pre is
	 * rebuilt from these two values.
	 */
	private double lat;
	private double lon;
	/**
	 * Delivery vehicle id taken from the loadPSCX list ("0", "1" or "3"). It starts at "0" to
	 * match the preset label, is sent as sendmode, and lets count() pick the matching price
	 * record.
	 */
	private String ps_cx_id="0";
	private SuggestionSearch mSuggestionSearch;
	/**
	 * Each list is rebuilt every time its picker dialog opens, and the click handlers index into
	 * the list that is current at that moment.
	 */
	private List<ImgBean> list,list1,list2,list3;
	private LatLng preLat;
	/**
	 * Volume surcharge part of the delivery fee; count() resets it on every call before adding it
	 * to price.
	 */
	private double v_price=0;
	// 四个模块：代驾、专车、拼车、配送
	private String orderTypeId = "1";
	/**
	 * Private-car class id ("0", "1" or "2") from loadCX, sent as carmode; starts at "0" to match
	 * the preset label.
	 */
	protected String cartype="0";
	/**
	 * Its listener is this activity, so every driving-route reply arrives in
	 * onGetDrivingRouteResult.
	 */
	private RoutePlanSearch mSearch;
	/**
	 * Route-search endpoints wrapping pre and next. startNode is built in initView from the stored
	 * location; endNode exists only after a destination has been picked.
	 */
	private PlanNode startNode,endNode;
	private DrivingRouteLine route ;
	/**
	 * pre is the pickup point sent with every order type; next is the chosen destination.
	 */
	private LatLng pre,next;
	 private int nodeIndex;
	 private WalkingRouteLine walk;
	 /**
	  * Distance part of the delivery fee, set by count().
	  */
	 private double price;
	 /**
	  * Route distance in kilometres as text with one decimal. It stays "" until a route search
	  * succeeds, and price recalculation is skipped while it is empty.
	  */
	 private String gl="";
	 /**
	  * Price rules from the last ShouFeiBiaoZhun reply, one record per vehicle mode; handlermoney
	  * clears the list before refilling it.
	  */
	 private List<PriceBean> beans= new ArrayList<PriceBean>();
	/**
	 * The route search is created and bound before the form is built, so it already exists by the
	 * time an address result calls drivingSearch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_order);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(CreateOrder.this);

		initView();
	
	}

	private void initView() {
		// The loading dialog is created and dismissed at once, so it is only held in the field.
		dialog = Utils.Init(this, "创建订单");
		dialog.dismiss();
		// The stored location seeds lat/lon and, below, the default pickup point; the stored
		// address text is prefilled as the pickup field of each panel.
		lat=MyPreference.getInstance(this).getLocation().latitude;
		lon=MyPreference.getInstance(this).getLocation().longitude;

		tv_sp = (TextView) findViewById(R.id.tv_sp);

		// 代驾
		ll_dj = (LinearLayout) findViewById(R.id.ll_dj);

		et_dj_phone = (EditText) findViewById(R.id.et_dj1);
		et_dj_name = (EditText) findViewById(R.id.et_dj2);
		et_dj_address = (TextView) findViewById(R.id.et_dj3);
		et_dj_cx = (EditText) findViewById(R.id.et_dj4);
		et_dj_cph = (EditText) findViewById(R.id.et_dj5);
		
		et_dj_address.setText(MyPreference.getInstance(this).getAddress());

		// 专车
		ll_zc = (LinearLayout) findViewById(R.id.ll_zc);

		et_zc_phone = (EditText) findViewById(R.id.et_zc1);
		et_zc_name = (EditText) findViewById(R.id.et_zc2);
		et_zc_cfd = (TextView) findViewById(R.id.et_zc3);
		et_zc_cfd.setText(MyPreference.getInstance(this).getAddress());
		et_zc_jsdz = (TextView) findViewById(R.id.et_zc4);
		et_cx = (TextView) findViewById(R.id.et_zc5);
		et_cph = (EditText) findViewById(R.id.et_zc6);
		// Default pickup point, used by every order request if the driver never picks a different
		// start.
		pre = new LatLng(MyPreference.getInstance(this)
				.getLocation().latitude, MyPreference.getInstance(this)
				.getLocation().longitude);
		startNode = PlanNode.withLocation(pre);
		
		// Preset label that matches the initial cartype "0".
		et_cx.setText("经济型");

		// 拼车
		ll_pc = (LinearLayout) findViewById(R.id.ll_pc);

		et_pc_phone = (EditText) findViewById(R.id.et_pc1);
		et_pc_name = (EditText) findViewById(R.id.et_pc2);
		et_pc_address = (TextView) findViewById(R.id.et_pc3);
		et_pc_jsdz = (TextView) findViewById(R.id.et_pc4);
		et_pc_cph = (EditText) findViewById(R.id.et_pc5);
		
		et_pc_address.setText(MyPreference.getInstance(this).getAddress());

		// 配送
		ll_ps = (LinearLayout) findViewById(R.id.ll_ps);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		et_ps_bodyname = (EditText) findViewById(R.id.et_ps1);
		et_ps_fhdd = (TextView) findViewById(R.id.et_ps2);
		et_ps_fhdd.setText(MyPreference.getInstance(this).getAddress());
		et_ps_fhphone = (EditText) findViewById(R.id.et_ps3);
		et_ps_shdd = (TextView) findViewById(R.id.et_ps4);
		et_ps_shphone = (EditText) findViewById(R.id.et_ps5);
		et_ps_cx = (TextView) findViewById(R.id.et_ps6);
		et_ps_cph = (EditText) findViewById(R.id.et_ps7);
		et_ps_money=(TextView)findViewById(R.id.et_ps8);
		et_ps_person=(EditText)findViewById(R.id.et_ps_person);
		et_ps_v=(EditText)findViewById(R.id.et_ps9);
		et_ps_w=(EditText)findViewById(R.id.et_ps10);
		
		
		
		// btnnext appears only for delivery, where it validates and fetches pricing; btn is the
		// final submit for every service.
		btnnext = (Button) findViewById(R.id.btn_submit2);
		btn = (Button) findViewById(R.id.btn_submit);
		et_ps_cx.setText("经济型");
		
		// Comma-separated list of service ids the driver may use, e.g. "4,1".
		String ordertype = MyPreference.getInstance(CreateOrder.this)
				.getOrderType();
		Log.e("", "====ordertype====="+ordertype);
		
		// The "type" extra selects the startup panel: "" means decide from the stored types, the
		// delivery label opens delivery, and anything else opens carpool. Callers must pass it:
		// getStringExtra returns null when the extra is absent, and the equals call would then
		// throw.
		String intype = getIntent().getStringExtra("type");
		Log.e("", "=ps=====" + intype);
	
		if (intype.equals("")) {
			
			
			// The first stored id sets the initial service, then the loop lets a "1" anywhere
			// override it. With "4,1" the first pass picks delivery and the loop switches to
			// designated driving; with "5,3" carpool stays.
			String[] split = ordertype.split(",");
			if (split[0].equals("1")) {
				tv_sp.setText("代驾");
				orderTypeId = "1";
			} else if (split[0].equals("5")) {
				tv_sp.setText("拼车");
				orderTypeId = "5";
			} else if (split[0].equals("3")) {
				tv_sp.setText("专车");
				orderTypeId = "3";
			} else if (split[0].equals("4")) {
				tv_sp.setText("配送");
				orderTypeId = "4";
			}
			// 有代驾权限时优先选代驾
	  		for (int i = 0; i < split.length; i++) {
	  			if (split[i].equals("1")) {
	  				tv_sp.setText("代驾");
	  				orderTypeId="1";
	  				break;
	  			}
	  		}
			// Shows the panel for the chosen id. Delivery swaps the buttons so that the two-step
			// next/submit flow starts with btnnext.
			if (orderTypeId=="1") {
				ll_dj.setVisibility(View.VISIBLE);
				ll_ps.setVisibility(View.GONE);
				ll_zc.setVisibility(View.GONE);
				btnnext.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			} else if(orderTypeId=="4"){
				ll_ps.setVisibility(View.VISIBLE);
				ll_dj.setVisibility(View.GONE);
				ll_zc.setVisibility(View.GONE);
				btnnext.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);
			}else if(orderTypeId=="5"){
				ll_pc.setVisibility(View.VISIBLE);
				ll_dj.setVisibility(View.GONE);
				ll_ps.setVisibility(View.GONE);
				btnnext.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}else if(orderTypeId=="3"){
				ll_zc.setVisibility(View.VISIBLE);
				ll_dj.setVisibility(View.GONE);
				ll_ps.setVisibility(View.GONE);
				btnnext.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}
		} else if (intype.equals("配送")) {
			// On this path and the carpool path below, orderTypeId keeps its default "1" while the
			// label changes. Submission reads the label, so the label is what decides the request.
			ll_ps.setVisibility(View.VISIBLE);
			ll_dj.setVisibility(View.GONE);
			ll_zc.setVisibility(View.GONE);
			tv_sp.setText("配送");
			btnnext.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
		}else{
			tv_sp.setText("拼车");
			ll_pc.setVisibility(View.VISIBLE);
			ll_dj.setVisibility(View.GONE);
			ll_ps.setVisibility(View.GONE);
			btnnext.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}

		// Listeners must exist before the buttons are wired; createOrder only attaches the two
		// button handlers.
		initListener();
		createOrder();
	}

	/**
	 * Every address field opens POIActivity. Pickup fields use request 1001 and destination fields
	 * use 1002, but onActivityResult goes by the result code (201/202) and the current label, not
	 * by the request code.
	 */
	private void initListener() {
		// 代驾
		et_dj_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "act");
				startActivityForResult(intent, 1001);
				
			}
		});
		et_ps_fhdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "act");
				Log.e("", "=发货地址==");
				startActivityForResult(intent, 1001);
			}
		});
		et_ps_shdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "ac22");
				Log.e("", "=收货地址==");
				startActivityForResult(intent, 1002);
			}
		});

		et_zc_cfd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "act");
				startActivityForResult(intent, 1001);
			}
		});
		et_zc_jsdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "act222");
				startActivityForResult(intent, 1002);
			}
		});
		et_pc_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "act");
				startActivityForResult(intent, 1001);
			}
		});
		et_pc_jsdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CreateOrder.this, POIActivity.class);
				intent.putExtra("path", "order");
				intent.putExtra("act", "actpc");
				startActivityForResult(intent, 1002);
			}
		});
		// Opens the service picker. lv3 must be assigned before loadType runs, because loadType
		// only attaches its adapter and click handler when lv3 is non-null; the two vehicle
		// pickers below follow the same order.
		tv_sp.setOnClickListener(new NoDoubleClickListener(CreateOrder.this) {
		
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateOrder.this);
				// 把布局文件转化成View对象
				View view = View.inflate(CreateOrder.this, R.layout.view_sp,
						null);
				lv3 = (ListView) view.findViewById(R.id.lv);
				loadType();
				builder.setView(view);
				create3 = builder.create();

				create3.show();
			}

		});

		et_cx.setOnClickListener(new NoDoubleClickListener(CreateOrder.this) {
		
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateOrder.this);
				// 把布局文件转化成View对象
				View view = View.inflate(CreateOrder.this, R.layout.view_sp,
						null);
				lv1 = (ListView) view.findViewById(R.id.lv);
				loadCX();

				builder.setView(view);
				create1 = builder.create();
				create1.show();

			}

		});
		et_ps_cx.setOnClickListener(new NoDoubleClickListener(CreateOrder.this) {
		
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateOrder.this);
				// 把布局文件转化成View对象
				View view = View.inflate(CreateOrder.this, R.layout.view_sp,
						null);
				lv2 = (ListView) view.findViewById(R.id.lv);
				loadPSCX();

				builder.setView(view);
				create2 = builder.create();
				create2.show();

			}

		});
		// The price rules for this shipper phone are fetched each time the text becomes exactly 11
		// characters long; edits at any other length do nothing.
		et_ps_fhphone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (s.length()==11) {
					loadMoney();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Volume edits recompute the fee only when both the route distance and the price rules are
		// present, since count() needs both.
		et_ps_v.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(gl)&&beans.size()!=0) {
		    		count();
				}
				
			}
		});
	}

	/**
	 * 创建订单
	 */
	private void createOrder() {
		
		// Step one of delivery. The checks run in order and the first failure shows its message.
		// On success it fetches pricing, locks the shipper phone, swaps to the submit button and
		// reveals the fee row. The vehicle check passes unless ps_cx_id is emptied, since it
		// starts at "0".
		btnnext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.btn_submit2) {
					if (et_ps_fhphone.getText().toString().equals("")
							| et_ps_fhphone.getText().toString() == null) {
						Utils.getDialog2(CreateOrder.this, "发货人电话不能为空");
					} else if (et_ps_fhphone.getText()
							.toString().length() != 11) {
						Utils.getDialog2(CreateOrder.this, "发货人电话不正确");
					} else if (et_ps_fhdd.getText().toString().equals("")
							| et_ps_fhdd.getText().toString() == null) {
						Utils.getDialog2(CreateOrder.this, "发货人地址不能为空");
					} else if (et_ps_shdd.getText().toString().equals("")
							| et_ps_shdd.getText().toString() == null) {
						Utils.getDialog2(CreateOrder.this, "收货人地址不能为空");
					} else if (ps_cx_id.equals("") | ps_cx_id == null) {
						Utils.getDialog2(CreateOrder.this, "请选择送货车型");
					} 
					else if (et_ps_shphone.getText().toString()
							.equals("")
							| et_ps_shphone.getText().toString() == null) {
						Utils.getDialog2(CreateOrder.this, "收货人电话不能为空");
					} else if (et_ps_shphone.getText()
							.toString().length() != 11) {
						Utils.getDialog2(CreateOrder.this, "收货人电话不正确");
					}else{
						loadMoney();
						et_ps_fhphone.setEnabled(false);
						btnnext.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
						ll_money.setVisibility(View.VISIBLE);
					}
				}
			}
			
			 
		});
		// Submit branches on the label text, not on orderTypeId.
		btn.setOnClickListener(new NoDoubleClickListener(CreateOrder.this) {
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				if (v.getId() == R.id.btn_submit) {
					// 发起代驾
					if (tv_sp.getText().toString().equals("代驾")) {

						// Designated driving needs an 11-character customer phone and a non-empty
						// pickup address; name and plate are optional.
						if (et_dj_phone.getText().toString().equals("")
								| et_dj_phone.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "客户电话不能为空");
						} else if (et_dj_phone.getText()
								.toString().length() != 11) {
							Utils.getDialog2(CreateOrder.this, "客户电话不正确");
						} else if (et_dj_address.getText().toString().equals("")
								| et_dj_address.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "代驾地址不能为空");
						}
						else {

							loadDJ();
						}
					}
					// 发起配送
					else if (tv_sp.getText().toString().equals("配送")) {

						// Delivery skips validation here because btnnext already checked its
						// fields before this button became visible.
						loadPS();
					}
					// 专车
					else if (tv_sp.getText().toString().equals("专车")) {

						if (et_zc_cfd.getText().toString().equals("")
								| et_zc_cfd.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "请选择出发地");
						} else if (orderTypeId.equals("") | orderTypeId == null) {
							// orderTypeId is set from the stored types or the picker, so this
							// check fails only if it was emptied.
							Utils.getDialog2(CreateOrder.this, "请选择车型");
						} else if (et_zc_phone.getText().toString()
								.equals("")
								| et_zc_phone.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "客户手机号为空");
						} else if (et_zc_phone.getText()
								.toString().length() != 11) {
							Utils.getDialog2(CreateOrder.this, "客户手机号不正确");
						} else {

							// Private car passes order_type "3"; loadDJ hard-codes "1" for the
							// same DriverOrder method.
							loadZC("3");
						}

					}
					// 拼车
					else if (tv_sp.getText().toString().equals("拼车")) {
						// Carpool needs a pickup address and an 11-character phone; the
						// destination is not checked, so unset end coordinates go out as 0.0.
						if (et_pc_address.getText().toString().equals("")
								| et_pc_address.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "请选择出发地");
						} else if (et_pc_phone.getText().toString()
								.equals("")
								| et_pc_phone.getText().toString() == null) {
							Utils.getDialog2(CreateOrder.this, "客户手机号为空");
						} else if (et_pc_phone.getText()
								.toString().length() != 11) {
							Utils.getDialog2(CreateOrder.this, "客户手机号不正确");
						} else {
							loadCarPool();
						}
						
					}
				}
				Log.e("", "==========="
						+ tv_sp.getText().toString());
			}
		});
	}

	/**
	 * Asks ShouFeiBiaoZhun for the price rules of this city and the shipper phone; the reply lands
	 * in handlermoney, which fills beans.
	 */
	private void loadMoney() {
		HttpThread httpThread = new HttpThread(handlermoney, this);
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("drivercityid", MyPreference.getInstance(this).getCity());
		map.put("cityname", "");
		map.put("shoufeileixing", "4");
		map.put("leibie", "1");
		map.put("orderid", "");
		map.put("client_id", "");
		map.put("client_phone", et_ps_fhphone.getText().toString());

		httpThread
				.doStart("http://driver.service.example:8866/webservice.asmx", "http://tempuri.org/",
						"ShouFeiBiaoZhun", map);
	}

	/**
	 * 专车
	 */
	private void loadZC(String orderType) {

		// Private-car order: the pickup comes from pre, the destination from end_lon/end_lat, and
		// the class from cartype. The reply goes to handlerzc.
		HttpThread httpThread = new HttpThread(handlerzc, this);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());

		map.put("order_type", orderType); // 1 代驾 3 专车
		map.put("client_phone", et_zc_phone.getText().toString());
		map.put("client_name", et_zc_name.getText().toString());
		map.put("startaddress", et_zc_cfd.getText().toString());
		// Longitude goes under the jingdu key and latitude under the weidu key, here and in every
		// other request.
		map.put("startaddressjingdu", pre.longitude
				+ "");
		map.put("startaddressweidu", pre.latitude
				+ "");
		map.put("startaddresscity", MyPreference.getInstance(this).getCity());
		map.put("endaddress", et_zc_jsdz.getText().toString());
		map.put("endaddressjingdu", end_lon+"");
		map.put("endaddressweidu", end_lat+"");
		map.put("chexing", "");
		map.put("chepai", et_cph.getText().toString());
		map.put("carmode", cartype);//0.经济型 1.商务型 2.豪华型
		map.put("laiyuan", "5");// 安卓传5

		httpThread.doStart("http://driver.service.example:8866/webservice.asmx",
				"http://tempuri.org/", "DriverOrder", map);
	}

	/**
	 * 拼车
	 */
	private void loadCarPool() {
		// Carpool order, sent with the stored car route id; the reply goes to handlerCarPool.
		HttpThread httpThread = new HttpThread(handlerCarPool, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("client_phone", et_pc_phone.getText().toString());
		map.put("client_name", "");
		map.put("startaddress", et_pc_address.getText().toString());
		map.put("startaddressjingdu", pre.longitude+"");
		map.put("startaddressweidu", pre.latitude+"");
		map.put("startaddresscity", MyPreference.getInstance(this).getCity());
		map.put("endaddress", et_pc_jsdz.getText().toString());
		map.put("endaddressjingdu", end_lon+"");
		map.put("endaddressweidu", end_lat+"");
		map.put("carrouteid", MyPreference.getInstance(this).getCarRoute());
		map.put("laiyuan", "5");

		httpThread.doStart("http://driver.service.example:8866/webservice.asmx",
				"http://tempuri.org/", "PinCheDriverOrder", map);

	}

	/**
	 * 配送
	 */
	private void loadPS() {
		// Delivery order. The fee is sent as the current text of et_ps_money, so it carries
		// whatever count() last wrote, and gl as the kilometres; the reply goes to handlerPS.
		Log.e("----", "配送");
		HttpThread httpThread = new HttpThread(handlerPS,
				this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("wupinmingcheng", et_ps_bodyname.getText().toString());
		map.put("deliveryphone", et_ps_fhphone.getText().toString());
		map.put("deliveryaddress", et_ps_fhdd.getText().toString());
		map.put("deliveryjingdu", pre.longitude
				+ "");
		map.put("deliveryweidu", pre.latitude
				+ "");
		map.put("deliverycity", MyPreference.getInstance(this).getCity());
		map.put("receivephone", et_ps_shphone.getText().toString());
		map.put("receiveaddress", et_ps_shdd.getText().toString());
		map.put("receivejingdu", end_lon+"");
		map.put("receiveweidu", end_lat+"");
		map.put("receivecity",MyPreference.getInstance(this).getCity());
		map.put("sendmode", ps_cx_id);//0.经济型 1.商务型 3.大货车
		map.put("chepai", et_ps_cph.getText().toString());
		map.put("gonglishu",gl);
		map.put("dispatchingorder_money",et_ps_money.getText().toString());
		map.put("goodsvolume",et_ps_v.getText().toString());
		map.put("goodsweight",et_ps_w.getText().toString());
		map.put("receivename",et_ps_person.getText().toString());
		map.put("laiyuan", "5");// 安卓传5
		Log.e("----", map.toString());
		httpThread.doStart("http://driver.service.example:8866/webservice.asmx",
				"http://tempuri.org/", "DriverPeiSongOrder", map);

	}

	/**
	 * 代驾
	 */
	private void loadDJ() {

		// Designated-driving order: there is no destination, so the end fields are empty strings
		// and carmode is empty. The vehicle is the typed model text.
		HttpThread httpThread = new HttpThread(handlerdj, this);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());

		map.put("order_type", "1"); // 1 代驾 3 专车
		map.put("client_phone", et_dj_phone.getText().toString());
		map.put("client_name", et_dj_name.getText().toString());
		map.put("startaddress", et_dj_address.getText().toString());
		map.put("startaddressjingdu", pre.longitude
				+ "");
		map.put("startaddressweidu", pre.latitude
				+ "");
		map.put("startaddresscity", MyPreference.getInstance(this).getCity());
		map.put("endaddress", "");
		map.put("endaddressjingdu", "");
		map.put("endaddressweidu", "");
		map.put("chexing", et_dj_cx.getText().toString());
		map.put("chepai", et_dj_cph.getText().toString());
		map.put("carmode", "");
		map.put("laiyuan", "5");// 安卓传5

		httpThread.doStart("http://driver.service.example:8866/webservice.asmx",
				"http://tempuri.org/", "DriverOrder", map);
	}

	/**
	 * 专车车型
	 */
	private void loadCX() {
		// Fixed private-car classes with ids 0–2. Picking one sets the label, closes create1 and
		// stores the id in cartype for the next loadZC.
		list1=new ArrayList<ImgBean>();
		list1.clear();
		ImgBean bean = new ImgBean();
		bean.setId("0");
		bean.setTitle("经济型");
		ImgBean bean1 = new ImgBean();
		bean1.setId("1");
		bean1.setTitle("商务型");
		ImgBean bean2 = new ImgBean();
		bean2.setId("2");
		bean2.setTitle("豪华型");

		list1.add(bean);
		list1.add(bean1);
		list1.add(bean2);
		if (lv1 != null) {
			lv1.setAdapter(new spadapter(list1, CreateOrder.this));
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					et_cx.setText(list1.get(position).getTitle());
					if (create1 != null) {
						create1.dismiss();
					}
					cartype = list1.get(position).getId();
				}
			});
		}

	}
	/**
	 * 配送里的配送车型
	 */
	private void loadPSCX() {
		// Fixed delivery vehicles with ids 0, 1 and 3. Only id "3" makes count() add a volume
		// surcharge.
		list2=new ArrayList<ImgBean>();
		list2.clear();
		ImgBean bean = new ImgBean();
		bean.setId("0");
		bean.setTitle("经济型");
		ImgBean bean1 = new ImgBean();
		bean1.setId("1");
		bean1.setTitle("商务型");
		ImgBean bean2 = new ImgBean();
		bean2.setId("3");
		bean2.setTitle("大货车");

		list2.add(bean);
		list2.add(bean1);
		list2.add(bean2);
		if (lv2 != null) {
			lv2.setAdapter(new spadapter(list2, CreateOrder.this));
			lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					et_ps_cx.setText(list2.get(position).getTitle());
					if (create2 != null) {
						create2.dismiss();
					}
					// A new vehicle re-prices at once when distance and price rules are already
					// present; otherwise the fee waits for a later trigger.
					ps_cx_id = list2.get(position).getId();
					
					if (!gl.equals("") && beans.size() != 0) {
						count();
					}
				}
			});
		}
	}
	/**
	 * 订单类型
	 */
	private void loadType() {
		// Builds the service list from the stored ids in their stored order. Id "3" is skipped and
		// unknown ids are ignored; e.g. "1,3,4" yields driving and delivery.
		list3=new ArrayList<ImgBean>();
		list3.clear();
		String ordertype = MyPreference.getInstance(CreateOrder.this)
				.getOrderType();
		Log.e("", "-get-ordertype---"+MyPreference.getInstance(CreateOrder.this)
				.getOrderType());
		String[] split = ordertype.split(",");
		
		for (int i = 0; i < split.length; i++) {
			if (split[i].equals("1")) {
				ImgBean bean = new ImgBean();
				bean.setId("1");
				bean.setTitle("代驾");
				list3.add(bean);
	  		} else if (split[i].equals("2")) {
	  			ImgBean bean = new ImgBean();
				bean.setId("2");
				bean.setTitle("机场");
				list3.add(bean);
			} else if (split[i].equals("3")) {
				// 专车不加入列表
			} else if (split[i].equals("4")) {
				ImgBean bean = new ImgBean();
				bean.setId("4");
				bean.setTitle("配送");
				list3.add(bean);
			} else if (split[i].equals("5")) {
				ImgBean bean = new ImgBean();
				bean.setId("5");
				bean.setTitle("拼车");
				list3.add(bean);
			} 
		}
		if (lv3 != null) {
			lv3.setAdapter(new spadapter(list3, CreateOrder.this));
			lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					tv_sp.setText(list3.get(position).getTitle());
					if (create3 != null) {
						create3.dismiss();
					}
					orderTypeId = list3.get(position).getId();
					// Picking id "2" changes only the label and orderTypeId, because none of these
					// branches matches it, so the previous panel stays visible.
					if (orderTypeId=="1") {
						ll_dj.setVisibility(View.VISIBLE);
						ll_ps.setVisibility(View.GONE);
						ll_zc.setVisibility(View.GONE);
						btnnext.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
					} else if(orderTypeId=="4"){
						ll_ps.setVisibility(View.VISIBLE);
						ll_dj.setVisibility(View.GONE);
						ll_zc.setVisibility(View.GONE);
						btnnext.setVisibility(View.VISIBLE);
						btn.setVisibility(View.GONE);
					}else if(orderTypeId=="5"){
						ll_pc.setVisibility(View.VISIBLE);
						ll_dj.setVisibility(View.GONE);
						ll_ps.setVisibility(View.GONE);
						btnnext.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
					}else if(orderTypeId=="3"){
						ll_zc.setVisibility(View.VISIBLE);
						ll_dj.setVisibility(View.GONE);
						ll_ps.setVisibility(View.GONE);
						btnnext.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
					}
					Log.e("", "===p="+orderTypeId);
				}
			});
		}
	
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent (e.g. the picker closed without choosing) leaves everything unchanged.
		if (data != null) {
			Log.e("", "====resultCode====" + resultCode);
			// 201 is a pickup result: the label decides which pickup field shows the name, and the
			// coordinates always move pre and startNode.
			if (resultCode == 201) {
				lat = data.getDoubleExtra("lat", 0.0);
				lon = data.getDoubleExtra("lng", 0.0);
				Log.e("", "======lant====" + tv_sp.getText().toString());
				if (tv_sp.getText().toString().equals("代驾")) {
					et_dj_address.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("配送")) {
					et_ps_fhdd.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("机场")) {
					et_zc_cfd.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("专车")) {
					et_zc_cfd.setText(data.getStringExtra("name"));
				} else{
					// Covers carpool and any other label not matched above.
					et_pc_address.setText(data.getStringExtra("name"));
				}
				pre = new LatLng(lat, lon);
				startNode = PlanNode.withLocation(pre);
				Log.e("", "lat====" + lat);
				Log.e("", "lon====" + lon);
			} else if (resultCode == 202) {
				// 202 is a destination result. A designated-driving label has no destination
				// field, so in that case only the coordinates and endNode change.
				end_lat = data.getDoubleExtra("lat", 0.0);
				end_lon = data.getDoubleExtra("lng", 0.0);
				Log.e("", "======endlant====" + tv_sp.getText().toString());
				if (tv_sp.getText().toString().equals("配送")) {
					et_ps_shdd.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("机场")) {
					et_zc_jsdz.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("专车")) {
					et_zc_jsdz.setText(data.getStringExtra("name"));
				} else if (tv_sp.getText().toString().equals("拼车")) {
					et_pc_jsdz.setText(data.getStringExtra("name"));
				}
				next = new LatLng(end_lat, end_lon);
				endNode = PlanNode.withLocation(next);
				Log.e("", "endlat====" + end_lat);
				Log.e("", "endlon====" + end_lon);
			}
		
			// Runs a shortest-distance driving search whenever both delivery address fields are
			// non-empty, whatever the current service. The delivery pickup is prefilled, so
			// choosing a destination is what usually triggers it.
			if (!et_ps_shdd.getText().toString().equals("")&&!et_ps_fhdd.getText().toString().equals("")) {
				DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
				drivingRoutePlanOption.from(startNode).to(endNode);
				drivingRoutePlanOption
						.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
				mSearch.drivingSearch(drivingRoutePlanOption);
			}
		}
	}
	/**
	 * 计算价格
	 */
	
	private void count() {
		// Callers guarantee that beans is non-empty. The loop picks the record whose carmode
		// equals ps_cx_id; if none matches, i stays 0 and the first record is used.
		int carModeId = Integer.parseInt(ps_cx_id);
		int carModeIndex = carModeId-1;
		String s="";
		s=carModeIndex+"";
		Log.e("position", "s1 ====="+s);
		Log.e("position", "beans====="+beans.size());
		int i=0;
		for (int j = 0; j < beans.size(); j++) {
			String carmode = beans.get(j).getCarmode();
			if (beans.get(j).getCarmode().equals(ps_cx_id)) {
				i = j;
				Log.e("position", "position ====="+i);
			
				break;
			}
		}
		
		Log.e("", "position====="+beans.get(i).getJichugonglishu());
		// Price fields arrive as strings and are parsed here.
		double jcgls = Double.parseDouble(beans.get(i).getJichugonglishu());//基础公里数
		double jmys = Double.parseDouble(beans.get(i).getMeichaochugonglishu()); //每超出公里数
		double jjg= Double.parseDouble(beans.get(i).getJichujiage()); //基础价格
		double cgjg =Double.parseDouble(beans.get(i).getMeichaochugonglishujiage()); //每超出公里数的价格
		double myts,myjs;
		double tj=0,tjjj=0;
		// Only vehicle "3" reads a volume threshold (tiji) and a flat surcharge; an empty
		// surcharge counts as 0. For other vehicles both stay 0.
		if (ps_cx_id.equals("3")) {
			tj=Double.parseDouble(beans.get(i).getTiji());
			if (beans.get(i).getJiashoujiage().equals("")|beans.get(i).getJiashoujiage()==null) {
				tjjj=0;
			}else{
				tjjj=Double.parseDouble(beans.get(i).getJiashoujiage());
			}
			
		}
		if (gl.equals("")) {
			myts=0;
		
		}else{
			 myts =Double.parseDouble(gl);
		}
	
		Log.e("", "===gl==="+gl);
		// 计算里程价格
		if (myts>jcgls) {
			// Each started block of extra kilometres is charged in full. For example, gl "12.5"
			// with a base of 5 km, a block size of 2 and base price 10 at 3 per block: ceil(7.5/2)
			// = 4, giving price = 10 + 4 × 3 = 22. A distance of 5 km or less pays just the base
			// price.
			myjs =Math.ceil((myts-jcgls)/jmys);
			price=jjg+myjs*cgjg;
		}else if(myts<jcgls|myts==jcgls){
			price=jjg;
		}
		
		// Once the volume is over the threshold the surcharge is the flat amount, however large
		// the excess. With threshold 2, a volume of 3.5 adds tjjj and a volume of 2 adds nothing.
		// The total is written as a double string, e.g. "27.0".
		v_price = 0;
		if (!et_ps_v.getText().toString().equals("")) {
			double tiji;
			try {
				tiji = Double.parseDouble(et_ps_v.getText().toString());
			} catch (NumberFormatException e) {
				tiji = 0; // 体积还没输完（如只有小数点），不计体积价格
			}
			// 计入体积价格
			if (tiji > tj) {
				// tijis is computed but the surcharge does not depend on it.
				double tijis = Math.ceil(tiji - tj);
			
				v_price=tjjj;

			} else if (tiji < tj | tiji == tj) {
				v_price = 0;
			}
			
		}
		
		// 总价格
		et_ps_money.setText((price+v_price)+"");
	}
	/**
	 * 客服电话
	 */
	protected void exit() {

		// Sends the driver number to KeFuDianHua; it is reached from the confirm button of the
		// balance warning, and the reply goes to handlerexit.
		HttpThread httpThread = new HttpThread(handlerexit, this);

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("driver_number", MyPreference.getInstance(this)
				.getDriverNumber());

		httpThread.doStart("http://driver.service.example:8866/webservice.asmx",
				"http://tempuri.org/", "KeFuDianHua", map);
	}
/**
	 * 金额
	 */
	private Handler handlermoney = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// HttpThread hands back the reply text under "data"; a null reply is ignored and
			// leaves the old price rules in place.
			Bundle bundle = msg.getData();
			String result = bundle.getString("data");
			if (result != null) {
				// The list is cleared first so old and new rules never mix; a JSON error partway
				// through leaves only the records parsed so far.
				beans.clear();
				Log.e("", "===result===" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
			
				for (int i = 0; i < object.getJSONArray("RecordSet").length(); i++) {
					PriceBean bean = new PriceBean();
					bean.setCarmode(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("carmode"));
					bean.setChaoshidengdaifei(object
							.getJSONArray("RecordSet").getJSONObject(i)
							.getString("chaoshidengdaifei"));
					bean.setDenghoufeidanweishijian(object
							.getJSONArray("RecordSet").getJSONObject(i)
							.getString("denghoufeidanweishijian"));
					bean.setDenghoufeishijiandanjia(object
							.getJSONArray("RecordSet").getJSONObject(i)
							.getString("denghoufeishijiandanjia"));
					bean.setEndtime(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("endtime"));
					bean.setJiashoujiage(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("jiashoujiage"));
					bean.setJichugonglishu(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("jichugonglishu"));
					bean.setJichujiage(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("jichujiage"));
					bean.setMeichaochugonglishu(object.getJSONArray(
							"RecordSet").getJSONObject(i)
							.getString("meichaochugonglishu"));
					bean.setMeichaochugonglishujiage(object.getJSONArray(
							"RecordSet").getJSONObject(i)
							.getString("meichaochugonglishujiage"));
					bean.setStarttime(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("starttime"));
					bean.setTiji(object.getJSONArray("RecordSet")
							.getJSONObject(i).getString("tiji"));
					
					beans.add(bean);
				}
		
				// Recalculates only if the distance is already known. The route result does not
				// call count() itself, so if it arrives later the fee updates on the next vehicle
				// pick or volume edit.
				if (beans.size()!=0&&!TextUtils.isEmpty(gl)) {
					count();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
		};
	
	};
		private Handler handlerzc = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("data");
			if (result != null) {
				Log.e("", "=======" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
					// Only the first RecordSet entry is read. Its msg selects the outcome: "1"
					// opens the next screen, "2" opens the balance warning, and any other text is
					// shown to the driver as is.
					String msg1 = object.getJSONArray("RecordSet")
							.getJSONObject(0).getString("msg");

					if (msg1.equals("1")) {
						String order_id = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_id");
						String order_number = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_number");
						// 专车跟代驾一样，进入已就位界面
						finish();
						// Success stores the order id and opens ReadyDJActivity with the service
						// id and car class, the same extras that handlerdj sends.
						Intent intent = new Intent(CreateOrder.this,
								ReadyDJActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("text", "我已就位");
						intent.putExtra("daijiatype", orderTypeId);
						intent.putExtra("wait", "wait");
						intent.putExtra("cartype",cartype);
						intent.putExtra("type","again22");
						MyPreference.getInstance(CreateOrder.this)
								.setOrderId(order_id);
						Log.e("", "=======type================"+orderTypeId);
						System.out.println("cartype================"+cartype);
						CreateOrder.this.startActivity(intent);
						
						finish();

						Log.e("", "====orderid====" + order_id);

					}else if (msg1.equals("2")) {
						// The balance warning's confirm button calls exit(); cancel only closes
						// the dialog.
						SweetAlertDialog pDialog = new SweetAlertDialog(CreateOrder.this, SweetAlertDialog.NORMAL_TYPE);
						pDialog.setContentText("您的账户余额不足或处于非正常状态");
						pDialog.setTitleText("提示");
						pDialog.setConfirmText("确定");
						pDialog.setCancelText("取消");
						pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

						}
						});
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								exit();
							}
						});
						pDialog.show();
					}else {
						Utils.getDialog2(CreateOrder.this, msg1);
					}

				} catch (JSONException e) {
					// A malformed reply or a missing key lands here and only shows a toast.
					Toast.makeText(CreateOrder.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		};
	
	};
	private Handler handlerCarPool = new Handler() {

		@Override
		public void handleMessage(Message message) {
			Bundle bundle = message.getData();
			String result = bundle.getString("data");
			if (result != null) {
				Log.e("", "=======" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
					String msg = object.getJSONArray("RecordSet")
							.getJSONObject(0).getString("msg");

					// Carpool success stores the order id and closes the form without opening
					// another screen.
					if (msg.equals("1")) {
						String order_id = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_id");
						String order_number = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_number");
						finish();
						MyPreference.getInstance(CreateOrder.this)
								.setOrderId(order_id);
						finish();

						Log.e("", "====orderid====" + order_id);

					}else if (msg.equals("2")) {
						SweetAlertDialog pDialog = new SweetAlertDialog(CreateOrder.this, SweetAlertDialog.NORMAL_TYPE);
						pDialog.setContentText("您的账户余额不足或处于非正常状态");
						pDialog.setTitleText("提示");
						pDialog.setConfirmText("确定");
						pDialog.setCancelText("取消");
						pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

						}
						});
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								exit();
							}
						});
						pDialog.show();
					}else {
						Utils.getDialog2(CreateOrder.this, msg);
					}

				} catch (JSONException e) {
					Toast.makeText(CreateOrder.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		};
	
	};
	private Handler handlerPS = new Handler() {

		@Override
		public void handleMessage(Message message) {
			Bundle bundle = message.getData();
			String result = bundle.getString("data");
			Log.e("----", "配送-");
			if (result != null) {
				Log.e("----", "配送-" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
					String msg = object.getJSONArray("RecordSet")
							.getJSONObject(0).getString("msg");

					// Delivery success appends the order id to the string in the row with the
					// highest id: an empty row gives "A1"; otherwise the joined value, e.g.
					// "A1,B2", is inserted.
					if (msg.equals("1")) {
						String order_id = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_id");
						MyPreference.getInstance(CreateOrder.this).setOrderId(
								order_id);
						 OrderInfoDao dao=new OrderInfoDao(CreateOrder.this);
						 int maxId = dao.getMaxId();
						 if (dao.getById(maxId).equals("")) {
						 dao.insert(order_id);
						 }else{
						 String temp=dao.getById(maxId)+","+order_id;
						 dao.insert(temp);
						 }
						finish();
					} else if (msg.equals("2")) {
						SweetAlertDialog pDialog = new SweetAlertDialog(CreateOrder.this, SweetAlertDialog.NORMAL_TYPE);
						pDialog.setContentText("您的账户余额不足或处于非正常状态");
						pDialog.setTitleText("提示");
						pDialog.setConfirmText("确定");
						pDialog.setCancelText("取消");
						pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

						}
						});
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								exit();
							}
						});
						pDialog.show();
					} else {
						Utils.getDialog2(CreateOrder.this, msg);
					}

				} catch (JSONException e) {
					Toast.makeText(CreateOrder.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		};
	
	};
	private Handler handlerdj = new Handler() {

		@Override
		public void handleMessage(Message message) {
			Bundle bundle = message.getData();
			String result = bundle.getString("data");
			if (result != null) {
				 Log.e("", "=======" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
					String msg = object.getJSONArray("RecordSet")
							.getJSONObject(0).getString("msg");

					// Same flow as handlerzc, with the order id stored before the screen changes.
					if (msg.equals("1")) {
						String order_id = object.getJSONArray("RecordSet")
								.getJSONObject(0).getString("order_id");
						MyPreference.getInstance(CreateOrder.this).setOrderId(
								order_id);
						// 代驾跟专车一样，进入已就位界面
						finish();
						Intent intent = new Intent(CreateOrder.this,
								ReadyDJActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("text", "我已就位");
						intent.putExtra("daijiatype", orderTypeId);
						intent.putExtra("wait", "wait");
						intent.putExtra("cartype",cartype);
						intent.putExtra("type","again22");
						CreateOrder.this.startActivity(intent);
						finish();

						Log.e("", "====orderid====" + order_id);

					}else if (msg.equals("2")) {
						SweetAlertDialog pDialog = new SweetAlertDialog(CreateOrder.this, SweetAlertDialog.NORMAL_TYPE);
						pDialog.setContentText("您的账户余额不足或处于非正常状态");
						pDialog.setTitleText("提示");
						pDialog.setConfirmText("确定");
						pDialog.setCancelText("取消");
						pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

						}
						});
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								exit();
								sDialog.dismiss();
							}
						});
						pDialog.show();
					} else {
						// Server messages are shown only while the activity is not finishing.
						if (!CreateOrder.this.isFinishing()) {
							Utils.getDialog2(CreateOrder.this, msg);
						}
						
					}

				} catch (JSONException e) {
					Toast.makeText(CreateOrder.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		};
	
	};
	
	/**
	 * Row adapter for all three picker dialogs. Each getView inflates a fresh row that shows the
	 * item title; getItemId is always 0, so click handlers go by position.
	 */
	class spadapter extends BaseAdapter {

		private List<ImgBean> items;
		private Context context;

		public spadapter(List<ImgBean> items, Context context) {
			super();
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.sp_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(items.get(position).getTitle());
			return view;
		}
	}

	private Handler handlerexit = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// On msg "1" the stored msg is cleared, a toast is shown and the form closes; any
			// other msg is shown as a toast.
			Bundle bundle = message.getData();
			String result = bundle.getString("data");
			if (result != null) {
				System.out.println("driver_id" + result.toString());
				Log.e("", "====result====" + result.toString());
				JSONObject object;
				try {
					object = new JSONObject(result.toString());
					String msg = object.getJSONArray("RecordSet")
							.getJSONObject(0).getString("msg");

					if (msg.equals("1")) {
						MyPreference.getInstance(CreateOrder.this).setMsg("");
						Toast.makeText(CreateOrder.this, "强制下班",
								Toast.LENGTH_SHORT).show();
						finish();

					} else {
						Toast.makeText(CreateOrder.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

	};
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows the not-found toast. A null result or an ambiguous
		// address then stops, while other errors fall through but skip the success block below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(CreateOrder.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
		Log.e("", "====resu====="+result);
		Log.e("", "====resu====="+result.error);
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first route line is used, and its distance comes in metres.
			route = result.getRouteLines().get(0);
			// Locale.US forces "." as the decimal separator, which Double.parseDouble in count()
			// requires.
			DecimalFormat format = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
			// 拿到的结果是米
			int distance = route.getDistance();

			// 公里数保留一位小数
			Log.e("", "ss====" + distance);
			// Dividing by 1000 always terminates, so BigDecimal does not throw. For example, 12345
			// m gives 12.345, which is formatted as "12.3", and 0 m gives "0.0".
			gl = format.format(new BigDecimal(distance).divide(new BigDecimal(1000))
					.doubleValue());
			Log.e("", "bb====" + beans.size());
		}
	}

	/**
	 * Only driving searches are issued, so the transit and walking callbacks required by the
	 * listener have nothing to do.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
}
