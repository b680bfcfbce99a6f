/*
 * Draws a circular progress ring on a translucent dark background. setProgress clamps the value
 * and invalidates; onDraw centres a square oval, paints the full track, then the progress arc,
 * then the whole percentage.
 */
package com.zalnonia.mobileplatform.business.activity.common.custview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环：setProgress(0~100) 画出已下载的比例和百分数
 */
public class LoadingView extends View {

    private double mProgress;
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are in dp times density, e.g. 3 dp is 9 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(3 * density);
        mTrack.setColor(0x66FFFFFF);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(3 * density);
        mArc.setColor(0xFF1E88E5);
        mText.setColor(Color.WHITE);
        mText.setTextSize(10 * density);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(double progress) {
        // Out-of-range values are clamped, so 120 shows 100% and -5 shows 0%.
        this.mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mArc.getStrokeWidth();
        // The square side is the smaller dimension minus one stroke, so the half of the stroke
        // outside the oval stays in view: a 100×80 view with a 9 px stroke gives 71 px, left 14.5,
        // top 4.5.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawColor(0x66000000);
        canvas.drawOval(mOval, mTrack);
        // Starts at 12 o'clock and sweeps 3.6° per percent, so 25 is a quarter ring.
        canvas.drawArc(mOval, -90, (float) (mProgress * 3.6), false, mArc);
        // Cast truncates (99.9 shows 99%); offsetting by half of ascent plus descent centres the
        // text.
        canvas.drawText((int) mProgress + "%", getWidth() / 2f,
                getHeight() / 2f - (mText.ascent() + mText.descent()) / 2, mText);
    }
}
