package com.selnolix.mediaSharePlayer.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Has only the Context constructor, so it cannot be inflated from an XML layout.
 */
public class LargeImageView extends ImageView {

    public LargeImageView(Context context) {
        super(context);
    }

    public void setImage(String filePath) {
        // TODO load file
    }

    public void zoom() {
        // TODO zoom picture
    }

    public void rotate() {
        // TODO rotate picture
    }

    public void move() {
        // TODO move picture
    }

}
