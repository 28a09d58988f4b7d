/*
 * Shows the driver's income records on two swipeable tabs, each a pull-to-refresh list with its
 * own rows, adapter and page cursor. The tab strip and the ViewPager stay in step: tapping a
 * header moves the pager, and onPageSelected moves the highlight. getIncomeList loads one tab per
 * call, sending the tab as category "1" or "2" together with a page. Pull-down reloads the visible
 * tab from the first page, and pull-up appends that tab's next page. Each response moves the tab's
 * cursor and turns pull-up on or off depending on whether more pages remain. The header totals
 * come ready-made from the wallet screen.
 */
package com.zenridex.driver.android.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.adapter.DriverWalletInAdapter;
import com.zenridex.driver.android.adapter.LZDCAdapterListener;
import com.zenridex.driver.android.adapter.WWViewPagerAdapter;
import com.zenridex.driver.android.bean.Paging;
import com.zenridex.driver.android.bean.WalletInInfo;
import com.zenridex.driver.android.bean.WalletInList;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ww.util.ScreenUtil;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class DriverWalletInActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>, LZDCAdapterListener {

    protected int getLayoutResId() {
        return R.layout.activity_driver_wallet_in_list;
    }

    private ViewPager mViewPager;
    private PullToRefreshListView listView1;
    /**
     * Fields ending in 1 belong to tab 0 and fields ending in 2 to tab 1. Each adapter wraps its
     * own list, so rows are added to the list and then the adapter is notified.
     */
    private List<WalletInInfo> incomes1;
    private DriverWalletInAdapter adapter1;
    private PullToRefreshListView listView2;
    private List<WalletInInfo> incomes2;
    private DriverWalletInAdapter adapter2;

    protected void initView() {
        setTitle("收入记录");
        getLeftTitleBtn(R.drawable.btn_back, this);
        mViewPager = (ViewPager) findViewById(R.id.messageViewPager);
        // The first tab is highlighted here because the pager's initial page does not raise
        // onPageSelected.
        setCurentCate(0);
        setListViews();
    }

    /**
     * Marks one header as selected and slides the cate_flag indicator over 300 ms, to 0 for index
     * 0 or to 540 scaled pixels for index 1.
     */
    private void setCurentCate(int index) {
        View cateFalgView = findViewById(R.id.cate_flag);
        ObjectAnimator animator = null;
        switch (index) {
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
        }
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Pages are added in tab order, so pager position 0 is tab 0 and position 1 is tab 1, matching
     * getIncomeList and the click handlers.
     */
    private void setListViews() {
        List<View> views = new ArrayList<View>();
        View incomes1View = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        listView1 = (PullToRefreshListView) incomes1View.findViewById(R.id.refresh_list_view);
        // Only pull-down is enabled at first. Pull-up is turned on later by a response that
        // reports more pages.
        listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        incomes1 = new ArrayList<WalletInInfo>();
        adapter1 = new DriverWalletInAdapter(this, incomes1);
        adapter1.setAdapterListener(this);
        listView1.setAdapter(adapter1);
        views.add(incomes1View);

        View incomes2View = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        listView2 = (PullToRefreshListView) incomes2View.findViewById(R.id.refresh_list_view);
        listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        incomes2 = new ArrayList<WalletInInfo>();
        adapter2 = new DriverWalletInAdapter(this, incomes2);
        adapter2.setAdapterListener(this);
        listView2.setAdapter(adapter2);
        views.add(incomes2View);

        mViewPager.setAdapter(new WWViewPagerAdapter(views));
    }

    protected void initListener() {
        findViewById(R.id.cate_item_1).setOnClickListener(this);
        findViewById(R.id.cate_item_2).setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        listView1.setOnRefreshListener(this);
        listView2.setOnRefreshListener(this);
    }

    private String type;

    protected void initData() {
        type = getIntent().getStringExtra("type");
        // The online and offline totals are shown in the two tab headers exactly as sent.
        String total_on = getIntent().getStringExtra("on_total");
        String total_off = getIntent().getStringExtra("off_total");
        TextView onText = (TextView) findViewById(R.id.cate_1_text);
        onText.setText(total_on);
        TextView offText = (TextView) findViewById(R.id.cate_2_text);
        offText.setText(total_off);

        // Both tabs load at once, without refresh, from their initial cursor "1", so each tab is
        // filled before the driver swipes to it.
        getIncomeList(0, false);
        getIncomeList(1, false);
    }

    /**
     * Next page to request for each tab. It starts at "1" and is replaced by paging.getNext()
     * after every successful load of that tab.
     */
    private String paging1 = "1";
    private String paging2 = "1";

    /**
     * A refresh asks for page "1" and keeps the cursor until it succeeds. The list is cleared only
     * when the response arrives, so existing rows stay visible if the request fails.
     */
    private void getIncomeList(final int tab, final boolean refesh) {
        DriverApi.driverWalletInList(
                type,
                tab == 0 ? "1" : "2",
                refesh ? "1" : tab == 0 ? paging1 : paging2,
                new HttpCallback(this, true) {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Stops the spinner of the tab that made the request, even if the driver
                        // has since swiped to the other tab.
                        if (tab == 0) {
                            listView1.onRefreshComplete();
                        } else {
                            listView2.onRefreshComplete();
                        }
                    }

                    @Override
                    public void resultSuccess(ResponseBean response) {
                        // A missing body leaves that tab's rows and pull mode unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        WalletInList incomeList = JSON.parseObject(response.getData().toJSONString(), WalletInList.class);
                        if (incomeList != null && incomeList.getLog_list() != null) {
                            Paging paging = incomeList.getPaging();
                            switch (tab) {
                                case 0:
                                    if (refesh) {
                                        // On refresh the old rows are removed before page one is
                                        // added, so the new page replaces the list instead of
                                        // being appended to it.
                                        incomes1.clear();
                                        adapter1.notifyDataSetChanged();
                                    }
                                    paging1 = paging.getNext();
                                    incomes1.addAll(incomeList.getLog_list());
                                    adapter1.notifyDataSetChanged();
                                    // If the current page equals the total, pull-up is turned off;
                                    // otherwise BOTH lets the driver pull up for the next page.
                                    // For example, page 2 of 3 gives BOTH and page 3 of 3 gives
                                    // pull-down only.
                                    if (paging.getCurrent() == paging.getTotal_pages()) {
                                        listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listView1.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    break;
                                case 1:
                                    if (refesh) {
                                        incomes2.clear();
                                        adapter2.notifyDataSetChanged();
                                    }
                                    paging2 = paging.getNext();
                                    incomes2.addAll(incomeList.getLog_list());
                                    adapter2.notifyDataSetChanged();
                                    if (paging.getCurrent() == paging.getTotal_pages()) {
                                        listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listView2.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    break;
                            }
                        } else {
                            // A body without a log list turns pull-up off for that tab but keeps
                            // its rows.
                            if (tab == 0) {
                                listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Header taps only move the pager, and the highlight follows through onPageSelected.
        switch (v.getId()) {
            case R.id.cate_item_1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.cate_item_2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.btn_title_left://后退
                finish();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        setCurentCate(index);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull events act on the tab showing at that moment, taken from the pager position.
        getIncomeList(mViewPager.getCurrentItem(), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the page named by that tab's stored cursor.
        getIncomeList(mViewPager.getCurrentItem(), false);
    }

    /**
     * Item clicks and long clicks in the income lists do nothing.
     */
    @Override
    public void onItemClicked(int type, int index) {

    }

    @Override
    public void onItemLongClicked(int type, int index) {

    }
}
