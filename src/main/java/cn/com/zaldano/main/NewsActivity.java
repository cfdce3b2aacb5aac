/*
 * Shows a paged list of type-1 announcements for the signed-in driver's city. load() requests page
 * 0 through HttpThread, and its handler replaces the list contents and installs a new LvAdapter.
 * loadmore() raises pagenum and appends the next page through handlerztdd into the same list, then
 * notifies the adapter. Both handlers map each RecordSet row to an FBean (first = id, second =
 * date, third = title, fourth = read state). Tapping a row opens WAPActivity for that item, and
 * returning to the screen reloads from page 0.
 */
package cn.com.zaldano.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.WAPActivity;
import cn.com.zaldano.bean.FBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.CustomListView;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
	private ShapeLoadingDialog dialog;

	private CustomListView lv;

	private LvAdapter adapter;
	/**
	 * load() resets this to 0 and loadmore() increments it before each request, so the first
	 * load-more asks for page 1. The page size of 10 is also written directly in load().
	 */
	private int pagenum = 0;
    private int pagecount=10;
	/**
	 * The adapter holds this same list object, so items appended by handlerztdd show up after
	 * notifyDataSetChanged without a new adapter.
	 */
	private List<FBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
		load();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(NewsActivity.this, WAPActivity.class);
				// Positions are offset by one against the list: the row at position 1 maps to list
				// index 0.
				intent.putExtra("newid", list.get(position-1).getFirst());
				intent.putExtra("name", list.get(position-1).getThird());
				intent.putExtra("path", "news");
				startActivity(intent);
			}
		});

		lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadmore();
			}
		});
	}

	private void loadmore() {
		
		HttpThread actrht = new HttpThread(handlerztdd, this);
		HashMap<String, String> mapjq = new HashMap<String, String>();
		mapjq.put("news_type","1");
		pagenum=pagenum+1;
		mapjq.put("pagenum", pagenum+"");
		mapjq.put("pagecount", pagecount+"");
		mapjq.put("receiverperson", MyPreference.getInstance(this).getUserId());
		mapjq.put("drivercityid", MyPreference.getInstance(this).getCity());
		mapjq.put("cityname", "");
		actrht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "NewsList", mapjq);
		
	}

	/**
	 * Appends rows to the current list. onLoadMoreComplete is reached only after a successful
	 * parse; on null data or a JSON error the list view's loading state is not ended.
	 */
	private Handler handlerztdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String msgg = b.getString("data");
			if (msgg != null) {
				try {
					Log.e("", "re======"+msgg.toString());
					JSONObject object = new JSONObject(msgg.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean bean = new FBean();
						bean.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_id"));
						bean.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_date"));
						bean.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_title"));
						bean.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("state"));
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void load() {
		HttpThread http = new HttpThread(handler, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("news_type", "1");
		pagenum=0;
		map.put("pagenum", pagenum + "");
		map.put("pagecount", "10");
		map.put("receiverperson", MyPreference.getInstance(this).getUserId());
		map.put("drivercityid", MyPreference.getInstance(this).getCity());
		map.put("cityname", "");
		Log.e("", "===map=="+map);
		http.doStart("http://driver-api.example:8866/webservice.asmx",
				"http://tempuri.org/", "NewsList", map);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String msgg = b.getString("data");
			// A list never equals a string, so this branch runs on every reply and the old items
			// are always cleared, even when the reply is null.
			if(!list.equals(""))
			{
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if (msgg != null) {
				try {
					System.out.println("re"+msgg.toString());
					JSONObject object = new JSONObject(msgg.toString());
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean bean = new FBean();
						bean.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_id"));
						bean.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_date"));
						bean.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("news_title"));
						bean.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("state"));
						list.add(bean);
					}
					// A fresh adapter is created for each full load, wrapping the same list that
					// later pages append to.
					adapter = new LvAdapter(NewsActivity.this, list);
					lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void init() {
		// The loading dialog is built and dismissed at once, so no spinner shows while requests
		// run.
		dialog = Utils.Init(this, "公告");
		dialog.dismiss();
		lv = (CustomListView) findViewById(R.id.lv);
		list=new ArrayList<>();
	}

	/**
	 * Renders each FBean row: title into tv1, date into tv2 and read state into tv3. getItemId
	 * returns 0 for every row.
	 */
	class LvAdapter extends BaseAdapter {
		private Context context;
		private List<FBean> newsItems;

		public LvAdapter(Context context, List<FBean> newsItems) {
			this.context = context;
			this.newsItems = newsItems;
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewhHolder;
			// A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.lv_news, null);
				viewhHolder = new ViewHolder();
				viewhHolder.name = (TextView) convertView
						.findViewById(R.id.tv1);
				viewhHolder.num = (TextView) convertView
						.findViewById(R.id.tv2);
				viewhHolder.time = (TextView) convertView
						.findViewById(R.id.tv3);
				convertView.setTag(viewhHolder);
			} else {
				viewhHolder = (ViewHolder) convertView.getTag();
			}
			viewhHolder.name.setText(newsItems.get(position).getThird());
			viewhHolder.num.setText(newsItems.get(position).getSecond());
			viewhHolder.time.setText(newsItems.get(position).getFourth());
			// The background is set on both branches so a recycled row never keeps the colour of
			// the item it showed before. Only the exact text "未读" gets the blue background.
			if (newsItems.get(position).getFourth().equals("未读")) {
				viewhHolder.time.setBackgroundResource(R.drawable.lblue2);
			}else {
				viewhHolder.time.setBackgroundResource(R.drawable.lgr);
			}
			return convertView;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading on restart resets pagenum to 0 and replaces the list, so the read states shown
		// are refreshed after returning from WAPActivity.
		load();
	}

	/**
	 * getView fills only name, num and time; state and mon are never assigned.
	 */
	class ViewHolder {
		TextView name, num, time, state, mon;
	}
}
