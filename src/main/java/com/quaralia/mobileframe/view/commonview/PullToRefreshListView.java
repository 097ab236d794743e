/*
 * Supplies a ListView as the content of PullToRefreshBase and tells the base when the list sits at
 * its top or bottom edge, so the base can allow a pull-down or pull-up. A scroll listener also
 * calls pullUp when scrolling comes to rest at the bottom, so reaching the end loads more without
 * a drag.
 */
package com.quaralia.mobileframe.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新、上拉加载的ListView；滚动到底端时也加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acting only on the idle state fires pullUp once per settled scroll, not on every
				// scroll frame.
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					pullUp();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		// An empty list counts as being at the top. Otherwise the first adapter row must be on
		// screen and must not be scrolled above the list's top edge.
		return lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		int count = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
		// The list is ready only when the adapter has rows, the last adapter position is visible,
		// and the last child's bottom fits inside the list height. A null adapter gives a count of
		// 0, so the result is false.
		return count > 0 && lv.getLastVisiblePosition() >= count - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight();
	}
}
