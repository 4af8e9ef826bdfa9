/*
 * Asks for a custom time in whole minutes and stays open until a positive number small enough to
 * fit in milliseconds is entered. On confirm it sets the preferred time position to "4", passes
 * the minutes to the optional callback, stores the same time in milliseconds, hides the keyboard
 * and closes.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;

/**
 * Touches outside the dialog do not close it; only a valid confirm calls dismiss.
 */
public class CustomNumbSetDialog extends Dialog {

    private EditText mEtInputTime;
    private Button mBtnSure;
    private Context context;
    /**
     * Set by the caller before confirm; when it is null, only the preferences are updated.
     */
    public SureInterface sureInterface;
    public interface SureInterface{
        void sure(int time);
    }
    public CustomNumbSetDialog(Context context ) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.activity_time_set);
        setCanceledOnTouchOutside(false);
        this.context = context;

        mEtInputTime = (EditText) findViewById(R.id.et_input_time);

        mBtnSure = (Button) findViewById(R.id.btn_input_time_sure);
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input of only spaces counts as empty.
                String content = mEtInputTime.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入自定义时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                int num;
                try {
                    // parseInt rejects text that is not a whole number or is too large for an int.
                    num = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入有效时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Zero, negative and too-large values are rejected, and the dialog stays open.
                if (num <= 0 || num > Integer.MAX_VALUE / (60 * 1000)) {
                    Toast.makeText(context, "请输入有效时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback runs before setTimeCustomNum, so code inside it that reads that
                // preference still sees the old value; the callback gets minutes while the
                // preference gets milliseconds.
                IELTSPreferences.getInstance().setCurrTimePosition("4");
                if(sureInterface!=null) {
                    sureInterface.sure(num);
                }
                // The bound above is Integer.MAX_VALUE / 60000 = 35791 minutes, and 35791 * 60000
                // = 2,147,460,000 still fits in an int, so this product cannot overflow.
                IELTSPreferences.getInstance().setTimeCustomNum(num * 60 * 1000);
                hideSoftKeyboard();
                dismiss();
            }
        });



    }

    /**
     * Uses the input field's window token, so it does nothing useful before the field is attached
     * to a window.
     */
    public void hideSoftKeyboard() {
        if (mEtInputTime != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtInputTime.getWindowToken(), 0);
        }
    }

    /**
     * Makes the field focusable and focused first, because showSoftInput has no effect on a view
     * that cannot take focus.
     */
    public void showSoftKeyboard() {
        if (mEtInputTime != null) {
            mEtInputTime.setFocusable(true);
            mEtInputTime.setFocusableInTouchMode(true);
            mEtInputTime.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) mEtInputTime.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEtInputTime, InputMethodManager.SHOW_FORCED);
        }
    }
}
