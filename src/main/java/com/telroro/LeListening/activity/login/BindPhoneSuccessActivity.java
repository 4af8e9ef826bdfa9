/*
 * Shows the phone number passed in the phone extra after a successful bind, and updates it when
 * the running activity receives a new intent. Its button reopens BindPhoneActivity with isChange
 * set, so the next submit there goes through changePhone. Both the new-intent and click events are
 * first forwarded to VdsAgent.
 */
package com.telroro.LeListening.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;

public class BindPhoneSuccessActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	TextView bind_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "绑定手机", R.drawable.le_ic_back, -1);
		setContentView(R.layout.activity_bind_phone_success);
		Button btn_edixtphone = (Button) findViewById(R.id.btn_edixtphone);

		btn_edixtphone.setOnClickListener(this);
		bind_phone = (TextView) findViewById(R.id.bind_phone);
		String phone = getIntent().getStringExtra("phone");
		if (phone != null) {
			bind_phone.setText(phone);
		}
		
	}
	

    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A null intent or a missing extra leaves the shown number unchanged.
        if (null != intent) {
        	 String phone = intent.getStringExtra("phone");
     		if (phone != null) {
     			bind_phone.setText(phone);
     		}
        }
    }

	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.btn_edixtphone) {
			Intent intent = new Intent(BindPhoneSuccessActivity.this, BindPhoneActivity.class);
			// Marks the reopened screen as changing an already bound number rather than binding a
			// new one.
			intent.putExtra("isChange", true);
			startActivity(intent);

		}

	}

}
