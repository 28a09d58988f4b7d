/*
 * Lets the user pick a pickup city, then either one of that city's preset shuttle addresses or a
 * typed address, and returns them to the caller. The city tree is fetched from the server into
 * city. The children of its first top-level entry are the choosable cities, each with an optional
 * list of preset addresses. Both picks happen in a separate list screen opened for a result with
 * type 0 for cities or 1 for addresses. onActivityResult stores the chosen index and switches
 * between the preset-address row and the text field, and the confirm button checks the current
 * mode and returns city id, city name and address.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.City;
import com.zenridex.driver.android.bean.CityList;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择接送地址
 */
public class ToolsShuttleAddressChooseActivity extends BaseActivity {


	private TextView        cityTextView;
	private TextView        addressTextView;
	private EditText        addressEdit;
	/**
	 * Root of the fetched tree, taken from the first entry of the response; its city_list holds
	 * the cities shown to the user.
	 */
	private City            city;
	/**
	 * Index of the chosen city within city's city_list; it stays 0 until a city is picked.
	 */
	private int             cityIndex;
	/**
	 * Index of the chosen preset address within that city's address list.
	 */
	private int             addressIndex;
	/**
	 * Address mode: 0 means a preset address must be picked, 1 means the address is typed. It is
	 * set each time a city is chosen.
	 */
	private int             type;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tools_address_chooose;
	}

	@Override
	protected void initView() {
		setTitle("选择接送地点");
		getLeftTitleBtn(R.drawable.btn_back, this);
		getRightTitleBtn(0, this).setText("确定");
		cityTextView     = (TextView) findViewById(R.id.city_text);
		addressTextView  = (TextView) findViewById(R.id.address_text);
		addressEdit      = (EditText) findViewById(R.id.address_edit);

		findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.address_edit_layout).setVisibility(View.GONE);
		findViewById(R.id.insvisable_btn).setVisibility(View.GONE);
		addressTextView.setText("");
		addressEdit.setText("");
	}

	@Override
	protected void initListener() {
		findViewById(R.id.city_layout).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Loads the tree ahead of time without opening a chooser.
		getCityList(false, -1, -1);
	}

	private void getCityList(final boolean choose, final int type, final int index){
		CommonApi.commonCityList("2", "3", new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				if (response != null && response.getData() != null) {
					CityList cityList = JSON.parseObject(response.getData().toJSONString(), CityList.class);
					if (cityList != null && cityList.getCity_list() != null && cityList.getCity_list().size() > 0) {
						city = cityList.getCity_list().get(0);
						// When a tap started the load, the chooser opens as soon as the data has
						// arrived.
						if (choose && city != null) {
							chooseCitys(type, index);
						}
					}
				}
			}
		});
	}

	/**
	 * type 0 lists the child cities under the root's name; type 1 lists the preset addresses of
	 * the city at index under that city's name.
	 */
	private void chooseCitys(int type, int index){
		ArrayList<CharSequence> citys = new ArrayList<CharSequence>();
		String                  title = null;
		if (type == 0) {
			title = city.getName();
			List<City> cities = city.getCity_list();
			if (cities != null) {
				for (int i = 0; i < cities.size(); i++) {
					citys.add(cities.get(i).getName());
				}
			}
		} else if (type == 1) {
			City     cty = city.getCity_list().get(index);
			title = cty.getName();
			List<String> ss = cty.getShuttle_addresses();
			if (ss != null) {
				for (int i = 0; i < ss.size(); i++) {
					citys.add(ss.get(i));
				}
			}
		}

		// The chooser sends back the type, the tapped index and the tapped text under the key
		// city, as onActivityResult reads them.
		Intent intent = new Intent(this, ToolsChooseAddressActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putCharSequenceArrayListExtra("citys", citys);
		startActivityForResult(intent, 1002);
	}

	private void setChoosedAddress(){
		String city = cityTextView.getText().toString();
		String address;
		// The city label stays empty until a city is chosen, so passing this check means cityIndex
		// points at a picked city.
		if (TextUtils.isEmpty(city)) {
			WWUitls.showToastWithMessage(this, "请选择接送地区");
		}else {
			// Mode 0 reads the label of the picked preset address; mode 1 reads the typed text.
			if (type == 0) {
				address     = addressTextView.getText().toString();
				if (TextUtils.isEmpty(address)){
					WWUitls.showToastWithMessage(this, "请选择接送详细地点");
					return;
				}
			}else {
				address     = addressEdit.getText().toString();
				if (TextUtils.isEmpty(address)){
					WWUitls.showToastWithMessage(this, "请输入接送详细地点");
					return;
				}
			}
			Intent intent = new Intent();
			// Returns the id of the chosen child city, found by cityIndex.
			intent.putExtra("id", this.city.getCity_list().get(cityIndex).getId());
			intent.putExtra("city", city);
			intent.putExtra("address", address);
			// Result code 1002, with the extras id, city and address.
			setResult(1002, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.city_layout:
				if (city != null) {
					chooseCitys(0, 0);
				}else {
					// If the tree is not loaded yet, it is fetched first and the chooser opens
					// from the callback.
					getCityList(true, 0, addressIndex);
				}

			break;
			case R.id.address_layout:
				if (city != null) {
					// Lists the addresses of the currently chosen city, found by cityIndex.
					chooseCitys(1, cityIndex);
				}else {
					getCityList(true, 1, addressIndex);
				}
			break;
			case R.id.btn_title_left:
				finish();
			break;
			case R.id.btn_title_right:
				setChoosedAddress();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002 && data != null) {
			int i = data.getIntExtra("type", 0);
			if (i == 0) {
				findViewById(R.id.insvisable_btn).setVisibility(View.GONE);
				// A new city clears both address fields, and the mode follows whether it has
				// preset addresses. Example: a city with three presets gives mode 0 and shows the
				// picker row; a city with none gives mode 1 and shows the text field.
				cityIndex = data.getIntExtra("index", 0);
				City cty = city.getCity_list().get(cityIndex);
				if (cty.getShuttle_addresses() != null && cty.getShuttle_addresses().size() > 0){
					type    = 0;
					findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.address_edit_layout).setVisibility(View.GONE);
					addressTextView.setText("");
					addressEdit.setText("");
				}else {
					type    = 1;
					findViewById(R.id.address_layout).setVisibility(View.GONE);
					findViewById(R.id.address_edit_layout).setVisibility(View.VISIBLE);
					addressTextView.setText("");
					addressEdit.setText("");
				}
				cityTextView.setText(data.getStringExtra("city"));
			}else {
				// For both types the chooser returns the picked text under the key city, so here
				// that text is the address.
				addressIndex = data.getIntExtra("index", 0);
				addressTextView.setText(data.getStringExtra("city"));
			}
		}
	}
}
