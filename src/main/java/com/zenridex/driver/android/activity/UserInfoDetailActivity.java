/*
 * Shows and edits the driver's own details. initData fills the avatar, name, phone and bank card
 * from the extras sent by UserInfoActivity, and sets up an ImagePick whose bitmap callback feeds
 * showLocalAvator. A picked photo is first shown from the local file, then upLoadBitmapOss sends
 * it to Aliyun OSS. On success, updateDriverAvator posts the returned URL to
 * DriverApi.driverUpdteProfile and clears the image loader's caches. The logout row clears the
 * stored login and restarts at UserLoginActivity in a fresh task.
 */
package com.zenridex.driver.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.view.WWChooseImageDialog;
import com.zenridex.driver.android.view.WWLargeMenuDialogListener;
import com.ww.alioss.AliOss;
import com.ww.util.CircleImageView;
import com.ww.util.Constants;
import com.ww.util.ImagePick;
import com.ww.util.PreferencesUtil;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

public class UserInfoDetailActivity extends BaseActivity {

    private CircleImageView userIconImg;
    private TextView userNameText;

    private TextView userPhoneText;
    private TextView userCardText;

    /**
     * Created in initData; onClick and onActivityResult both use it, so it must exist before any
     * avatar tap or returned result.
     */
    private ImagePick imagePick;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info_detail;
    }

    @Override
    protected void initView() {
        setTitle("个人信息");
        getLeftTitleBtn(R.drawable.btn_back, this);
        userIconImg = (CircleImageView) findViewById(R.id.user_icon_img);
        userNameText = (TextView) findViewById(R.id.user_name_text);

        userPhoneText = (TextView) findViewById(R.id.user_phone_text);
        userCardText = (TextView) findViewById(R.id.user_card_text);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.p_item_layout_3).setOnClickListener(this);
        findViewById(R.id.user_icon_img).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String avtor = getIntent().getStringExtra("avtor");
        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        String card = getIntent().getStringExtra("card");
        mImageLoader.displayImage(avtor, userIconImg, Constants.USER_AVATOR_OPTION);
        userNameText.setText(name);
        userPhoneText.setText(phone);
        // A missing or empty card extra means no bank account was passed, so a fixed prompt is
        // shown instead.
        if (!TextUtils.isEmpty(card)) {
            userCardText.setText(card);
        } else {
            userCardText.setText("您还没有绑定银行卡");
        }

        imagePick = new ImagePick(this, new ImagePick.OnBitmapListener() {

            @Override
            public void getToVideo(ImagePick.VideoInfo info) {
            }

            @Override
            public void getToBitmap(String path, Bitmap bm) {
                showLocalAvator(path);
            }
        });
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.user_icon_img:
                final WWChooseImageDialog chooseImageDialog = new WWChooseImageDialog(this);
                chooseImageDialog.setListener(new WWLargeMenuDialogListener() {

                    @Override
                    public void onMenuClicked(int index) {
                        // Menu index 1 asks ImagePick for a gallery photo and index 2 for a camera
                        // shot; any other index does nothing.
                        if (index == 1) {
                            imagePick.getLocolPhoto();
                        } else if (index == 2) {
                            imagePick.getCameraPhoto();
                        }
                    }
                });
                chooseImageDialog.show();
                break;
            case R.id.p_item_layout_3:
                // The login is cleared before the new screen starts; CLEAR_TASK together with
                // NEW_TASK drops every activity in the task, so back cannot return to a logged-in
                // screen.
                PreferencesUtil.userLogOut(this);
                Intent intent = new Intent(this, UserLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the gallery or camera result on to ImagePick, which started those requests;
        // nothing else in this activity handles them.
        imagePick.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoadBitmapOss(String filePath) {
        // The object name comes from the driver id that UserInfoActivity stored. Progress is
        // ignored; a failed upload is told and the avatar shown goes back to the profile's.
        AliOss.asyncUploadByPath(this, "imestrans", AliOss.getUserAvatarFileName(PreferencesUtil.getDriverId(UserInfoDetailActivity.this)), filePath,
                "image/*", new SaveCallback() {

                    @Override
                    public void onSuccess(String avatorUrl) {
                        updateDriverAvator(avatorUrl);
                    }

                    @Override
                    public void onProgress(String arg0, int arg1, int arg2) {

                    }

                    @Override
                    public void onFailure(String arg0, OSSException arg1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageLoader.displayImage(getIntent().getStringExtra("avtor"), userIconImg, Constants.USER_AVATOR_OPTION);
                                showOneBtnToastDialog("上传头像失败");
                            }
                        });
                    }
                });
    }

    private void updateDriverAvator(String avatorUrl) {
        // Without a URL no request is made, and the locally shown image stays on screen.
        if (!TextUtils.isEmpty(avatorUrl))
            DriverApi.driverUpdteProfile(avatorUrl, new HttpCallback(this, true) {

                @Override
                public void resultSuccess(ResponseBean response) {
                    showOneBtnToastDialog("上传头像成功");
                    // The object name comes from the driver id, so the new avatar can have the
                    // same URL as the old one; clearing both caches makes later loads fetch the
                    // image again.
                    mImageLoader.clearDiscCache();
                    mImageLoader.clearMemoryCache();
                }
            });
    }

    private void showLocalAvator(String filePath) {
        mImageLoader.displayImage("file://" + filePath, userIconImg);
        upLoadBitmapOss(filePath);
    }
}
