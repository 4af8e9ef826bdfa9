/*
 * Binds two parallel lists of lyric lines to rows that each hold an English line and a translated
 * line. The row count comes from the English list alone. A display mode (SHOW_ALL, SHOW_EN or
 * SHOW_CH) decides which of the two TextViews each row shows. The row at the current position is
 * drawn in the highlight color and a larger size. Callers change the mode through setmShowSelect
 * and the highlighted row through setCurrPosition. Neither call refreshes the list itself, so the
 * new state appears on the next getView pass.
 */
package com.telroro.LeListening.activity.listen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.LrcCommon;

import java.util.List;

public class ListviewTwoLineAdapter extends BaseAdapter {
    /**
     * Mode values are distinct ints that are compared only in getView's switch and in the cycle in
     * setmShowSelect.
     */
    public static final int SHOW_ALL = 10;
    public static final int SHOW_EN = 20;
    public static final int SHOW_CH = 30;
    /**
     * Set to SHOW_EN in the constructor, so a new list shows English lines only.
     */
    private int mShowSelect;

    private List<LrcCommon> mListEn;
    private List<LrcCommon> mListCh;

    private LayoutInflater mInflater;

    /**
     * Index of the highlighted row. It stays at the int default 0 until setCurrPosition is called,
     * so the first row is highlighted at first.
     */
    private int mCurrPosition;
    private Context mContext;

    public ListviewTwoLineAdapter(Context mContext, List<LrcCommon> mListEn, List<LrcCommon> mListCh) {
        super();
        this.mContext = mContext;
        this.mListEn = mListEn;
        this.mListCh = mListCh;
        mInflater = LayoutInflater.from(mContext);
        mShowSelect = SHOW_EN;
    }

    @Override
    public int getCount() {
        // Only the English list sets the row count, so extra lines in a longer Chinese list are
        // never shown; a null English list yields an empty list.
        return mListEn == null ? 0 : mListEn.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHoler holer;
        // Rows are recycled: a view is inflated and its two TextViews are cached in a ViewHoler
        // tag only when convertView is null; otherwise the cached holder is reused.
        if (v == null) {
            holer = new ViewHoler();
            v = mInflater.inflate(R.layout.activity_do_listen_list_two_line_item, null);
            holer.tvText = (TextView) v.findViewById(R.id.adapter_list_layout_tv);
            holer.tvTextCh = (TextView) v.findViewById(R.id.adapter_list_layout_tv_ch);
            v.setTag(holer);
        } else {
            holer = (ViewHoler) v.getTag();
        }

        // A position past a list's end gets an empty string, so a recycled row does not keep the
        // text of the row it showed before.
        if (position < mListEn.size()) {
            holer.tvText.setText(mListEn.get(position).getLrc());
        } else {
            holer.tvText.setText("");
        }
        // With no Chinese list, the second TextView's text is not set here.
        if (mListCh != null) {
            if (position < mListCh.size()) {
                holer.tvTextCh.setText(mListCh.get(position).getLrc());
            } else {
                holer.tvTextCh.setText("");
            }
        }

        //Controlling the content to show based on currently chosen
        switch (mShowSelect){
            case SHOW_ALL:
                holer.tvText.setVisibility(View.VISIBLE);
                holer.tvTextCh.setVisibility(View.VISIBLE);
                // Each of the three modes sets color and size on both views, even the hidden one,
                // so a recycled row never keeps the highlight styling of another position.
                if (position == mCurrPosition) {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_base_color));
                    holer.tvText.setTextSize(18);
                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvTextCh.setTextSize(14);
                } else {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvText.setTextSize(15);

                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvTextCh.setTextSize(14);
                }
                break;
            case SHOW_EN:
                holer.tvText.setVisibility(View.VISIBLE);
                holer.tvTextCh.setVisibility(View.GONE);
                if (position == mCurrPosition) {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_base_color));
                    holer.tvText.setTextSize(18);
                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvTextCh.setTextSize(14);
                } else {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvText.setTextSize(15);

                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvTextCh.setTextSize(14);
                }
                break;
            // In Chinese-only mode the highlighted Chinese line grows to 16. In the other modes it
            // stays at 14.
            case SHOW_CH:
                holer.tvText.setVisibility(View.GONE);
                holer.tvTextCh.setVisibility(View.VISIBLE);
                if (position == mCurrPosition) {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_base_color));
                    holer.tvText.setTextSize(18);
                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_base_color));
                    holer.tvTextCh.setTextSize(16);
                } else {
                    holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvText.setTextSize(15);

                    holer.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
                    holer.tvTextCh.setTextSize(14);
                }
                break;
            // Reached only if mShowSelect holds a value outside the three constants, which the
            // constructor and setmShowSelect never assign. Both lines are shown, and their styling
            // is left as it was.
            default:
                holer.tvText.setVisibility(View.VISIBLE);
                holer.tvTextCh.setVisibility(View.VISIBLE);
                break;
        }



        return v;
    }

    public int getmShowSelect() {
        return mShowSelect;
    }

    // Cycles the display mode; the argument is ignored
    public void setmShowSelect(int selected) {
        // The cycle runs SHOW_ALL, then SHOW_EN, then SHOW_CH, then back to SHOW_ALL. From the
        // constructor's SHOW_EN, the first call gives SHOW_CH and the second gives SHOW_ALL.
        switch (mShowSelect){
            case SHOW_ALL:
                mShowSelect = SHOW_EN;
                break;
            case SHOW_EN:
                mShowSelect = SHOW_CH;
                break;
            case SHOW_CH:
                mShowSelect = SHOW_ALL;
                break;
        }
    }

    /**
     * Only stores the index, which getView compares against each row's position.
     */
    public void setCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    /**
     * Caches a row's two TextViews so that findViewById runs once per inflated row.
     */
    static class ViewHoler {
        TextView tvText;
        TextView tvTextCh;
    }
}
