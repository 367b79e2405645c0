/*
 * Extends NestedScrollView to report a coarse scroll state (DRAG, SCROLLING or IDLE) to a single
 * ScrollListener, along with raw scroll offsets and touch down/up events. Touching the view
 * reports DRAG. Releasing it starts a background thread that samples getScrollY() and posts
 * SCROLLING or IDLE back to the main thread through a Handler. The flags checking and
 * touchReleased, and the touch timing fields, are shared between the touch callbacks, that thread
 * and the posted runnables. onMeasure and onScrollChange keep atTop and atBottom in step with the
 * measured heights.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class NewNestedScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

	/**
	 * Keeps the polling thread looping after a release; a new touch, or a sample with no movement,
	 * clears it. It is volatile so writes from the UI thread reach the polling thread.
	 */
	private volatile boolean checking = false;

	/**
	 * Sum of the children's measured heights, recomputed on every onMeasure pass.
	 */
	private int contentHeight = 0;

	private int viewHeight = 0;

	/**
	 * Example for atBottom: content 1500 and view 1000 set it only when scrollY is exactly 500.
	 */
	private boolean atBottom = false;
	private boolean atTop    = false;

	private ScrollListener scrollListener;

	/**
	 * Time of the poller's last sample; the next sample waits until more than 50 ms have passed.
	 */
	private long lastScrollTime;

	private int lastScrollY;

	public NewNestedScrollView(Context context) {
		this(context, null);
	}

	/**
	 * Start time of the current gesture, used when IDLE is reported to decide whether the gesture
	 * was a fling.
	 */
	private long lastTouchTime = System.currentTimeMillis();
	private float touchStartY  = 0;

	private boolean fling        = false;
	/**
	 * Set on DOWN or MOVE and cleared when IDLE is reported. While it is true, a new ACTION_DOWN
	 * keeps the earlier start point and time.
	 */
	private boolean touchReleased= false;
	private float   dragDistance ;
	private Handler handler;

	public NewNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// NestedScrollView holds one scroll-change listener, so setting another one elsewhere
		// would stop onScrolled and the atTop/atBottom updates.
		setOnScrollChangeListener(this);
		// Lets the polling thread deliver listener callbacks on the main thread.
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getAction() is compared unmasked, so multi-pointer actions fall to the default branch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fling = false;
			if (!touchReleased) {
				touchStartY  = ev.getY();
				lastTouchTime= System.currentTimeMillis();
			}
			if (scrollListener != null) {
				scrollListener.onTouchDown(ev);
			}
			// falls through
		case MotionEvent.ACTION_MOVE:
			// Stops any running poller at its next loop check.
			checking = false;
			touchReleased = true;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(ScrollState.DRAG, false);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			checking      = true;
			// Example: start Y 300 and release Y 340 give 40, which is above the 20 px fling
			// threshold.
			dragDistance  = Math.abs(ev.getY() - touchStartY);
			startIdleCheck();
			break;

		default:
			break;
		}
		// Every event still goes to super, which does the real scrolling.
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before dispatch, so onTouchUp fires even when a child consumes the ACTION_UP.
		if (ev.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
			scrollListener.onTouchUp(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		if (scrollListener != null) {
			scrollListener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
		}
		if (contentHeight > viewHeight && contentHeight - viewHeight == scrollY) {
			atBottom = true;
		} else {
			atBottom = false;
		}
		if (getScrollY() <= 0) {
			atTop = true;
		} else {
			atTop = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Reset before summing so repeated measure passes do not accumulate.
		contentHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			contentHeight += child.getMeasuredHeight();
		}
		viewHeight = getHeight();
	}

	// Polls the scroll position every 50 ms until it stops changing, then reports IDLE.
	private void startIdleCheck() {
		new Thread(new Runnable() {

			public void run() {
				while (checking) {
					if (System.currentTimeMillis() - lastScrollTime > 50) {
						int scrollY = getScrollY();
						lastScrollTime = System.currentTimeMillis();
						if (scrollY - lastScrollY == 0) {
							checking = false;
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (scrollListener != null) {
										long touchIntervalTime = Math.abs(System.currentTimeMillis() - lastTouchTime);
										// Example: 350 ms since the gesture began with a 40 px
										// drag gives true; 150 ms, or a 10 px drag, gives false.
										fling = touchIntervalTime > 200 && dragDistance > 20;
										scrollListener.onScrollStateChanged(ScrollState.IDLE, fling);
										touchReleased = false;
									}
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// checking is read again on the main thread, so a SCROLLING
									// post that lands after IDLE or after a new touch is dropped.
									if (checking && scrollListener != null) {
										scrollListener.onScrollStateChanged(ScrollState.SCROLLING,false);
										touchReleased = true;
									}
								}
							});
						}
						lastScrollY = scrollY;

					}
				}
			}
		}).start();

	}

	public NewNestedScrollView setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
		return this;
	}

	public interface ScrollListener {

		void onScrollStateChanged(ScrollState scrollState,boolean fling);

		void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

		void onTouchDown(MotionEvent event);

		void onTouchUp(MotionEvent event);

	}

	public enum ScrollState {
			/**
			 * DRAG while a finger is down or moving, SCROLLING while the position still changes
			 * after release, IDLE once two samples match.
			 */
			DRAG, SCROLLING, IDLE
	}

}
