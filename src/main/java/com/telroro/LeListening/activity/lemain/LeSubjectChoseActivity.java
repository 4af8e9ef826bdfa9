/*
 * Lists exam albums grouped by year for the current subject, with a year list in one RecyclerView
 * and that year's albums in another. onCreate sets the title and calls initViews, which fetches
 * data for the year passed in the intent and wires both lists. Picking a year calls getData again.
 * Its response redraws the year list, replaces the album list and copies each album into the local
 * album table unless its id is already stored.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.FindPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.tools.L;

public class LeSubjectChoseActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_subject_chose);
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to "听力真题".
        if (TextUtils.isEmpty(title)) {
            title = "听力真题";
        }
        super.initActionBarMiddleTitleRightTxtAndBg(this, this, title, R.drawable.le_ic_back, "", R.color.color_F6F8FC);
        initViews();
    }

    SubjectYearAdapter yearAdapter;
    SubjectYearToItemAdapter subjectYearToItemAdapter;

    private void initViews() {

        String year = getIntent().getStringExtra("year");
        // The request goes out before the adapters exist, and its success callback uses both of
        // them, so it must not complete before initViews has assigned them.
        getData(year);
        RecyclerView recyclerYear = findViewById(R.id.recycle_year);
        yearAdapter = new SubjectYearAdapter(LeSubjectChoseActivity.this);
        recyclerYear.setLayoutManager(new LinearLayoutManager(this));
        recyclerYear.setAdapter(yearAdapter);
        // Each year tap triggers a full reload for that year, which also redraws the year list.
        yearAdapter.clickInterface = new SubjectYearAdapter.ClickInterface() {
            @Override
            public void click(String year) {
                getData(year);
            }
        };


        RecyclerView recycleYearSub = findViewById(R.id.recycle_year_sub);
        recycleYearSub.setLayoutManager(new LinearLayoutManager(this));
        subjectYearToItemAdapter = new SubjectYearToItemAdapter(LeSubjectChoseActivity.this);
        recycleYearSub.setAdapter(subjectYearToItemAdapter);
    }

    private void getData(String year) {
        showProgressDialog();
        String url = LeNetCommon.getAlbumMoreDataV3(IELTSPreferences.getInstance().getSubjectCode(), year);
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectType", IELTSPreferences.getInstance().getSubjectCode());
        params.addBodyParameter("year", year);
        // Page 1 with a page size of 10000 asks for the whole year in one response, so there is no
        // paging here.
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageNumber", "10000");
        CustomHttpUtils httpClient = new CustomHttpUtils();
        httpClient.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                MoreAlbunData moreAlbunData = JsonParser.getEntity(msMessage.getHttpData(), MoreAlbunData.class);
                // A response that fails to parse or has no result leaves both lists as they were.
                if (moreAlbunData == null || moreAlbunData.result == null) {
                    return;
                }
                if (moreAlbunData.result.yearList != null) {
                    // The requested year is passed along with the list, so the adapter knows which
                    // year was asked for.
                    yearAdapter.setData(moreAlbunData.result.yearList, year);
                }
                if (moreAlbunData.result.albumYearList != null) {
                    subjectYearToItemAdapter.setData(moreAlbunData.result.albumYearList);
                    for (FindPack.Result.AlbumList list : moreAlbunData.result.albumYearList) {
                        // Arguments go in column order: the id, the title, the image path into
                        // album_image_path and the source count into album_num.
                        addAlbumInfoToDatabase(list.getId(), list.getAlbumTitle(), list.getImgPath(), list.getSourceNum());
                    }
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {
                // onEnd hides the progress dialog opened at the top of getData. onFail does
                // nothing, so a failed load keeps the previous lists.
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Inserts one album row unless a row with the same album_id already exists, so reloading the
     * same year adds no duplicates. New rows get use_flag "0". Any exception is printed and
     * swallowed, and the cursor is closed in finally whether or not the insert ran.
     */
    private void addAlbumInfoToDatabase(String albumId, String albumName, String albumNumber, String albumDesc) {

        // 先判断数据库中是否存在该条数据，没有再插
        Cursor cursor = null;
        String sql = "select * from album where album_id = ?";
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{albumId});
            // A null cursor is treated like an empty result and leads to an insert.
            if (cursor == null || !cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("album_id", albumId);
                values.put("album_name", albumName);
                values.put("album_image_path", albumNumber);
                values.put("album_num", albumDesc);
                values.put("use_flag", "0");
                long mm = CustomDatabaseManager.getInstance().insert("album", values);
                L.e("--", " +++++++++++++++++++  addAlbumInfoToDatabase  mm = " + mm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
