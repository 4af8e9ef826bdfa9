/*
 * Checks the ConfirmPrivacyDialog shown on PreLoginActivity. It appears on the first screen, its
 * choice row stays visible until agreement is stored in IELTSPreferences, and the clickable policy
 * name under the login button reopens it. Agreement comes only from tv_submit; closing with back
 * or tapping tv_left leaves isShowPrivacyAgree false.
 */
package com.telroro.LeListening.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The terms and privacy policy on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /** Taps 《乐听用户条款及隐私协议》 in the sentence under the login button. */
    private static Dialog tapPrivacyLink(Activity login) {
        TextView link = login.findViewById(R.id.tv_privacy);
        // Exactly one clickable span must exist, and the text it covers must be the policy title.
        // Its onClick is then called directly with the text view.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("《乐听用户条款及隐私协议》", link.getText().subSequence(
                ((Spanned) link.getText()).getSpanStart(spans[0]), ((Spanned) link.getText()).getSpanEnd(spans[0])).toString());
        spans[0].onClick(link);
        // The dialog shown last is taken to be the one this click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmPrivacyDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstLoginScreenShowsPolicyOnceAndLinkReopensIt() {
        Activity login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ConfirmPrivacyDialog && first.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) first.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(text, text.startsWith("欢迎使用乐听！\n\n一、用户条款\n1. ") && text.contains("二、隐私政策"));
        // A visible ll_bottom_holder is how these tests read "asking for agreement"; it turns GONE
        // once agreement is stored.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_bottom_holder).getVisibility());

        // Closed without a choice: not agreed, and the next login screen does not ask again.
        first.onBackPressed();
        assertFalse(first.isShowing());
        assertFalse(IELTSPreferences.getInstance().isShowPrivacyAgree());
        login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // Still one dialog shown in total, so the second login screen opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The link asks for agreement until given, then only shows the text.
        Dialog asked = tapPrivacyLink(login);
        assertEquals(View.VISIBLE, asked.findViewById(R.id.ll_bottom_holder).getVisibility());
        asked.findViewById(R.id.tv_submit).performClick();
        assertFalse(asked.isShowing());
        assertTrue(IELTSPreferences.getInstance().isShowPrivacyAgree());
        // After agreement the same dialog class opens, without the choice row but with the same
        // message.
        Dialog shown = tapPrivacyLink(login);
        assertEquals(View.GONE, shown.findViewById(R.id.ll_bottom_holder).getVisibility());
        assertEquals(text, ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void refusingThePolicyStoresNoAgreementSoTheLinkAsksAgain() {
        Activity login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick(); // 不同意
        assertFalse(IELTSPreferences.getInstance().isShowPrivacyAgree());
        assertEquals(View.VISIBLE, tapPrivacyLink(login).findViewById(R.id.ll_bottom_holder).getVisibility());
    }
}
