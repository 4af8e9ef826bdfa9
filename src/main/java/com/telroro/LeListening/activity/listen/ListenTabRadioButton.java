/*
 * Radio button styled as a centred, single-line tab, with no check mark, a selector background, a
 * selector text colour and a text size taken from a dimension resource.
 */
package com.telroro.LeListening.activity.listen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

import com.telroro.LeListening.R;

public class ListenTabRadioButton extends RadioButton {

    public ListenTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListenTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this one-argument constructor applies the tab styling; buttons created through the
     * other two constructors keep the default look.
     */
    public ListenTabRadioButton(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        setSingleLine(true);

        setButtonDrawable(getResources().getDrawable(android.R.color.transparent));

        setBackgroundResource(R.drawable.selector_listen_tab);

        // getDimension already returns pixels, so the unit is pixels to avoid scaling the size
        // twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.listen_tab_txt));
        setTextColor(context.getResources().getColorStateList(R.color.selector_listen_tab_txt));

    }

}
