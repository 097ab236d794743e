/*
 * Vertical container that stacks a header label, a content view from the subclass that fills the
 * remaining height, and a footer label. A finished drag of more than 60 pixels, or a tap on the
 * header or footer, starts a refresh or load through the listener. The container then stays in
 * that state until the caller reports completion. Subclasses supply the content view and report
 * when it is at its top or bottom. Every state change redraws both labels through updateViews.
 */
package com.quaralia.mobileframe.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;

/**
 * 可下拉刷新、上拉加载的容器：头部、内容、底部。在顶端下拉或点头部刷新，在底端上拉或点底部加载更多
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 触发刷新所需的拖动距离（像素） */
	private static final int PULL_DISTANCE = 60;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true;
	/**
	 * Loading is off by default, so the footer stays hidden until setPullLoadEnabled(true).
	 */
	private boolean pullLoadEnabled = false;
	private boolean hasMoreData = true;
	/**
	 * refreshing and loading stay true until the matching complete method is called, which blocks
	 * repeated triggers.
	 */
	private boolean refreshing;
	private boolean loading;
	private String lastUpdated = "";
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = (TextView) inflater.inflate(R.layout.ead_common_pull_to_refresh_header, this, false);
		// Called from this constructor, before any fields the subclass declares are initialized,
		// so the subclass must not depend on them here.
		refreshableView = createRefreshableView(context, attrs);
		footer = (TextView) inflater.inflate(R.layout.ead_common_pull_to_load_footer, this, false);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pullDown();
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pullUp();
			}
		});
		// Applies the starting flags: header shown and footer hidden.
		updateViews();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 内容已到底端 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
		updateViews();
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
		updateViews();
	}

	public void setHasMoreData(boolean hasMore) {
		hasMoreData = hasMore;
		updateViews();
	}

	public void setLastUpdatedLabel(String label) {
		lastUpdated = label;
		updateViews();
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		updateViews();
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		updateViews();
	}

	protected void pullDown() {
		// Does nothing while refresh is disabled, already running or without a listener; a load in
		// progress does not block a refresh.
		if (pullRefreshEnabled && !refreshing && listener != null) {
			refreshing = true;
			updateViews();
			listener.onPullDownToRefresh(this);
		}
	}

	protected void pullUp() {
		// A load also waits for any refresh to finish and stops once setHasMoreData(false) has
		// been called.
		if (pullLoadEnabled && hasMoreData && !loading && !refreshing && listener != null) {
			loading = true;
			updateViews();
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Measured in dispatchTouchEvent so the gesture is seen even when the content view
		// consumes the touches; the event is always passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at y=100 and up at y=180 gives dy=80 > 60, so a refresh starts if the
			// content is at its top; up at y=30 gives dy=-70, which can start a load.
			float dy = ev.getY() - downY;
			if (dy > PULL_DISTANCE && isReadyForPullDown()) {
				pullDown();
			} else if (dy < -PULL_DISTANCE && isReadyForPullUp()) {
				pullUp();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updateViews() {
		header.setVisibility(pullRefreshEnabled ? VISIBLE : GONE);
		// The last-updated part is added only when a label has been set.
		header.setText((refreshing ? "正在刷新..." : "下拉刷新")
				+ (lastUpdated.length() > 0 ? "  最后更新: " + lastUpdated : ""));
		footer.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
		// No more data takes precedence over loading, so the footer shows the end message even
		// while a load is still running.
		footer.setText(!hasMoreData ? "没有更多数据了" : loading ? "正在加载..." : "上拉加载更多");
	}
}
