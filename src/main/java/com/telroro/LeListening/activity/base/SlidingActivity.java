package com.telroro.LeListening.activity.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右滑关闭的Activity (the lock-screen player): a drag to the right over the screen's free area
 * moves the content with the finger; released past a third of the width the activity finishes,
 * otherwise the content goes back. Touches taken by child views (buttons) are not affected.
 */
public class SlidingActivity extends Activity {

    private float mDownX;

    private boolean isSliding;

    private View getSlideView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View slideView = getSlideView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                isSliding = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isSliding) {
                    float offset = Math.max(0, event.getRawX() - mDownX);
                    slideView.setTranslationX(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    isSliding = false;
                    float offset = event.getRawX() - mDownX;
                    if (event.getAction() == MotionEvent.ACTION_UP && offset > slideView.getWidth() / 3f) {
                        finish();
                    } else {
                        slideView.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
