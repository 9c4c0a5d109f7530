/*
 * A ListView with a pull-down header for refreshing and a footer that loads the next page once it
 * is scrolled into view. Touch events drive a small state machine (NONE, PULL, RELEASE,
 * REFRESHING) that sets the header's top padding and text, and letting go in RELEASE calls the
 * refresh listener. The owner must call onRefreshComplete or onLoadComplete when its data arrives,
 * then setResultSize to decide whether more pages exist. isLoading and isLoadFull block a second
 * load while one is pending and after the last page.
 */
package zallero.zjbusinessman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zallero.zjbusinessman.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滚动到底部自动加载更多的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉的状态
	private static final int NONE = 0; // 正常
	private static final int PULL = 1; // 下拉中
	private static final int RELEASE = 2; // 可以释放刷新
	private static final int REFRESHING = 3; // 正在刷新
	// 下拉超过头部高度再加此距离，松开即刷新
	private static final int SPACE = 20;

	private View header;
	private View footer;
	private TextView tip;
	private TextView lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView noData;
	private TextView loadFull;
	private TextView more;
	private ProgressBar loading;

	/**
	 * Measured once at construction; a negative top padding of this size hides the header above
	 * the list.
	 */
	private int headerContentHeight;
	/**
	 * Y of the touch-down that began a possible pull; meaningful only while isRecorded is true.
	 */
	private int startY;
	private boolean isRecorded;
	private int state = NONE;
	/**
	 * Updated by onScroll; a pull is recorded only when the first row is at the top.
	 */
	private int firstVisibleItem;
	private boolean isLoading;
	private boolean isLoadFull;
	private int pageSize = 10; // 每页的条数，返回的条数少于此数即已全部加载

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);

		footer = inflater.inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		// 头部先隐藏在顶部之上
		header.measure(0, 0);
		headerContentHeight = header.getMeasuredHeight();
		topPadding(-headerContentHeight);
		addHeaderView(header);
		// Header and footer count as list positions, which is why onScrollStateChanged compares
		// against the footer's position.
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	// 刷新结束，头部收起并记下更新时间
	public void onRefreshComplete() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime, time));
		// Returning to NONE hides the header again.
		state = NONE;
		refreshHeaderViewByState();
	}

	// 加载更多结束
	public void onLoadComplete() {
		// Until this is called, no further load can start.
		isLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且底部可见时加载下一页
		if (onLoadListener != null && !isLoading && !isLoadFull
				&& scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getPositionForView(footer)) {
			isLoading = true;
			onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts with the list at its top can become a pull.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Letting go before the threshold snaps the header back; letting go past it starts a
			// refresh and keeps the header shown until onRefreshComplete.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
		// The event is always passed on, so normal scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	// 根据下拉的距离切换状态
	private void whenMove(MotionEvent ev) {
		if (!isRecorded) {
			return;
		}
		// With a header height of 60 in PULL, a finger 100 px below startY gives topPadding 40,
		// and since 100 > 60 + 20 the state becomes RELEASE; at 70 px it stays PULL.
		int space = (int) ev.getY() - startY;
		int topPadding = space - headerContentHeight;
		// REFRESHING has no case, so dragging during a refresh leaves the header as it is.
		switch (state) {
		case NONE:
			// The first downward move only changes state; the padding starts following the finger
			// on the next move.
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (space > headerContentHeight + SPACE) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(topPadding);
			// Moving back under the threshold returns to PULL, while a distance exactly at the
			// threshold keeps RELEASE, just as it keeps PULL in the case above.
			if (space > 0 && space < headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	/**
	 * 根据本次返回的条数设置底部：0 条显示无数据，少于一页显示已全部加载，否则显示加载更多
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 3, a result of 3 keeps loading enabled, 2 marks the list full, and 0 shows
		// the no-data text even when earlier pages are shown.
		if (resultSize == 0) {
			isLoadFull = true;
			showFooter(noData);
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			showFooter(loadFull);
		} else {
			isLoadFull = false;
			showFooter(more);
		}
	}

	private void showFooter(TextView shown) {
		noData.setVisibility(shown == noData ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(shown == loadFull ? View.VISIBLE : View.GONE);
		more.setVisibility(shown == more ? View.VISIBLE : View.GONE);
		// The spinner is shown together with the load-more text.
		loading.setVisibility(shown == more ? View.VISIBLE : View.GONE);
	}

	// 根据当前状态调整头部
	private void refreshHeaderViewByState() {
		// Only NONE and REFRESHING move the header; in PULL and RELEASE the padding is left to
		// whenMove.
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case PULL:
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case RELEASE:
			// Only the text changes here; the arrow and spinner stay as PULL left them.
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			topPadding(0);
			refreshing.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
			break;
		}
	}

	// 下拉刷新的监听
	public interface OnRefreshListener {
		public void onRefresh();
	}

	// 加载更多的监听
	public interface OnLoadListener {
		public void onLoad();
	}
}
