package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import backend.Store;
import com.custom.umeng.view.CustomUmengView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.my.MoreActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share the app from the "my" page through the share sheet; a share from the settings earns credits. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        IELTSPreferences.getInstance().setTicket(mUser.ticket);
    }

    /** The share sheet the tap opened: the platform is tapped, the sheet closes and the share is reported done. */
    private static void shareTo(int platform) throws InterruptedException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomUmengView);
        assertTrue(sheet.isShowing());
        ShadowToast.reset();
        sheet.findViewById(platform).performClick();
        assertFalse(sheet.isShowing());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharesFromTheMyPageAndEarnsCreditsWhereTheCodeAsks() throws Exception {
        Activity my = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        my.findViewById(R.id.share_leting_ll).performClick();
        shareTo(R.id.tv_share_wechat);
        // the "my" page asks for no credits
        assertEquals(null, mStore.credits.get(mUser.uid));

        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_share_more).performClick();
        shareTo(R.id.tv_share_weibo);
        waitFor(() -> {
            synchronized (mStore) { // the backend's thread adds to the log under this lock
                return mStore.creditLog.stream().anyMatch(e -> e.get("uid").getAsString().equals(mUser.uid));
            }
        });
        assertEquals(3, (int) mStore.credits.get(mUser.uid));
        assertTrue(mStore.creditLog.stream().anyMatch(e -> e.get("uid").getAsString().equals(mUser.uid)
                && e.get("userType").getAsString().equals("11")));
    }
}
