/*
 * Base activity that turns on the ActionBar up arrow in onCreate and finishes the activity when
 * that arrow is tapped. It reports each options-item selection, and whether it was handled, to
 * VdsAgent.
 */
package com.telroro.LeListening.activity.base;

import android.os.Bundle;
import android.view.MenuItem;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class BaseActionBarArtivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
	}

	private void initActionBar() {
		// getActionBar() is used without a null check, so the activity's theme must supply an
		// ActionBar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// Home finishes and reports true. Any other id goes to the superclass, and its result is
		// both reported and returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		default:
			boolean handled = super.onOptionsItemSelected(item);
			VdsAgent.handleClickResult(new Boolean(handled));
			return handled;
		}
	}
}
