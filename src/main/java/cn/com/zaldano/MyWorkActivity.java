/*
 * Shows the signed-in driver's profile header and a list of client evaluations. onCreate first
 * runs init, which binds the views and creates the shared beans list, then sends two HttpThread
 * requests keyed by the stored user id. Each request is given its own Handler. The Handlers read a
 * JSON reply from the message's "data" string and take their values from its RecordSet array.
 * handler fills the header from the first record. handlerphone appends one FBean per record to
 * beans and sets a new LvAdapter so the list shows them.
 */
package cn.com.zaldano;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.zaldano.bean.FBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工作 Activity
 */
public class MyWorkActivity extends BaseActivity {
	private ListView lv;
	private ShapeLoadingDialog dialog;
	private ImageView iv;
	private TextView tv1, tv2, tv3, tv5, tv4;
	/**
	 * Rating text from the profile record's xingji field; it is parsed to a float only when
	 * non-empty.
	 */
	private String star;
	private RatingBar rb;
	private AQuery aq;
	/**
	 * Evaluation rows shared by handlerphone and LvAdapter; init creates the list and it is only
	 * appended to, so a later reply adds its rows after earlier ones.
	 */
	private List<FBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywork);
		// init must come first: both handlers write to views and to beans, which init creates.
		init();
		load();
		loadPj();
		// Binds the still-empty list straight away; handlerphone replaces this adapter once rows
		// arrive.
		lv.setAdapter(new LvAdapter(this, beans));
	}

	/**
	 * 请求 评价
	 */
	private void loadPj() {
		// Only the first page of ten evaluations is requested, with page numbering starting at 0.
		int pageNumber = 0, pageCount = 10;
		HttpThread thread = new HttpThread(handlerphone, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("pagenum", pageNumber + "");
		map.put("pagecount", pageCount + "");
		thread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/",
				"ClientToDriverEvaluation", map);
	}

	private void load() {
		HttpThread thread = new HttpThread(handler, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		thread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/",
				"DriverState", map);
	}
	/**
	 * Turns each RecordSet entry into an FBean holding phone, date, rating and content in first to
	 * fourth, then resets the adapter so the list redraws.
	 */
	private Handler handlerphone = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("data");
			
			// A reply without a data string is ignored, leaving the list as it was.
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result.toString());
					// If RecordSet or any field is missing, the catch drops the rest of the reply.
					// Rows already added stay in beans, but the adapter is not reset.
					for (int i = 0; i < jo.getJSONArray("RecordSet").length(); i++) {
						FBean fb = new FBean();
						fb.setFirst(
								jo.getJSONArray("RecordSet").getJSONObject(i)
										.getString("client_phone"));
						fb.setSecond(jo.getJSONArray("RecordSet")
								.getJSONObject(i).getString("evaluationdate"));
						fb.setThird(jo.getJSONArray("RecordSet")
								.getJSONObject(i).getString("xingji"));
						fb.setFourth(jo.getJSONArray("RecordSet")
								.getJSONObject(i).getString("evaluationcontent"));
						beans.add(fb);							
					}
					lv.setAdapter(new LvAdapter(MyWorkActivity.this, beans));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Fills the header from the first RecordSet entry only. If the array is empty, the catch below
	 * leaves the views unfilled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("data");
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result.toString());
					tv2.setText("编号 : "
							+ jo.getJSONArray("RecordSet").getJSONObject(0)
									.getString("driver_number"));
					tv1.setText("姓名 : "
							+ jo.getJSONArray("RecordSet").getJSONObject(0)
									.getString("driver_name"));
					String m = jo.getJSONArray("RecordSet").getJSONObject(0)
							.getString("drvier_yesterdaymoney");
					// An empty yesterday income shows as 0 rather than blank, and the month income
					// below is treated the same way.
					if (m.equals("")) {
						tv4.setText("0");
					} else {
						tv4.setText(m);
					}
					String month = jo.getJSONArray("RecordSet").getJSONObject(0)
							.getString("drvier_monthmoney");
					if (month.equals("")) {
						tv5.setText("0");
					} else {
						tv5.setText(month);
					}
					tv3.setText("账户余额 : "
							+ jo.getJSONArray("RecordSet").getJSONObject(0)
									.getString("driver_money"));
					star = jo.getJSONArray("RecordSet").getJSONObject(0)
							.getString("xingji");
					// A rating text such as "4.5" sets four and a half stars; an empty string
					// leaves the bar at its layout value.
					if (!star.equals("") && star != null) {
						float sd = Float.parseFloat(star);
						rb.setRating(sd);
					}
					// 头像
					if (jo.getJSONArray("RecordSet").getJSONObject(0)
							.getString("driver_pic").equals("")) {
						iv.setBackgroundResource(R.drawable.tx_bg);
					} else {
						ImageOptions options = new ImageOptions();
						// The image is not kept in AQuery's file cache.
						options.fileCache = false;
						options.round = 10; // 加圆角
						aq.id(iv).image(
								MyPreference.getInstance(
										MyWorkActivity.this).getTx(),
								options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Creates the loading dialog and hides it at once, allocates beans and binds every view; this
	 * must run before any request is sent.
	 */
	private void init() {
		dialog = Utils.Init(this, "我的工作信息");
		dialog.dismiss();
		beans = new ArrayList<FBean>();
		iv = (ImageView) findViewById(R.id.imageView1);
		tv1 = (TextView) findViewById(R.id.tvname);
		tv2 = (TextView) findViewById(R.id.tvjl);
		tv3 = (TextView) findViewById(R.id.tvdistance);
		tv4 = (TextView) findViewById(R.id.tv_y);
		rb = (RatingBar) findViewById(R.id.rb);
		tv5 = (TextView) findViewById(R.id.tv_m);
		lv = (ListView) findViewById(R.id.listView1);
		aq = new AQuery(this);
	}

	/**
	 * Holds the shared beans list by reference, so rows appended later show once the adapter is
	 * set again.
	 */
	class LvAdapter extends BaseAdapter {
		private Context context;
		private List<FBean> items;

		public LvAdapter(Context context, List<FBean> items) {
			this.context = context;
			this.items = items;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's views only when the list gives no recycled row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.lv_pj, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.rb = (RatingBar) convertView.findViewById(R.id.rb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			items.get(position).getThird();
			holder.tv2.setText(items.get(position).getSecond());
			holder.tv3.setText(items.get(position).getFourth());
			// An eleven-character phone number is masked, keeping the first three and last four
			// characters, so 13812345678 becomes 138****5678; other lengths show unchanged.
			if (items.get(position).getFirst().length() == 11) {
				String phone = items.get(position).getFirst();
				String phone2 = phone.substring(0, 3) + "****"
						+ phone.substring(7, phone.length());
				holder.tv1.setText(phone2);
			} else {
				holder.tv1.setText(items.get(position).getFirst());
			}
			// An empty rating shows zero stars; otherwise the text is parsed as a float, so "3"
			// gives three stars.
			if (items.get(position).getThird().equals("") || items.get(position).getThird() == null) {
				holder.rb.setRating(0);			
			}else{
				holder.rb.setRating(Float.parseFloat(items.get(position).getThird()));		
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv1, tv2, tv3;
		RatingBar rb;
	}
}
