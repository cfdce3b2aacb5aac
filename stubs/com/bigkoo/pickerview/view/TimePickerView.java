/* Stand-in for Android-PickerView's TimePickerView (that library is not served by any registry): a year/month/day DatePickerDialog whose OK calls onTimeSelect(date, null). */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

	private final Context context;
	private final OnTimeSelectListener listener;

	public TimePickerView(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** 打开时为今天 */
	public void show() {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				picked.set(year, month, dayOfMonth);
				listener.onTimeSelect(picked.getTime(), null);
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}
}
