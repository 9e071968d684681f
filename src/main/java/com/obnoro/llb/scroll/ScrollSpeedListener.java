/*
 * Estimates list scroll speed as how often the first visible item changes, and records that item.
 */
package com.obnoro.llb.scroll;

import android.widget.AbsListView;

public class ScrollSpeedListener implements AbsListView.OnScrollListener{

	private int lastPosition = 0;
	private long lastTime = 0;
	private double scrollSpeed = 0;
	private int currentPosition = 0;
	private long now,elapsedMillis;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(lastPosition != firstVisibleItem) {
			// 若滑动过后firstVisibleItem值有变化
			now = System.currentTimeMillis();
			elapsedMillis = (now - lastTime);
			// Speed is changes per second from the time since the previous change: 250 ms gives
			// 1000/250 = 4.0, however many items were skipped.
			scrollSpeed = (1.0 / elapsedMillis) * 1000.0;
			lastPosition = firstVisibleItem;
			lastTime = now;
			currentPosition = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public double getScrollSpeed() {
		return scrollSpeed;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
