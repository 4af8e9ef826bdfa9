/*
 * Shows rule text in a title-less dialog whose text view scrolls, filled through setRuleInfo.
 */
package com.telroro.LeListening.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.telroro.LeListening.R;

public class StudentListRuleDialog extends Dialog {

    private TextView mTvRuleContent;

    public StudentListRuleDialog(Context context) {
        super(context, R.style.Dialog_Notitle);

        // The layout must be set before initView, because findViewById only finds views once the
        // content exists.
        setContentView(R.layout.activity_my_student_list_rule);

        initView();
    }

    private void initView() {
        mTvRuleContent = (TextView) findViewById(R.id.tv_rule_content);
        // 添加滚动条
        mTvRuleContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Replaces any text shown before. Text longer than the view scrolls by dragging rather than
     * being cut off.
     */
    public void setRuleInfo(String ruleInfo) {
        mTvRuleContent.setText("");
        mTvRuleContent.setText(ruleInfo);
    }

}
