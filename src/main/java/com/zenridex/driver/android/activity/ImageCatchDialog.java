/*
 * Shows a captcha image fetched for the phone number passed in the "number" extra, and returns the
 * code the user types. onCreate wires three buttons, reads the number and makes the first fetch.
 * The refresh view repeats the same request for a new image. OK returns the typed text under
 * "result" with result code 10001 and closes without an exit animation. Cancel and back close
 * without calling setResult, so the caller sees Android's default canceled result.
 */
package com.zenridex.driver.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenridex.driver.android.R;
import com.ww.util.Base64;
import com.ww.util.ScreenUtil;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.io.UnsupportedEncodingException;

public class ImageCatchDialog extends Activity implements View.OnClickListener {

    /**
     * May be null if the caller sent no "number" extra; every captcha request reuses this value.
     */
    private String phoneNumber;
    private EditText editText;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_image_catch);
        ScreenUtil.initScale(this.findViewById(R.id.root_view_layout));

        imageView = (ImageView) this.findViewById(R.id.cath_img);
        editText = (EditText) this.findViewById(R.id.cath_img_edit);

        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        this.findViewById(R.id.reresh_view).setOnClickListener(this);

        // Has to be read before refreshImgCaptcha, because the request sends this number.
        phoneNumber = getIntent().getStringExtra("number");
        refreshImgCaptcha();
    }

    private void refreshImgCaptcha() {
        CommonApi.commonImgCaptcha(phoneNumber, new HttpCallback(this, false) {

            @Override
            public void resultSuccess(ResponseBean response) {
                // Only a non-empty "img_data" string is decoded; any other response leaves the
                // image that is already shown in place.
                if(response != null && response.getData() != null) {
                    if(response.getData().containsKey("img_data")) {
                        String data = response.getData().getString("img_data");
                        if(!TextUtils.isEmpty(data)) {
                            try {
                                byte[] imgDatas = Base64.decode(data);
                                // BitmapFactory returns null for bytes it cannot decode, and
                                // setImageBitmap(null) then clears the view.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgDatas, 0, imgDatas.length);
                                imageView.setImageBitmap(bitmap);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Back closes the dialog without animation and reports the key as consumed, so the
        // framework's own back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reresh_view:
                refreshImgCaptcha();
                break;
            case R.id.btn_ok:
                String imageCatch = editText.getText().toString();
                // Empty input keeps the dialog open and shows a toast asking for the code.
                if(!TextUtils.isEmpty(imageCatch)) {
                    Intent intent = new Intent( );
                    intent.putExtra("result", imageCatch);
                    // The caller has to test for 10001, not RESULT_OK.
                    this.setResult(10001, intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    WWUitls.showToastWithMessage(this, "请输入图片中的验证码");
                }
                break;
            case R.id.btn_cancel:
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }
}
