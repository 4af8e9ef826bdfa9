package com.telroro.LeListening.activity.lemy;

import android.os.Bundle;
import android.view.Window;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseActivity;

/**
 * 我的: the screen the avatar on the home screen opens. It only hosts LeMyFragment, which draws
 * its own title bar (its back button finishes this activity), so the window has no title.
 */
public class LeMyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_le_my);
        // After a re-creation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_le_my_container, new LeMyFragment())
                    .commit();
        }
    }
}
