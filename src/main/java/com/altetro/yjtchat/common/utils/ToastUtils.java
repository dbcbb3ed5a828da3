/*
 * Shows a short toast through the application context, so callers need no Activity of their own.
 */
package com.altetro.yjtchat.common.utils;

import android.widget.Toast;

import com.altetro.yjtchat.YjtApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(YjtApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
