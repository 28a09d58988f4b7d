/*
 * Shows two swipeable tabs of shuttle tickets, and lets a tap on a ticket move it between the
 * tabs. initView sets up the title buttons, selects tab 0 and builds both pull-to-refresh lists.
 * initListener then needs those lists, and initData loads the first page of each tab. Each
 * response stores a next-page token and switches pull-up loading on or off. A tapped ticket has
 * its "1"/"0" status flipped on the server, and on success it moves to the other tab's list.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.ShuttleTravelsAdapter;
import com.zenridex.driver.android.adapter.WWViewPagerAdapter;
import com.zenridex.driver.android.bean.Flight;
import com.zenridex.driver.android.bean.FlightList;
import com.zenridex.driver.android.bean.Paging;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ww.util.ScreenUtil;
import com.ww.util.http.TravelApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class SendSeriveActivity extends BaseActivity implements OnPageChangeListener, OnRefreshListener2<ListView>, LZDCAdapterListener {

    private PullToRefreshListView listView1;
    private PullToRefreshListView listView2;
    private ShuttleTravelsAdapter adapter1;
    private ShuttleTravelsAdapter adapter2;
    private ViewPager mViewPager;

    /**
     * Each tab's list is given to its adapter in setListViews. After that it is only changed in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private List<Flight> flights1;
    private List<Flight> flights2;
    /**
     * Next page value as sent by the server. Every refresh asks for page "1".
     */
    private String page1;
    /**
     * Same role for tab 1. Pull-up, which sends this token, is switched on (Mode.BOTH) only after
     * a response has stored a value here.
     */
    private String page2;

    /**
     * Read from the "is_person_center" extra (default false). It chooses a back button or a
     * user-icon left button, and whether the right "模式" button is added.
     */
    private boolean isFromPersonCenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shuttle_tickets;
    }

    /**
     * Highlights header item 0 or 1 and slides the indicator over 300 ms. Tab 0 goes to
     * translationX 0 and tab 1 to the scaled 540 value. It is only called with 0 or 1: from
     * initView, and from onPageSelected on a pager with two pages.
     */
    private void setCurentCate(int cate) {

        View cateFalgView =  findViewById(R.id.cate_flag);
        ObjectAnimator animator = null;

        switch (cate) {
            case 0:
                findViewById(R.id.cate_item_1).setSelected(true);
                findViewById(R.id.cate_item_2).setSelected(false);
                animator = ObjectAnimator.ofFloat(cateFalgView, "translationX", 0);
                break;
            case 1:
                findViewById(R.id.cate_item_1).setSelected(false);
                findViewById(R.id.cate_item_2).setSelected(true);
                animator = ObjectAnimator.ofFloat(cateFalgView, "translationX", ScreenUtil.getScalePxValue(540));
                break;
            default:
                break;
        }

        animator.setDuration(300);
        animator.start();

    }

    /**
     * Both pages come from the same layout and start in PULL_FROM_START until a response shows
     * there are more pages. The 0/1 given to each adapter comes back as the type in onItemClicked.
     */
    private void setListViews() {
        List<View> views = new ArrayList<View>();

        View tab1 = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        listView1 = (PullToRefreshListView) tab1.findViewById(R.id.refresh_list_view);
        listView1.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_data_empty, null));
        listView1.setMode(Mode.PULL_FROM_START);
        flights1 = new ArrayList<Flight>();
        adapter1 = new ShuttleTravelsAdapter(this, 0, flights1);
        adapter1.setAdapterListener(this);
        listView1.setAdapter(adapter1);
        views.add(tab1);

        View tab2 = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        listView2 = (PullToRefreshListView) tab2.findViewById(R.id.refresh_list_view);
        listView2.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_data_empty, null));
        listView2.setMode(Mode.PULL_FROM_START);
        flights2 = new ArrayList<Flight>();
        adapter2 = new ShuttleTravelsAdapter(this, 1, flights2);
        adapter2.setAdapterListener(this);
        listView2.setAdapter(adapter2);
        views.add(tab2);

        mViewPager.setAdapter(new WWViewPagerAdapter(views));
    }

    @Override
    protected void initView() {

        isFromPersonCenter = this.getIntent().getBooleanExtra("is_person_center", false);
        this.setTitle("接送服务");
        if(isFromPersonCenter) {
            this.getLeftTitleBtn(R.drawable.btn_back, this);
        } else {
            this.getLeftTitleBtn(R.drawable.choose_ic_user, this);
            this.getRightTitleBtn(0, this).setText("模式");
        }
        mViewPager = (ViewPager) this.findViewById(R.id.messageViewPager);
        setCurentCate(0);
        setListViews();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.cate_item_1).setOnClickListener(this);
        findViewById(R.id.cate_item_2).setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);

        listView1.setOnRefreshListener(this);
        listView2.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Two independent refresh requests, one per tab, each starting from page "1".
        getShuttleTickets(0, true);
        getShuttleTickets(1, true);
    }

    /**
     * Tab 0 sends type "0" and tab 1 sends type "1". For example, a pull-up on tab 1 with page2 =
     * "3" sends ("1", "3"), while any refresh sends page "1".
     */
    private void getShuttleTickets(final int tab, final boolean refesh) {

        // A refresh restarts from page "1" and keeps the token until it succeeds. A pull-up uses
        // the token stored from the previous response.
        TravelApi.getShuttleTickets(tab == 0 ? "0" : "1", refesh ? "1" : tab == 0 ? page1 : page2, new HttpCallback(this, true) {
            // Uses the captured tab rather than the pager's current item, so the right list stops
            // its indicator even if the user swiped during the request.
            @Override
            public void onEnd() {
                super.onEnd();
                if(tab == 0) {
                    listView1.onRefreshComplete();
                } else {
                    listView2.onRefreshComplete();
                }
            }

            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null && response.getData() != null) {

                    // The data object is turned back into a JSON string so fastjson can bind it to
                    // FlightList.
                    FlightList flightList = JSON.parseObject(response.getData().toJSONString(), FlightList.class);

                    if (flightList != null && flightList.getTicket_list() != null) {
                        Paging paging = flightList.getPaging();
                        switch (tab) {
                            case 0:
                                // Rows are cleared only once a refresh succeeds, so a failed
                                // refresh keeps the rows already shown.
                                if (refesh) {
                                    flights1.clear();
                                    adapter1.notifyDataSetChanged();
                                }
                                page1 = paging.getNext();
                                flights1.addAll(flightList.getTicket_list());
                                adapter1.notifyDataSetChanged();
                                // Example: current 2 of total_pages 2 allows pull-down only, while
                                // current 1 of 3 allows both directions, so a pull-up can fetch
                                // page1.
                                if (paging.getCurrent() == paging.getTotal_pages()) {
                                    listView1.setMode(Mode.PULL_FROM_START);
                                } else {
                                    listView1.setMode(Mode.BOTH);
                                }
                                break;
                            case 1:
                                if (refesh) {
                                    flights2.clear();
                                    adapter2.notifyDataSetChanged();
                                }
                                page2 = paging.getNext();
                                flights2.addAll(flightList.getTicket_list());
                                adapter2.notifyDataSetChanged();
                                if (paging.getCurrent() == paging.getTotal_pages()) {
                                    listView2.setMode(Mode.PULL_FROM_START);
                                } else {
                                    listView2.setMode(Mode.BOTH);
                                }
                                break;
                        }
                    } else {
                        // With no ticket list, pull-up is switched off and the rows already loaded
                        // stay.
                        if(tab == 0) {
                            listView1.setMode(Mode.PULL_FROM_START);
                        } else {
                            listView2.setMode(Mode.PULL_FROM_START);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the opposite status: "1" becomes "0", and anything else becomes "1". For example, a
     * flight with status "0" is sent as "1". A null flight, or one with an empty id or status,
     * returns without any request.
     */
    private void changeShuttleStatus(final int tab, final Flight flight) {

        if(flight == null) return;

        final String id = flight.getId();
        final String status = flight.getStatus();

        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(status)) return;

        TravelApi.changeShuttleStatus(id, status.equals("1") ? "0" : "1", new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The local status changes only after the server succeeds. The flight is then
                // moved to the end of the other tab's list, and both adapters are notified because
                // both lists changed.
                flight.setStatus(status.equals("1") ? "0" : "1");
                if(tab == 0) {
                    flights1.remove(flight);
                    flights2.add(flight);
                } else {
                    flights2.remove(flight);
                    flights1.add(flight);
                }
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cate_item_1:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.cate_item_2:
                mViewPager.setCurrentItem(1);
                break;

            // From the person center this acts as back; otherwise it opens UserInfoActivity with
            // type "6".
            case R.id.btn_title_left:
                if(isFromPersonCenter) {
                    this.finish();
                } else {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("type", "6");
                    startActivity(intent);
                }
                break;
            // This button is only added when the screen was not opened from the person center.
            case R.id.btn_title_right:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Header clicks call setCurrentItem, which also reaches this callback when the page
        // changes, so header state and swipes stay in step through this one path.
        setCurentCate(position);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request targets the visible page rather than refreshView, which relies on only the
        // current page's list being pulled.
        getShuttleTickets(mViewPager.getCurrentItem(), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getShuttleTickets(mViewPager.getCurrentItem(), false);
    }

    @Override
    public void onItemClicked(int type, int index) {
        Flight flight;
        if(type == 0) {
            flight = flights1.get(index);
        } else {
            flight = flights2.get(index);
        }
        changeShuttleStatus(type, flight);
    }

    @Override
    public void onItemLongClicked(int type, int index) {

    }

}
