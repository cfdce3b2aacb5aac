/*
 * Binds strings to rows with a text view and a radio button, checking the button only on the row
 * whose position equals the stored selection index.
 */
package cn.com.zaldano.daijia.adapter;

import android.content.Context;
import android.widget.RadioButton;

import cn.com.zaldano.R;
import cn.com.zaldano.util.CommonAdapter;
import cn.com.zaldano.util.ViewHolder;

import java.util.List;

public class SpAdapter extends CommonAdapter<String> {

	/**
	 * -1 matches no position, so no row starts checked.
	 */
	private int selectItem = -1;

	public SpAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	public int getSelectItem() {
		return selectItem;
	}
	/**
	 * Only convert reads this value, so rows change only when they are bound again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	@Override
	public void convert(ViewHolder helper, String item, int position) {
		helper.setText(R.id.textView1, item);
		RadioButton radioButton = (RadioButton) helper.getView(R.id.rb);

		// Both branches set the state, so a row never keeps a checked button from an earlier
		// binding.
		if (position == selectItem) {
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}
	}
}
