/*
 * Lets the user switch the current subject from a list dialog. The subject list comes from JSON
 * cached in IELTSPreferences, or from the subjects endpoint when the cache is blank, which then
 * fills the cache. Choosing a row stores the subject locally, posts it to the server and redraws
 * the highlight. It then asks the DiscoverFragment to scroll up and reload, and closes the dialog.
 */
package com.telroro.LeListening.activity.lemain;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.LeSubjectData;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class SubjectChangeDialog extends Dialog {

    private List<LeSubjectData> subs;

    private DiscoverFragment discoverFragment;
    private Activity context;

    public SubjectChangeDialog(Activity context, DiscoverFragment discoverFragment) {
        super(context, R.style.Dialog_Notitle);
        // The content is set before initView so that findViewById can find list_subject.
        setContentView(R.layout.dialog_subject_change);
        this.discoverFragment = discoverFragment;
        this.context = context;
        initView();
    }

    SubjectItemAdapter subjectItemAdapter;

    private void initView() {
       // Touching outside cancels the dialog without changing the subject.
       setCanceledOnTouchOutside(true);
        ListView listSubject = (ListView) findViewById(R.id.list_subject);
        subjectItemAdapter = new SubjectItemAdapter(context);
        listSubject.setAdapter(subjectItemAdapter);
        listSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                LeSubjectData leSubjectData = subjectItemAdapter.getItem(position);
                // Preferences are updated first, so the notifyDataSetChanged below highlights the
                // new subject, because SubjectItemAdapter compares each row's name with the stored
                // one.
                IELTSPreferences.getInstance().setCurrentTypeNameAndCode(leSubjectData.getSubjectName(), leSubjectData.getSubjectCode());
                // The server update is sent without waiting, and the local choice stands whatever
                // it returns.
                saveSubuject(leSubjectData);
                subjectItemAdapter.notifyDataSetChanged();
                discoverFragment.moveTopDoRequest();
                dismiss();
            }
        });

        String loginListenTypeData = IELTSPreferences.getInstance().getLoginListenTypeData();
        // Blank or whitespace-only cached data counts as no cache and falls through to the network
        // request.
        if (!loginListenTypeData.trim().equals("")) {
            subs = JsonParser.getListEntitys(loginListenTypeData, LeSubjectData.class);
            // The last subject's image path is replaced by its SYNGLISH_NEWS value when the list
            // is non-empty.
            if (!subs.isEmpty()) {
                LeSubjectData leSubjectData = subs.get(subs.size() - 1);
                leSubjectData.setImgPath(leSubjectData.getSYNGLISH_NEWS());
            }
            subjectItemAdapter.setSubs(subs);
        } else {
            getSubjectList();
        }
    }

    public void getSubjectList() {
        String url = NetCommon.getSubjectsList();
        RequestParams params = new RequestParams();
        CustomHttpUtils httpClient = new CustomHttpUtils();
        httpClient.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                // Only status 1 counts as success; anything else leaves the list as it was and the
                // cache untouched.
                if (msMessage.getStatus() == 1) {
                    String result = (String) msMessage.getResult();
                    // Caching the raw result lets later dialogs skip the network request.
                    IELTSPreferences.getInstance().setLoginListenTypeData(result);
                    subs = JsonParser.getListEntitys(result, LeSubjectData.class);
                    if (!subs.isEmpty()) {
                        LeSubjectData leSubjectData = subs.get(subs.size() - 1);
                        // Same last-item image swap as in initView, so cached and fresh lists show
                        // the same images.
                        leSubjectData.setImgPath(leSubjectData.getSYNGLISH_NEWS());
                    }
                    subjectItemAdapter.setSubs(subs);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Posts the chosen subject code with the current uid. Every callback is empty, so the outcome
     * is never reported.
     */
    private void saveSubuject(LeSubjectData data) {
        String url = LeNetCommon.getUpdateSubject();
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectType", data.getSubjectCode());
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        CustomHttpUtils httpClient = new CustomHttpUtils();
        httpClient.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {

            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

}
