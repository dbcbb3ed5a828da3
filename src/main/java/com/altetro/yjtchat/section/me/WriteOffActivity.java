/*
 * Shows the account cancellation screen, with a title bar whose back button triggers the normal
 * back action and a text view filled with fixed HTML that warns about the risks of closing an
 * account and explains how to request it.
 */
package com.altetro.yjtchat.section.me;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseTitleBar;
import com.altetro.yjtchat.R;
import com.altetro.yjtchat.section.base.BaseInitActivity;

public class WriteOffActivity extends BaseInitActivity implements EaseTitleBar.OnBackPressListener {

    private EaseTitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_off;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnBackPressListener(this);

        tv_tips = findViewById(R.id.tv_tips);

        // Html.fromHtml turns the heading, bold labels, line breaks and font colors into styled
        // text, with the risk items in dark grey and the contact line in red.
        tv_tips.setText(
                Html.fromHtml("<h3><font color='#333333' >账号注销的风险</font></h3>"
                        + "<strong><font color='#333333'>无法登陆</font></strong><br/>"
                        + "一旦注销，你将无法使用该账号登录宜教通相关服务平台。<br/><br/>"
                        + "<strong><font color='#333333' >信息抹除，无法恢复</font></strong><br/>"
                        + "注销后将永久抹除宜教通相关平台的所有信息。<br/><br/>"
                        + "<strong><font color='#333333' >注销方式</font></strong><br/>"
                        + "<font color='red'>直接拨打人工客服电话（000-00000000）进行注销。</font>"));


    }

    public TextView tv_tips;

    @Override
    public void onBackPress(View view) {
        onBackPressed();
    }
}
