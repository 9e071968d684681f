/*
 * Draws text with an outline by painting each frame twice: first a stroke pass in the outline
 * color, then the normal fill pass on top.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obnoro.settings.R;

public class StrokeTextView extends TextView {  
  
    /**
     * The outline colors default to 0, which is fully transparent, and the width defaults to 2 px;
     * XML attributes override these only through the two-argument constructor.
     */
    private int                 strokeColor    = 0;
    private int 				pressedColor   = 0;
    private int  				strokeWidth    = 2;
	
    View.OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Redraws only when the pressed and normal outline colors differ, because otherwise
			// the outline would look the same.
			if (strokeColor != pressedColor) {
				invalidate();
			}
		}
	};
    
    public StrokeTextView(Context context) {  
        super(context);
        init();
    }  

    public StrokeTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, strokeColor);
        pressedColor = a.getColor(R.styleable.StrokeTextView_strokePressedColor, pressedColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, strokeWidth);
        a.recycle();
        
        init();
    }  
  
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init();
    }
    
    private void init() {
    }
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        // Saved before the stroke pass overwrites the text color, so the fill pass can restore the
        // original colors.
        ColorStateList color = this.getTextColors();
        TextPaint paint = this.getPaint();  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setStrokeJoin(Paint.Join.ROUND);  
        paint.setStrokeMiter(10);  
        
        // The outline uses the pressed color while the view is pressed.
        if (isPressed()) {
        	this.setTextColor(pressedColor);
		}
        else {
			this.setTextColor(strokeColor);
		}
        paint.setStrokeWidth(strokeWidth);  
        super.onDraw(canvas);  
          
        // The second pass fills the glyphs over the outline, so only the part of the stroke that
        // lies outside the glyphs stays visible.
        paint.setStyle(Paint.Style.FILL);  
        this.setTextColor(color);  
        super.onDraw(canvas);  
    }  
}
