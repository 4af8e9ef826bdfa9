// Stand-in for cn.socks.autoload.AutoLoadGridView (AutoLoadListView library), written from the
// app's callers (BaseNetGridFragment, CollectionExamFragment, ReportExamFragment); not the
// library's code.
package cn.socks.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView that calls OnLoadNextListener.onLoadNext when its last cell comes into view while its
 * state is Idle and it holds data; the state then is Loading until the caller sets Idle or TheEnd.
 * A GridView takes no footer row, so the state is kept but not shown.
 */
public class AutoLoadGridView extends GridView {

    private LoadingFooter.State mState = LoadingFooter.State.Idle;
    private OnLoadNextListener mLoadNextListener;

    public AutoLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLoadNextListener != null && mState == LoadingFooter.State.Idle
                        && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mState = LoadingFooter.State.Loading;
                    // posted, so the listener does not run inside a layout pass
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadNextListener != null) {
                                mLoadNextListener.onLoadNext();
                            }
                        }
                    });
                }
            }
        });
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setState(LoadingFooter.State state) {
        mState = state;
    }

    /**
     * Asked for the next page when the grid is scrolled to its end.
     */
    public interface OnLoadNextListener {
        void onLoadNext();
    }
}
