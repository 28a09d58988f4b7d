/*
 * Lists the driver's cars in a dialog and, after a second confirmation dialog, reports the chosen
 * car's id through OnlineChooseCarListener. The list view is created in onCreate, so setCarList
 * must follow show(). Tapping an item asks for confirmation, and confirming dismisses this dialog
 * before the id is reported.
 */
package com.zenridex.driver.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.OnLineChooseCarAdapter;
import com.zenridex.driver.android.bean.DriverCar;
import com.ww.util.ScreenUtil;

import java.util.List;

public class OnLineChooseCarDialog extends AlertDialog implements LZDCAdapterListener {

    private ListView mListView;
    private OnLineChooseCarAdapter mAdapter;
    private OnlineChooseCarListener carListener;

    private List<DriverCar> cars;

    public OnLineChooseCarDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        setOwnerActivity((Activity)context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_car);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        // Touches outside the dialog do not dismiss it, so a stray tap does not drop the car
        // choice.
        setCanceledOnTouchOutside(false);

        mListView = (ListView)findViewById(R.id.car_list_view);
    }

    public void setCarList(List<DriverCar> _list) {
        this.cars = _list;
        // The adapter receives the same list that is stored in cars. This dialog registers as the
        // adapter's listener, so item taps come back to onItemClicked.
        mAdapter = new OnLineChooseCarAdapter(getContext(), _list);
        mAdapter.setAdapterListener(this);
        mListView.setAdapter(mAdapter);
    }

    public void setDialogListener(OnlineChooseCarListener ls) {
        this.carListener = ls;
    }

    /**
     * type is unused here. index is the position in the list from setCarList, and that car's
     * plate, brand and model build the confirmation text.
     */
    @Override
    public void onItemClicked(int type, final int index) {
        // 确定要选择该出车牌子
        final DriverCar car = cars.get(index);
        final WWTwoBtnDialog twobtnDialog = new WWTwoBtnDialog(getOwnerActivity());
        twobtnDialog.show();
        twobtnDialog.setShowMessage("确定要选择车牌号："+car.getPlate() + " 的 " +car.getBrand() + " " + car.getModel() + " 出车吗?");
        twobtnDialog.setDialogListener(new WWDialogListener() {
            @Override
            public void onSubmit() {
                OnLineChooseCarDialog.this.dismiss();
                carListener.onChoose(cars.get(index).getId());
            }

            // Declining keeps this dialog open, so another car can be picked.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onItemLongClicked(int type, int index) {

    }

    public interface OnlineChooseCarListener {
        public void onChoose(String carId);
    }

}
