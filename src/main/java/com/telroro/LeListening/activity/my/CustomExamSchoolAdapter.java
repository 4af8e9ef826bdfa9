/*
 * Supplies exam place names to a wheel picker from one city's Examplace list, one row per element,
 * and lets that list be read or swapped.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;

import com.telroro.LeListening.gson.common.ExamPlacePack;
import com.drasato.ielts.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class CustomExamSchoolAdapter extends AbstractWheelTextAdapter {

    private List<ExamPlacePack.Result.Examplace> mResult;

    /**
     * Constructor
     */
    public CustomExamSchoolAdapter(Context context, List<ExamPlacePack.Result.Examplace> content) {
        super(context);
        this.mResult = content;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes, such as -1 or the list size, return null instead of throwing.
        if (index >= 0 && index < mResult.size()) {
            return mResult.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mResult.size();
    }

    public List<ExamPlacePack.Result.Examplace> getmResult() {
        return mResult;
    }

    /**
     * Only reassigns the field; getItemsCount and getItemText read the new list from then on.
     */
    public void setmResult(List<ExamPlacePack.Result.Examplace> mResult) {
        this.mResult = mResult;
    }
}
