/*
 * Lists the city strings passed in the "citys" extra for the user to pick from. The "title" and
 * "type" extras go to the adapter along with them. onChooseCity sends back type, city and index
 * with result code 1002 and closes the screen; the left title button closes it with no result.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.ToolsChooseAddressAdapter;

import java.util.List;

public class ToolsChooseAddressActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private List<String> cities;
    private String titleText;
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tools_choose_address;
    }

    @Override
    protected void initView() {
        this.setTitle("选择地点");
        this.getLeftTitleBtn(R.drawable.btn_back, this);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.refresh_list_view);
        // The list is fixed, so pull gestures are turned off.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent; the same value is passed to the adapter.
        type = this.getIntent().getIntExtra("type", 0);
        cities = this.getIntent().getStringArrayListExtra("citys");
        titleText = this.getIntent().getStringExtra("title");
        ToolsChooseAddressAdapter adapter =
                new ToolsChooseAddressAdapter(this, cities, titleText, type);
        refreshListView.setAdapter(adapter);
    }

    /**
     * The only place this screen sets a result; type and index are echoed back along with the
     * chosen city.
     */
    public void onChooseCity(int type, int index, String city) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("city", city);
        intent.putExtra("index", index);
        this.setResult(1002, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
