/*
 * Adapter that draws each BarDataModel as a bar column with a date label, two stacked heights and
 * a selection arrow. Both heights are scaled against one maximum given at construction, taking the
 * chart_total_height dimension as full height. mCurrDetailType decides how the date string is cut
 * for its label. Each bind also reports a date to the optional OnDateChangeListener.
 */
package com.telroro.LeListening.activity.my.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

import java.util.List;

public class HorizontalListBarViewAdapter extends BaseAdapter {

    private static final String TAG = "HorizontalListBarViewAdapter";

    /**
     * The type passed in is only stored in mCurrType. getView never reads it.
     */
    public static final int DESP_TYPE_ONE = 1001;
    public static final int DESP_TYPE_TWO = 1002;

    public static final int DETAIL_TYPE_DAY = 2001;
    public static final int DETAIL_TYPE_WEEK = 2002;
    public static final int DETAIL_TYPE_MONTH = 2003;

    private Context mContext;
    private List<BarDataModel> mBarDataModelList;
    /**
     * This one value is the 100% reference for every bar. A value of zero or less collapses all
     * bars to the minimum height.
     */
    private int mBigestData;    // 最大数字用于计算比例（以大数为基准）
    private int mSelectPosition;
    private int mTotalHeight;   // 总高度

    private int mCurrType = -1;
    private int mCurrDetailType = -1;

    public HorizontalListBarViewAdapter(Context context, List<BarDataModel> barDataModelList, int bigestData ,int currType, int currDetailType) {
        mContext = context;
        mBarDataModelList = barDataModelList;
        mBigestData = bigestData;
        mSelectPosition = 0;
        mTotalHeight = (int) (mContext.getResources().getDimension(R.dimen.chart_total_height));
        mCurrType = currType;
        mCurrDetailType = currDetailType;
    }

    @Override
    public int getCount() {
        return mBarDataModelList.size();
    }

    /**
     * Returns the position itself, not the BarDataModel at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        L.e(TAG, " ++++++++++++++++++++++++++++++  position = " + position);

        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.horizontal_list_bar_item, null);
            // 日期
            holder.mDate = (TextView) convertView.findViewById(R.id.tv_bar_date);
            // 灰色部分
            holder.mViewGray = convertView.findViewById(R.id.v_bar_gray);
            // 浅黄色部分（大）
            holder.mViewLightYellow = convertView.findViewById(R.id.v_bar_light_yellow);
            // 深黄色部分（小）
            holder.mViewDarkYellow = convertView.findViewById(R.id.v_bar_dark_yellow);
            // 描述1
            holder.mTvDescUp = (TextView) convertView.findViewById(R.id.tv_bar_desc_up);
            // 描述2
            holder.mTvDescDown = (TextView) convertView.findViewById(R.id.tv_bar_desc_down);
            // 下拉箭头
            holder.mIvArrow = (ImageView) convertView.findViewById(R.id.iv_bar_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the list returns the view without binding it, so no label, heights or
        // arrow are set.
        if(position >= mBarDataModelList.size()){
            return convertView;
        }

        String date = mBarDataModelList.get(position).getmDate();

        // Example for DAY: "2017.05.12" keeps the text after the last dot, "12", shown as "12日".
        // For MONTH, "2017.05" keeps the text after the first dot, giving "05月". For WEEK the
        // label is whatever follows the first 年, and `date` itself is left whole. Any other type
        // leaves the label untouched.
        if(mCurrDetailType == DETAIL_TYPE_DAY){
            date = date.substring(date.lastIndexOf(".") + 1, date.length());
            holder.mDate.setText(date + "日");
        }else if(mCurrDetailType == DETAIL_TYPE_WEEK){
            String[] temp = date.split("年");
            holder.mDate.setText("" + temp[1]);
        }else if(mCurrDetailType == DETAIL_TYPE_MONTH){
            date = date.substring(date.indexOf(".") + 1, date.length());
            holder.mDate.setText(date + "月");
        }

        // 大数据（进度条总数据）


        int mCurrBigData = mBarDataModelList.get(position).getmBigData();

        L.e(TAG, " ++++++++++++++++++++++++++  mTotalHeight = " + mTotalHeight);
        L.e(TAG, " ++++++++++++++++++++++++++  mCurrBigData = " + mCurrBigData);
        L.e(TAG, " ++++++++++++++++++++++++++  mBigestData = " + mBigestData);

        int mCurrBigHeight;
        // Guards the division below against a zero or negative maximum.
        if(mBigestData <= 0){
            mCurrBigHeight = 0;
        }else{
            // Multiplying before dividing keeps integer precision. For example, total 300, value
            // 40 and maximum 120 give 300*40/120 = 100 px.
            mCurrBigHeight = mTotalHeight * mCurrBigData / mBigestData;
        }

        L.e(TAG, " ++++++++++++++++++++++++++  mCurrBigHeight = " + mCurrBigHeight);

        android.view.ViewGroup.LayoutParams lpViewLightYellow = holder.mViewLightYellow.getLayoutParams();
        // A zero or negative result becomes 5 px, so an empty bar still shows as a thin stub.
        lpViewLightYellow.height = mCurrBigHeight <= 0 ? 5 :mCurrBigHeight;
        holder.mViewLightYellow.setLayoutParams(lpViewLightYellow);

        // 小数据（进度条起始数据）
        int mCurrLittleData = mBarDataModelList.get(position).getmLittleData();
        int mCurrLittleHeight;
        if(mBigestData <= 0){
            mCurrLittleHeight = 0;
        }else{
            // Uses the same scale as the light bar, so each dark bar stays in proportion to its
            // light bar. For example, value 20 with the same total and maximum gives 50 px.
            mCurrLittleHeight = mTotalHeight * mCurrLittleData / mBigestData;
        }
        android.view.ViewGroup.LayoutParams lpViewDarkYellow = holder.mViewDarkYellow.getLayoutParams();
        lpViewDarkYellow.height = mCurrLittleHeight > 0 ? mCurrLittleHeight : 5;
        holder.mViewDarkYellow.setLayoutParams(lpViewDarkYellow);

        // 设置选中状态
        if(position == mSelectPosition){
            holder.mIvArrow.setVisibility(View.VISIBLE);
        }else{
            holder.mIvArrow.setVisibility(View.GONE);
        }

        // Runs on every bind, including rebinds while scrolling. It passes the label-trimmed date
        // for DAY and MONTH, and the full string for WEEK.
        if(null != mOnDateChangeListener){
            mOnDateChangeListener.onDateChange(date);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView mDate;// 日期
        private View mViewGray;// 灰色部分
        private View mViewLightYellow;// 浅黄色部分（大）
        private View mViewDarkYellow;// 深黄色部分（小）
        private TextView mTvDescUp; // 描述1
        private TextView mTvDescDown;// 描述2
        private ImageView mIvArrow;// 下拉箭头
    }

    public int getmSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Unlike setmSelectPosition, this does not refresh the list. The arrow moves only after
     * notifyDataSetChanged runs.
     */
    public void setSPositon(int sPositon) {
        this.mSelectPosition = sPositon;
    }

    /**
     * Stores the position and redraws at once, so the arrow moves to the new column.
     */
    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
        notifyDataSetChanged();
    }

    public interface OnDateChangeListener{
        void onDateChange(String date);
    }

    /**
     * May stay null. getView checks for null before calling it.
     */
    public OnDateChangeListener mOnDateChangeListener;

    public OnDateChangeListener getmOnDateChangeListener() {
        return mOnDateChangeListener;
    }

    public void setmOnDateChangeListener(OnDateChangeListener mOnDateChangeListener) {
        this.mOnDateChangeListener = mOnDateChangeListener;
    }


}
