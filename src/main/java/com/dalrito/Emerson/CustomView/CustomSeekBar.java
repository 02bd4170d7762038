/*
 * Draws a horizontal slider from four scaled bitmaps and maps between a value in [0, max] and the
 * pixel x of the thumb. Nothing is sized until the first onDraw: with zero sizes, onDraw calls
 * initViewSize, which fixes a 6:1 size, scales the bitmaps and reapplies the last requested value.
 * setSeekLocation sets the value from code, and onTouchEvent sets it from drags. Both report the
 * value through OnSeekLocationListener, and both convert with the factor (scaleWidth - thumbSize)
 * / max.
 */
package com.dalrito.Emerson.CustomView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrito.smartfan.R;

public class CustomSeekBar extends View {
    private Resources resources;

    private Bitmap seekBarBitmap;
    private Bitmap thumbBitmap;
    private Bitmap thumbBgBitmap;
    private Bitmap seekBarBgBitmap;

    private float max = 100f;
    private int paddingStart = 0;
    /**
     * In pixels, between 0 and scaleWidth - thumbSize once the view is sized.
     */
    private float thumbLocation; // thumb 左邊位置
    /**
     * The last value passed to setSeekLocation, in bar units, kept so initViewSize can place the
     * thumb once pixel sizes are known.
     */
    private float setThumbLocation;

    private int thumbSize;

    private int scaleWidth;  // 重新設置寬
    private int scaleHeight; // 重新設置高

    /**
     * Read only in initViewSize, so setScale must be called before the first draw to take effect.
     */
    private boolean isScale = true; // 是否有需要重新設置scale
    private boolean isEnable = true; // 是否啟用
    private Paint paint;

    private int drawableRid;

    public interface OnSeekLocationListener {

        void seekMotionDown(View v, int location);

        void seekMotionMove(View v, int location);

        void seekMotionUp(View v, int location);
    }

    public OnSeekLocationListener onSeekLocationListener;

    public void setOnSeekLocationListener(OnSeekLocationListener l){
        onSeekLocationListener = l;
    }

    public CustomSeekBar(Context context) {
        super(context);
        init(context,null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        resources = getResources();

        paint = new Paint();
        paint.setAlpha(255);

        // The disc drawable unless the first styleable attribute names another.
        drawableRid = com.emerson.smartfan.R.drawable.ems_fan_slider_disc;
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomSeekBar);
            // Index 0 of the CustomSeekBar styleable names the thumb drawable; without it the
            // default set above stays.
            drawableRid = typedArray.getResourceId(0, drawableRid);
            typedArray.recycle();
        }
    }

    private void initViewSize(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // With scaling on, the size is fitted to a 6:1 box. For a 900x120 canvas, scale_w = 720 <
        // 900 and scale_h = 150 >= 120 is cut to 120, giving 720x120. For 600x120, scale_w = 720
        // is cut to 600 and scale_h stays 100.
        int scale_w = isScale ? h * 6 : w;
        int scale_h = isScale ? w / 6 : h;

        if (scale_w >= w) {
            scale_w = w;
        } else if (scale_h >= h) {
            scale_h = h;
        }

        this.scaleWidth = scale_w;
        this.scaleHeight = scale_h;

        // This needs layout params, so the view must sit in a parent layout before it is first
        // drawn.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = scaleWidth;
        layoutParams.height = scaleHeight;

        setLayoutParams(layoutParams);

        initBitmap();
        // 重新設置 thumb 位置
        setSeekLocation(setThumbLocation);
        invalidate();
    }

    private void initBitmap() {
        seekBarBgBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, com.emerson.smartfan.R.drawable.ems_timer_slider_bg_full), scaleWidth, scaleHeight, false);
        seekBarBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, com.emerson.smartfan.R.drawable.ems_timer_slider_bg), scaleWidth, scaleHeight, false);

        // The thumb is a square as tall as the bar.
        thumbSize = scaleHeight;
        thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, drawableRid), thumbSize, thumbSize, false);
        thumbBgBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, com.emerson.smartfan.R.drawable.ems_timer_slider_full), scaleWidth, scaleHeight, false);
    }

    public void setSeekLocation(float location) {
        // The value is clamped to [paddingStart, max]. With scaleWidth 600, thumbSize 100 and max
        // 100, a location of 50 gives thumbLocation 500 / 100 * 50 = 250, and the listener gets
        // round(100 * 250 / 500) = 50. Before the first sizing both widths are 0, so the thumb is
        // at 0 and the listener gets 0.
        location = location > max ? max : location;
        location = location < paddingStart ? paddingStart : location;
        this.setThumbLocation = location;

        thumbLocation = (scaleWidth - thumbSize) / max * location;

        if (onSeekLocationListener != null) {
            onSeekLocationListener.seekMotionMove(this, Math.round((max * thumbLocation) / (scaleWidth - thumbSize)));
        }

        invalidate();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only thumbBgBitmap is drawn with paint, so the alpha of 130 dims the bright line alone
        // when disabled.
        this.isEnable = enable;
        super.setEnabled(enable);

        if (isEnable) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(130);
        }

        invalidate();
    }

    public void setMax(int max) {
        // Only redraws. thumbLocation keeps its pixels, so later reported values use the new max.
        this.max = max;
        invalidate(); // Call new draw method
    }

    public void setThumbPaddingStart(int padding) {
        // This affects only the clamp in later setSeekLocation calls.
        this.paddingStart = padding;
        invalidate(); // Call new draw method
    }

    public void setScale(boolean scale) {
        isScale = scale;
    }



    public void setThumbResource(int drawableRid){
        this.drawableRid = drawableRid;
        // Before the first sizing thumbSize is 0, so only the id is stored and initBitmap scales
        // it later.
        if(thumbSize!=0){
            thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, drawableRid), thumbSize, thumbSize, false);
            invalidate(); // Call new draw method
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaleWidth != 0 && scaleHeight != 0) {
            // The full-width bright bitmap is shifted left so that its right edge lands at
            // thumbLocation + thumbSize - 20. The layers are drawn in order: bright line, grey
            // line, translucent mask, and the thumb on top.
            canvas.drawBitmap(thumbBgBitmap, (((thumbLocation + (thumbSize - 20)) - scaleWidth)), 0, paint); // 亮線
            canvas.drawBitmap(seekBarBitmap, 0, 0, null); // 灰線
            canvas.drawBitmap(seekBarBgBitmap, 0, 0, null); // 半透明遮罩
            canvas.drawBitmap(thumbBitmap, thumbLocation, 0, null); // Thumb
        } else {
            // The first pass with zero sizes only sets sizes and bitmaps; the redraw it requests
            // does the painting.
            initViewSize(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The thumb is centred on the finger, then clamped to the track. Unlike
                    // setSeekLocation, the value is truncated, not rounded, so with a 500-pixel
                    // track and max 100, a thumbLocation of 249 reports 49.
                    thumbLocation = event.getX() - (thumbSize / 2);
                    if (thumbLocation < 0) {
                        thumbLocation = 0;
                    } else if (thumbLocation > scaleWidth - thumbSize) {
                        thumbLocation = scaleWidth - thumbSize;
                    }
                    if (onSeekLocationListener != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A press reports seekMotionDown and then seekMotionMove with the same
                            // value.
                            onSeekLocationListener.seekMotionDown(this, (int) ((max * thumbLocation) / (scaleWidth - thumbSize)));
                        }
                        onSeekLocationListener.seekMotionMove(this, (int) ((max * thumbLocation) / (scaleWidth - thumbSize)));
                    }

                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    if (onSeekLocationListener != null) {
                        onSeekLocationListener.seekMotionUp(this, (int) ((max * thumbLocation) / (scaleWidth - thumbSize)));
                    }
                    break;
            }
        }
        // Returns true even when disabled, so this view takes every gesture that starts on it.
        return true;
    }
}
