/*
 * Stand-in for the title bar of Easemob's EaseIMKit (io.hyphenate:ease-im-kit), whose resources
 * Debian's aapt cannot compile, so the library cannot be used in this build. It holds only what
 * this project calls: a bar inflated from XML with a back control at its left, made in code,
 * whose click goes to the OnBackPressListener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {

    private OnBackPressListener listener;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The back control here is a bare "<" text built in code, not the library's inflated
        // layout.
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextSize(20);
        back.setPadding(40, 0, 40, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackPress(v);
                }
            }
        });
        addView(back);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        this.listener = listener;
    }

    public interface OnBackPressListener {
        void onBackPress(View view);
    }
}
