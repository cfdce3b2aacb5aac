/*
 * The header is an empty, zero-height, non-selectable view, and the footer label switches between
 * a tap prompt and a loading text as the isLoading flag changes. The footer click and the
 * idle-scroll check both go through loadMore, which sets the flag, so any further trigger is
 * ignored until the owner calls onLoadMoreComplete.
 */
package cn.com.zaldano.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带表头和“加载更多”表尾的列表：表头占第 0 行（点击位置要减 1），
 * 滑到底部或点击表尾时加载更多，直到 onLoadMoreComplete() 才会再次加载。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private TextView footer;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean isLoading = false;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 表头：不可点击，不占高度
		TextView header = new TextView(context);
		header.setHeight(0);
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("点击加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		footer.setText("点击加载更多");
	}

	private void loadMore() {
		// Without a listener nothing happens, and the flag and label stay as they are.
		if (isLoading || onLoadMoreListener == null) {
			return;
		}
		isLoading = true;
		footer.setText("正在加载...");
		onLoadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动时已到底部
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
