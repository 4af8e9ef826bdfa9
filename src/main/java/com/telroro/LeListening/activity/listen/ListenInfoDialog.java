/*
 * A dialog with no frame title that shows rule text in its own title and body views. Callers set
 * both strings through setRuleInfo after construction.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.telroro.LeListening.R;

public class ListenInfoDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvRuleContent;


    public ListenInfoDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.activity_listen_info);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_rule_title);
        mTvRuleContent = (TextView) findViewById(R.id.tv_rule_content);
        // Lets long rule text scroll inside its TextView instead of being cut off.
        mTvRuleContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setRuleInfo(String content,String title) {
        mTvTitle.setText(title);
        mTvRuleContent.setText(content);
    }
}
