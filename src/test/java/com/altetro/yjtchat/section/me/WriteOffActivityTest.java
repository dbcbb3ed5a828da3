/*
 * Launches WriteOffActivity, checks that its notice text carries the risk wording and the contact
 * number, then checks that the title bar's back control closes it.
 */
package com.altetro.yjtchat.section.me;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.altetro.yjtchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteOffActivityTest {

    @Test
    public void showsNoticeAndBackCloses() {
        WriteOffActivity activity = Robolectric.buildActivity(WriteOffActivity.class).setup().get();
        String tips = ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
        assertTrue(tips.contains("账号注销的风险"));
        assertTrue(tips.contains("000-00000000"));

        ViewGroup titleBar = activity.findViewById(R.id.title_bar);
        // EaseTitleBar adds its back TextView as child 0 in its constructor, and a click there
        // reaches the activity only through the OnBackPressListener it set.
        titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
