/*
 * Tools menu with a back button; tapping the shuttle tools entry opens ToolsShutesListActivity,
 * and the left title button closes the screen.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;

import com.zenridex.driver.android.R;

public class ToolsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tools;
    }

    @Override
    protected void initView() {
        this.setTitle("工具");
        this.getLeftTitleBtn(R.drawable.btn_back, this);
    }

    @Override
    protected void initListener() {
        this.findViewById(R.id.shute_tools_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shute_tools_layout:
                startActivity(new Intent(this, ToolsShutesListActivity.class));
                break;
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
