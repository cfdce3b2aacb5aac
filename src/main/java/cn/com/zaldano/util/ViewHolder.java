/*
 * Row holder for CommonAdapter. The private constructor inflates the layout and stores the holder
 * as the row's tag, and get returns that tag for a recycled row, so each convertView passed in
 * must come from this class. mViews caches findViewById results by id, so each child is looked up
 * once per row.
 */
package cn.com.zaldano.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 万能适配器的 ViewHolder：缓存 item 里的控件
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// On reuse the layoutId is not checked, so the rows of one adapter must all share a
		// layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * The first call for an id searches the row and caches the result, and later calls return the
	 * cached view.
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}
}
