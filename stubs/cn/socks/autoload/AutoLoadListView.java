// Stand-in for cn.socks.autoload.AutoLoadListView (AutoLoadListView library), written from the
// app's callers (BaseNetFragment, BaseNetCustomActionBarActivity and the list screens); not the
// library's code.
package cn.socks.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a LoadingFooter. When its last row comes into view while the footer is Idle and
 * the list holds data, the footer turns to Loading and OnLoadNextListener.onLoadNext is called;
 * the caller sets Idle or TheEnd with setState once the page is in.
 */
public class AutoLoadListView extends ListView {

    private LoadingFooter mLoadingFooter;
    private OnLoadNextListener mLoadNextListener;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingFooter = new LoadingFooter(context);
        addFooterView(mLoadingFooter.getView(), null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (mLoadNextListener != null && mLoadingFooter.getState() == LoadingFooter.State.Idle
                        && dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setState(LoadingFooter.State.Loading);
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
        mLoadingFooter.setState(state);
    }

    /**
     * Asked for the next page when the list is scrolled to its end.
     */
    public interface OnLoadNextListener {
        void onLoadNext();
    }
}
