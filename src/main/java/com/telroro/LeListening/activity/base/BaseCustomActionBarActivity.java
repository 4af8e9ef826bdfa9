/*
 * Builds the activity's ActionBar from inflated custom layouts. It offers a search box, or a bar
 * with a centred title and optional left and right buttons, with variants for a transparent
 * layout, right-hand text and a background colour. Every custom variant first hides the default
 * title, home icon and up arrow and enables custom display. It then hands setCustomView a freshly
 * inflated view, so calling a second init method replaces the bar's content instead of adding to
 * it. Each method calls getActionBar() without a null check, so the activity must have an
 * ActionBar.
 */
package com.telroro.LeListening.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.drasato.ielts.view.AlwaysMarqueeTextView;

public class BaseCustomActionBarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows the up arrow alongside the default title. A tap on it arrives as android.R.id.home and
	 * is handled by onOptionsItemSelected below, which finishes the activity.
	 */
	public void initActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	/**
	 * Installs the search layout and returns its delete icon, which starts GONE; the returned
	 * reference is the caller's only handle for showing it once text is entered. Each listener is
	 * optional: a null argument just leaves that event without a handler. The delete icon always
	 * clears the field, and that change reaches the caller's TextWatcher like any other edit.
	 */
	public ImageView initActionBarSearch(Activity pContext,
			TextWatcher textWatcher, View.OnClickListener clickListener,
			TextView.OnEditorActionListener editorListener,
			View.OnFocusChangeListener focusListener) {
		// Title, home icon and up arrow are switched off so that only the custom view is shown in
		// the bar.
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext,
				R.layout.xdf_ads_custom_search, null);
		// MATCH_PARENT in both directions asks the bar to give the layout its full width and
		// height; Gravity.RIGHT decides placement only if it gets less room.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		// Declared final so the anonymous delete listener below can capture it.
		final EditText mEtSearch = (EditText) customView
				.findViewById(R.id.et_search);
		final ImageView ivDelete = (ImageView) customView
				.findViewById(R.id.iv_delete);
		TextView tvCancel = (TextView) customView
				.findViewById(R.id.tv_cancle);

		if (textWatcher != null)
			mEtSearch.addTextChangedListener(textWatcher);
		if (clickListener != null) {
			tvCancel.setOnClickListener(clickListener);
		}
		if (editorListener != null) {
			mEtSearch.setOnEditorActionListener(editorListener);
		}
		if (focusListener != null) {
			mEtSearch.setOnFocusChangeListener(focusListener);
		}
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mEtSearch.setText("");
			}
		});

		ivDelete.setVisibility(View.GONE);
		return ivDelete;
	}

	/**
	 * Variant that pre-fills the field with searchString and leaves the delete icon at whatever
	 * visibility the layout gives it. Both listeners are attached exactly as passed, without the
	 * null checks of the other overload.
	 */
	public ImageView initActionBarSearch(Activity pContext,
			TextWatcher textWatcher, View.OnClickListener clickListener,
			String searchString) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext,
				R.layout.xdf_ads_custom_search, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		final EditText mEtSearch = (EditText) customView
				.findViewById(R.id.et_search);
		final ImageView ivDelete = (ImageView) customView
				.findViewById(R.id.iv_delete);
		TextView tvCancel = (TextView) customView
				.findViewById(R.id.tv_cancle);

		mEtSearch.setText(searchString);
		// Puts the cursor after the pre-filled text; for "cat" the selection index is 3, so typing
		// appends rather than inserting at the start.
		mEtSearch.setSelection(mEtSearch.getText().length());
		// Added after setText, so pre-filling the field does not fire the watcher.
		mEtSearch.addTextChangedListener(textWatcher);
		tvCancel.setOnClickListener(clickListener);

		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mEtSearch.setText("");
			}
		});
		return ivDelete;
	}

	/**
	 * Centred-title bar inflated from the transparent layout; a null mTitle falls back to the app
	 * name. An icon id of 0 or less hides that side's holder. The left holder finishes pContext
	 * only when LeftIconId is actionbar_back. Any other left icon gets rightClickListener, the
	 * same listener as the right side, so that listener must tell the two apart by the clicked
	 * view.
	 */
	public void initActionBarMiddleTitleTransparent(final Activity pContext,
			View.OnClickListener rightClickListener, String mTitle,
			int LeftIconId, int RightIconId) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext,
				R.layout.xdf_ads_custom_transparent, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		TextView title = (TextView) customView
				.findViewById(R.id.custom_tv_title);
		if (mTitle != null) {
			title.setText(mTitle);
		} else {
			title.setText(getResources().getString(R.string.app_name));
		}

		LinearLayout iv_left_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_left_holder);
		ImageView iv_left = (ImageView) customView
				.findViewById(R.id.custom_iv_left);
		// Example: LeftIconId 0 hides the left holder, actionbar_back makes it close the screen,
		// and any other positive id routes taps to rightClickListener.
		if (LeftIconId > 0) {
			iv_left.setImageResource(LeftIconId);
			if (LeftIconId == R.drawable.actionbar_back) {
				iv_left_holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						pContext.finish();
					}
				});
			} else
				iv_left_holder.setOnClickListener(rightClickListener);
		} else {
			iv_left_holder.setVisibility(View.GONE);
		}

		LinearLayout iv_right_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_right_holder);
		ImageView iv_right = (ImageView) customView
				.findViewById(R.id.custom_iv_right);
		// Looked up through the activity, not customView; this variant shows icons only, so the
		// text is just hidden below.
		TextView tv_right = (TextView) findViewById(R.id.custom_tv_right);
		if (RightIconId > 0) {
			iv_right.setImageResource(RightIconId);
			iv_right_holder.setOnClickListener(rightClickListener);
		} else {
			iv_right_holder.setVisibility(View.GONE);
		}

		tv_right.setVisibility(View.GONE);
		// The custom view is installed and left VISIBLE.
		customView.setVisibility(View.VISIBLE);
	}

	/**
	 * Standard centred-title bar whose title is an AlwaysMarqueeTextView. Here both le_ic_back and
	 * actionbar_back count as back icons that finish pContext. Unlike the transparent variant, a
	 * given right icon is also set VISIBLE explicitly, and the custom view's own visibility is
	 * left as inflated.
	 */
	public void initActionBarMiddleTitle(final Activity pContext,
			View.OnClickListener rightClickListener, String mTitle,
			int LeftIconId, int RightIconId) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) customView
				.findViewById(R.id.custom_tv_title);
		if (mTitle != null) {
			title.setText(mTitle);
		} else {
			title.setText(getResources().getString(R.string.app_name));
		}

		LinearLayout iv_left_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_left_holder);
		ImageView iv_left = (ImageView) customView
				.findViewById(R.id.custom_iv_left);
		if (LeftIconId > 0) {
			iv_left.setImageResource(LeftIconId);
			// Any other positive icon id shares rightClickListener with the right holder.
			if (LeftIconId == R.drawable.le_ic_back
					|| LeftIconId == R.drawable.actionbar_back) {
				iv_left_holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						pContext.finish();
					}
				});
			} else
				iv_left_holder.setOnClickListener(rightClickListener);
		} else {
			iv_left_holder.setVisibility(View.GONE);
		}

		LinearLayout iv_right_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_right_holder);
		ImageView iv_right = (ImageView) customView
				.findViewById(R.id.custom_iv_right);
		TextView tv_right = (TextView) findViewById(R.id.custom_tv_right);
		if (RightIconId > 0) {
			iv_right.setImageResource(RightIconId);
			iv_right.setVisibility(View.VISIBLE);
			iv_right_holder.setOnClickListener(rightClickListener);
		} else {
			iv_right_holder.setVisibility(View.GONE);
		}

		// Hidden because this variant shows an icon on the right, never text.
		tv_right.setVisibility(View.GONE);
	}

	/**
	 * Like initActionBarMiddleTitle, but the right side shows text instead of an icon. A non-null
	 * mRightTxt sets that text and makes the right holder clickable; null hides the holder. Only
	 * le_ic_back counts as a back icon on the left here.
	 */
	public void initActionBarMiddleTitleRightTxt(final Activity pContext,
			View.OnClickListener rightClickListener, String mTitle,
			int LeftIconId, String mRightTxt) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		TextView title = (TextView) customView
				.findViewById(R.id.custom_tv_title);
		if (mTitle != null) {
			title.setText(mTitle);
		} else {
			title.setText(getResources().getString(R.string.app_name));
		}

		LinearLayout iv_left_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_left_holder);
		ImageView iv_left = (ImageView) customView
				.findViewById(R.id.custom_iv_left);
		if (LeftIconId > 0) {
			iv_left.setImageResource(LeftIconId);
			if (LeftIconId == R.drawable.le_ic_back) {
				iv_left_holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						pContext.finish();
					}
				});
			} else
				iv_left_holder.setOnClickListener(rightClickListener);
		} else {
			iv_left_holder.setVisibility(View.GONE);
		}

		LinearLayout iv_right_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_right_holder);
		ImageView iv_right = (ImageView) customView
				.findViewById(R.id.custom_iv_right);
		TextView tv_right = (TextView) findViewById(R.id.custom_tv_right);
		if (mRightTxt != null) {
			tv_right.setText(mRightTxt);
			iv_right_holder.setOnClickListener(rightClickListener);
		} else {
			iv_right_holder.setVisibility(View.GONE);
		}

		// The right icon is hidden in every case, so at most the text shows on the right.
		iv_right.setVisibility(View.GONE);
	}

	/**
	 * Right-text bar with a background colour. BgColorId must be a color resource id, resolved
	 * through pContext's resources, not a raw ARGB value; an id that is not a color resource makes
	 * getColor throw Resources.NotFoundException. Left and right handling match
	 * initActionBarMiddleTitleRightTxt.
	 */
	public void initActionBarMiddleTitleRightTxtAndBg(final Activity pContext,
			View.OnClickListener rightClickListener, String mTitle,
			int LeftIconId, String mRightTxt, int BgColorId) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, layout);

		// Applied after setCustomView, and to the whole custom view, so the colour fills the full
		// bar area given to the layout.
		customView.setBackgroundColor(pContext.getResources().getColor(
				BgColorId));

		TextView title = (TextView) customView
				.findViewById(R.id.custom_tv_title);
		if (mTitle != null) {
			title.setText(mTitle);
		} else {
			title.setText(getResources().getString(R.string.app_name));
		}

		LinearLayout iv_left_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_left_holder);
		ImageView iv_left = (ImageView) customView
				.findViewById(R.id.custom_iv_left);
		if (LeftIconId > 0) {
			iv_left.setImageResource(LeftIconId);
			if (LeftIconId == R.drawable.le_ic_back) {
				iv_left_holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						pContext.finish();
					}
				});
			} else
				iv_left_holder.setOnClickListener(rightClickListener);
		} else {
			iv_left_holder.setVisibility(View.GONE);
		}

		LinearLayout iv_right_holder = (LinearLayout) customView
				.findViewById(R.id.custom_iv_right_holder);
		ImageView iv_right = (ImageView) customView
				.findViewById(R.id.custom_iv_right);
		TextView tv_right = (TextView) findViewById(R.id.custom_tv_right);
		// A null mRightTxt hides the whole right holder, so no click target remains on that side.
		if (mRightTxt != null) {
			tv_right.setText(mRightTxt);
			iv_right_holder.setOnClickListener(rightClickListener);
		} else {
			iv_right_holder.setVisibility(View.GONE);
		}

		iv_right.setVisibility(View.GONE);
	}

	/**
	 * Home here serves bars set up by initActionBar. The custom variants turn the up arrow off and
	 * close the screen through their left-holder listener instead. Every other id falls through to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
