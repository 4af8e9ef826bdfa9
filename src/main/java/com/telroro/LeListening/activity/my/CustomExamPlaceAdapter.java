/*
 * Supplies city names to a wheel picker from a list of ExamPlacePack results, one wheel row per
 * element in list order.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;

import com.telroro.LeListening.gson.common.ExamPlacePack;
import com.drasato.ielts.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class CustomExamPlaceAdapter extends AbstractWheelTextAdapter {
	
	private List<ExamPlacePack.Result> mResult;


	/**
	 * Constructor
	 */
	public CustomExamPlaceAdapter(Context context, List<ExamPlacePack.Result> mContent) {
		super(context);
		this.mResult = mContent;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the list give null instead of throwing, for example index 5 on a
		// five-item list.
		if (index >= 0 && index < mResult.size()) {
			return mResult.get(index).getCityname();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return mResult.size();
	}
}
