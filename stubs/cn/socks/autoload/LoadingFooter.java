// Stand-in for cn.socks.autoload.LoadingFooter (AutoLoadListView library), written from the app's
// callers (LoadingFooter.State in the Base*Net* screens); not the library's code.
package cn.socks.autoload;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "load more" footer of AutoLoadListView: one line of text built in code, hidden while Idle.
 */
public class LoadingFooter {

    /**
     * Idle: more pages may follow, nothing shown. Loading: the next page was asked for.
     * TheEnd: the last page is in.
     */
    public enum State {
        Idle, Loading, TheEnd
    }

    private final FrameLayout mView;
    private final TextView mTextView;
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        mView = new FrameLayout(context);
        mTextView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mTextView.setPadding(0, padding, 0, padding);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(Color.GRAY);
        mView.addView(mTextView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mTextView.setText("正在加载...");
                mTextView.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                mTextView.setText("没有更多了");
                mTextView.setVisibility(View.VISIBLE);
                break;
            default:
                mTextView.setText("");
                mTextView.setVisibility(View.GONE);
                break;
        }
    }
}
