/*
 * setProgress clamps its argument into 0..max, stores it under the view's monitor and calls
 * postInvalidate to schedule a redraw. onDraw copies the value under the same monitor, then draws
 * a light-grey ring, a red arc that starts at the top and runs clockwise, and the remaining count
 * in the centre.
 */
package cn.com.zaldano.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示剩余秒数（max - progress）。
 * setProgress 可在非 UI 线程调用。
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.max });
		// max is read from android:max in the layout and is 100 when that attribute is absent.
		max = a.getInt(0, 100);
		a.recycle();
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int current;
		synchronized (this) {
			current = progress;
		}
		float ringWidth = getWidth() / 12f;
		// Subtracting half the stroke width keeps the whole ring inside the view's smaller side.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度弧
		paint.setColor(Color.RED);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is 360 * progress / max degrees. With max 60 and progress 15 the arc covers 90
		// degrees and the text reads 45s.
		canvas.drawArc(oval, -90, 360f * current / max, false, paint);

		// 中间文字
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = (max - current) + "s";
		// Moving the baseline by half of descent plus ascent centres the text vertically on cy.
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
