/*
 * Abstract list adapter base that stores the context, a scroll-speed callback and the screen width
 * and height, then leaves row building to subclasses through getItemView, which getView forwards
 * to. The constructor starts with no selection and calls initData last, so subclass setup can
 * already read the screen size.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

import com.obnoro.llb.scroll.ScrollSpeedListener;
import com.velraria.utils.ScreenUtils;

/** adapter for animations**/
public abstract class AnimatedBaseAdapter extends BaseAdapter {  
  protected static final long DEFAULT_DURATION = 100; 
  
  protected Context mContext;
  protected ScrollSpeedListener callback;
  protected int selectedPosition; 
  protected SparseBooleanArray selectedStates;
  protected Interpolator mInterpolator;
  protected double animationFactor;
  protected long startTime; 
  
  protected int width;  
  protected int height;
  
  protected AnimatedBaseAdapter(Context context, ScrollSpeedListener callback) {
    this.mContext = context;
    this.callback = callback;
    this.selectedPosition = -1;
    this.selectedStates = new SparseBooleanArray(0);
    this.width = ScreenUtils.getScreenWidth();
    this.height = ScreenUtils.getScreenHeight();
    // initData runs inside this superclass constructor, before any subclass constructor body or
    // field initializer has run, so subclass fields assigned there can be overwritten by their own
    // initializers afterwards.
    initData();
  }
  
  protected abstract void  initData();
  
  protected abstract View  getItemView(int position, View view, ViewGroup parent);
  
  /**
   * Returns to the constructor's starting state: no flagged positions and selectedPosition -1,
   * which matches no row.
   */
  public void  clearSelection() {
    selectedStates.clear();
    selectedPosition = -1;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getItemView(position, convertView, parent);
  }
  
}
