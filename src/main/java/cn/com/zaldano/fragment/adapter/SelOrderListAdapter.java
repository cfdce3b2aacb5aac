/*
 * Binds a list of SelOrderInfo records to list rows, inflating one sel_order_list row per record
 * that shows its order number, time and start address. Rows are reused through a holder kept in
 * the view tag. Each row's button reports its position to a listener, which is read at click time,
 * so it may be registered with setOnItemClickListener after construction.
 */
package cn.com.zaldano.fragment.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zaldano.R;

import java.util.List;

public class SelOrderListAdapter extends BaseAdapter {

	private List<SelOrderInfo> mBeans;
	private Context context;
	/**
	 * Optional; while it is null, button clicks do nothing.
	 */
	private OnItemClickListener onItemClickListener;

	public SelOrderListAdapter(FragmentActivity context,
			List<SelOrderInfo> mBeans) {
		this.context = context;
		this.mBeans = mBeans;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = View.inflate(context, R.layout.sel_order_list, null);
			holer.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holer.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holer.tvtype = (TextView) convertView.findViewById(R.id.tvtype);
			holer.btn_jiedan = (Button) convertView
					.findViewById(R.id.btn_jiedan);

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		
		holer.tvtype.setText("编号:  " + mBeans.get(position).getOrder_number());
		holer.tv1.setText("时间:  " + mBeans.get(position).getOrder_time());
		holer.tv2.setText("起点:  " + mBeans.get(position).getStartaddress());

		// A new listener is set on every bind, so a reused button reports the position it now
		// shows, not the one it was first inflated for.
		holer.btn_jiedan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a reused row needs no new findViewById
	 * lookups.
	 */
	class ViewHoler {
		TextView tvtype;
		TextView tv1;
		TextView tv2;
		Button btn_jiedan;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
