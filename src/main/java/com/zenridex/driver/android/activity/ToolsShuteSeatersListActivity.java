/*
 * Shows the passenger tickets of one shuttle trip and sends the whole edited list back to the
 * server. The trip id comes in the launching intent, and initData loads that trip's existing
 * tickets into seaters, which both the adapter and the count label read. Passengers added or
 * edited in the add screen come back through onActivityResult and are merged into the list in
 * memory only. The submit button saves all entries in one request and then closes.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.ToolsShuteSeatersAdapter;
import com.zenridex.driver.android.bean.ShuttleSeater;
import com.zenridex.driver.android.bean.ShuttleSeaterList;
import com.ww.util.WWUitls;
import com.ww.util.http.ToolsApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加乘客
 */
public class ToolsShuteSeatersListActivity extends BaseActivity implements LZDCAdapterListener {


	private PullToRefreshListView   mListView;
	private ToolsShuteSeatersAdapter mAdapter;
	/**
	 * Created once in initView and shared by reference with the adapter, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<ShuttleSeater>          seaters;
	private TextView                allSeaterTextView;
	private String id;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tools_shute_add_seater;
	}

	@Override
	protected void initView() {
		setTitle("添加乘客");
		getLeftTitleBtn(R.drawable.btn_back, this);
		getRightTitleBtn(R.drawable.btn_add, this);
		mListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		seaters = new ArrayList<ShuttleSeater>();
		mAdapter = new ToolsShuteSeatersAdapter(this, seaters);
		mAdapter.setAdapterListener(this);

		mListView.setAdapter(mAdapter);
		allSeaterTextView = (TextView) findViewById(R.id.all_seater_text_2);
		// Shows 0 until the ticket list arrives.
		allSeaterTextView.setText(String.valueOf(seaters.size()));
	}

	@Override
	protected void initListener() {
		findViewById(R.id.sbumit_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		getShuttleTicketList(id);
	}

	private void getShuttleTicketList(String id){
		// Without an id no request is made and the list starts empty.
		if (!TextUtils.isEmpty(id)) {
			ToolsApi.toolShuttleTicketList(id, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					if (response != null && response.getData() != null) {
						ShuttleSeaterList seaterList = JSON.parseObject(response.getData().toJSONString(), ShuttleSeaterList.class);
						if (seaterList != null && seaterList.getTicket_list() != null){
							// Appended, not replaced, so entries already merged from the add
							// screen are kept.
							seaters.addAll(seaterList.getTicket_list());
							allSeaterTextView.setText(String.valueOf(seaters.size()));
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	private void saveShuttleTickets(){
		// An empty list is never sent; the user is asked to add a passenger instead.
		if (seaters != null && seaters.size() > 0) {
			ToolsApi.toolShuttleTicketSave(id, seaters, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					// Closes on success without reading the response.
					finish();
				}
			});
		}else {
			WWUitls.showToastWithMessage(this, "请添加乘客信息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sbumit_btn:
				saveShuttleTickets();
			break;
			case R.id.btn_title_left:
				finish();
			break;
			case R.id.btn_title_right:
				startActivityForResult(new Intent(this, ToolsAddSeaterActivity.class), 1001);
			break;
		}
	}

	@Override
	public void onItemClicked(int type, int index) {

	}

	@Override
	public void onItemLongClicked(int type, int index) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && data != null) {
			// The passenger arrives as a ShuttleSeater under the key data, inside a Bundle that is
			// itself stored under the key data.
			Bundle bunlde = data.getBundleExtra("data");
			ShuttleSeater seater = (ShuttleSeater) bunlde.get("data");
			// A passenger with an id is matched against the list and edited in place; one without
			// an id is always inserted as new.
			if (!TextUtils.isEmpty(seater.getId())) {
				boolean change = false;
				// Stops at the first match, so with duplicate ids only the earliest entry is
				// updated. Example: with ids [A, B], a returned B updates the second row and the
				// count stays 2.
				for (int i = 0; i < seaters.size(); i++) {
					ShuttleSeater seater1 = seaters.get(i);
					if (seater1.getId() != null && seater.getId() != null && seater1.getId().equals(seater.getId())) {
						seater1.setName(seater.getName());
						seater1.setMobile(seater.getMobile());
						seater1.setSex(seater.getSex());
						seater1.setCity(seater.getCity());
						seater1.setCity_name(seater.getCity_name());
						seater1.setAddress(seater.getAddress());
						change = true;
						break;
					}
				}
				// No match means a new passenger, placed at the top; e.g. a count of 2 becomes 3.
				if (!change) {
					seaters.add(0, seater);
				}
			}else {
				seaters.add(0, seater);
			}
			// The adapter and the count label are refreshed together so they agree on the list
			// size.
			mAdapter.notifyDataSetChanged();
			allSeaterTextView.setText(String.valueOf(seaters.size()));
		}

	}
}
