// Stand-in for the speed-test gauge: a plain view drawing its value, against its end value, as one solid arc.
package com.bacocco.speedtestmini;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedGauge extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double endValue = 10;
    private double value;

    public SpeedGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(21, 101, 192));
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public double getEndValue() {
        return endValue;
    }

    public double getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = (float) (180 * Math.min(value, endValue) / endValue);
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight() * 2), 180, sweep, true, paint);
    }
}
