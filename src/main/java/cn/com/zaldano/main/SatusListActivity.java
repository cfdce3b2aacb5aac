/*
 * Shows a paged list of a driver's account records in one of three modes, chosen by the "path"
 * intent extra. "month" and "yesterday" call DriverYesterdayMonthMoney with leixing "2" or "1",
 * and "zhye" calls DriverAccountMoneyList. init picks the mode, load fetches the first page
 * through HttpThread, and the list's load-more callback calls loadmore for each later page. Each
 * request has its own Handler: first-page handlers clear the shared beans list, refill it from the
 * RecordSet array and install a fresh LvAdapter, while load-more handlers append to that same list
 * and notify the adapter. The page counter pagenum is shared by both paths, and LvAdapter reads
 * the same extra again to lay out each FBean.
 */
package cn.com.zaldano.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.FBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.CustomListView;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SatusListActivity extends BaseActivity {

	/**
	 * Backing list for the adapter. LvAdapter keeps this same reference, so the load-more handlers
	 * append here and only need notifyDataSetChanged to show the new rows.
	 */
	private ArrayList<FBean> beans;
	private LvAdapter lvAdapter;
	private CustomListView lv;
	private ShapeLoadingDialog dialog;
	/**
	 * Zero-based page index sent as "pagenum". load sends it unchanged and loadmore pre-increments
	 * it, so the first load-more asks for page 1. A parse failure in a load-more handler steps it
	 * back, so the same page is requested again on the next load-more.
	 */
	private int pagenum = 0;
	/**
	 * Page size sent as "pagecount" with every request.
	 */
	private int pagecount = 10;
	/**
	 * Shown in place of ll_h when the first page has no rows; the first-page handlers always set
	 * the two as a pair.
	 */
	private LinearLayout ll_again;
	/**
	 * Shown when the first page has at least one row.
	 */
	private LinearLayout ll_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slist);
		init();

		// The first-page handlers set the visibility of these two panels, so both must be looked
		// up here before those handlers can use them.
		ll_again = (LinearLayout) findViewById(R.id.ll_cjdd);
		ll_h = (LinearLayout) findViewById(R.id.ll_h);

	}

	/**
	 * Chooses the mode from the "path" extra and starts the first request. With no extra, or a
	 * value other than the three handled, no request is sent, no dialog is created and load-more
	 * does nothing.
	 */
	private void init() {
		beans = new ArrayList<FBean>();
		lv = (CustomListView) findViewById(R.id.lv);
		if (getIntent().hasExtra("path")) {
			if (getIntent().getStringExtra("path").equals("month")) {
				// Each mode creates the progress dialog with its own label before calling load,
				// because every handler dismisses this dialog when its response arrives.
				dialog = Utils.Init(SatusListActivity.this, "本月收入");
				load("2");
			} else if (getIntent().getStringExtra("path").equals("yesterday")) {
				dialog = Utils.Init(SatusListActivity.this, "昨日收入");
				load("1");
			} else if (getIntent().getStringExtra("path").equals("zhye")) {
				dialog = Utils.Init(SatusListActivity.this, "收支明细");
				load("3");
			}
		}

		// Load-more repeats the same mapping from "path" to type, so later pages always use the
		// endpoint and leixing of the first page.
		lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (getIntent().hasExtra("path")) {
					if (getIntent().getStringExtra("path").equals("month")) {
						loadmore("2");
					} else if (getIntent().getStringExtra("path").equals(
							"yesterday")) {
						loadmore("1");
					} else if (getIntent().getStringExtra("path").equals("zhye")) {
						loadmore("3");
					}
				}
			}
		});
	}

	/**
	 * Requests the first page for a type. "3" calls DriverAccountMoneyList with driver_id, pagenum
	 * and pagecount, while "1" and "2" call DriverYesterdayMonthMoney and also send leixing equal
	 * to the type. Each branch gives HttpThread its own first-page handler, which replaces the
	 * list contents.
	 */
	private void load(String type) {
		if (type.equals("3")) {
			HttpThread thread = new HttpThread(handlerztdd_3,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			// Uses the current pagenum without changing it; with the initial value this requests
			// page 0.
			param.put("pagenum", "" + pagenum);
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverAccountMoneyList", param);
		}

		if (type.equals("2")) {
			HttpThread thread = new HttpThread(handlerztdd_2,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			param.put("leixing", type);
			param.put("pagenum", "" + pagenum);
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverYesterdayMonthMoney", param);
		}

		if (type.equals("1")) {
			HttpThread thread = new HttpThread(handlerztdd_1,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			param.put("leixing", type);
			param.put("pagenum", "" + pagenum);
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverYesterdayMonthMoney", param);
		}

	}

	/**
	 * Sends the same requests as load but routes them to the load-more handlers, which append rows
	 * instead of replacing them. Each branch increments pagenum before sending: after the first
	 * page (0), one call sends 1 and the next sends 2.
	 */
	private void loadmore(String type) {
		if (type.equals("3")) {
			HttpThread thread = new HttpThread(handler_3,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			param.put("pagenum", "" + (++pagenum));
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverAccountMoneyList", param);
		}
		if (type.equals("2")) {
			HttpThread thread = new HttpThread(handler_2,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			param.put("leixing", type);
			param.put("pagenum", "" + (++pagenum));
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverYesterdayMonthMoney", param);
		}

		if (type.equals("1")) {
			HttpThread thread = new HttpThread(handler_1,
					SatusListActivity.this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("driver_id",
					MyPreference.getInstance(SatusListActivity.this)
							.getUserId());
			param.put("leixing", type);
			param.put("pagenum", "" + (++pagenum));
			param.put("pagecount", "" + pagecount);
			thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/",
					"DriverYesterdayMonthMoney", param);
		}

	}

	/**
	 * Handles the first "zhye" page. Each record's date, money, name, order number, balance and
	 * remark go into FBean fields first to sixth, the order that LvAdapter's zhye branch reads
	 * them in. A null "data" string leaves the list unchanged; only the dialog is dismissed.
	 */
	private Handler handlerztdd_3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				try {

					beans.clear();
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_date"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("ordernumber"));
						b.setFifth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("accountmoney"));
						b.setSixth(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("rechargedetail_remark"));
						beans.add(b);
					}
					// A new adapter is built over beans for each first page. An empty RecordSet
					// instead hides ll_h, shows ll_again and leaves lvAdapter as it was.
					if (beans.size() > 0) {
						lvAdapter = new LvAdapter(SatusListActivity.this,
								beans);
						lv.setAdapter(lvAdapter);

						ll_h.setVisibility(View.VISIBLE);
						ll_again.setVisibility(View.GONE);
					} else {

						ll_h.setVisibility(View.GONE);
						ll_again.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Handles the first "month" page. Each record fills only fields first to fourth, with name,
	 * order money, order date and order number, which the non-zhye branch of getView reads in that
	 * order.
	 */
	private Handler handlerztdd_2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				beans.clear();
				try {
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_date"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_number"));
						beans.add(b);
					}
					if (beans.size() > 0) {
						lvAdapter = new LvAdapter(SatusListActivity.this,
								beans);
						lv.setAdapter(lvAdapter);

						ll_h.setVisibility(View.VISIBLE);
						ll_again.setVisibility(View.GONE);
					} else {

						ll_h.setVisibility(View.GONE);
						ll_again.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Same parsing and panel handling as handlerztdd_2, for the "yesterday" mode.
	 */
	private Handler handlerztdd_1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				beans.clear();
				try {
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_date"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_number"));
						beans.add(b);
					}
					if (beans.size() > 0) {
						lvAdapter = new LvAdapter(SatusListActivity.this,
								beans);
						lv.setAdapter(lvAdapter);
						ll_h.setVisibility(View.VISIBLE);
						ll_again.setVisibility(View.GONE);
					} else {
						ll_h.setVisibility(View.GONE);
						ll_again.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Appends the next "zhye" page to beans, using the same field mapping as handlerztdd_3, and
	 * then tells the list that its load has finished. It calls notifyDataSetChanged on the adapter
	 * the first-page handler created over this list.
	 */
	private Handler handler_3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				try {
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_date"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("ordernumber"));
						b.setFifth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("accountmoney"));
						b.setSixth(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("rechargedetail_remark"));
						beans.add(b);
					}
					lvAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON failure undoes the pre-increment from loadmore, so the next load-more
					// asks for the same page number again. For example, a failed page 2 leaves
					// pagenum at 1, and the retry sends 2 again.
					pagenum--;
					lv.onLoadMoreComplete();
				}
			}
		};
	};

	/**
	 * Load-more counterpart of handlerztdd_2. It appends records with the four-field mapping and
	 * keeps the current adapter, so rows already shown stay in place.
	 */
	private Handler handler_2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				try {
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_date"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_number"));
						beans.add(b);
					}
					lvAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} catch (JSONException e) {
					pagenum--;
					lv.onLoadMoreComplete();
				}
			}
		};
	};

	/**
	 * Load-more counterpart of handlerztdd_1; it matches handler_2 apart from the mode it serves.
	 */
	private Handler handler_1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String res = msg.getData().getString("data");
			if (res != null) {
				try {
					JSONObject object = new JSONObject(res.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean b = new FBean();
						b.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i)
								.getString("driveraccount_name"));
						b.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_money"));
						b.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_date"));
						b.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("order_number"));
						beans.add(b);
					}
					lvAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} catch (JSONException e) {
					pagenum--;
					lv.onLoadMoreComplete();
				}
			}
		};
	};

	/**
	 * Renders FBean rows into list_item_pay and lays out the fields according to the "path" extra.
	 * It holds the list it was given, not a copy, so changes to beans show after
	 * notifyDataSetChanged.
	 */
	class LvAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<FBean> items;

		public LvAdapter(Context c, ArrayList<FBean> i) {
			this.context = c;
			this.items = i;
		}

		@Override
		public int getCount() {
			return this.items.size();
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
			// Rows are recycled. A new row is inflated and its six TextViews are cached in a
			// ViewHolder stored as the view's tag; a recycled row gets its holder back from that
			// tag.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.list_item_pay,
						null);
				vh.name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.num = (TextView) convertView.findViewById(R.id.tv_num);
				vh.time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.state = (TextView) convertView.findViewById(R.id.tv_state);
				vh.tv_dh = (TextView) convertView.findViewById(R.id.tv_dh);

				vh.tv_remark = (TextView) convertView
						.findViewById(R.id.tv_remark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The extra is read again here. The adapter is only created after load ran for one of
			// the three handled paths, so "path" is present whenever this runs.
			if (getIntent().getStringExtra("path").equals("zhye")) {

				// Visibility is reset on every bind because a recycled row may still carry the
				// hidden state of an earlier item.
				vh.state.setVisibility(View.VISIBLE);
				vh.tv_dh.setVisibility(View.VISIBLE);

				// An empty order number hides the order line and an empty remark hides the remark
				// line; a non-empty value shows the line with its text.
				if (items.get(position).getFourth().equals("")) {
					vh.tv_dh.setVisibility(View.GONE);
				} else {
					vh.tv_dh.setVisibility(View.VISIBLE);
					vh.tv_dh.setText("订单号 : " + items.get(position).getFourth());
				}

				if (items.get(position).getSixth().equals("")) {
					vh.tv_remark.setVisibility(View.GONE);
				} else {
					vh.tv_remark.setVisibility(View.VISIBLE);
					vh.tv_remark.setText(items.get(position).getSixth());
				}

				// In this mode name takes the third field, time the first and state the fifth,
				// matching handlerztdd_3's placement of name, date and balance.
				vh.name.setText(items.get(position).getThird());
				vh.num.setText(items.get(position).getSecond());
				vh.time.setText(items.get(position).getFirst());
				vh.state.setText(items.get(position).getFifth());
			} else {
				// The other modes fill no remark, so that line is always hidden. The order line is
				// always shown with its prefix, even when the order number is empty.
				vh.tv_remark.setVisibility(View.GONE);
				vh.name.setText(items.get(position).getFirst());
				vh.num.setText(items.get(position).getSecond());
				vh.time.setText(items.get(position).getThird());
				vh.tv_dh.setVisibility(View.VISIBLE);
				vh.tv_dh.setText("订单号" + items.get(position).getFourth());
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's TextViews so that getView looks them up only when the row is first inflated.
	 */
	class ViewHolder {
		TextView name;
		TextView num;
		TextView time;
		TextView state;
		TextView tv_dh;
		TextView tv_remark;
	}

}
