/*
 * Binds Notice records to list rows in one of two modes fixed by the constructor's type. Type 0
 * shows only the title; any other value also shows the content line. Unread notices mark the row
 * layout as selected so its drawable state can differ, and every row shows a creation time cut to
 * 16 characters. Taps report the mode and the row position to the base class's adapterListener.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.Notice;
import com.ww.util.ScreenUtil;

import java.util.List;

public class UserNewsAdapter extends LZDCBaseAdapter {

    private Context context;
    private List<Notice> notices;
    /**
     * Chooses the display mode and is also passed back as the first argument of the click
     * callback.
     */
    private int type;

    public UserNewsAdapter(Context context, List<Notice> notices, int type) {
        this.context = context;
        this.notices = notices;
        this.type = type;
    }

    @Override
    public int getCount() {
        return notices != null ? notices.size() : 0;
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

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_news_item, null);
            ScreenUtil.initScale(convertView);

            // Setting the tag before the lookups is harmless because the same holder object is
            // filled in right after.
            convertView.setTag(viewHolder);

            viewHolder.itemViewLayout = (RelativeLayout) convertView.findViewById(R.id.item_view);
            viewHolder.topView = convertView.findViewById(R.id.top_view);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_text_1);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.item_text_2);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.item_text_3);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Notice notice = notices.get(position);

        // Both branches set the content view's visibility explicitly, because a recycled row keeps
        // whatever visibility the previous notice left.
        if (type == 0) {

            viewHolder.contentTextView.setVisibility(View.GONE);
            viewHolder.titleText.setText(notice.getTitle());

        } else {

            viewHolder.contentTextView.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(notice.getTitle());
            // Concatenating with "" turns a null content into the text "null" instead of throwing.
            viewHolder.contentTextView.setText("" + notice.getContent());
        }

        // is_read must be non-null. "1" clears the selected state; any other value, including an
        // empty string, sets it.
        if (notice.getIs_read().equals("1")) {

            viewHolder.itemViewLayout.setSelected(false);

        } else {

            viewHolder.itemViewLayout.setSelected(true);

        }

        // The "" prefix does not guard against null here, since substring runs first; dt_create
        // must have at least 16 characters.
        viewHolder.dateTextView.setText("" + notice.getDt_create().substring(0,16));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.onItemClicked(type, position);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        RelativeLayout itemViewLayout;
        TextView titleText;
        TextView contentTextView;
        TextView dateTextView;
        View topView;
    }
}
