/*
 * Draws a vertical picker that wraps around. The WheelItem list is kept rotated so the selected
 * item sits at its middle index, and drags or setSelected rotate the list instead of moving the
 * index. onMeasure turns the view height into an item height. onDraw places rows 1.4 item heights
 * apart and shrinks and fades them by their distance from the centre. On release, a Timer task
 * feeds Handler ticks that ease scrollOffset to zero and then notify the OnSelectListener.
 */
package com.obnoro.llb.component.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class PickerScrollView extends View {

	// Row centres are SPACING_RATIO * halfItemHeight apart, which is 70 px when itemHeight is 50.
	public static final float SPACING_RATIO = 2.8f;

	public static final float SCROLL_THRESHOLD = 2f;

	public static final String TAG = "PickerView";

	private List<WheelItem> items;

	// Stays at items.size() / 2, and drags rotate the list around it.
	private int selectedIndex;

	// Pixel shift of all rows from their rest position, positive downward; onActionMove keeps it
	// within half a row spacing.
	private float scrollOffset;

	private boolean hasData;

	private float itemHeight;

	private float halfItemHeight;

	private float visibleCount;

	private float maxAlpha;

	private float minAlpha;

	private int textColor;

	private float lastTouchY;

	private OnSelectListener onSelectListener;

	private Paint paint;

	private Timer timer;

	private ScrollTask scrollTask;

	private int viewHeight;

	private int viewWidth;

	private boolean scrollable;

	public void setSrollAble(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	private void notifySelected() {
		if (null != onSelectListener && !items.isEmpty()) {
			onSelectListener.onSelect(items.get(selectedIndex));
		}
	}

	// Selects the middle entry, for example index 2 for 4 or 5 items and 0 for an empty list; the
	// listener is not notified.
	public void setData(List<WheelItem> datas) {
		items.clear();
		items.addAll(datas);
		selectedIndex = datas.size() / 2;
		invalidate();
	}

	public void setTextSize(int count) {
		visibleCount = count;
	}

	// Rotates the list so that position lands on the middle index. With [a,b,c,d,e] and position
	// 4, d is -2, and two moveFirstToEnd calls give [c,d,e,a,b] with e at index 2. Positions
	// therefore refer to the current rotation, not to the order given to setData.
	public void setSelected(int position) {
		selectedIndex = position;
		int d = items.size() / 2 - selectedIndex;
		if (d < 0) {
			for (int i = 0; i < -d; i++) {
				moveFirstToEnd();
				--selectedIndex;
			}
		} else if (d > 0) {
			for (int i = 0; i < d; i++) {
				moveLastToFront();
				++selectedIndex;
			}
		}
		invalidate();
	}

	public String getSelectContent() {
		if (items == null || items.isEmpty()) {
			return null;
		}
		return items.get(selectedIndex).getText();
	}

	public String getSelectId() {
		return items.get(selectedIndex).getId();
	}

	public int getSelectPosition() {
		return selectedIndex;
	}

	// WheelItem.equals compares a String with the item text; the first match wins, and no match
	// leaves the selection unchanged.
	public void setSelected(String name) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(name)) {
				setSelected(i);
				break;
			}
		}
	}

	private void moveFirstToEnd() {
		WheelItem item = items.get(0);
		items.remove(0);
		items.add(item);
	}

	private void moveLastToFront() {
		WheelItem item = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, item);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// Example: a view 400 px tall with visibleCount 8 gives itemHeight 50, which is also the
		// largest text size drawn.
		itemHeight = viewHeight / visibleCount;
		halfItemHeight = itemHeight / 2;
		invalidate();
	}

	private void init() {
		itemHeight = 20;
		halfItemHeight = 10;
		maxAlpha = 255;
		minAlpha = 120;
		textColor = 0x333333;
		scrollOffset = 0;
		hasData = false;
		visibleCount = 8;
		scrollable = true;

		timer = new Timer();
		items = new ArrayList<WheelItem>();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(textColor);
	}

	public PickerScrollView(Context context) {
		super(context);
		init();
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!items.isEmpty()) {
			hasData = true;
		} else {
			hasData = false;
		}

		if (hasData) {
			drawItems(canvas);
		}
	}

	private void drawItems(Canvas canvas) {
		// s is 1 at the centre and 0 at a quarter of the view height away; text size runs from
		// halfItemHeight to itemHeight, and alpha from minAlpha to maxAlpha, in step with s.
		float s = computeScale(viewHeight / 4f, scrollOffset);
		float size = halfItemHeight + (itemHeight - halfItemHeight) * s;
		paint.setTextSize(size);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * s));

		float x = viewWidth / 2f;
		float y = viewHeight / 2f + scrollOffset;
		FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
		int index = selectedIndex;
		String text = items.get(index).getText();
		if (text.length() > 5) {
			text = text.substring(0, 5) + "...";
		}

		canvas.drawText(text, x, baseline, paint);

		for (int i = 1; (selectedIndex - i) >= 0; ++i) {
			drawItem(canvas, i, -1);
		}

		for (int i = 1; (selectedIndex + i) < items.size(); ++i) {
			drawItem(canvas, i, 1);
		}
	}

	private void drawItem(Canvas canvas, int index, int flag) {
		// d is the row's distance from the centre. With spacing 70 and scrollOffset 10, the row
		// above gets d 60 and the row below gets d 80, so every row moves down 10 px.
		float d = SPACING_RATIO * halfItemHeight * index + flag * scrollOffset;
		float s = computeScale(viewHeight / 4f, d);
		float size = halfItemHeight + (itemHeight - halfItemHeight) * s;
		paint.setTextSize(size);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * s));

		float x = viewWidth / 2f;
		float y = viewHeight / 2f + d * flag;
		FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
		int i = selectedIndex + flag * index;
		String text = items.get(i).getText();
		if (text.length() > 5) {
			text = text.substring(0, 5) + "...";
		}
		canvas.drawText(text, x, baseline, paint);
	}

	private float computeScale(float range, float value) {
		// With range 100, a value of 50 gives 0.75, and any distance of 100 or more clamps to 0.
		float r = (float) (1 - Math.pow(value / range, 2));
		return r < 0 ? 0 : r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (null != items && !items.isEmpty()) {
					onActionDown(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (null != items && !items.isEmpty()) {
					onActionMove(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (null != items && !items.isEmpty()) {
					onActionUp(event);
				}
				break;
			}
		}
		return true;
	}

	private void onActionDown(MotionEvent event) {
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}

		lastTouchY = event.getY();
	}

	private void onActionMove(MotionEvent event) {
		scrollOffset += event.getY() - lastTouchY;
		// Past half a spacing (35 px at spacing 70), the neighbour rotates into the middle and one
		// spacing is taken off the offset, so 40 becomes -30 and the drawing does not jump.
		if (scrollOffset > halfItemHeight * SPACING_RATIO / 2) {
			moveLastToFront();
			scrollOffset -= halfItemHeight * SPACING_RATIO;
		} else if (scrollOffset < -SPACING_RATIO * halfItemHeight / 2) {
			moveFirstToEnd();
			scrollOffset += halfItemHeight * SPACING_RATIO;
		}
		lastTouchY = event.getY();
		invalidate();
	}

	private void onActionUp(MotionEvent event) {
		// A release at rest starts no settle, so the listener is not notified.
		if (Math.abs(scrollOffset) < 0.0001) {
			scrollOffset = 0;
		} else {
			if (scrollTask != null) {
				scrollTask.cancel();
				scrollTask = null;
			}

			scrollTask = new ScrollTask(scrollHandler);
			timer.schedule(scrollTask, 0, 10);
		}
	}

	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick moves the offset 2 px toward zero. From -30 the offset reaches 0 on the
			// fifteenth tick, and the sixteenth tick stops the task and notifies. This branch also
			// keeps the sign division below from ever dividing by zero.
			if (Math.abs(scrollOffset) < SCROLL_THRESHOLD) {
				scrollOffset = 0;
				// Ticks queued before the cancel find scrollTask null and only redraw, so the
				// listener is notified once.
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
					notifySelected();
				}
			} else {
				scrollOffset -= scrollOffset / Math.abs(scrollOffset)
						* SCROLL_THRESHOLD;
			}
			invalidate();
		}
	};

	// Runs on the Timer thread and only posts a message, so offsets change on the Handler's
	// thread.
	class ScrollTask extends TimerTask {
		Handler handler;

		public ScrollTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}

	public interface OnSelectListener {
		void onSelect(WheelItem item);
	}

}
