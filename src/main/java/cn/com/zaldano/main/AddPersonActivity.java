/*
 * Collects a person's details from a form of text fields and submits them to a SOAP web service,
 * with or without a photo. init wires up the views: a radio group sets isJR, a list dialog sets
 * sex, a date picker fills the birth field, and the photo area opens PopupWindows to pick the
 * camera or the gallery. onActivityResult stores the chosen file path in imagepath and shows that
 * image in iv2 through Glide. On submit, three required fields are checked, and then one of two
 * paths runs. load sends the form through HttpThread when iv2 has no picture, while upload
 * base64-encodes the image and calls the service on a background pool. Both reply handlers treat a
 * RecordSet msg of "1" as success and close the screen.
 */
package cn.com.zaldano.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.ImgBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Form state lives in the view fields plus three strings (imagepath, isJR, sex), which both submit
 * paths read at click time.
 */
public class AddPersonActivity extends BaseActivity {
	private TextView date, tv_sex;
	private EditText et_name, et_xl, et_phone, et_gw, et_money, et_place,
			et_area, et_tall, et_height, et_mz, et_birth, et_jl, et_xjzhudi,
			et_mm, et_num, et_js, et_age;
	private Button btn;
	private Bitmap bitmap;

	private LinearLayout ll_pic;
	private AlertDialog create1, create2, create3;
	private ImageView iv1, iv2;

	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;

	private List<ImgBean> list1;

	private RadioGroup rg;

	private ListView lv1;

	private TextView tv1, tv2, tv3;

	/**
	 * Static, so every instance of this screen shares the same three threads; upload submits its
	 * blocking SOAP call here so the network work runs off the main thread.
	 */
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);

	/**
	 * Receives the raw SOAP response from upload as msg.obj on the main thread. A null obj means
	 * the call threw or returned nothing, and it is ignored silently. Otherwise the reply must be
	 * JSON with a RecordSet array whose first object has a msg string: "1" shows the success toast
	 * and finishes, and any other text is shown in a dialog. A JSON that does not match is only
	 * printed.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			System.out.println("msg.obj" + msg.obj);
			if (msg.obj == null) {
				return;
			}

			try {
				JSONObject json1 = new JSONObject(msg.obj.toString());
				JSONArray JA = json1.getJSONArray("RecordSet");
				JSONObject json2 = JA.getJSONObject(0);
				String str = json2.getString("msg");
				if (str.equals("1")) {
					Toast.makeText(AddPersonActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Utils.getDialog2(AddPersonActivity.this, str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Empty until a photo is chosen; upload decodes from this path, so it must point to a readable
	 * image file by then.
	 */
	private String imagepath = "";
	/**
	 * Starts as "0", which matches the radioyes choice; any other checked button makes it "1".
	 */
	private String isJR = "0";

	/**
	 * Stays empty until an item is picked in the sex dialog, and in that case the empty value is
	 * sent as is.
	 */
	private String sex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);

		Utils.Init(AddPersonActivity.this, "填写简历");
		init();
	}

	/**
	 * Finds all views and attaches the listeners. The date TextView is filled once with the
	 * current time in yyyy-MM-dd HH:mm:ss, and both submit paths send that value as the
	 * tianbiaoriqi field.
	 */
	private void init() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		date = (TextView) findViewById(R.id.date);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		String newtime = sdf.format(new java.util.Date());

		date.setText(newtime);

		rg = (RadioGroup) findViewById(R.id.radioGroup);

		et_age = (EditText) findViewById(R.id.et_age);

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_gw = (EditText) findViewById(R.id.et_gw);

		et_money = (EditText) findViewById(R.id.et_money);
		et_place = (EditText) findViewById(R.id.et_place);
		et_area = (EditText) findViewById(R.id.et_area);

		et_tall = (EditText) findViewById(R.id.et_tall);
		et_height = (EditText) findViewById(R.id.et_height);

		et_mz = (EditText) findViewById(R.id.et_mz);
		et_birth = (EditText) findViewById(R.id.et_birth);
		et_xl = (EditText) findViewById(R.id.et_xl);
		et_jl = (EditText) findViewById(R.id.et_jl);
		et_xjzhudi = (EditText) findViewById(R.id.et_xjzhudi);
		et_mm = (EditText) findViewById(R.id.et_mm);
		et_num = (EditText) findViewById(R.id.et_num);

		et_js = (EditText) findViewById(R.id.et_js);

		btn = (Button) findViewById(R.id.btn);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioyes) {
					isJR = "0";
				} else {
					isJR = "1";
				}
			}
		});
		// Name, phone and gw are checked in that order, and only the first empty one is reported.
		// The other fields may stay empty.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn:
					if (TextUtils.isEmpty(et_name.getText().toString())) {
						Utils.getDialog(AddPersonActivity.this, "请输入姓名");
					} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
						Utils.getDialog(AddPersonActivity.this, "请输入手机号");
					} else if (TextUtils.isEmpty(et_gw.getText().toString())) {
						Utils.getDialog(AddPersonActivity.this, "请输入岗位");

					} else if (iv2.getDrawable() == null) {
						// iv2 only gets a drawable after Glide loads a chosen image in
						// onActivityResult, so with no photo the form goes out through HttpThread
						// with an empty pic.
						load();
					} else {

						// A picture is showing, so the form is sent with the image from imagepath
						// encoded in the pic property.
						upload();
					}

					break;
				default:
					break;
				}
			}

		});

		// The keyboard is hidden first so it does not cover the popup, which is anchored to the
		// bottom of ll_pic.
		ll_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 关闭软键盘，无论你是否正打开
				InputMethodManager imm = (InputMethodManager) AddPersonActivity.this
						.getSystemService(AddPersonActivity.this.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(
						AddPersonActivity.this.et_js.getWindowToken(), 0);
				new PopupWindows(AddPersonActivity.this, ll_pic);

			}
		});
		// lv1 must be assigned from the inflated view before loadType runs, because loadType only
		// attaches the adapter when lv1 is not null. create1 is kept so the item click can dismiss
		// this dialog.
		tv_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddPersonActivity.this);
				View view = View.inflate(AddPersonActivity.this,
						R.layout.view_sp, null);
				lv1 = (ListView) view.findViewById(R.id.lv);
				loadType();
				builder.setView(view);
				create1 = builder.create();
				create1.show();

			}
		});

		// NoDoubleClickListener filters out repeated taps, so a quick double tap opens a single
		// picker dialog. The picker starts at today's date and the time picker is hidden, so only
		// the date is used.
		et_birth.setOnClickListener(new NoDoubleClickListener(
				AddPersonActivity.this) {
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddPersonActivity.this);
				View view = View.inflate(AddPersonActivity.this,
						R.layout.date_time, null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				timePicker.setVisibility(View.GONE);
				builder.setView(view);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				final int inType = et_birth.getInputType();
				et_birth.setInputType(InputType.TYPE_NULL);
				et_birth.setInputType(inType);
				builder.setTitle("出生日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// DatePicker months are zero-based, so one is added. For example,
								// year 1990, month index 4 and day 7 give "1990-05-07".
								StringBuffer sb = new StringBuffer();
								sb.append(String.format(
										"%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								et_birth.setText(sb);
								et_birth.requestFocus();
								dialog.cancel();

							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	/**
	 * Rebuilds the two-item choice list each time the dialog opens. Item 0 has id "0" and item 1
	 * has id "1", and the id, not the title, is what ends up in sex.
	 */
	private void loadType() {
		list1 = new ArrayList<ImgBean>();
		list1.clear();
		ImgBean bean2 = new ImgBean();
		bean2.setId("0");
		bean2.setTitle("男");
		ImgBean bean3 = new ImgBean();
		bean3.setId("1");
		bean3.setTitle("女");
		list1.add(bean2);
		list1.add(bean3);

		if (lv1 != null) {
			lv1.setAdapter(new spadapter(list1, AddPersonActivity.this));
			lv1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the row position, which indexes list1 directly because the adapter
					// shows list1 in order.
					tv_sex.setText(list1.get(arg2).getTitle());
					if (create1 != null) {
						create1.dismiss();
					}
					sex = list1.get(arg2).getId();
				}
			});
		}
	}

	/**
	 * Reply handler for the HttpThread path in load. It expects the response string under the
	 * bundle key "data" and applies the same RecordSet/msg check as mHandler, but uses
	 * Utils.getDialog for the error text. A missing string is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("data");
			if (result != null) {
				Log.e("", "result==" + result);

				try {
					JSONObject json1 = new JSONObject(result.toString());
					JSONArray JA = json1.getJSONArray("RecordSet");
					JSONObject json2 = JA.getJSONObject(0);
					String str = json2.getString("msg");
					if (str.equals("1")) {
						Toast.makeText(AddPersonActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Utils.getDialog(AddPersonActivity.this, str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Sends the same field set as upload, but with id and pic both empty. The map keys must match
	 * the HrAdd parameter names, because HttpThread is given only the map, the namespace and the
	 * method name.
	 */
	private void load() {
		HttpThread thread = new HttpThread(handler, AddPersonActivity.this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "");
		map.put("pic", "");
		map.put("istuiyijunren", isJR);
		map.put("tianbiaoriqi", date.getText().toString());
		map.put("name", et_name.getText().toString());
		map.put("sex", sex);
		map.put("age", et_age.getText().toString());
		map.put("phone", et_phone.getText().toString());
		map.put("yingpingangwei", et_gw.getText().toString());
		map.put("qiwangxinzi", et_money.getText().toString());
		map.put("gongzuodidian", et_place.getText().toString());
		map.put("hujisuozaidi", et_area.getText().toString());
		map.put("shengao", et_tall.getText().toString());
		map.put("tizhong", et_height.getText().toString());
		map.put("minzu", et_mz.getText().toString());
		map.put("chushengnianyue", et_birth.getText().toString());
		map.put("xueli", et_xl.getText().toString());
		map.put("jialing", et_jl.getText().toString());
		map.put("xianjuzhudi", et_xjzhudi.getText().toString());
		map.put("zhengzhimianmao", et_mm.getText().toString());
		map.put("shenfenzheng", et_num.getText().toString());
		map.put("gerenjianjie", et_js.getText().toString());

		thread.doStart("http://service.example:8866/webservice.asmx",
				"http://tempuri.org/", "HrAdd", map);
	}

	/**
	 * Reads the file again from imagepath, not from the bitmap field. The image is recompressed as
	 * JPEG at quality 80, base64-encoded, and the SOAP envelope is built on the main thread; only
	 * the network call goes to executorService.
	 */
	private void upload() {
		Bitmap bitmap;
		try {
			// decodeFile gives null for a missing or undecodable file. The toast then ends the
			// submit, and nothing is sent.
			bitmap = BitmapFactory.decodeFile(imagepath);
			if (bitmap == null) {
				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			Log.e("", "imagepathjxz==" + imagepath);
			baos.flush();
			baos.close();

			// The whole JPEG travels as one base64 string, about four characters for every three
			// bytes, so a 300 KB image becomes about 400 KB of text in the request.
			String encodeString = new String(Base64.encode(baos.toByteArray()));

			HttpTransportSE httpTransportSE = new HttpTransportSE("http://"
					+ Consts.HOST + "/webservice.asmx");
			// 命名空间，方法名
			final SoapObject request = new SoapObject("http://tempuri.org/",
					"HrAdd");

			request.addProperty("id", "");
			request.addProperty("istuiyijunren", isJR);
			request.addProperty("tianbiaoriqi", date.getText().toString());
			request.addProperty("name", et_name.getText().toString());
			request.addProperty("sex", sex);
			request.addProperty("age", et_age.getText().toString());
			request.addProperty("phone", et_phone.getText().toString());
			request.addProperty("yingpingangwei", et_gw.getText().toString());
			request.addProperty("qiwangxinzi", et_money.getText().toString());
			request.addProperty("gongzuodidian", et_place.getText().toString());
			request.addProperty("hujisuozaidi", et_area.getText().toString());
			request.addProperty("shengao", et_tall.getText().toString());
			request.addProperty("tizhong", et_height.getText().toString());
			request.addProperty("minzu", et_mz.getText().toString());
			request.addProperty("chushengnianyue", et_birth.getText().toString());
			request.addProperty("xueli", et_xl.getText().toString());
			request.addProperty("jialing", et_jl.getText().toString());
			request.addProperty("xianjuzhudi", et_xjzhudi.getText().toString());
			request.addProperty("zhengzhimianmao", et_mm.getText().toString());
			request.addProperty("shenfenzheng", et_num.getText().toString());
			request.addProperty("gerenjianjie", et_js.getText().toString());
			// pic is added last; the other properties are in the same order as the map built in
			// load.
			request.addProperty("pic", encodeString);

			Log.e("", "==map===" + request);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet set to true makes ksoap2 serialize the request the way an ASMX .NET service
			// expects.
			envelope.dotNet = true;

			httpTransportSE.debug = true;

			// The call runs on the shared pool. Whatever happens, a message goes to mHandler from
			// the finally block, and result is still null if the call threw.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					// Stays null unless getResponse returned a value, so mHandler gets null on
					// failure and skips processing.
					Object result = null;
					try {
						
						/**
						 * 发出请求
						 */
						httpTransportSE.call("http://tempuri.org/HrAdd", envelope);
						if (envelope.getResponse() != null) {

							result = envelope.getResponse();

							System.out.println("==result===="
									+ result.toString());
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						/**
						 * 将结果传递给主线程更新UI
						 */
						mHandler.sendMessage(mHandler.obtainMessage(0, result));
					}

				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles both photo sources. FLAG_CHOOSE_IMG comes from the gallery pick and
	 * FLAG_CHOOSE_PHONE from the camera. Each branch sets imagepath, hides the placeholder iv1,
	 * shows iv2 and lets iv2 reopen the popup to change the photo.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// A URI with an authority is a content URI, so its file path is looked up in the
				// MediaStore DATA column. A URI with no authority is treated as a file URI, and
				// its path is used directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// The path is null if the cursor has no rows or no DATA column; the toast then
					// returns and keeps the previous photo.
					String imgPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close();
					if (imgPath == null) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					Log.i("", "path=" + imgPath);
					imagepath = imgPath;
					Log.i("", "截取到的图片路径是 = " + imagepath);
					bitmap = BitmapFactory.decodeFile(imagepath);
					iv1.setVisibility(View.GONE);
					iv2.setVisibility(View.VISIBLE);
					// Caching is turned off so that a new file written to a path Glide has already
					// loaded shows its current content. This matters for the camera branch, which
					// always writes the same file.
					Glide.with(this).load(imagepath)
							.diskCacheStrategy(DiskCacheStrategy.NONE)// 禁用磁盘缓存全部
							.skipMemoryCache(true)// 跳过内存缓存
							.into(iv2);
					iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 关闭软键盘，无论你是否正打开
							InputMethodManager imm = (InputMethodManager) AddPersonActivity.this
									.getSystemService(AddPersonActivity.this.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(
									AddPersonActivity.this.et_js
											.getWindowToken(), 0);
							new PopupWindows(AddPersonActivity.this, iv2);
						}
					});

				} else {
					// For a file URI the path is taken as is, without checking that the file
					// exists, so upload's decode check is the first place a bad path shows up.
					Log.i("", "path=" + uri.getPath());
					imagepath = uri.getPath();
					Log.i("", "截取到的图片路径是 = " + imagepath);
					bitmap = BitmapFactory.decodeFile(imagepath);
					iv1.setVisibility(View.GONE);
					iv2.setVisibility(View.VISIBLE);
					Glide.with(this).load(imagepath)
							.diskCacheStrategy(DiskCacheStrategy.NONE)// 禁用磁盘缓存全部
							.skipMemoryCache(true)// 跳过内存缓存
							.into(iv2);
					iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 关闭软键盘，无论你是否正打开
							InputMethodManager imm = (InputMethodManager) AddPersonActivity.this
									.getSystemService(AddPersonActivity.this.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(
									AddPersonActivity.this.et_js
											.getWindowToken(), 0);
							new PopupWindows(AddPersonActivity.this, iv2);
						}
					});
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE) {
			if (resultCode == RESULT_OK) {

				// The camera was told in bt1 to write to image.jpg at the root of external
				// storage, so that fixed path is read back here and the result Intent is not used.
				imagepath = Environment.getExternalStorageDirectory()
						+ "/image.jpg";
				bitmap = BitmapFactory.decodeFile(imagepath);
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
				Glide.with(this).load(imagepath)
						.diskCacheStrategy(DiskCacheStrategy.NONE)// 禁用磁盘缓存全部
						.skipMemoryCache(true)// 跳过内存缓存
						.into(iv2);
				iv2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 关闭软键盘，无论你是否正打开
						InputMethodManager imm = (InputMethodManager) AddPersonActivity.this
								.getSystemService(AddPersonActivity.this.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(
								AddPersonActivity.this.et_js.getWindowToken(),
								0);
						new PopupWindows(AddPersonActivity.this, iv2);
					}
				});
			}

		}
	}

	/**
	 * 弹出拍照框
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Full-screen popup shown from the bottom of parent, offering camera, gallery and cancel.
		 * It is an inner class so that its buttons can call the activity's startActivityForResult
		 * with the request codes that onActivityResult checks.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			final LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// The background drawable, focusable and outside-touchable flags let the popup take
			// focus and react to touches outside its content. Tapping the empty parent area also
			// dismisses it, as handled below.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown right in the constructor, so creating the object is enough to display it.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			RelativeLayout parentbg = (RelativeLayout) view
					.findViewById(R.id.parent);
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// 点击空白区域取消
			parentbg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					ll_popup.clearAnimation();
				}
			});

			// The popup is dismissed first. The camera is started only when external storage is
			// mounted, because the photo is written there; otherwise the tap does nothing more.
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"image.jpg")));
							startActivityForResult(intent, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {

						}
					}
				}
			});
			// Opens a picker for any image type; the chosen URI returns under FLAG_CHOOSE_IMG.
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					AddPersonActivity.this.startActivityForResult(intent, FLAG_CHOOSE_IMG);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Adapter for the sex dialog. It shows only each item's title, and getItemId always returns 0,
	 * so the click listener works from the position and not from the id.
	 */
	class spadapter extends BaseAdapter {

		private List<ImgBean> items;
		private Context context;

		public spadapter(List<ImgBean> items, Context context) {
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
		public View getView(int position, View view, ViewGroup parent) {

			// Each call inflates a new row and does not reuse the passed-in view; with two items
			// this costs little.
			view = View.inflate(context, R.layout.sp_item2, null);
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			tv.setText(items.get(position).getTitle());
			return view;
		}
	}

}
