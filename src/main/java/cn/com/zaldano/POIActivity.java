/*
 * Lets the user pick a destination from saved history or from a keyword search in the current
 * city, and returns its coordinates and name to the caller. History rows come from
 * POIHistoryInfoDao and show in lv2 until the first search, after which lv shows search results.
 * The button sends a PoiSearch query. poiListener stores the returned PoiInfo list in
 * allSuggestions and binds it to lv. A picked search result is saved to history. Picking from
 * either list finishes with result code 201 when the launching intent's act extra equals "act",
 * else 202, carrying lat, lng and name. Both the path and act extras are read with equals, so each
 * must be present.
 */
package cn.com.zaldano;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.bean.POIHistoryBean;
import cn.com.zaldano.db.POIHistoryInfoDao;
import cn.com.zaldano.order.CreateOrder;
import cn.com.zaldano.util.DrivingRouteOverlay;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mingle.widget.ShapeLoadingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择目的地 Activity
 */
public class POIActivity extends BaseActivity {
	private ListView lv, lv2;
	private Button bt;
	private EditText et;
	private PoiSearch mPoiSearch;
	/**
	 * Current search results; poiListener replaces this list and lv's click handler indexes into
	 * it, so it must match the rows lv shows.
	 */
	private List<PoiInfo> allSuggestions;
	private ShapeLoadingDialog dialog;
	private SuggestionSearch mSuggestionSearch;
	private TextView tvMoney;
	private DrivingRouteOverlay routeOverlay;
	private PlanNode startNode;
	private int distance = 0;
	private DecimalFormat df = new DecimalFormat("#");
	private GeoPoint geoPoint;
	private POIHistoryInfoDao poiHistoryInfoDao;
	/**
	 * History rows loaded once in init; lv2's click positions index into this same list.
	 */
	private List<POIHistoryBean> findAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi);
		// 开始点为 当前位置
		startNode = PlanNode.withLocation(MyPreference.getInstance(this)
				.getLocation());
		init();
	}

	private void init() {
		dialog = Utils.Init(this, "选择目的");
		// The dialog starts hidden and is shown only while a search runs; poiListener dismisses
		// it.
		dialog.dismiss();
		allSuggestions = new ArrayList<PoiInfo>();
		lv = (ListView) findViewById(R.id.lv);
		lv2 = (ListView) findViewById(R.id.lv2);
		et = (EditText) findViewById(R.id.et1);
		bt = (Button) findViewById(R.id.button1);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		// The history list starts visible and the results list hidden; the first search swaps
		// them.
		lv2.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);

		poiHistoryInfoDao = new POIHistoryInfoDao(this);
		findAll = poiHistoryInfoDao.findAll();
		lv2.setAdapter(new lvadapter2(this, findAll));

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				double lat = findAll.get(position).getLat();
				double lng = findAll.get(position).getLng();
				String name = findAll.get(position).getName();
				Intent intent = new Intent();
				// The path extra only decides whether CreateOrder is set as the intent's target;
				// otherwise the intent just carries result data.
				if (getIntent().getStringExtra("path").equals("order")) {
					// 进入 订单
					intent.setClass(POIActivity.this, CreateOrder.class);
				}
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("name", name);
				Log.e("", "====lat===" + lat + "===lng======" + lng);
				Log.e("", "act" + getIntent().getStringExtra("act"));

				// Result code 201 when act is "act", 202 for any other value.
				if (getIntent().getStringExtra("act").equals("act")) {
					setResult(201, intent);
				} else {
					setResult(202, intent);
				}
				finish();
			}

		});

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(listener2);

		bt.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				Utils.HideSoftKeyboard(POIActivity.this, v);
				dialog.show();
				if (lv2.getVisibility() == View.VISIBLE) {
					lv2.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				String city = MyPreference.getInstance(POIActivity.this)
						.getCurrentCity();
				// Drops the last character of the stored city name, so "北京市" becomes "北京"; the
				// length check keeps an empty name from failing in substring.
				if (city.length() > 0) {
					city = city.substring(0, city.length() - 1);
				}
				// The search asks for up to 30 results per page.
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
						.keyword(et.getText().toString()).pageCapacity(30));
			}
		});

		bt.requestFocus();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Results without a location cannot give coordinates, so they are refused with a
				// toast and the screen stays open.
				LatLng latLng = allSuggestions.get(position).location;
				if (latLng == null) {
					Toast.makeText(getApplicationContext(), "此项不可选",
							Toast.LENGTH_SHORT).show();
				} else {
					PlanNode endNode = PlanNode.withLocation(latLng);
					Intent intent = new Intent();
					if (getIntent().getStringExtra("path").equals("order")) {
						// 进入 订单
						intent.setClass(POIActivity.this, CreateOrder.class);
					}
					POIHistoryBean bean = new POIHistoryBean();
					bean.setLat(latLng.latitude);
					bean.setLng(latLng.longitude);
					bean.setName(allSuggestions.get(position).name);
					bean.setId(allSuggestions.get(position).uid);
					System.out
							.println("uid" + allSuggestions.get(position).uid);
					// Saved to history before returning, so it appears in lv2 the next time this
					// screen opens.
					poiHistoryInfoDao.insert(bean);

					intent.putExtra("lat", latLng.latitude);
					intent.putExtra("lng", latLng.longitude);
					intent.putExtra("name", allSuggestions.get(position).name);

					if (getIntent().getStringExtra("act").equals("act")) {
						setResult(201, intent);
					} else {
						setResult(202, intent);
					}
					finish();
				}
			}
		});
	}

	/**
	 * 建议查询
	 */
	OnGetSuggestionResultListener listener2 = new OnGetSuggestionResultListener() {

		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res != null && res.getAllSuggestions() != null) {
				return;
			}
		}
	};

	/**
	 * Rounds to two decimals by formatting with a US-locale pattern and parsing back. US symbols
	 * keep a dot as the decimal mark, so parseFloat accepts the text. For example, 1.23456 gives
	 * 1.23, and 1.5 gives "1.50", which parses back to 1.5.
	 */
	private float getDoubleFloat(float f) {
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		float result = Float.parseFloat(df.format(f));
		return result;
	}

	/**
	 * Shows each search result's name, address and straight-line distance from the stored current
	 * location.
	 */
	class lvadapter extends BaseAdapter {
		private Context context;
		private List<PoiInfo> items;

		public lvadapter(Context context, List<PoiInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the view shows empty instead of failing.
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.lv_position, null);
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tvname.setText(items.get(position).name);
			holder.tv.setText(items.get(position).address);
			// DistanceUtil gives metres and the value is divided by 1000, so 2340 metres shows as
			// 2.34公里.
			double distance = DistanceUtil.getDistance(MyPreference.getInstance(context).getLocation(),
						items.get(position).location);
			System.out.println("");
			holder.tvDistance.setText(getDoubleFloat(((float)distance)/1000)+"公里");

			return convertView;
		}
	}

	class Holder {
		TextView tv, tvname, tvDistance;
	}

	/**
	 * Shows only the name of each saved history entry.
	 */
	class lvadapter2 extends BaseAdapter {
		private Context context;
		private List<POIHistoryBean> items;

		public lvadapter2(Context context, List<POIHistoryBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.lv_history, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row position matches findAll order, which the click handler in init relies on.
			holder.tv.setText(items.get(position).getName());
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv;
	}

	/**
	 * 关键字搜索
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Dismissed before the null check, so the dialog closes even when no result arrives.
			dialog.dismiss();
			// 获取POI检索结果
			if (result == null) {
				System.out.println("空了==========");
				return;
			}
			// The new list replaces allSuggestions before the adapter is set, keeping lv's click
			// positions in step with the rows shown.
			allSuggestions = result.getAllPoi();
			lv.setAdapter(new lvadapter(POIActivity.this, allSuggestions));
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

	};

	/**
	 * 首先要注册监听 在地址编码处理完成后输出相应的结果值
	 */
	OnGetGeoCoderResultListener listener3 = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}
			System.out.println(result.getAddress()
					+ result.getLocation().latitude + "维度"
					+ result.getLocation().longitude);
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {

				}
			}
		}
	};

}
