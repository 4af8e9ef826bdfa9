/*
 * Presents a slider with five stops that starts a countdown in TimeStopService: stops 0 to 3 send
 * a fixed number of minutes, and stop 4 opens CustomNumbSetDialog so one can be typed in. Each
 * choice goes through setupStopTime, which reports the formatted time to the optional
 * UpdateTimeInterface and then starts the service off the main thread. The chosen preset is saved
 * in IELTSPreferences. When the custom-entry dialog closes or is cancelled, the slider is moved
 * back to that saved value. After construction, callers can use setInitialIndex to show a
 * previously stored position.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.UiUtil;
import com.telroro.LeListening.service.TimeStopService;
import com.drasato.ielts.slider.RangeSliderView;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOnDialog extends Dialog {

    /**
     * Host activity, used for the window manager when sizing the window, for the resources behind
     * the label colours, and as the context that starts the service.
     */
    private Activity context;

    /**
     * Labels under the slider's five stops; onSlide and setInitialIndex highlight the one matching
     * the current index.
     */
    TextView mTvTimeSet1,mTvTimeSet2,mTvTimeSet3,mTvTimeSet4,mTvTimeSet5;

    RangeSliderView mRssvTimeSet;

    /**
     * Callback that receives the formatted stop time each time setupStopTime runs.
     */
    public interface UpdateTimeInterface {
        void updateTime(String hourAndMin);
    }

    /**
     * Public and optional; when it is left null the time is not reported, but the service is still
     * started.
     */
    public UpdateTimeInterface updateTimeInterface;

    /**
     * The layout is set before initView so that its findViewById calls can find the views.
     */
    public TimeOnDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.dialog_time_on);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        //设置显示动画
        window.setWindowAnimations(R.style.dialog_up_down_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Places the window at the display's height, with x fixed at 0, before its size is set
        // below.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        //设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Integer division happens first: on a 1920-pixel display 1920 / 5 = 384, and 384 * 4
        // gives 1536; a 1921-pixel display gives the same 1536.
        wl.height = context.getWindowManager().getDefaultDisplay().getHeight() / 5 * 4;
        this.onWindowAttributesChanged(wl);

        //设置点击外围解散
        setCanceledOnTouchOutside(true);

        // Tapping the empty area of the layout closes the dialog, just as the dismiss label below
        // does.
        findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        LinearLayout ll_time = findViewById(R.id.ll_time_stop_set);
        ll_time.setBackground(UiUtil.getTopShape(context, R.color.white, R.color.white, 0, 10));
        TextView tv_dissmiss = findViewById(R.id.tv_dissmiss);
        tv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        mRssvTimeSet = findViewById(R.id.rsv_custom);
        mTvTimeSet1 = findViewById(R.id.tv_time_set_1);
        mTvTimeSet2 = findViewById(R.id.tv_time_set_2);
        mTvTimeSet3 = findViewById(R.id.tv_time_set_3);
        mTvTimeSet4 = findViewById(R.id.tv_time_set_4);
        mTvTimeSet5 = findViewById(R.id.tv_time_set_5);
        RangeSliderView.OnSlideListener listener = new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                // Every label is first reset to gray so that only the label for the new index ends
                // up highlighted; an index outside 0 to 4 leaves all five gray.
                mTvTimeSet1.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet2.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet3.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet4.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet5.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
                switch (index){
                    case 0:
                        mTvTimeSet1.setTextColor(context.getResources().getColor(R.color.color_323232));
                        // Positions are saved as strings, and the dismiss and cancel listeners in
                        // showTimeCustomNumber compare against these same strings.
                        IELTSPreferences.getInstance().setCurrTimePosition("0");
                        // Presets map to minutes: index 0 is 15, 1 is 30, 2 is 60 and 3 is 90.
                        setupStopTime(15);
                        break;
                    case 1:
                        mTvTimeSet2.setTextColor(context.getResources().getColor(R.color.color_323232));
                        IELTSPreferences.getInstance().setCurrTimePosition("1");
                        setupStopTime(30);
                        break;
                    case 2:
                        mTvTimeSet3.setTextColor(context.getResources().getColor(R.color.color_323232));
                        IELTSPreferences.getInstance().setCurrTimePosition("2");
                        setupStopTime(60);
                        break;
                    case 3:
                        mTvTimeSet4.setTextColor(context.getResources().getColor(R.color.color_323232));
                        IELTSPreferences.getInstance().setCurrTimePosition("3");
                        setupStopTime(90);
                        break;
                    case 4:
                        mTvTimeSet5.setTextColor(context.getResources().getColor(R.color.color_323232));
                        // No position is saved for the custom stop here, so when the entry dialog
                        // closes the slider moves back to whichever preset was last saved.
                        showTimeCustomNumber(mRssvTimeSet);
                        break;
                }
            }
        };
        mRssvTimeSet.setOnSlideListener(listener);
    }

    private void setupStopTime(int min) {
        // One second is taken off the chosen span: 15 minutes gives 15 * 60 * 1000 - 1000 = 899000
        // ms. The product fits in an int only up to 35791 minutes.
        final int mDuration = min * 60 * 1000 -1000;
        // The same millisecond value is formatted for the listener and sent to the service, so
        // both carry the same span.
        String showStopTime = TimeUtils.millSecondToMinSecn(mDuration);
        L.e("mTvTimeStop---", showStopTime);
        if (updateTimeInterface != null) {
            updateTimeInterface.updateTime(showStopTime);
        }
        // The listener is told first, on the calling thread. Only the service start runs on a new
        // thread, and any exception there is printed instead of thrown.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    //启动定时停止服务
                    Intent intent = new Intent(context, TimeStopService.class);
                    // The action and the extra name are plain strings that TimeStopService must
                    // read back, so changing either here needs the same change there.
                    intent.setAction("action.time.set.start");
                    intent.putExtra("action_time_stop_time_set", mDuration);
                    context.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showTimeCustomNumber(RangeSliderView mRssvTimeSet){
        // A new entry dialog is built each time the custom stop is reached.
        CustomNumbSetDialog mCustomNumbSetDialog = new CustomNumbSetDialog(context);
        mCustomNumbSetDialog.sureInterface = new CustomNumbSetDialog.SureInterface() {
            @Override
            public void sure(int time) {
                // The entered number is passed on as minutes, the same unit the presets use.
                setupStopTime(time);
            }
        };
        mCustomNumbSetDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the slider to the saved preset; a missing or unknown value leaves the
                // slider where it is.
                String currPosition = IELTSPreferences.getInstance().getCurrTimePosition();
                if (TextUtils.equals(currPosition, "0")){
                    mRssvTimeSet.setInitialIndex(0);
                }else if (TextUtils.equals(currPosition, "1")){
                    mRssvTimeSet.setInitialIndex(1);
                }else if (TextUtils.equals(currPosition, "2")){
                    mRssvTimeSet.setInitialIndex(2);
                }else if (TextUtils.equals(currPosition, "3")){
                    mRssvTimeSet.setInitialIndex(3);
                }else if (TextUtils.equals(currPosition, "4")){
                    mRssvTimeSet.setInitialIndex(4);
                }
                // The keyboard is hidden on every close, whether the entry was confirmed or not.
                mCustomNumbSetDialog.hideSoftKeyboard();
            }
        });
        mCustomNumbSetDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Same restore as the dismiss listener. Android follows a cancel with a dismiss,
                // so on a cancel the restore runs twice with the same result.
                String currPosition = IELTSPreferences.getInstance().getCurrTimePosition();
                if (TextUtils.equals(currPosition, "0")){
                    mRssvTimeSet.setInitialIndex(0);
                }else if (TextUtils.equals(currPosition, "1")){
                    mRssvTimeSet.setInitialIndex(1);
                }else if (TextUtils.equals(currPosition, "2")){
                    mRssvTimeSet.setInitialIndex(2);
                }else if (TextUtils.equals(currPosition, "3")){
                    mRssvTimeSet.setInitialIndex(3);
                }else if (TextUtils.equals(currPosition, "4")){
                    mRssvTimeSet.setInitialIndex(4);
                }
                mCustomNumbSetDialog.hideSoftKeyboard();
            }
        });
        // The keyboard is requested right after show and again 200 ms later, below.
        mCustomNumbSetDialog.show();
        mCustomNumbSetDialog.showSoftKeyboard();
        //延迟200ms再次弹出软键盘
        final Timer timer = new Timer();
        // run() executes on the Timer's own thread, so the keyboard call is posted to the main
        // thread. The timer cancels itself only if the dialog is showing at 200 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mCustomNumbSetDialog.isShowing()){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomNumbSetDialog.showSoftKeyboard();
                        }
                    });
                    timer.cancel();
                }
            }
        }, 200);
    }

    /**
     * Changes only the display: the slider index and the matching label's colour. Unlike onSlide,
     * it saves nothing and starts no service. Other labels are not reset, and an index outside 0
     * to 4 highlights none.
     */
    public void setInitialIndex(int currTimePosition){
        // Does nothing when the slider view was not found.
        if (mRssvTimeSet != null){
            mRssvTimeSet.setInitialIndex(currTimePosition);
            switch (currTimePosition){
                case 0:
                    mTvTimeSet1.setTextColor(context.getResources().getColor(R.color.color_323232));
                    break;
                case 1:
                    mTvTimeSet2.setTextColor(context.getResources().getColor(R.color.color_323232));
                    break;
                case 2:
                    mTvTimeSet3.setTextColor(context.getResources().getColor(R.color.color_323232));
                    break;
                case 3:
                    mTvTimeSet4.setTextColor(context.getResources().getColor(R.color.color_323232));
                    break;
                case 4:
                    mTvTimeSet5.setTextColor(context.getResources().getColor(R.color.color_323232));
                    break;
            }

        }

    }

}
