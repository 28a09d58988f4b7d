/*
 * Binds a list of ToolShuttle records to list rows, inflating the row layout only when no recycled
 * view is offered and caching its text views in a ViewHolder kept as the view's tag. Each row
 * shows a trimmed arrival time, the start and arrival stations, a type name and a passenger count.
 * Taps and long taps are forwarded to the base class's adapterListener with group 0 and the row
 * position. getItem and getItemId return placeholders, so listeners must look rows up in their own
 * copy of the list by position.
 */
package com.zenridex.driver.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.ToolShuttle;
import com.ww.util.ScreenUtil;

import java.util.List;

public class ToolsShutesAdapter extends LZDCBaseAdapter {

    private Context context;
    private List<ToolShuttle> shuttles;

    public ToolsShutesAdapter(Context context, List<ToolShuttle> shuttles) {
        this.context = context;
        this.shuttles = shuttles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView and never reaches
        // shuttles.get.
        return shuttles != null ? shuttles.size() : 0;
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

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tool_shute_item, null);
            ScreenUtil.initScale(convertView);
            viewHolder.topView = convertView.findViewById(R.id.top_view);
            viewHolder.carDateText = (TextView) convertView.findViewById(R.id.car_date_text);
            viewHolder.carStatusText = (TextView) convertView.findViewById(R.id.car_status_text);
            viewHolder.carStartText = (TextView) convertView.findViewById(R.id.car_start_text);
            viewHolder.carEndText = (TextView) convertView.findViewById(R.id.car_end_text);
            viewHolder.carSeaterText = (TextView) convertView.findViewById(R.id.car_seat_text);

            // Storing the holder as the tag lets the recycled branch below skip every findViewById
            // lookup.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ToolShuttle toolShuttle = shuttles.get(position);
        // Keeps the first 16 characters and swaps dashes for slashes, so a value shaped
        // "YYYY-MM-DD hh:mm:ss" shows as "YYYY/MM/DD hh:mm". The arrival time must be non-null and
        // at least 16 characters long, or substring throws.
        viewHolder.carDateText.setText(toolShuttle.getDt_arrive().substring(0,16).replaceAll("-","/"));
        viewHolder.carStartText.setText(toolShuttle.getStation_start());
        viewHolder.carEndText.setText(toolShuttle.getStation_arrive());
        viewHolder.carStatusText.setText(toolShuttle.getType_name());
        viewHolder.carSeaterText.setText(toolShuttle.getPasenger_count());

        // Listeners are set again on every bind so the closure captures this row's position rather
        // than the position the recycled view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.onItemClicked(0,position);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                adapterListener.onItemLongClicked(0, position);

                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });

        return convertView;
    }

    static class ViewHolder {

        TextView carDateText;
        TextView carStartText;
        TextView carEndText;
        TextView carStatusText;
        TextView carSeaterText;
        View topView;
    }
}
