// Stand-in for the progress-views library: a plain view drawing its progress (0-100) as one solid arc.
package com.synetro.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.synetro.progressviews.utils.ProgressStartPosition;

public class CircleSegmentBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding;
    private int startDegrees;
    private int progress;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(67, 160, 71));
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCircleViewPadding(int padding) {
        this.padding = padding;
    }

    public void setWidthProgressBackground(int width) {
    }

    public void setWidthProgressBarLine(int width) {
        paint.setStrokeWidth(width);
    }

    public void setStartPositionInDegrees(ProgressStartPosition start) {
        startDegrees = start.degrees;
    }

    public void setLinearGradientProgress(boolean gradient) {
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = padding + paint.getStrokeWidth() / 2;
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startDegrees, 360f * progress / 100f, false, paint);
    }
}
