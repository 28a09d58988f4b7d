/*
 * Lets the user type a suggestion and send it with CommonApi.commonFeedBack, closing the screen
 * once the request succeeds.
 */
package com.zenridex.driver.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenridex.driver.android.R;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

public class UserQuestionFeedActivity extends BaseActivity {

    private EditText questionEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_feed;
    }

    @Override
    protected void initView() {
        setTitle("用户建议");
        getLeftTitleBtn(R.drawable.btn_back, this);
        questionEdit = (EditText) findViewById(R.id.feed_edit);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.feed_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks run before any request is sent: empty text or more than 300 characters shows a toast
     * and sends nothing, so a 301-character entry never reaches the server.
     */
    private void feedBack() {
        String content = questionEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            WWUitls.showToastWithMessage(UserQuestionFeedActivity.this, "请输入您的建议...");
            return;
        }
        if (content.length() > 300) {
            WWUitls.showToastWithMessage(UserQuestionFeedActivity.this, "建议内容长度不能超过300个字。");
            return;
        }
        CommonApi.commonFeedBack(content, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The thank-you toast and the finish happen only in resultSuccess.
                WWUitls.showToastWithMessage(getContext(), "您的建议已提交,谢谢您的宝贵意见!");
                UserQuestionFeedActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_left:
            finish();
            break;
        // The send button and the back title button share this handler.
        case R.id.feed_btn:
            feedBack();
            break;
        }
    }
}
