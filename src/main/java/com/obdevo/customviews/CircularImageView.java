/*
 * Clips each draw of an ImageView to a circle centred in the view, rebuilding the circle path from
 * the current size on every onDraw.
 */
package com.obdevo.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose drawable is drawn clipped to the largest circle that fits the view.
 */
public class CircularImageView extends ImageView {

    /**
     * Reused across draws to avoid allocating a Path per frame; reset clears the previous circle
     * before the new one is added.
     */
    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // clipPath needs software drawing before API 18.
        if (Build.VERSION.SDK_INT < 18)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 100 view the radius is 50 and the centre is (100, 50), so the circle fits
        // the shorter side and the wider side is cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving, then restoring to the returned count, keeps the clip from affecting anything
        // drawn after this view's content.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
