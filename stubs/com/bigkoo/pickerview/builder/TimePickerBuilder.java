/* Stand-in for Android-PickerView's TimePickerBuilder (that library is not served by any registry): builds a TimePickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {

	private final Context context;
	private final OnTimeSelectListener listener;

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** {年, 月, 日, 时, 分, 秒}: the app asks for year/month/day only, which is what the date dialog picks */
	public TimePickerBuilder setType(boolean[] type) {
		// Type is ignored here; Android-PickerView shows only the flagged wheels.
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(context, listener);
	}
}
