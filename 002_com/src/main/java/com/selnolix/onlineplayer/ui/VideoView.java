package com.selnolix.onlineplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The online player's video surface: the platform VideoView, sized by the display scale the
 * settings popup picks (0 the video's own shape, 1 the whole screen, 2 16:9, 3 4:3); and whether
 * the TV has the vendor's media player and picture manager.
 */
public class VideoView extends android.widget.VideoView {

    private int mDisplayScale;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isSelnolixKKMediaPlayer() {
        return hasClass("com.selnolix.android.media.KKMediaPlayer");
    }

    public static boolean isSelnolixKKPictureManager() {
        return hasClass("com.selnolix.android.tv.KKPictureManager");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void setDisplayScale(int scale) {
        mDisplayScale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mDisplayScale == 1) {
            setMeasuredDimension(width, height);
        } else if (mDisplayScale == 2) {
            setMeasuredDimension(Math.min(width, height * 16 / 9), Math.min(height, width * 9 / 16));
        } else if (mDisplayScale == 3) {
            setMeasuredDimension(Math.min(width, height * 4 / 3), Math.min(height, width * 3 / 4));
        }
    }
}
