/*
 * Places one icon per radar item on a circle, and draws three rings with a sweep line that moves
 * on every frame. setDatas builds the icons in the item map's key order. onLayout places the child
 * at index i using the item at the same index, so the children and the items must stay in step.
 * onDraw schedules its own next frame, so the radar keeps animating while it is drawn. A tap
 * reports the item's map key, not its index.
 */
package com.obnoro.llb.component.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Radar picture of things nearby: three rings, a turning sweep line, and one icon per item at a
 * distance from the centre that follows the item's distance (10 is the outer ring). Items are
 * spread evenly around the circle. A tap on an icon is reported to the hosting activity when it
 * is a RadarListener.
 */
public class RadarViewGroup extends ViewGroup {

    /**
     * Distances are clamped to this value, so every item at 10 or more sits at the outermost
     * position.
     */
    private static final float MAX_DISTANCE = 10f;
    private static final int RINGS = 3;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseArray<RadarItem> items = new SparseArray<RadarItem>();
    private float sweepAngle = 0;

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the rings and the sweep line are
        // never drawn.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(120, 38, 186, 255));
        ringPaint.setStrokeWidth(2);
        sweepPaint.setColor(Color.argb(200, 38, 186, 255));
        sweepPaint.setStrokeWidth(4);
    }

    /** Replaces the icons with one for each item, and shows the radar (its layout keeps it gone until then). */
    public void setDatas(SparseArray<RadarItem> items) {
        this.items = items;
        setVisibility(VISIBLE);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // The map key is captured for each icon, and it is the value the listener receives,
            // not the loop index.
            final int position = items.keyAt(i);
            RadarItem item = items.valueAt(i);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getIconId());
            // Items that are not highlighted are shown at half opacity.
            icon.setAlpha(item.isHighlighted() ? 1f : 0.5f);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the context does not implement RadarListener, the tap is ignored.
                    if (getContext() instanceof RadarListener) {
                        ((RadarListener) getContext()).onRadarItemSelected(position);
                    }
                }
            });
            addView(icon);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the height is given exactly, the view is as tall as it is wide.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Worked example: a 300 px square view, a 40 px icon, distance 5 and index 0 of 4. The
            // fraction is 0.5, r2 = (150 - 20) * 0.5 = 65 and the angle is 0, so the icon's left
            // edge is 150 + 65 - 20 = 195 and its top is 130.
            float fraction = Math.min(items.valueAt(i).getDistance(), (long) MAX_DISTANCE) / MAX_DISTANCE;
            // Taking off half of the icon's larger side keeps an icon at full distance inside the
            // outer circle.
            float r2 = (radius() - Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2f) * fraction;
            // The items are spread at equal angles. Angle 0 points right, and angles grow
            // clockwise because screen y grows downward.
            double angle = 2 * Math.PI * i / count;
            int x = (int) (cx + r2 * Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = (int) (cy + r2 * Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 1; i <= RINGS; i++) {
            // The rings sit at one third, two thirds and all of the radius, each pulled in by 1 px
            // so the 2 px stroke is not clipped. A radius of 150 gives rings of 49, 99 and 149.
            canvas.drawCircle(cx, cy, radius() * i / RINGS - 1, ringPaint);
        }
        double angle = Math.toRadians(sweepAngle);
        canvas.drawLine(cx, cy, (float) (cx + radius() * Math.cos(angle)), (float) (cy + radius() * Math.sin(angle)), sweepPaint);
        // The line turns 3 degrees per frame, so one full turn takes 120 frames.
        sweepAngle = (sweepAngle + 3) % 360;
        postInvalidateOnAnimation();
    }

    public interface RadarListener {
        void onRadarItemSelected(int position);
    }
}
