/*
 * Shows a two-column vertical grid of subjects fetched when the screen is created. requestNet
 * opens a progress dialog and posts to the subject-list URL with empty parameters. On status 1 it
 * saves the raw JSON to preferences, parses it into LeSubjectData items and sets a TypeAdapter.
 * onEnd closes the dialog.
 */
package com.telroro.LeListening.activity.login;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class LoginTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before requestNet runs, because the success callback sets the adapter
     * on it.
     */
    RecyclerView type_recycleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
        type_recycleview = (RecyclerView) findViewById(R.id.type_recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        type_recycleview.setLayoutManager(gridLayoutManager);
        requestNet();
    }

    private void requestNet() {
        showProgressDialog();
        String url = NetCommon.getSubjectsList();
        RequestParams params = new RequestParams();
        CustomHttpUtils http = new CustomHttpUtils();
        http.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage response) {
                // Any status other than 1, like onFail, leaves the grid with no adapter and shows
                // no error.
                if (response.getStatus() == 1) {
                    // The cast assumes the result holds the JSON text as a String.
                    String data = (String) response.getResult();
                    // The raw text is saved before parsing, so preferences keep exactly what the
                    // server returned even if parsing yields nothing.
                    IELTSPreferences.getInstance().setLoginListenTypeData(data);
                    List<LeSubjectData> list = JsonParser.getListEntitys(data, LeSubjectData.class);
                    // When the list is not empty, the last entry's image
                    // path is replaced with its SYNGLISH_NEWS value.
                    if (!list.isEmpty()) {
                        LeSubjectData itemData = list.get(list.size() - 1);
                        itemData.setImgPath(itemData.getSYNGLISH_NEWS());
                    }
                    type_recycleview.setAdapter(new TypeAdapter(LoginTypeActivity.this, list));
                }

            }

            @Override
            public void onFail(MsMessage response) {

            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

}
