/*
 * Shows an about screen: initView binds the version and phone views, initData fills them with the
 * app version and the service hotline from the application's config, and onClick routes taps. The
 * contact row dials that hotline through callPasengerPhone. The agreement and FAQ rows open
 * LzdcWebViewActivity with a "url" extra built on BaseApi.BASE_URL_SOURCE and a "title" extra.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.R;
import com.ww.util.WWUitls;
import com.ww.util.http.BaseApi;

public class UserAboutActivity extends BaseActivity {

    private TextView appVerText;
    private TextView phoneText;
    /**
     * Kept from initData so that onClick dials the same number that is displayed; it is only set
     * once initData has run.
     */
    private String service_hotline;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setTitle("关于我们");
        getLeftTitleBtn(R.drawable.btn_back, this);
        appVerText = (TextView) findViewById(R.id.app_ver_text);
        phoneText = (TextView) findViewById(R.id.contact_phone_number_text);

    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_contact_layout).setOnClickListener(this);
        findViewById(R.id.user_agernt_layout).setOnClickListener(this);
        findViewById(R.id.faq_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Prefixes "V " to whatever version string WWUitls returns for this package.
        appVerText.setText("V " + WWUitls.getAppVersionStr(this));
        service_hotline = BaseApplication.getInstance().getmConfig().getService_hotline();
        phoneText.setText(service_hotline);
    }

    @Override
    public void onClick(View v) {
        // Shared by both web-page cases; each case builds its own Intent before starting it.
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.user_contact_layout:
                callPasengerPhone(service_hotline, true);
                break;
            case R.id.user_agernt_layout:
                intent = new Intent(UserAboutActivity.this, LzdcWebViewActivity.class);
                intent.putExtra("url", BaseApi.BASE_URL_SOURCE + "/driverTerms");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.faq_layout:
                intent = new Intent(UserAboutActivity.this, LzdcWebViewActivity.class);
                intent.putExtra("url", BaseApi.BASE_URL_SOURCE + "/driverFaq");
                intent.putExtra("title", "FAQ");
                startActivity(intent);
                break;
        }
    }
}
