/*
 * Personal center for one service type. The "type" string extra (codes "2" to "6") picks the title
 * and hides the wallet row for "5" and "6". onClick forwards that type to the wallet, order and
 * car screens. The profile is fetched with DriverApi.driverProfile on every onResume and parsed
 * into mProfile. setDriverProfile then stores the driver id, shows the avatar and name, and picks
 * the notice icon. Tapping the avatar opens UserInfoDetailActivity only after a fetch has
 * succeeded, and passes the avatar, name, phone and first bank card as extras.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.DriverProfile;
import com.ww.util.CircleImageView;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWUitls;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

public class UserInfoActivity extends BaseActivity {

    private CircleImageView userIconImg;
    private TextView userNameText;
    private String type;
    /**
     * Null until the first driverProfile response arrives; onClick and setDriverProfile both check
     * it before use.
     */
    private DriverProfile mProfile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.btn_back, this);
        // Starts with the p_ic_thenewsn icon; setDriverProfile swaps it once the notice count is
        // known.
        getRightTitleBtn(R.drawable.p_ic_thenewsn, this);
        setTitle("个人中心");
        userIconImg = (CircleImageView) findViewById(R.id.user_icon_img);
        userNameText = (TextView) findViewById(R.id.user_name_text);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_icon_img).setOnClickListener(this);
        findViewById(R.id.p_item_layout_1).setOnClickListener(this);
        findViewById(R.id.p_item_layout_2).setOnClickListener(this);
        findViewById(R.id.p_item_layout_3).setOnClickListener(this);
        findViewById(R.id.p_item_layout_6).setOnClickListener(this);
        findViewById(R.id.p_item_layout_7).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This code decides every branch below and in onClick; codes other than "2" to "6" leave
        // the title unset and all rows visible.
        type = getIntent().getStringExtra("type");
        if (type.equals("2")) {
            setTitle("出租车");
        } else if (type.equals("3")) {
            setTitle("快车");
        } else if (type.equals("4")) {
            setTitle("专车");
        } else if (type.equals("5")) {
            // Row 1 opens DriverWalletActivity, so the wallet entry is not offered for types "5"
            // and "6".
            findViewById(R.id.p_item_layout_1).setVisibility(View.GONE);
            setTitle("包车");
        } else if (type.equals("6")) {
            findViewById(R.id.p_item_layout_1).setVisibility(View.GONE);
            setTitle("接送服务");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.user_icon_img:
                if (mProfile != null) {
                    Intent intent0 = new Intent(this, UserInfoDetailActivity.class);
                    intent0.putExtra("avtor", mProfile.getAvatar());
                    intent0.putExtra("name", mProfile.getName());
                    intent0.putExtra("phone", mProfile.getMobile());
                    if (mProfile.getBank_accounts() != null && mProfile.getBank_accounts().size() > 0) {
                        // Only the first bank account is passed, formatted as the bank followed by
                        // the number in parentheses, e.g. bank "X" and number "1234" give
                        // "X(1234)".
                        intent0.putExtra("card", mProfile.getBank_accounts().get(0).getBank() + "(" + mProfile.getBank_accounts().get(0).getNumber() + ")");
                    }
                    startActivity(intent0);
                }
                break;
            case R.id.btn_title_right:
                startActivity(new Intent(this, UserNewsActivity.class));
                break;
            case R.id.p_item_layout_1:
                Intent intent1 = new Intent(this, DriverWalletActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            case R.id.p_item_layout_2:
                Intent intent2;
                // Type "6" opens SendSeriveActivity, flagged as coming from the personal center,
                // in place of the order list.
                if (type.equals("6")) {
                    intent2 = new Intent(this, SendSeriveActivity.class);
                    intent2.putExtra("is_person_center", true);
                    startActivity(intent2);
                } else {
                    intent2 = new Intent(this, UserOrderListActivity.class);
                    intent2.putExtra("car_type", type);
                    startActivity(intent2);
                }
                break;
            case R.id.p_item_layout_3:
                Intent intent3 = new Intent(this, UserCarInfoActivity.class);
                intent3.putExtra("type", type);
                startActivity(intent3);
                break;
            case R.id.p_item_layout_6:
                startActivity(new Intent(this, UserQuestionFeedActivity.class));
                break;
            case R.id.p_item_layout_7:
                startActivity(new Intent(this, UserAboutActivity.class));
                break;
        }
    }

    private void getDriverProfile() {
        DriverApi.driverProfile(new HttpCallback(this, true) {

            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null && response.getData() != null) {
                    // Parses the string form of the data object into DriverProfile; a null or
                    // dataless response leaves the previous mProfile in place.
                    mProfile = JSON.parseObject(response.getData().toString(), DriverProfile.class);
                    setDriverProfile();
                }
            }
        });
    }

    private void setDriverProfile() {
        if (mProfile != null) {
            // Saved here so that UserInfoDetailActivity can later name the uploaded avatar file
            // after this id.
            PreferencesUtil.saveDriverId(this, mProfile.getId());
            mImageLoader.displayImage(mProfile.getAvatar(), userIconImg, Constants.USER_AVATOR_OPTION);
            userNameText.setText(mProfile.getName());
            // string2Int turns the count string into a number; any value above zero selects the
            // p_ic_thenews drawable, otherwise p_ic_thenewsn.
            int newNoticeCount = WWUitls.string2Int(mProfile.getNew_notice_count());
            if (newNoticeCount > 0) {
                getRightTitleBtn(R.drawable.p_ic_thenews, this);
            } else {
                getRightTitleBtn(R.drawable.p_ic_thenewsn, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching on every resume refreshes the name, avatar and notice icon when the user
        // returns from the detail or news screens.
        getDriverProfile();
    }
}
