/*
 * Binds TicketInfo orders to list rows for one order category, chosen by the ticketType string
 * "2", "3", "4" or "5". The constructor picks that category's status key/name table from the
 * application-wide CommonConfig, and getView uses it to turn each order's status code into a
 * display name, falling back to the order's own status_name. Each bind first hides the optional
 * sections, then the category branch re-shows the tip, car plate or passenger parts it needs. The
 * phone icon calls BaseActivity.callPasengerPhone, so the context must be a BaseActivity, and row
 * taps report orderType and position to adapterListener when one is set.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.activity.BaseActivity;
import com.zenridex.driver.android.bean.CommonConfig;
import com.zenridex.driver.android.bean.TicketInfo;
import com.ww.util.ScreenUtil;

import java.util.List;

public class UserOrdersAdapter extends LZDCBaseAdapter {

    private Context context;
    private List<TicketInfo> ticketInfos;
    private List<CommonConfig.KeyValue> ticketStatus;
    /**
     * Only echoed back as the first argument of the click callback; ticketType, not orderType,
     * drives the layout and the status table.
     */
    private int orderType;
    private String ticketType;

    public UserOrdersAdapter(Context context, List<TicketInfo> ticketInfos, int orderType, String ticketType) {
        this.context = context;
        this.ticketInfos = ticketInfos;
        this.orderType = orderType;
        this.ticketType = ticketType;

        // The config is read once here, so a config loaded after construction is not seen by this
        // adapter.
        CommonConfig mConfig = BaseApplication.getInstance().getmConfig();

        if (mConfig != null) {

            // ticketType must be non-null, since equals is called on it here and again in getView.
            // A null config or any other ticketType leaves ticketStatus null, and the status
            // lookup is skipped. The chosen category object must be non-null in the config.
            if (ticketType.equals("2")) {
                ticketStatus = mConfig.getTaxi().getTicket_status();
            } else if (ticketType.equals("3")) {
                ticketStatus = mConfig.getExpress().getTicket_status();
            } else if (ticketType.equals("4")) {
                ticketStatus = mConfig.getSpecial().getTicket_status();
            } else if (ticketType.equals("5")) {
                ticketStatus = mConfig.getCharter().getTicket_status();
            }
        }
    }

    @Override
    public int getCount() {
        return ticketInfos != null ? ticketInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, null);
            ScreenUtil.initScale(convertView);
            convertView.setTag(viewHolder);

            viewHolder.orderDateTextView = (TextView) convertView.findViewById(R.id.order_date_text);
            viewHolder.orderStatueTextView = (TextView) convertView.findViewById(R.id.order_statue_text);
            viewHolder.orderStartTextView = (TextView) convertView.findViewById(R.id.start_text);
            viewHolder.orderEndTextView = (TextView) convertView.findViewById(R.id.end_text);
            viewHolder.orderBeforePostTextView = (TextView) convertView.findViewById(R.id.order_before_post_text);
            viewHolder.orderPriceTextView = (TextView) convertView.findViewById(R.id.order_price_text);
            viewHolder.orderOhterPriceTextView = (TextView) convertView.findViewById(R.id.order_other_price_text);

            viewHolder.orderPersonLayout = (RelativeLayout) convertView.findViewById(R.id.order_person_layout);

            viewHolder.orderPersonNameTextView = (TextView) convertView.findViewById(R.id.person_nam_text);
            viewHolder.orderCallPhoneImg = (ImageView) convertView.findViewById(R.id.person_call_img);

            viewHolder.orderCarLayout = (RelativeLayout) convertView.findViewById(R.id.order_car_layout);

            viewHolder.orderCarText = (TextView) convertView.findViewById(R.id.car_number_text);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the phone-icon click handler below can read this row's mobile number.
        final TicketInfo info = ticketInfos.get(position);

        // Charter rows show order_dt_start and other rows show dt_create, both cut to 16
        // characters. A short or null date leaves the date empty.
        try {
            if (ticketType.equals("5")) {
                viewHolder.orderDateTextView.setText("" + info.getOrder_dt_start().substring(0, 16));
            } else {
                viewHolder.orderDateTextView.setText("" + info.getDt_create().substring(0, 16));
            }
        }catch (Exception e){
            viewHolder.orderDateTextView.setText("");
        }

        viewHolder.orderStartTextView.setText("" + info.getName_start());
        viewHolder.orderEndTextView.setText("" + info.getName_arrive());

        String status = info.getStatus();

        String statusName = info.getStatus_name();

        // Linear scan where the first entry whose key equals the status wins. For example, status
        // "3" against keys "1","3" takes the second entry's name. With no match the
        // server-supplied status_name stays, and each key in the table must be non-null.
        if (ticketStatus != null) {
            for (int i=0;i<ticketStatus.size();i++) {
                CommonConfig.KeyValue mKeyVaule = ticketStatus.get(i);

                if (mKeyVaule.getKey().equals(status)) {

                    statusName = mKeyVaule.getName();
                    break;
                }
            }
        }

        viewHolder.orderStatueTextView.setText(statusName);
        // The optional sections are hidden first so a recycled row never keeps sections a previous
        // order of another layout had shown; the branches below only turn sections back on.
        viewHolder.orderPersonLayout.setVisibility(View.GONE);
        viewHolder.orderBeforePostTextView.setVisibility(View.GONE);

        viewHolder.orderPriceTextView.setText(info.getOrder_price());
        viewHolder.orderOhterPriceTextView.setVisibility(View.GONE);
        viewHolder.orderCarLayout.setVisibility(View.GONE);

        if (ticketType.equals("2")) { // 出租车

            String price_small = info.getOrder_tip();

            // The tip line appears only when order_tip is neither null nor empty and reads "小费
            // <tip> 元".
            if (!TextUtils.isEmpty(price_small)) {
                viewHolder.orderOhterPriceTextView.setVisibility(View.VISIBLE);
                viewHolder.orderOhterPriceTextView.setText("小费 " + price_small + " 元");
            } else {
                viewHolder.orderOhterPriceTextView.setVisibility(View.GONE);
            }

        } else if (ticketType.equals("3")) {

            // express orders show no extra fields

        } else if (ticketType.equals("4")) {

            // Category "4" adds only the car plate section.
            viewHolder.orderCarLayout.setVisibility(View.VISIBLE);

        } else if (ticketType.equals("5")) { // 包车

            // Charter rows show the car plate, passenger and before-post sections together, and
            // fill in the passenger name.
            viewHolder.orderCarLayout.setVisibility(View.VISIBLE);
            viewHolder.orderPersonLayout.setVisibility(View.VISIBLE);
            viewHolder.orderBeforePostTextView.setVisibility(View.VISIBLE);

            viewHolder.orderPersonNameTextView.setText(info.getUser_name());
        }

        // The plate text is set for every category, even when its section stays hidden.
        viewHolder.orderCarText.setText(info.getCar_plate());

        // Tapping the icon casts the context to BaseActivity, so any other context type throws
        // ClassCastException on the first tap.
        viewHolder.orderCallPhoneImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((BaseActivity) context).callPasengerPhone(info.getUser_mobile());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is attached.
                if (adapterListener != null)
                    adapterListener.onItemClicked(orderType, position);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        TextView orderDateTextView;
        TextView orderStatueTextView;
        TextView orderStartTextView;
        TextView orderEndTextView;
        TextView orderBeforePostTextView;
        TextView orderPriceTextView;
        TextView orderOhterPriceTextView;

        RelativeLayout orderPersonLayout;
        TextView orderPersonNameTextView;
        ImageView orderCallPhoneImg;

        RelativeLayout orderCarLayout;
        TextView orderCarText;
    }
}
