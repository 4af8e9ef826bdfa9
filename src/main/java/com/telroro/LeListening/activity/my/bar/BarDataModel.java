/*
 * Holds one bar's data for HorizontalListBarViewAdapter: a date string, a unit, and two integer
 * values. The adapter scales mBigData into the light-yellow bar and mLittleData into the
 * dark-yellow bar, both against one shared maximum.
 */
package com.telroro.LeListening.activity.my.bar;

public class BarDataModel {

   private String mDate;
   private String mUnit;
   private int  mBigData;
   private int mLittleData;

    /**
     * Setters change only this object. A list already shown needs notifyDataSetChanged on its
     * adapter before the change appears.
     */
    public BarDataModel(String date, String unit, int bigData, int littleData) {
        this.mDate = date;
        this.mUnit = unit;
        this.mBigData = bigData;
        this.mLittleData = littleData;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmUnit() {
        return mUnit;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public int getmBigData() {
        return mBigData;
    }

    public void setmBigData(int mBigData) {
        this.mBigData = mBigData;
    }

    public int getmLittleData() {
        return mLittleData;
    }

    public void setmLittleData(int mLittleData) {
        this.mLittleData = mLittleData;
    }

}
