/*
 * Shows a paged list of account records for the user whose id is stored in MyPreference. onCreate
 * binds the views and calls load, which sends the user id and paging values to a web service
 * method through HttpThread. The reply comes back to handler_ as a JSON string under the bundle
 * key "data". handler_ parses each entry into an FBean and hands the list to LvAdapter, which
 * fills one row per bean.
 */
package cn.com.zaldano.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class IncomeListActivity extends BaseActivity {

	private LvAdapter lvAdapter;
	private CustomListView lv;
	private LinearLayout ll_again,ll_h;
	private ShapeLoadingDialog dialog;
	private ArrayList<FBean> beans;
	/**
	 * Both values are sent as decimal strings, so with these defaults the request carries pagenum
	 * "0" and pagecount "10".
	 */
	private int pagenum=0,pagecount=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slist);
		dialog=Utils.Init(this,"收入明细");
		beans=new ArrayList<>();
		lv= (CustomListView) findViewById(R.id.lv);
		ll_again=(LinearLayout) findViewById(R.id.ll_cjdd);
		ll_h=(LinearLayout) findViewById(R.id.ll_h);
		load();
	}	
	
	/**
	 * HttpThread is given handler_, which is how the response gets back to the UI code below.
	 */
	private void load() {
		HttpThread http = new HttpThread(handler_, this);
		HashMap<String, String> map = new HashMap<>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("pagenum", pagenum+"");
		map.put("pagecount", pagecount+"");
		http.doStart("http://driver-api.example:8866/webservice.asmx",
				"http://tempuri.org/", "ShouZhiMoneyList", map);
		
	}

	/**
	 * The loading dialog is dismissed only when the bundle holds a non-null "data" string; any
	 * other message leaves the screen unchanged.
	 */
	private Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String msgg = b.getString("data");
			if (msgg != null) {
				dialog.dismiss();
				System.out.println(msgg.toString());
				try {
					// The list is cleared first so a later response replaces the earlier rows
					// instead of adding to them.
					beans.clear();
					JSONObject object = new JSONObject(msgg.toString());
					// Each RecordSet entry fills one FBean: date into first, money into second,
					// name into third, order number into fourth, account money into fifth and
					// remark into sixth. If a key is missing, getString throws, and the catch
					// below skips the visibility update.
					for (int i = 0; i < object.getJSONArray("RecordSet")
							.length(); i++) {
						FBean bean = new FBean();
						bean.setFirst(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("driveraccount_date"));
						bean.setSecond(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("driveraccount_money"));
						bean.setThird(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("driveraccount_name"));
						bean.setFourth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("ordernumber"));
						bean.setFifth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("accountmoney"));
						bean.setSixth(object.getJSONArray("RecordSet")
								.getJSONObject(i).getString("rechargedetail_remark"));
						beans.add(bean);
					}
					// A non-empty result shows the list layout and hides the empty layout; zero
					// records does the reverse.
					if(beans.size()>0)
					{
						lvAdapter = new LvAdapter(IncomeListActivity.this,
								beans);
						lv.setAdapter(lvAdapter);
						ll_h.setVisibility(View.VISIBLE);
						ll_again.setVisibility(View.GONE);
					}else{
						ll_h.setVisibility(View.GONE);
						ll_again.setVisibility(View.VISIBLE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Keeps a reference to the list it receives, so the handler's clear and refill change what an
	 * existing adapter reports.
	 */
	class LvAdapter extends BaseAdapter {
		private Context context;
        private ArrayList<FBean> incomeItems;
		public LvAdapter(Context context,ArrayList<FBean> incomeItems) {
			this.context = context;
			this.incomeItems = incomeItems;
		}

		@Override
		public int getCount() {
			return incomeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return incomeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; a recycled view supplies
			// its cached TextViews through its tag.
			ViewHolder viewhHolder=null;
			if (convertView==null) {
				viewhHolder = new ViewHolder();
				convertView=View.inflate(context, R.layout.list_item_pay, null);
				viewhHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
				viewhHolder.num=(TextView) convertView.findViewById(R.id.tv_num);
				viewhHolder.time=(TextView) convertView.findViewById(R.id.tv_time);
				viewhHolder.state=(TextView) convertView.findViewById(R.id.tv_state);
				viewhHolder.tv_dh=(TextView) convertView.findViewById(R.id.tv_dh);
				viewhHolder.tv_remark=(TextView) convertView.findViewById(R.id.tv_remark);
				convertView.setTag(viewhHolder);
			}else {
				viewhHolder=(ViewHolder) convertView.getTag();
			}
			// The state field is always hidden, although its text is still set below.
			viewhHolder.state.setVisibility(View.GONE);
			viewhHolder.tv_dh.setVisibility(View.VISIBLE);
			// An empty order number hides its line; otherwise the text gets a label prefix, for
			// example "A1" is shown after the order-number label.
			if(incomeItems.get(position).getFourth().equals(""))
			{
				viewhHolder.tv_dh.setVisibility(View.GONE);
			}else {
				viewhHolder.tv_dh.setVisibility(View.VISIBLE);
				viewhHolder.tv_dh.setText("订单号 : "+incomeItems.get(position).getFourth());
			}
			
			// The remark follows the same rule: empty hides the line, and any other value is shown
			// with a label prefix.
			if(incomeItems.get(position).getSixth().equals(""))
			{
				viewhHolder.tv_remark.setVisibility(View.GONE);
			}else {
				viewhHolder.tv_remark.setVisibility(View.VISIBLE);
				viewhHolder.tv_remark.setText("备注 : "+incomeItems.get(position).getSixth());
			}
			viewhHolder.name.setText(incomeItems.get(position).getThird());
			viewhHolder.num.setText(incomeItems.get(position).getSecond());
			viewhHolder.time.setText(incomeItems.get(position).getFirst());
			viewhHolder.state.setText(incomeItems.get(position).getFifth());
			return convertView;
		}
		
	}
	/**
	 * Holds the six TextViews of one row so getView avoids repeated findViewById calls.
	 */
	class ViewHolder
	{
		TextView name,num,time,state,tv_dh,tv_remark;
	}
}
