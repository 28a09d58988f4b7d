/*
 * Lists the shuttle trips stored on the server and is where trips are created, opened and deleted.
 * Every onResume reloads the list with refresh set, so coming back from the create or passenger
 * screens shows current data, and a pull-down does the same. A tap opens the passenger screen for
 * that trip's id. A long press asks for confirmation, then deletes the trip on the server and
 * reloads.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.ToolsShutesAdapter;
import com.zenridex.driver.android.bean.ToolShuttle;
import com.zenridex.driver.android.bean.ToolShuttleList;
import com.zenridex.driver.android.view.WWDialogListener;
import com.zenridex.driver.android.view.WWTwoBtnDialog;
import com.ww.util.http.ToolsApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送统计
 */
public class ToolsShutesListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, LZDCAdapterListener {

	private PullToRefreshListView   mListView;
	/**
	 * Shared by reference with the adapter, so row indexes reported by the adapter index straight
	 * into this list.
	 */
	private List<ToolShuttle>         shuttles;
	private ToolsShutesAdapter       mAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tool_shute_list;
	}

	@Override
	protected void initView() {
		setTitle("接送统计");
		getLeftTitleBtn(R.drawable.btn_back, this);
		getRightTitleBtn(R.drawable.btn_add, this);

		mListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		mListView.setOnRefreshListener(this);
		// Only pull from the top is enabled; there is no paging.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		shuttles = new ArrayList<ToolShuttle>();
		mAdapter = new ToolsShutesAdapter(this, shuttles);
		mAdapter.setAdapterListener(this);
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initListener() {

	}

	private void showDeleteDialg(final int postion){
		WWTwoBtnDialog wwTwoBtnDialog = new WWTwoBtnDialog(this);
		wwTwoBtnDialog.setDialogListener(new WWDialogListener() {
			@Override
			public void onSubmit() {
				// The position is kept from the long press and used only once the user confirms.
				deleteShuttle(postion);
			}

			@Override
			public void onCancel() {

			}
		});
		wwTwoBtnDialog.show();
		wwTwoBtnDialog.setShowMessage("确定要删除改接送记录吗？");
	}

	private void deleteShuttle(int postion){
		// The id is read at confirm time from the current list position.
		String id = shuttles.get(postion).getId();
		ToolsApi.toolDeleteShuttleCategory(id, new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				// The whole list is reloaded rather than the row being removed locally.
				getShuttleList(true);
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initData covers both the first display and every return from
		// another screen.
		getShuttleList(true);
	}

	private void getShuttleList(final boolean refresh){
		ToolsApi.toolShuttleCategoryList(new HttpCallback(this, true) {
			@Override
			public void onEnd() {
				super.onEnd();
				// Ends the refresh indicator that a pull-down gesture started.
				mListView.onRefreshComplete();
			}

			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					ToolShuttleList shuttleList = JSON.parseObject(response.getData().toJSONString(), ToolShuttleList.class);
					// Old rows are cleared only after a response with data arrives, so a request
					// that returns no data keeps the current rows.
					if (refresh) {
						shuttles.clear();
						mAdapter.notifyDataSetChanged();
					}
					if (shuttleList != null && shuttleList.getCategory_list() != null){
						shuttles.addAll(shuttleList.getCategory_list());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
				finish();
			break;
			case R.id.btn_title_right:
				startActivity(new Intent(this, ToolsShuteAddCarActivity.class));
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getShuttleList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClicked(int type, int index) {
		// Opens the same passenger screen used after creating a trip, keyed by this trip's id.
		String id = shuttles.get(index).getId();
		Intent intent = new Intent(this, ToolsShuteSeatersListActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	@Override
	public void onItemLongClicked(int type, int index) {
		showDeleteDialg(index);
	}

}
