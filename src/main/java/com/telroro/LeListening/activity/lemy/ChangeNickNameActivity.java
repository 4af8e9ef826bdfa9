/*
 * Lets the user edit their nickname, prefilled from the "nickName" intent extra, and submits it
 * when the action bar's right text is tapped. exchangeNickName trims the input, rejects empty
 * text, and sends a GET with the nickname to a "/v1"-prefixed path. On success it stores the
 * returned nickname and avatar in IELTSPreferences and closes the screen.
 */
package com.telroro.LeListening.activity.lemy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.login.RequestSignUtils;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameActivity extends BaseCustomActionBarActivity implements View.OnClickListener{

    EditText user_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        // Passing this as the listener routes clicks on the right-hand "确定" holder to onClick
        // below.
        super.initActionBarMiddleTitleRightTxt(this, this, "修改昵称", R.drawable.le_ic_back, "确定");
        user_name = (EditText) findViewById(R.id.user_name);
        String nickName = getIntent().getStringExtra("nickName");

        user_name.setText(nickName);

    }
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Only the right holder is handled; any other id falls through with no action.
            case R.id.custom_iv_right_holder:
                exchangeNickName();
                break;
            default:
                break;
        }

    }

    private void  exchangeNickName(){
        showProgressDialog();
        // Trimmed before the empty check, so input of only spaces counts as empty.
        final String nickName = user_name.getText().toString().trim();
        final String url = NetCommon.getUpdateNickName(nickName);
        // The dialog is already showing, so the empty branch closes it itself before returning.
        if (TextUtils.isEmpty(nickName)) {
            dissmissProgressDialog();
            ToastUtil.show(ChangeNickNameActivity.this,"用户名不能为空",1);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname",nickName);
        new CustomHttpUtils().getRequest(url,"/v1" + RequestSignUtils.update,map ,new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onEnd() {
                // onEnd closes the dialog; because onFail does nothing, a failure keeps the screen
                // open with the edited text.
                dissmissProgressDialog();
            }

            @Override
            public void onFail(MsMessage msgObj) {

            }

            @Override
            public void onSuccess(MsMessage msgObj) {
                user_name.setText(nickName);
                ToastUtil.show(ChangeNickNameActivity.this,"修改成功",0);
                String result = msgObj.getHttpData();
                // getString throws if a key is missing. Without nickname nothing is saved. Without
                // avatar the nickname is already saved but finish is skipped. In both cases the
                // success toast has already shown.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String nickname = jsonObject.getString("nickname");
                    IELTSPreferences.getInstance().setNickName(nickname);
                    String avatar = jsonObject.getString("avatar");
                    //头像
                    IELTSPreferences.getInstance().setLoginImage(avatar);
                    ChangeNickNameActivity.this.finish();
                }catch (JSONException e){
                   e.printStackTrace();
                }
            }
        });
    }

}
