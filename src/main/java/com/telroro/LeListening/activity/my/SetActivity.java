/*
 * Settings screen offering exam info, a study alarm, a change-password page and logout. The
 * change-password row and its companion view are shown only when the stored login type equals "0".
 * Logout first asks for confirmation in a bottom dialog; confirming ends the session and opens
 * PreLoginActivity as a new task.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.main.PreExamInfoActivity;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;

/** 我的   设置  */
public class SetActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "SetActivity";
    /**考试信息*/
    private TextView mTvExamInfo;
    /**学习报警器*/
    private TextView mTvLearnAlarm;
    /**修改密码*/
    private TextView mTvModifyPwd;

    /**退出登录*/
    private TextView mTvLogout;
    
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(SetActivity.this, null, "设置", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_set);

        mTvExamInfo = (TextView) findViewById(R.id.tv_exam_info);
        mTvLearnAlarm = (TextView) findViewById(R.id.tv_learn_alarm);
        mTvModifyPwd = (TextView) findViewById(R.id.tv_modify_pwd);
        // Shown or hidden together with the change-password row.
        mView = findViewById(R.id.v_modify_pwd);
        
        //登录类型为0时才显示修改密码
        if(TextUtils.equals("0", IELTSPreferences.getInstance().getmLoginType())){
        	mTvModifyPwd.setVisibility(View.VISIBLE);
        	mView.setVisibility(View.VISIBLE);
        }else{
        	mTvModifyPwd.setVisibility(View.GONE);
        	mView.setVisibility(View.GONE);
        }
        mTvLogout = (TextView) findViewById(R.id.tv_logout);

        mTvExamInfo.setOnClickListener(this);
        mTvLearnAlarm.setOnClickListener(this);
        mTvModifyPwd.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets only its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_exam_info:
                intent.setClass(this, PreExamInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_learn_alarm:
                intent.setClass(this, AlarmActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_modify_pwd:
                intent.setClass(this, UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_logout:
            	// A new dialog is built on each tap; its listener dispatches on the id of the
            	// tapped button inside it.
            	final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(SetActivity.this);
            	//对控件的点击事件进行添加
            	mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		// Passes the click to the VdsAgent hook before the switch handles it.
            		VdsAgent.onClick(this, v);
            		switch (v.getId()) {
            			case R.id.btn_camera:// 退出登录
            				// The dialog is dismissed before logout launches the login screen.
            				mCustomBottomPhotoConfirmDialog.dismiss();
            				logout();
            				break;
            			case R.id.btn_cancle:// 取消
            				mCustomBottomPhotoConfirmDialog.dismiss();
            			break;
            			default:
            			break;
            		}
            	}
            });
            mCustomBottomPhotoConfirmDialog.show();
                break;
            
            default:
                break;
        }
    }


    /**
     * Same sequence as the confirm button expects: end the session, then start PreLoginActivity
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     */
    protected void logout() {
        IELTSApplication.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PreLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

}
