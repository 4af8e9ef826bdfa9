/*
 * Shows a full-screen, swipeable gallery of pictures whose string identifiers arrive as an intent
 * extra. Callers start it through the static launcher, which stores the list under CURR_LIST, and
 * onCreate reads that list back and hands it to an ImagePagerAdapter behind the pager.
 */
package com.telroro.LeListening.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.telroro.LeListening.R;

import java.util.ArrayList;

public class ShowPictureActivity extends FragmentActivity {

	private static final String TAG = "ShowPicture";

    private ImagePagerAdapter adapter;
    private ViewPagerFixed pager;

	private ArrayList<String> mPicList;
	public static final String CURR_LIST = "PIC_LIST";

	public static void actionStartShowPictureActivity(Context context, ArrayList<String> picList) {
		Intent intent = new Intent(context, ShowPictureActivity.class);
		intent.putStringArrayListExtra(CURR_LIST, picList);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status-bar flag is only added on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Android requires window features to be requested before setContentView adds content, so
		// this order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_show_picture);
		mPicList = getIntent().getStringArrayListExtra(CURR_LIST);
		pager = (ViewPagerFixed) findViewById(R.id.pager);

		// Without the extra, the pager gets no adapter and shows nothing.
		if (mPicList != null) {
			adapter = new ImagePagerAdapter(getSupportFragmentManager(),
					mPicList);
			pager.setAdapter(adapter);
			// Opens on the first picture.
			pager.setCurrentItem(0, true);
		}
	}

}
