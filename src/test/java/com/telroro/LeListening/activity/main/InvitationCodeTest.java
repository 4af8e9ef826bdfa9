/*
 * Checks invitation-code entry against the Store. Each test creates or picks an inviter, gets that
 * inviter's code and types it into InvitationCodeActivity or InvitationDialog. It then waits for
 * the valid or invalid verdict, confirms, and waits for the Store's invitedBy map to link the
 * signed-in user to the inviter. setUp fixes the invited side as Backend.signedInUser. The
 * seeded-user test switches the session to user 20001 to read that user's code from MoreActivity,
 * then switches back before entering it. Verdicts come from the server, so the tests wait for
 * them; the length check is local and asserted straight after the click.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.my.MoreActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Enter a friend's invitation code (InvitationCodeActivity, and its unused variant InvitationDialog). */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeTest {

    private Store mStore;
    /**
     * The signed-in user who enters codes; invitedBy is keyed by this user's uid.
     */
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
    }

    /**
     * Reads the text of any TextView on the given activity, used for the verdict line and the four
     * code boxes.
     */
    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void validCodeIsAcceptedAndLinksTheFriend() throws Exception {
        Store.User friend = mStore.newUser();
        String code = mStore.inviteCode(friend);
        Activity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        View verdict = screen.findViewById(R.id.tv_invitation_invalid);
        EditText input = screen.findViewById(R.id.et_invitation_code_input);

        // Two characters fall short of a full code, so the confirm click only toasts and the
        // screen stays open.
        input.setText("AB");
        screen.findViewById(R.id.btn_invitation_sure).performClick();
        assertEquals("请输入完整邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        input.setText("0000"); // never given out
        waitFor(() -> verdict.getVisibility() == View.VISIBLE);
        assertEquals("无效的邀请码", text(screen, R.id.tv_invitation_invalid));
        // An invalid verdict also disables the confirm button.
        assertFalse(screen.findViewById(R.id.btn_invitation_sure).isClickable());

        // The single field fans out into four boxes; entering the lowercase form still shows the
        // code's own characters, the first in box 1 and the fourth in box 4.
        input.setText(code.toLowerCase());
        assertEquals(code.substring(0, 1), text(screen, R.id.et_invitation_code_1));
        assertEquals(code.substring(3), text(screen, R.id.et_invitation_code_4));
        waitFor(() -> "有效的邀请码".equals(text(screen, R.id.tv_invitation_invalid)));
        assertTrue(screen.findViewById(R.id.btn_invitation_sure).isClickable());
        screen.findViewById(R.id.btn_invitation_sure).performClick();
        assertTrue(screen.isFinishing());
        // Confirming finishes the screen at once, while the link to the inviter is stored later,
        // hence the wait.
        waitFor(() -> friend.uid.equals(mStore.invitedBy.get(mUser.uid)));
    }

    @Test
    public void codeShownToASeededUserIsAccepted() throws Exception {
        Backend.signedInUser("20001");
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tab_rb_my).performClick();
        // Opening the my tab loads 20001's home page, which stores the invite code; waiting for it
        // ensures MoreActivity has a code to show.
        waitFor(() -> IELTSPreferences.getInstance().getInviteCode("20001") != null); // the home page's code
        String shown = text(Robolectric.buildActivity(MoreActivity.class).setup().get(), R.id.tv_invitation_code);
        // Switches the session back to mUser so the code is entered by a different user than its
        // owner.
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(mUser.token, mUser.uid);
        Activity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_invitation_code_input)).setText(shown.substring("我的邀请码：".length()));
        waitFor(() -> "有效的邀请码".equals(text(screen, R.id.tv_invitation_invalid)));
        screen.findViewById(R.id.btn_invitation_sure).performClick();
        waitFor(() -> "20001".equals(mStore.invitedBy.get(mUser.uid)));
    }

    @Test
    public void dialogVariantChecksAndUploadsTheFourBoxes() throws Exception {
        Store.User friend = mStore.newUser();
        String code = mStore.inviteCode(friend);
        // A bare Activity is enough to host the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InvitationDialog dialog = new InvitationDialog(host);
        dialog.show();
        View verdict = dialog.findViewById(R.id.tv_invitation_invalid);
        int[] boxes = {R.id.et_invitation_code_1, R.id.et_invitation_code_2, R.id.et_invitation_code_3, R.id.et_invitation_code_4};

        // Four nines make a full-length code that the server rejects, so the verdict line appears.
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText("9");
        waitFor(() -> verdict.getVisibility() == View.VISIBLE);

        for (int i = 3; i >= 0; i--) ((EditText) dialog.findViewById(boxes[i])).setText(""); // cleared from the end
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        // In the dialog a valid code hides the verdict line instead of changing its text.
        waitFor(() -> verdict.getVisibility() == View.INVISIBLE);
        dialog.findViewById(R.id.btn_invitation_sure).performClick();
        // Confirming dismisses the dialog.
        assertFalse(dialog.isShowing());
        waitFor(() -> friend.uid.equals(mStore.invitedBy.get(mUser.uid)));
    }
}
