/*
 * Requests the given permissions through AndPermission and calls requestSuccess only when they are
 * granted. The denial handler is empty, so on denial the caller gets no callback at all.
 */
package com.telroro.LeListening;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermisionUtils {

    public interface PersionInterface{
        void requestSuccess();
    }

    public static void requestPersion(Context context, String[] permissions, final PersionInterface persionInterface)
    {
        AndPermission.with(context)
                .permission(permissions)
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                persionInterface.requestSuccess();
            }
        }).start();
    }
}
