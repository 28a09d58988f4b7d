/*
 * Shows a date picker and a 24-hour time picker in one dialog, and hands the chosen moment to a
 * WWPickerListener as a "yyyy-MM-dd HH:mm:00" string. The pickers exist only after onCreate, which
 * runs when the dialog is first shown. So setMinDate, setMaxDate and setNowDate must be called
 * after show(). Each of them takes a "yyyy-MM-dd" string, does nothing when it is empty, and
 * otherwise limits or moves the date picker.
 */
package com.zenridex.driver.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zenridex.driver.android.R;
import com.ww.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class DatePickerDialog extends AlertDialog implements View.OnClickListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private WWPickerListener listener;

    /**
     * The context is cast to Activity to become the owner, so it must be an Activity, or the cast
     * throws ClassCastException.
     */
    public DatePickerDialog(Context context) {
        super(context, R.style.data_picker_dialog);
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_date_picker);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));

        findViewById(R.id.cancel_view_1).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setMinDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // If parsing fails, the stack trace is printed and minDate keeps this initial value,
            // the current moment, so the lower limit becomes now. setMaxDate and setNowDate fall
            // back the same way.
            Date minDate = new Date();
            try {
                minDate = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            datePicker.setMinDate(minDate.getTime());
        }
    }

    public void setMaxDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date maxDate = new Date();
            try {
                maxDate = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            datePicker.setMaxDate(maxDate.getTime());
        }
    }

    public void setNowDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date nowDate = new Date();
            try {
                nowDate = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only year, month and day are taken from the parsed date. The time picker is left as
            // it is, and passing null attaches no change listener.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
    }

    public void setDefaultDate(String date) {

    }

    public void setListener(WWPickerListener ls) {
        this.listener = ls;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for all three registered views, so cancel_view_1 and btn_cancel simply
        // close the dialog. The listener is reached only for btn_save, and only if one has been
        // set.
        dismiss();
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_save:
                    int year = datePicker.getYear();
                    // DatePicker months start at 0, so 1 is added. For example, month index 2, day
                    // 5, hour 9 and minute 7 format as "-03-05 09:07:00": each part is padded to
                    // two digits and the seconds are fixed at 00.
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    String dateString = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " "
                            + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
                    listener.onDateSelected(dateString);
                    break;
                default:
                    break;
            }
        }
    }

    public interface WWPickerListener {
        public void onDateSelected(String date);
    }
}
