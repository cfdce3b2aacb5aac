/*
 * Shows one order's details to a driver and lets the driver start it, call the client or call
 * another driver on the same order. onCreate saves the order id, looks up the views and calls
 * load, whose "OrderDetails" reply handler_ parses into the text views, a set of string fields and
 * the beans list of phone numbers. The start button branches on the "text" extra. loadJd goes
 * through handlerJd back to MainActivity, and zbdj repeats the details request through handler,
 * which forwards the order to StartActivity2. Fields such as lat, lng, clientid and createdate are
 * set only by handler_, so later actions read whatever the last successful reply left.
 */
package cn.com.zaldano.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BroadCastActivity;
import cn.com.zaldano.MainActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.FBean;
import cn.com.zaldano.daijia.StartActivity2;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.MyDialog;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the three Handler fields receives the reply to exactly one request method: handler_ for
 * load, handler for zbdj and handlerJd for loadJd.
 */
public class ReadyDJActivity extends BroadCastActivity {
	private TextView tv_dh,tv_time,tv_djdz,tv_dtype,tv_type,tv_khname,tv_tel,tv_remark,tv_jsdz,tv_cx,tv_cph;
	/**
	 * order_id and text come from the launching intent. createdate, client_id, starttime, lat, lng
	 * and endtime stay null until handler_ parses a reply with msg "1".
	 */
	private String order_id,text,createdate,client_id,starttime,lat,lng,endtime;
	private LinearLayout refresh;
	/**
	 * initView creates dialog and dismisses it at once. cudialog is shown before a manual refresh
	 * and before zbdj, and the matching handler dismisses it.
	 */
	private ShapeLoadingDialog dialog,cudialog;
	private MediaPlayer mediaPlayer;
	private String cartype;
	private Button openmap;
	private String clientid;
	private Button btn_start;
	/**
	 * The same list instance is refilled by handler_ and handed to every SpAdapter2, so the picker
	 * dialog always shows the numbers from the latest successful reply.
	 */
	private List<FBean> beans=new ArrayList<FBean>();
	private SpAdapter2 spAdapter2;
	private TextView tv12;
	/**
	 * The SOAP namespace passed with every HttpThread request in this class.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Both dialogs are dismissed for every message, including one with no "data" string, and only
	 * then is a non-null reply parsed.
	 */
	private Handler handler_=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String data=msg.getData().getString("data");
			if(data!=null||!"".equals(data)){
				if(dialog!=null){
					dialog.dismiss();
				}
				if(cudialog!=null){
					cudialog.dismiss();
				}
				if(data!=null){
					try {
						// The reply must be a JSON object whose "RecordSet" array holds the order
						// as its first element. A missing key throws JSONException, caught below,
						// and leaves the views set before that key unchanged.
						JSONObject json=new JSONObject(data);
						String st=json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
						// A msg of "1" means the order was found. Any other value is shown as-is
						// in a toast.
						if(st.equals("1")){
							tv_dh.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
							clientid=json.getJSONArray("RecordSet").getJSONObject(0).getString("client_id");
							tv_time.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("createdate"));
							tv_djdz.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("startaddress"));
							tv_dtype.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
							tv_khname.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_name"));
							tv_tel.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_phone"));
							tv_jsdz.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress"));
							tv12.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("sameorderdrivername"));
							tv_remark.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_remark"));
							json.getJSONArray("RecordSet").getJSONObject(0).getString("carmode");
							// For either of the two listed order types the car text comes from
							// "chexing", and for every other type from "carmodename".
							if(tv_dtype.getText().toString().equals("代驾")|tv_dtype.getText().toString().equals("拼车")){
								tv_cx.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("chexing"));
							}else{
								tv_cx.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("carmodename"));
							}
							tv_cph.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("chepai"));
							// client_type codes "1" to "4" each map to one label. Any other code
							// leaves tv_type showing its previous text.
							if(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_type").equals("1")){
								tv_type.setText("非会员");
							}else if(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_type").equals("2")){
								tv_type.setText("会员");
							}else if(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_type").equals("4")){
								tv_type.setText("合作伙伴");
							}else if(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_type").equals("3")){
								tv_type.setText("至尊VIP");
							}
							// "weidu" is kept as lat and "jingdu" as lng. openMap later uses both
							// as strings.
							lat=json.getJSONArray("RecordSet").getJSONObject(0).getString("weidu");
							lng=json.getJSONArray("RecordSet").getJSONObject(0).getString("jingdu");
							createdate=json.getJSONArray("RecordSet").getJSONObject(0).getString("createdate");
							client_id=json.getJSONArray("RecordSet").getJSONObject(0).getString("client_id");
							starttime=json.getJSONArray("RecordSet").getJSONObject(0).getString("starttime");
							endtime=json.getJSONArray("RecordSet").getJSONObject(0).getString("endtime");
							// For this order type the start button label is replaced. Other types
							// keep the label set in initView.
							if(tv_dtype.getText().toString().equals("拼车")){
								btn_start.setText("确认");
							}
							// Cleared before refilling, so a refresh does not duplicate numbers.
							beans.clear();
							// keep the last space-separated token of every entry as a phone number
							if(!tv12.getText().toString().equals("")&&tv12.getText().toString()!=null){
								// Example: "A 111,B 222" splits into "A 111" and "B 222". The
								// inner comma split finds no more commas, the space split gives
								// ["A","111"] and ["B","222"], and only the last words "111" and
								// "222" become beans. An empty entry, as in "a,,b", adds a bean
								// holding an empty string.
								String[] entries=tv12.getText().toString().split(",");
								for (int i = 0; i < entries.length; i++) {
									String[] parts=entries[i].split(",");
									for (int j = 0; j < parts.length; j++) {
										String[] words=parts[j].split(" ");
										for (int k = 0; k < words.length; k++) {
											// A bean is created for every word, but only the one
											// made for the last word is added to the list.
											FBean bean=new FBean();
											if(k==(words.length-1)){
												bean.setFifth(words[k]);
												beans.add(bean);
											}
										}
									}
								}
							}
						}else{
							Toast.makeText(ReadyDJActivity.this, st, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	/**
	 * initView has to run before any reply reaches handler_, because handler_ writes straight into
	 * the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ready_dj);
		order_id=getIntent().getStringExtra("order_id");
		OrderInfoDao dao=new OrderInfoDao(this);
		// Records the order locally and marks the driver as busy with this order id in
		// MyPreference.
		dao.insert(order_id);
		MyPreference.getInstance(this).setIsOrder(true);
		MyPreference.getInstance(this).setOrderId(getIntent().getStringExtra("order_id"));
		text=getIntent().getStringExtra("text");
		// type is read with equals in handler when zbdj succeeds, so the "daijiatype" extra must
		// be present by then.
		type=getIntent().getStringExtra("daijiatype");
		cartype=getIntent().getStringExtra("cartype");
		refresh=(LinearLayout) findViewById(R.id.llright2);
		refresh.setVisibility(View.VISIBLE);
		cudialog=Utils.initDialog(this);
		((LinearLayout)findViewById(R.id.llright2)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the one-shot frame animation on ivRight2's background, then
				// shows cudialog and reloads. The reload's reply dismisses cudialog in handler_.
				AnimationDrawable drawable = (AnimationDrawable) ((ImageView) findViewById(R.id.ivRight2)).getBackground();
				drawable.setOneShot(true);
				if(drawable.isRunning()){
					drawable.stop();
				}else{
					drawable.start();
				}
				cudialog.show();
				load();
			}
		});
		
		initView();
		load();
		openmap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openMap();
			}
		});
	}
	/**
	 * Sends driver_id from preferences, this order_id and leixing "1". handler_ reads the reply
	 * from the message's "data" string.
	 */
	private void load() {
		HttpThread thread=new HttpThread(handler_, this);
		String URL="http://androiddriver.example:8866/webservice.asmx";
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("order_id", order_id);
		map.put("leixing","1");
		thread.doStart(URL, NAMESPACE, "OrderDetails", map);
	}
	/**
	 * Looks up every view that handler_ fills and wires the tap actions for the same-order driver
	 * list, the client phone and the start button.
	 */
	private void initView() {
		dialog=Utils.Init(this, "订单");
		dialog.dismiss();
		tv_dh=(TextView) findViewById(R.id.tv1);
		tv_time=(TextView) findViewById(R.id.tv2);
		tv_djdz=(TextView) findViewById(R.id.tv4);
		tv_dtype=(TextView) findViewById(R.id.tv3);
		tv_type=(TextView) findViewById(R.id.tv5);
		tv_khname=(TextView) findViewById(R.id.tv6);
		tv_tel=(TextView) findViewById(R.id.tv7);
		tv_remark=(TextView) findViewById(R.id.tv8);
		tv_jsdz=(TextView) findViewById(R.id.tv9);
		tv_cx=(TextView) findViewById(R.id.tv10);
		tv_cph=(TextView) findViewById(R.id.tv11);
		btn_start=(Button) findViewById(R.id.btn_submit);
		tv12=(TextView) findViewById(R.id.tv12);
		// tv12 is shown in red to mark it as tappable when it holds the other drivers' details.
		tv12.setTextColor(getResources().getColor(R.color.Red));
		openmap=(Button) findViewById(R.id.btn_openmap);
		// Does nothing while tv12 is empty. Otherwise it builds a single-choice dialog, about 70%
		// of the screen wide, that lists the numbers in beans.
		tv12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tv12.getText().toString().equals("")&&tv12.getText().toString()!=null){
					final View view1=View.inflate(ReadyDJActivity.this, R.layout.view_people, null);
					TextView tv_tis=(TextView) view1.findViewById(R.id.textView1);
					tv_tis.setText("请选择同单司机电话");
					final ListView lv1=(ListView) view1.findViewById(R.id.lv);
					Button btn1=(Button) view1.findViewById(R.id.button1);
					final MyDialog dialog=new MyDialog(ReadyDJActivity.this, 0, 0, view1, R.style.dialog);
					dialog.setContentView(view1);
					Window dialogWindow = dialog.getWindow();  
					Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
					WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				    p.height = p.height;
				    p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
					dialogWindow.setAttributes(p); 
					// The dialog is shown only when CALL_PHONE is already granted. Otherwise the
					// app's settings page opens if a rationale should be shown, or the permission
					// is requested with request code 5.
					if (ContextCompat.checkSelfPermission(ReadyDJActivity.this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(ReadyDJActivity.this,Manifest.permission.CALL_PHONE)) {
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							i.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(i);
						} else {
							ActivityCompat.requestPermissions(ReadyDJActivity.this, new String[] { Manifest.permission.CALL_PHONE },5);
						}
					} else {
						dialog.show();
					}
					// A fresh adapter is built on each tap, so its selection starts at -1 and no
					// radio button is checked.
					spAdapter2=new SpAdapter2(beans, ReadyDJActivity.this);
					lv1.setAdapter(spAdapter2);
					lv1.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int i, long arg3) {
							// Stores the tapped position and invalidates the list, so getView
							// redraws every row with only that row's radio button checked.
							lv1.setSelection(i);
                            spAdapter2.setSelectItem(i);
                            spAdapter2.notifyDataSetInvalidated();
						}
		            });
					
					btn1.setOnClickListener(new NoDoubleClickListener(ReadyDJActivity.this){
						@Override
						public void onClick(View v) {
							super.onClick(v);
						}
						@SuppressLint("InlinedApi") @Override
						public void onNoDoubleClick(View arg0) {
							System.out.println("选择===="+spAdapter2.getSelectItem());
							if(spAdapter2.getSelectItem()!=-1){
								FBean bean=beans.get(spAdapter2.getSelectItem());
								String phone=bean.getFifth();
								if (ContextCompat.checkSelfPermission(ReadyDJActivity.this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
									if (ActivityCompat.shouldShowRequestPermissionRationale(ReadyDJActivity.this,Manifest.permission.CALL_PHONE)) {
										Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										i.setData(Uri.fromParts("package", "cn.com.zaldano", null));
										startActivity(i);
									} else {
										ActivityCompat.requestPermissions(ReadyDJActivity.this, new String[] { Manifest.permission.CALL_PHONE },5);
									}
								}else{
									Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
									startActivity(intent);
								}
							}
							dialog.dismiss();
						}
					});
				}
			}
		});
		// Ignores taps while tv_tel is empty. Otherwise a confirmation dialog must be accepted
		// before the call is placed.
		tv_tel.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
			@SuppressLint("InlinedApi") @Override
			public void onNoDoubleClick(View v) {
				Log.e("", "onclick================");
				if(!tv_tel.getText().toString().equals("")){
					Log.e("", "onclick========333========");
					// The confirm action reads tv_tel at the moment it is tapped, so a refresh
					// between showing the dialog and confirming calls the newer number.
					final SweetAlertDialog sweetDialog=new SweetAlertDialog(ReadyDJActivity.this,SweetAlertDialog.NORMAL_TYPE);
					sweetDialog.setContentText("确定要拨打电话吗？");
					sweetDialog.setTitleText("提示");
					sweetDialog.setConfirmText("确定");
					sweetDialog.setCancelText("取消");
					sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                        	sweetAlertDialog.dismiss();
                        }
                    });
					sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                        	String st=tv_tel.getText().toString();
    						Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + st));
    						startActivity(intent);
                        }
                    });
					// The same permission gate as the driver list: the dialog appears only when
					// CALL_PHONE is already granted.
					if (ContextCompat.checkSelfPermission(ReadyDJActivity.this,android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(ReadyDJActivity.this,android.Manifest.permission.CALL_PHONE)) {
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							i.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(i);
						} else {
							ActivityCompat.requestPermissions(ReadyDJActivity.this, new String[] { Manifest.permission.CALL_PHONE },5);
						}
					} else {
						sweetDialog.show();
					}
				
				}
			}
		});
		// The initial label. handler_ may replace it once the order type is known.
		btn_start.setText("开始出发");
		btn_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// text must be non-null. "取件" sends the DriverDaiJia update, "确认上车" returns to
				// MainActivity with tag "1", and any other value shows cudialog and runs zbdj.
				if(text.equals("取件")){
					loadJd();
				}else{
					if(text.equals("确认上车")){
						Intent intent = new Intent(ReadyDJActivity.this, MainActivity.class);
						intent.putExtra("tag", "1");
						startActivity(intent);
						finish();
					}else{
						cudialog.show();
						zbdj();
					}
				}
			}
		});
	}
	private String type;
	/**
	 * Sends the same OrderDetails parameters as load, but the reply goes to handler, which moves
	 * on to the next screen instead of refreshing the views.
	 */
	public void zbdj() {
		HttpThread thread = new HttpThread(handler, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("order_id", order_id);
		map.put("leixing", "1");
		thread.doStart("http://androiddriver.example:8866/webservice.asmx",NAMESPACE, "OrderDetails", map);
	}
	/**
	 * On msg "1" it opens StartActivity2 and finishes this activity. The extras come from the text
	 * views and from the strings saved by handler_, so they reflect the last successful load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.getData().getString("data");
			if (res!=null) {
				try {
					cudialog.dismiss();
					JSONObject json = new JSONObject(res);
					String st = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
					if (st.equals("1")) {
						Intent intent=new Intent();
						if(type.equals("2")|type.equals("3")){
							intent.setClass(ReadyDJActivity.this, StartActivity2.class);
						}else{
							intent.setClass(ReadyDJActivity.this, StartActivity2.class);
						}
						intent.putExtra("client_id", clientid);
						intent.putExtra("order_id", order_id);
						intent.putExtra("order_number", tv_dh.getText().toString());
						intent.putExtra("phone", tv_tel.getText().toString());
						intent.putExtra("daijiatype", type);
						intent.putExtra("cartype", cartype);
						intent.putExtra("client_name", tv_khname.getText().toString());
						intent.putExtra("client_phone", tv_tel.getText().toString());
						intent.putExtra("endaddress", tv_jsdz.getText().toString());
						intent.putExtra("order_remark", tv_remark.getText().toString());
						intent.putExtra("createdate", createdate);
						intent.putExtra("client_id", client_id);
						intent.putExtra("startaddress", tv_djdz.getText().toString());
						intent.putExtra("starttime", starttime);
						// "wait" is passed through unchanged from the intent that started this
						// activity.
						intent.putExtra("wait", getIntent().getStringExtra("wait"));
						intent.putExtra("endtime", endtime);
						startActivity(intent);
						finish();
					}else {
						Log.e("", "====msg====="+st);
						final SweetAlertDialog sweetDialog2=new SweetAlertDialog(ReadyDJActivity.this,SweetAlertDialog.NORMAL_TYPE);
						sweetDialog2.setContentText("此订单已被取消");
						sweetDialog2.setTitleText("提示");
						sweetDialog2.setConfirmText("确定");
						sweetDialog2.setCancelText("取消");
						sweetDialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		                        @Override
		                        public void onClick(SweetAlertDialog sweetAlertDialog) {
		                        	sweetAlertDialog.dismiss();
		                        }
		                    });
						sweetDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		                        @Override
		                        public void onClick(SweetAlertDialog sweetAlertDialog) {
		                        	finish();
		                        	sweetAlertDialog.dismiss();
		                        }
		                    });
						sweetDialog2.show();
					}
				} catch (JSONException e) {
					Utils.getDialog2(ReadyDJActivity.this, "请检查网络");
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Handles the loadJd reply. On msg "1" it returns to MainActivity with tag "1" and finishes;
	 * otherwise it shows msg in a toast.
	 */
	private Handler handlerJd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.getData().getString("data");
			if (res!=null) {
				try {
					    JSONObject json = new JSONObject(res.toString());
						String st = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
						if(st.equals("1")){
							Intent intent = new Intent(ReadyDJActivity.this, MainActivity.class);
							intent.putExtra("tag", "1");
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(ReadyDJActivity.this, st, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Tries two map packages in order. The first gets a geocoder URI with lat and lng pasted in as
	 * strings. The second needs both to be non-null and numeric, since Double.valueOf throws
	 * otherwise, and is passed the converted pair with d[1] as lat and d[0] as lon. Without either
	 * package it shows a toast.
	 */
	protected void openMap() {
		if(Utils.isAvilible(this, "com.baidu.BaiduMap")){
			Intent intent = new Intent();  
			Uri uri = Uri.parse("baidumap://map/geocoder?location="+lat+","+lng);  
			intent.setData(uri);  
			startActivity(intent);
		}else if(Utils.isAvilible(this, "com.autonavi.minimap")){
			if(lat==null||lng==null){
				return;
			}
			double d[]=Utils.bdToGaoDe(Double.valueOf(lat), Double.valueOf(lng));
			Intent intent = new Intent();  
			String uri="androidamap://navi?sourceApplication=DriverApp&poiname=&lat="+d[1]+"&lon="+d[0]+"&dev=0&style=2";
			Uri uri2 = Uri.parse(uri);
			Log.d("", "uri=="+uri);
			intent.setData(uri2);  
			startActivity(intent);
		}else{
			Toast.makeText(this, "并未检测到您安装相关地图软件", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends state "2" with the driver's stored location, city and address, a timestamp and the
	 * token to DriverDaiJia. handlerJd reads the reply.
	 */
	private void loadJd() {
		HttpThread thread = new HttpThread(handlerJd,this);
		String URL = "http://androiddriver.example:8866/webservice.asmx";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_id", MyPreference.getInstance(this).getUserId());
		params.put("order_id", order_id);
		params.put("state", "2");
		// MyPreference.getLocation() must return a location here, since its longitude and latitude
		// are read directly.
		params.put("addressjingdu",MyPreference.getInstance(this).getLocation().longitude+"");
		params.put("addressweidu",MyPreference.getInstance(this).getLocation().latitude+"");
		params.put("addresscity", MyPreference.getInstance(this).getCity());
		params.put("address", MyPreference.getInstance(this).getAddress());
		params.put("shoujixinghao", "");
		params.put("timestamp", ""+Utils.getTimestamp());
		params.put("accesstoken",Consts.token);
		// The sign is computed over every parameter already in the map, so any new parameter has
		// to be added before this line to be covered.
		params.put("sign",MD.getSign(params));
		thread.doStart(URL, NAMESPACE, "DriverDaiJia", params);
	}
	/**
	 * Builds a player for the raw stardj sound and stops it before returning it to the caller.
	 */
	public MediaPlayer createLocalMp3(Context context) {
    	MediaPlayer player = MediaPlayer.create(context, R.raw.stardj);
		player.stop();
    	return player;
    }
   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	/**
	 * Lists the fifth value of each FBean with a radio button and keeps a single selected
	 * position, where -1 means none.
	 */
	class SpAdapter2 extends BaseAdapter {
		private List<FBean> beans;
		private Context context;
		private int selectItem = -1;
		public SpAdapter2(List<FBean> beans,Context context) {
			this.beans=beans;
			this.context=context;
		}
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers work from positions only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and only the row at selectItem gets a
			// checked radio button.
			View view = View.inflate(context, R.layout.sp_item2, null);
			TextView tv=(TextView) view.findViewById(R.id.textView1);	
			RadioButton rb=(RadioButton) view.findViewById(R.id.rb);
			tv.setText(beans.get(position).getFifth());
			if (position == selectItem) {
				rb.setChecked(true);
			}else {
				rb.setChecked(false);
			}
			return view;
		}
		public int getSelectItem() {
			return selectItem;
		}
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}
	
	
}
