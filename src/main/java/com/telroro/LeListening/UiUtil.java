package com.telroro.LeListening;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 界面工具: background drawables built in code. The shapes take colour resource ids and sizes in
 * dp; setButtonBg gives a button a normal / pressed pair of drawable resources.
 */
public class UiUtil {

    private static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable getShape(Context context, int solidColorId, int strokeColorId,
                                             int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(context.getResources().getColor(solidColorId));
        shape.setStroke(dp2px(context, strokeWidth), context.getResources().getColor(strokeColorId));
        return shape;
    }

    /**
     * 上边两个角为圆角的矩形 (底部直角), e.g. the top of a bottom sheet.
     *
     * @param solidColorId  填充颜色 (color resource)
     * @param strokeColorId 边框颜色 (color resource)
     * @param strokeWidth   边框宽度 dp
     * @param radius        圆角半径 dp
     */
    public static Drawable getTopShape(Context context, int solidColorId, int strokeColorId,
                                       int strokeWidth, int radius) {
        GradientDrawable shape = getShape(context, solidColorId, strokeColorId, strokeWidth);
        float r = dp2px(context, radius);
        // top-left, top-right, bottom-right, bottom-left (x and y of each)
        shape.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return shape;
    }

    /**
     * 四个角都为圆角的矩形
     *
     * @param solidColorId  填充颜色 (color resource)
     * @param strokeColorId 边框颜色 (color resource)
     * @param strokeWidth   边框宽度 dp
     * @param radius        圆角半径 dp
     */
    public static Drawable getCenterShape(Context context, int solidColorId, int strokeColorId,
                                          int strokeWidth, int radius) {
        GradientDrawable shape = getShape(context, solidColorId, strokeColorId, strokeWidth);
        shape.setCornerRadius(dp2px(context, radius));
        return shape;
    }

    /**
     * 设置按钮背景: normalId when idle, selectId while pressed.
     */
    public static void setButtonBg(Context context, Button button, int normalId, int selectId) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(selectId));
        drawable.addState(new int[]{}, context.getResources().getDrawable(normalId));
        button.setBackground(drawable);
    }
}
