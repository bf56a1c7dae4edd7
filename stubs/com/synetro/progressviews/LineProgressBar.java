// Stand-in for the progress-views library: a plain view drawing its progress (0-100) as one solid bar.
package com.synetro.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.synetro.progressviews.utils.ProgressLineOrientation;

public class LineProgressBar extends View {

    private final Paint paint = new Paint();
    private ProgressLineOrientation orientation = ProgressLineOrientation.HORIZONTAL;
    private int progress;

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(67, 160, 71));
    }

    public void setLineOrientation(ProgressLineOrientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setLinearGradientProgress(boolean gradient) {
    }

    public void setRoundEdgeProgress(boolean round) {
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
        if (orientation == ProgressLineOrientation.HORIZONTAL) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        } else {
            canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), paint);
        }
    }
}
