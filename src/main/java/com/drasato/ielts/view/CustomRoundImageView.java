package com.drasato.ielts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形封面: the round cover of the mini player, a RoundImageView under the name its layouts use.
 */
public class CustomRoundImageView extends RoundImageView {

    public CustomRoundImageView(Context context) {
        super(context);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
