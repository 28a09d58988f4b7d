/*
 * Shows a two-tab message center: a ViewPager holds two pull-to-refresh lists of Notice items, and
 * each list is filled page by page from CommonApi.commonNoticeList. Tab headers and page swipes
 * stay in step through setCurentCate, and initData starts a load for both lists. Pull-down reloads
 * the current tab from page one, pull-up appends the page stored in paging1 or paging2, and the
 * server's paging decides whether pull-up stays enabled. Tapping a notice marks it read locally,
 * reports it and opens its detail link in a web view, while the title's right button marks every
 * loaded notice read once the server accepts the request.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.zenridex.driver.android.adapter.UserNewsAdapter;
import com.zenridex.driver.android.adapter.WWViewPagerAdapter;
import com.zenridex.driver.android.bean.Notice;
import com.zenridex.driver.android.bean.NoticeList;
import com.zenridex.driver.android.bean.Paging;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ww.util.ScreenUtil;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class UserNewsActivity extends BaseActivity implements OnPageChangeListener, OnRefreshListener2<ListView>, LZDCAdapterListener {

    private ViewPager                 mViewPager;
    /**
     * Tab 0's list, adapter and backing notices. Index 0 everywhere (ViewPager page, adapter type,
     * tab argument) refers to these fields, and index 1 refers to the fields ending in 2.
     */
    private PullToRefreshListView     listView1;
    private UserNewsAdapter           adapter1;
    private List<Notice>              notices1;

    private PullToRefreshListView     listView2;
    private UserNewsAdapter           adapter2;
    private List<Notice> notices2;

    /**
     * Page value sent with the tab's next pull-up. It starts at "1" (pull-down asks for "1"), and
     * after each successful load it is replaced by the server's paging next value.
     */
    private String paging1 = "1";
    private String paging2 = "1";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_center;
    }

    @Override
    protected void initView() {
        setTitle("消息中心");
        getLeftTitleBtn(R.drawable.btn_back, this);
        // The right title button is the mark-all-read control, which onClick handles as
        // btn_title_right.
        getRightTitleBtn(0, this).setText("全部已读");
        mViewPager = (ViewPager) findViewById(R.id.messageViewPager);
        // Selects tab 0 and sets the indicator at offset 0 before the pages are built.
        setCurentCate(0);
        // Assigns listView1 and listView2, which initListener dereferences when it attaches the
        // refresh listeners.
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
        // Loads both tabs up front with refesh false, so each request sends the initial paging
        // value "1".
        getNoticeList(0, false);
        getNoticeList(1, false);
    }

    private void getNoticeList(final int tab, final boolean refesh) {
        // Tab 0 queries category "1" and tab 1 queries category "2". The page argument is "1" on a
        // refresh and the tab's stored paging value otherwise, so a pull-down after several
        // pull-ups starts again from the first page.
        CommonApi.commonNoticeList(tab == 0 ? "1" : "2", refesh ? "1" : tab == 0 ? paging1 : paging2, new HttpCallback(this, true) {
            @Override
            public void onEnd() {
                super.onEnd();
                // Ends the refreshing state on the list that made the request, even when
                // resultSuccess returned early.
                if (tab == 0) {
                    listView1.onRefreshComplete();
                } else {
                    listView2.onRefreshComplete();
                }
            }

            @Override
            public void resultSuccess(ResponseBean response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                NoticeList noticeList = JSON.parseObject(response.getData().toJSONString(), NoticeList.class);
                // When the reply has no notice list, pull-up is turned off for that tab and its
                // paging value is left unchanged.
                if (noticeList == null || noticeList.getNotice_list() == null) {
                    if (tab == 0) {
                        listView1.setMode(Mode.PULL_FROM_START);
                    } else {
                        listView2.setMode(Mode.PULL_FROM_START);
                    }
                    return;
                }
                Paging paging = noticeList.getPaging();
                switch (tab) {
                case 0:
                    // On a refresh the old items are dropped before the new page is added, so the
                    // first page replaces the list instead of extending it.
                    if (refesh) {
                        notices1.clear();
                        adapter1.notifyDataSetChanged();
                    }
                    paging1 = paging.getNext();
                    notices1.addAll(noticeList.getNotice_list());
                    adapter1.notifyDataSetChanged();
                    // On the last page (for example current 3 of total_pages 3) only pull-down
                    // stays enabled. On page 2 of 3, Mode.BOTH lets the user pull up for page 3.
                    if (paging.getCurrent() == paging.getTotal_pages()) {
                        listView1.setMode(Mode.PULL_FROM_START);
                    } else {
                        listView1.setMode(Mode.BOTH);
                    }
                    break;
                case 1:
                    // Same steps as tab 0, applied to notices2, adapter2, paging2 and listView2.
                    if (refesh) {
                        notices2.clear();
                        adapter2.notifyDataSetChanged();
                    }
                    paging2 = paging.getNext();
                    notices2.addAll(noticeList.getNotice_list());
                    adapter2.notifyDataSetChanged();
                    if (paging.getCurrent() == paging.getTotal_pages()) {
                        listView2.setMode(Mode.PULL_FROM_START);
                    } else {
                        listView2.setMode(Mode.BOTH);
                    }
                    break;
                }
            }
        });
    }

    private void setAllRead() {
        CommonApi.commonNoticeAllRead(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // Only after the server accepts the request does each loaded notice in both tabs
                // get is_read "1" locally, so the adapters redraw them as read without a reload.
                if (notices1 != null) {
                    for (int i = 0; i < notices1.size(); i++) {
                        notices1.get(i).setIs_read("1");
                    }
                    adapter1.notifyDataSetChanged();
                }
                if (notices2 != null) {
                    for (int i = 0; i < notices2.size(); i++) {
                        notices2.get(i).setIs_read("1");
                    }
                    adapter2.notifyDataSetChanged();
                }
            };
        });
    }

    /**
     * type selects the tab's list (0 or 1), and index is the clicked position in that list.
     */
    private void setIsRead(int type, int index) {
        Notice notice = null;
        switch (type) {
        case 0:
            notice = notices1.get(index);
            break;
        case 1:
            notice = notices2.get(index);
            break;
        }
        // Only notices with is_read "0" are reported. The local flag becomes "1" right away, not
        // in the callback (which does nothing), so the row redraws as read at once.
        if (notice.getIs_read().equals("0")) {
            CommonApi.commonNoticeIsRead(notice.getId(), new HttpCallback(this, false) {
                @Override
                public void resultSuccess(ResponseBean response) {
                }
            });
            notice.setIs_read("1");
            switch (type) {
            case 0:
                adapter1.notifyDataSetChanged();
                break;
            case 1:
                adapter2.notifyDataSetChanged();
                break;
            }
        }
        // The detail page opens for read and unread notices alike, with the notice's link passed
        // as "url".
        String detailLink = notice.getDetail_link();
        Intent intent = new Intent(UserNewsActivity.this, LzdcWebViewActivity.class);
        intent.putExtra("url", detailLink);
        intent.putExtra("title", "消息详情");
        startActivity(intent);
    }

    /**
     * Both pages are built the same way from view_listview: each gets an empty view, starts in
     * pull-down-only mode until a load shows more pages exist, and gets an adapter created with
     * type 0 or 1 over its own notice list.
     */
    private void setListViews() {
        List<View> views = new ArrayList<View>();
        View view1 = LayoutInflater.from(UserNewsActivity.this).inflate(R.layout.view_listview, null);
        listView1 = (PullToRefreshListView) view1.findViewById(R.id.refresh_list_view);
        listView1.setEmptyView(LayoutInflater.from(UserNewsActivity.this).inflate(R.layout.view_message_empty, null));
        listView1.setMode(Mode.PULL_FROM_START);
        notices1 = new ArrayList<Notice>();
        adapter1 = new UserNewsAdapter(this, notices1, 0);
        adapter1.setAdapterListener(this);
        listView1.setAdapter(adapter1);
        views.add(view1);

        View view2 = LayoutInflater.from(UserNewsActivity.this).inflate(R.layout.view_listview, null);
        listView2 = (PullToRefreshListView) view2.findViewById(R.id.refresh_list_view);
        listView2.setEmptyView(LayoutInflater.from(UserNewsActivity.this).inflate(R.layout.view_message_empty, null));
        listView2.setMode(Mode.PULL_FROM_START);
        notices2 = new ArrayList<Notice>();
        adapter2 = new UserNewsAdapter(this, notices2, 1);
        adapter2.setAdapterListener(this);
        listView2.setAdapter(adapter2);
        views.add(view2);
        
        // The order of views fixes the tab indices: view1 is page 0 and view2 is page 1.
        mViewPager.setAdapter(new WWViewPagerAdapter(views));
    }

    /**
     * Marks the selected tab and slides the indicator under it.
     */
    private void setCurentCate(int cate) {
        View cateFalgView = findViewById(R.id.cate_flag);
        ObjectAnimator animator = null;
        switch (cate) {
        case 0:
            findViewById(R.id.cate_item_1).setSelected(true);
            findViewById(R.id.cate_item_2).setSelected(false);
            // Tab 0 moves the indicator back to its starting position.
            animator = ObjectAnimator.ofFloat(cateFalgView, "translationX", 0);
            break;
        case 1:
            findViewById(R.id.cate_item_1).setSelected(false);
            findViewById(R.id.cate_item_2).setSelected(true);
            // Tab 1 shifts the indicator by a distance scaled by ScreenUtil.
            animator = ObjectAnimator.ofFloat(cateFalgView, "translationX", ScreenUtil.getScalePxValue(540));
            break;
        }
        // Both cases animate over 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_left:
            finish();
            break;
        case R.id.btn_title_right:
            // Mark-all-read is sent only when at least one tab has loaded notices.
            if ((notices1 != null && notices1.size() > 0) || (notices2 != null && notices2.size() > 0))
                setAllRead();
            break;
        case R.id.cate_item_1:
            // Changing the page fires onPageSelected, which updates the tab highlight, so this
            // handler doesn't call setCurentCate itself.
            mViewPager.setCurrentItem(0);
            break;
        case R.id.cate_item_2:
            mViewPager.setCurrentItem(1);
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the header selection and indicator in step with both swipes and tab clicks.
        setCurentCate(arg0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull callbacks act on the page currently shown, not on refreshView, because one
        // listener serves both lists.
        getNoticeList(mViewPager.getCurrentItem(), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNoticeList(mViewPager.getCurrentItem(), false);
    }

    @Override
    public void onItemClicked(int type, int index) {
        setIsRead(type, index);
    }

    @Override
    public void onItemLongClicked(int type, int index) {}
}
