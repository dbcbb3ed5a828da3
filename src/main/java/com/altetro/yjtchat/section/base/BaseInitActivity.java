/*
 * Base activity that sets the layout a subclass names in getLayoutId, then calls the optional
 * initView hook, so views already exist when that hook runs.
 */
package com.altetro.yjtchat.section.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void initView(Bundle savedInstanceState) {
    }
}
