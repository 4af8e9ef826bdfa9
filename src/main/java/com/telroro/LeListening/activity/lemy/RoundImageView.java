package com.telroro.LeListening.activity.lemy;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像: the user avatar and the round covers in the lemy lists, the round image of
 * com.drasato.ielts.view under the name this package uses.
 */
public class RoundImageView extends com.drasato.ielts.view.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
