/*
 * Shows one ride order to the driver and moves it through its statuses. The order arrives in the
 * intent and is drawn by initTicketStatus, which is rerun after every change. Button clicks send
 * socket requests (meet passenger, start, end, confirm payment). The replies come back through
 * onSocketResponse, which merges the server's order into the same OrderInfo object with
 * LZDCDataUtils.orderInfoUpdate and redraws the screen. Two Handler loops run beside this: a
 * driving-route search every 30 s and, for type "5" orders only, a GPS upload every 5 s; onDestroy
 * removes both. Orders in status 1 or 2 are kept in the shared send-ticket list in Constants,
 * which the GPS upload includes.
 */
package com.zenridex.driver.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenridex.driver.android.DrivingRouteOverlay;
import com.zenridex.driver.android.R;
import com.zenridex.driver.android.bean.LZDCDataUtils;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.bean.OrderTicket;
import com.zenridex.driver.android.bean.SendTicketInfo;
import com.zenridex.driver.android.bean.WWSocketResult;
import com.zenridex.driver.android.view.TravelPushedDialog;
import com.zenridex.driver.android.view.TravelPushedResultDialog;
import com.zenridex.driver.android.view.WWDialogListener;
import com.zenridex.driver.android.view.WWTwoBtnDialog;
import com.ww.util.CircleImageView;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.Util;
import com.ww.util.WWBDLocationUtil;
import com.ww.util.WWLocationListener;
import com.ww.util.WWUitls;
import com.ww.util.http.DriverApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;
import com.ww.util.network.WWSocketUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Registers itself with the location client in onResume to receive fixes in onReceiveLocation. It
 * is also the route-search listener, but only the driving result is handled.
 */
public class DriverTicketDetailActivity extends BaseActivity implements WWLocationListener, OnGetRoutePlanResultListener {

    /**
     * Asset file names loaded through BitmapDescriptorFactory.fromAsset. The first two are the
     * end-marker icons: one for status 1 (pickup) and one for later statuses (destination). The
     * other four are the driver's location icon, one per order type.
     */
    private final static String CAR_GOTO_START_DRAWABLE = "map_on_car_icon.png";
    private final static String CAR_GOTO_ARRIVE_DRAWABLE = "map_end_icon.png";
    private final static String TAXI_ICON_DRAWABLE = "map_taxi_icon.png";
    private final static String EXPRESS_ICON_DRAWABLE = "map_express_icon.png";
    private final static String SPEAL_ICON_DRAWABLE = "map_speal_icon.png";
    private final static String CHARTER_ICON_DRAWABLE = "map_charter_icon.png";

    /**
     * Chosen in initData from the order type. It is passed again each time the location
     * configuration is rebuilt (map drag, location button), so the icon stays the same when the
     * map mode switches.
     */
    private BitmapDescriptor myLocationDescriptor;

    /* 订单状态按钮文字 */
    private TextView btnSubmit;
    /* 费用按钮 */
    private TextView btnPrice;

    /* 订单状态 */
    private TextView btnStatus;
    /* 取消行程按钮 */
    private Button cancelTicketBtn;

    /* 当前行程 */
    private TextView btnTickts;

    /* 地图的view */
    private MapView mMapView;
    /* 定位工具 */
    private WWBDLocationUtil mLocationClient;
    /* 地图的实体 */
    private BaiduMap mBaiduMap;
    /* 行程订单信息 */
    private OrderInfo orderInfo;
    /* 订单状态 */
    private String status;
    /* 订单类型 */
    private String ticketType;

    /* 推送弹出框 */
    private TravelPushedDialog travelPushedDialog;
    /* 推送结果弹出框 */
    private TravelPushedResultDialog travelPushedResultDialog;
    /**
     * False until the first fix reaches onReceiveLocation. That fix recenters the map once; later
     * fixes only move the location dot.
     */
    private boolean isFirstLocation;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_detail;
    }

    @Override
    protected void initView() {
        setTitle("行程详情");
        // Clicks on this title button reach onClick as R.id.btn_title_right and open the cancel
        // screen. initTicketStatus hides it in every status except "1".
        cancelTicketBtn = getRightTitleBtn(0, this);
        cancelTicketBtn.setText("取消行程");
        btnSubmit = (TextView) findViewById(R.id.order_status_text);
        btnPrice = (TextView) findViewById(R.id.order_price_text);
        btnStatus = (TextView) findViewById(R.id.order_price_text_);
        btnTickts = (TextView) findViewById(R.id.btn_2);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Must exist before initData calls initTicketStatus, because showRuteLineOverlay posts
        // searches on it; onDestroy destroys it.
        routePlanSearch = RoutePlanSearch.newInstance();

        routePlanSearch.setOnGetRoutePlanResultListener(this);
        // Uses the driver position cached in preferences so the map does not open far away. A zero
        // in either coordinate counts as "nothing saved", and only the zoom of 16 is applied.
        double lat = PreferencesUtil.getDriverLat(this);
        double lng = PreferencesUtil.getDriverLan(this);
        if (lat != 0 && lng != 0) {
            mBaiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(16).build()));
        } else {
            mBaiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        }
        UiSettings settings = mBaiduMap.getUiSettings();
        // Rotation and tilt gestures are turned off, so the map stays flat and north-up.
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

        // A drag while the map is following the driver (FOLLOWING, set by the location button)
        // switches back to NORMAL, so the map stops snapping back. It also shows the location
        // button again so following can be restored.
        mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                int actionId = event.getAction();
                switch (actionId) {
                case MotionEvent.ACTION_MOVE: {
                    if (mBaiduMap.getLocationConfigeration().locationMode != LocationMode.NORMAL) {
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, true, myLocationDescriptor));
                        findViewById(R.id.location_btn).setVisibility(View.VISIBLE);
                    }
                }
                    break;

                default:
                    break;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // All five views, like the title button, send their clicks to onClick.
        findViewById(R.id.call_phone_img).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.user_icon_frame).setOnClickListener(this);
        findViewById(R.id.location_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Location starts here, but the listener is attached only in onResume. Until the first
        // fix, getCurentLocation returns null, and the route, marker, end-trip and navigation code
        // each check for that.
        mLocationClient = WWBDLocationUtil.getInstance(getApplicationContext());
        mLocationClient.startLocation();

        // The order travels as a Serializable under key "data" inside a Bundle that is itself
        // stored under extra "data". This activity uses the same layout when it starts the cancel,
        // result and list screens.
        Bundle bundle = getIntent().getBundleExtra("data");
        orderInfo = (OrderInfo) bundle.get("data");
        // Without an order, the screen shows a toast and closes before ticketType and the view
        // state are set.
        if (orderInfo == null) {
            WWUitls.showToastWithMessage(this, "获取订单数据失败");
            finish();
        } else {
            ticketType = orderInfo.getType();
            // 获取订单的类型
            if (ticketType.equals("2")) {
                myLocationDescriptor = BitmapDescriptorFactory.fromAsset(TAXI_ICON_DRAWABLE);
            } else if (ticketType.equals("3")) {
                myLocationDescriptor = BitmapDescriptorFactory.fromAsset(EXPRESS_ICON_DRAWABLE);
            } else if (ticketType.equals("4")) {
                myLocationDescriptor = BitmapDescriptorFactory.fromAsset(SPEAL_ICON_DRAWABLE);
            } else if (ticketType.equals("5")) {
                myLocationDescriptor = BitmapDescriptorFactory.fromAsset(CHARTER_ICON_DRAWABLE);
                sendGpsInfo();
            }

            // NORMAL mode moves the dot without moving the map; following is turned on only by the
            // location button.
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, true, myLocationDescriptor));
            // Must come after ticketType is set, because the status rendering and the route and
            // marker code all branch on it.
            initTicketStatus();
        }
    }

    /**
     * 包车订单向后台发送定位信息
     */
    private void sendGpsInfo() {
        // Removes any pending run before replacing the Runnable, so calling this twice cannot
        // leave two 5-second loops posting at once.
        if (sendGpsRunnable != null) {
            mHandler.removeCallbacks(sendGpsRunnable);
        }
        sendGpsRunnable = new Runnable() {

            @Override
            public void run() {
                // With no fix yet nothing is sent, but the run is still rescheduled, so uploads
                // begin once the location client has a position.
                BDLocation mLocation = mLocationClient.getCurentLocation();
                if (mLocation != null) {
                    String lat = String.valueOf(mLocation.getLatitude());
                    String lon = String.valueOf(mLocation.getLongitude());
                    // Each upload carries the order type, the coordinates as strings and the whole
                    // shared Constants.sendTicketInfos list filled by addNowTicket.
                    mSocketClient.send(WWSocketUtil.getDirverSendGps(DriverTicketDetailActivity.this, ticketType, lat, lon, Constants.sendTicketInfos), false);
                }
                // 每5秒发送一次定位
                mHandler.postDelayed(sendGpsRunnable, 5000);
            }
        };
        // 每5秒发送一次定位
        mHandler.postDelayed(sendGpsRunnable, 5000);
    }

    /**
     * Only stops the loop; onDestroy is the only caller.
     */
    private void cancelSendGpsInfo() {
        if (sendGpsRunnable != null) {
            mHandler.removeCallbacks(sendGpsRunnable);
        }
    }

    /**
     * Redraws the whole screen from orderInfo. It first resets the views to defaults, then applies
     * the branch for the current status. Example: type "3" in status "2" shows the price layout
     * with cost plus tip and the label "结束行程", and hides btnSubmit. Statuses other than 1, 2, 3
     * and 9 keep only the defaults.
     */
    private void initTicketStatus() {
        // The status field is refreshed here on every redraw because onClick reads it to decide
        // what btn_1 does.
        status = orderInfo.getStatus();
        TextView tvStartName = (TextView) findViewById(R.id.start_text);
        TextView tvEndName = (TextView) findViewById(R.id.end_text);
        TextView tvUserName = (TextView) findViewById(R.id.user_name_text);
        TextView tvUserRequiremment = (TextView) findViewById(R.id.notify_text);
        CircleImageView imgUserIcon = (CircleImageView) findViewById(R.id.user_icon_img);

        // mImageLoader and the display options come from the base class and Constants.
        mImageLoader.displayImage(orderInfo.getUser_avatar(), imgUserIcon, Constants.USER_AVATOR_OPTION);

        tvStartName.setText(orderInfo.getStart_address());
        tvEndName.setText(orderInfo.getArrive_address());
        tvUserName.setText(orderInfo.getUser_name());
        String takeMessage = orderInfo.getTake_message();
        if (TextUtils.isEmpty(takeMessage)) {
            findViewById(R.id.notify_icon_img).setVisibility(View.GONE);
            findViewById(R.id.notify_text).setVisibility(View.GONE);
            tvUserRequiremment.setText("");
        } else {
            findViewById(R.id.notify_icon_img).setVisibility(View.VISIBLE);
            findViewById(R.id.notify_text).setVisibility(View.VISIBLE);
            tvUserRequiremment.setText(orderInfo.getTake_message());
        }
        // Hidden here, then shown again below only for types "2" and "5", the two types whose
        // onClick branch for btn_2 opens another screen.
        btnTickts.setVisibility(View.GONE);

        RelativeLayout orderBtnLayout = (RelativeLayout) findViewById(R.id.btn_1);
        RelativeLayout orderPruceLayout = (RelativeLayout) findViewById(R.id.order_price_layout);

        // These defaults undo whatever the previous status showed. For example, the cancel button
        // visible in status 1 disappears once the order reaches status 2.
        btnSubmit.setVisibility(View.VISIBLE);
        orderPruceLayout.setVisibility(View.GONE);
        cancelTicketBtn.setVisibility(View.GONE);
        orderBtnLayout.setEnabled(true);
        // The route runs before the markers; both read the order status and clear what they drew
        // before.
        showRuteLineOverlay();
        showRuteStartOverlay();
        if (ticketType.equals("2")) {
            btnTickts.setVisibility(View.VISIBLE);
        } else if (ticketType.equals("5")) {
            btnTickts.setVisibility(View.VISIBLE);
        } else {
            btnTickts.setVisibility(View.GONE);
        }
        if (status.equals("1")) {
            // Active orders (status 1 or 2) are added to the shared list that the GPS upload
            // sends. This runs on every redraw in those statuses, so the same order is passed
            // again each time.
            addNowTicket(orderInfo.getId(), orderInfo.getStatus(), orderInfo.getUser_id());

            orderPruceLayout.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            // The redraw resets this label. The first press of btn_1 then changes it to "开始行程" and
            // notifies the server; a second press asks for confirmation (see onClick).
            btnSubmit.setText("到达上车地点");
            cancelTicketBtn.setVisibility(View.VISIBLE);
        } else if (status.equals("2")) {
            addNowTicket(orderInfo.getId(), orderInfo.getStatus(), orderInfo.getUser_id());

            // Charter orders ("5") show no fare here, only the end-trip label on btnSubmit. The
            // other types show the fare from getFareText in the price layout.
            if (ticketType.equals("5")) {
                orderPruceLayout.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setText("结束行程");
            } else {
                orderPruceLayout.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.GONE);
                btnPrice.setText(getFareText());
                btnStatus.setText("结束行程");
            }
        } else if (status.equals("3")) {
            // A finished order leaves the shared GPS list.
            delNowTicket(orderInfo.getId(), orderInfo.getUser_id());

            // pay_status is parsed with WWUitls.string2Int.
            int pay_status = WWUitls.string2Int(orderInfo.getPay_status());
            // 1=已支付
            if (pay_status == 1) {
                // Disabled so the finished order's button cannot send more requests.
                orderBtnLayout.setEnabled(false);
                orderPruceLayout.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setText("行程已结束");

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", orderInfo);
                // A taxi order ("2") opens the taxi order list with request 1003 and stays open
                // for the result. Every other type opens the result screen and closes this one.
                if (ticketType.equals("2")) {
                    Intent intent = new Intent(DriverTicketDetailActivity.this, DriverCurrentTaxiTicketListActivity.class);
                    intent.putExtra("show_loading", false);
                    intent.putExtra("is_data", true);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 1003);
                } else {
                    Intent intent = new Intent(DriverTicketDetailActivity.this, DriverTicketResultActivity.class);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (ticketType.equals("5")) {
                    orderPruceLayout.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText("确认收款");
                } else {
                    orderPruceLayout.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                    btnPrice.setText(getFareText());
                    btnStatus.setText("确认收款");
                }
            }

        } else if (status.equals("9")) {
            // Status "9" means the user cancelled; btn_1 is disabled and no markers or route are
            // drawn for it.
            orderBtnLayout.setEnabled(false);
            orderPruceLayout.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setText("行程已取消");

            showOneBtnToastDialog("该行程已经被用户取消", new WWDialogListener() {

                @Override
                public void onSubmit() {
                    // ticketCount comes from getDriverUnFinishedTicketCount. A taxi driver with
                    // more than one unfinished order is sent to the list instead of having this
                    // screen closed.
                    if (ticketType.equals("2") && ticketCount > 1) {
                        Intent intent = new Intent(DriverTicketDetailActivity.this, DriverCurrentTaxiTicketListActivity.class);
                        startActivityForResult(intent, 1003);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /** Fare is cost plus tip in decimal, e.g. "30.5" and "5" display as "费用:35.5元". */
    private String getFareText() {
        return "费用:" + BigDecimal.valueOf(WWUitls.string2Double(orderInfo.getCost())).add(BigDecimal.valueOf(WWUitls.string2Double(orderInfo.getTip()))) + "元";
    }

    // 删除当前行程中的此订单
    private void delNowTicket(String tId, String uId) {
        // The removal entry carries only the ticket id and the user id; its status is left unset.
        SendTicketInfo info = new SendTicketInfo();
        info.setTicket_id(tId);
        info.setUser_id(uId);
        Constants.removeSendTicketInfo(info);
    }

    // 添加到当前行程中
    private void addNowTicket(String tId, String tstatus, String uId) {
        SendTicketInfo info = new SendTicketInfo();
        info.setTicket_id(tId);
        info.setTicket_status(tstatus);
        info.setUser_id(uId);
        Constants.addSendTicketInfo(info);
    }

    // 地图上线路的标记
    private Marker ruteStartMarker;
    // 地图上线路的标记
    private Marker ruteEndMarker;

    /**
     * Old markers are removed first, so each refresh replaces them rather than stacking them.
     * Statuses 3 and 9 show no markers, and neither does status 2 of type 5. In status 1 the end
     * marker sits at the pickup point and the start marker at the driver's fix, left out while
     * there is no fix yet; otherwise they sit at the arrival and pickup points.
     */
    private void showRuteStartOverlay() {
        if (ruteStartMarker != null) {
            ruteStartMarker.remove();
            ruteStartMarker = null;
        }
        if (ruteEndMarker != null) {
            ruteEndMarker.remove();
            ruteEndMarker = null;
        }
        int status = WWUitls.string2Int(orderInfo.getStatus());

        switch (status) {
        case 3:
        case 9:
            return;
        case 2:
            int type = WWUitls.string2Int(orderInfo.getType());
            if (type == 5) {
                return;
            }
            break;
        default:
            break;
        }

        MarkerOptions options;
        if (orderInfo.getStatus().equals("1")) {
            options = new MarkerOptions().icon(BitmapDescriptorFactory.fromAsset(CAR_GOTO_START_DRAWABLE)).zIndex(2).flat(true).position(new LatLng(WWUitls.string2Double(orderInfo.getLoc_lat_start()), WWUitls.string2Double(orderInfo.getLoc_lon_start())));
        } else {
            options = new MarkerOptions().icon(BitmapDescriptorFactory.fromAsset(CAR_GOTO_ARRIVE_DRAWABLE)).zIndex(2).flat(true).position(new LatLng(WWUitls.string2Double(orderInfo.getLoc_lat_arrive()), WWUitls.string2Double(orderInfo.getLoc_lon_arrive())));
        }
        // The end marker is added before the fix check below, so in status 1 the pickup point
        // still appears before the first fix.
        ruteEndMarker = (Marker) (mBaiduMap.addOverlay(options));

        if (orderInfo.getStatus().equals("1")) {
            if (mLocationClient.getCurentLocation() == null) {
                return;
            }
            options = new MarkerOptions().icon(BitmapDescriptorFactory.fromAsset("map_start_icon.png")).zIndex(2).flat(true).position(new LatLng(mLocationClient.getCurentLocation().getLatitude(), mLocationClient.getCurentLocation().getLongitude()));
        } else {
            options = new MarkerOptions().icon(BitmapDescriptorFactory.fromAsset("map_start_icon.png")).zIndex(2).flat(true).position(new LatLng(WWUitls.string2Double(orderInfo.getLoc_lat_start()), WWUitls.string2Double(orderInfo.getLoc_lon_start())));
        }

        ruteStartMarker = (Marker) (mBaiduMap.addOverlay(options));

    }

    /**
     * The pending 30-second route search, kept so a redraw or onDestroy can remove it.
     */
    private Runnable showRuteLineRunnable;

    private RoutePlanSearch routePlanSearch;

    /**
     * The route currently drawn, replaced on each successful search result.
     */
    private DrivingRouteOverlay routeOverlay;

    /**
     * The pending 5-second GPS upload, kept so sendGpsInfo and cancelSendGpsInfo can remove it.
     */
    private Runnable sendGpsRunnable;

    /**
     * 显示线路的图层
     */
    private void showRuteLineOverlay() {
        // Any pending search is removed first, so each redraw restarts the loop instead of adding
        // a second one. In the early-return cases below, this is also what stops it.
        if (showRuteLineRunnable != null) {
            mHandler.removeCallbacks(showRuteLineRunnable);
        }
        int status = WWUitls.string2Int(orderInfo.getStatus());

        // A finished or cancelled order clears the drawn route and leaves no loop running.
        switch (status) {
        case 3:
        case 9:
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            return;
        default:
            break;
        }
        int type = WWUitls.string2Int(orderInfo.getType());

        // Types "2" and "5" in status 2 clear the route and stop. Type "4" returns without
        // searching and without clearing an existing overlay. Any other type, such as "3", goes on
        // to the search. Example: type "3" in status "2" searches from the driver's fix to the
        // destination every 30 s.
        switch (type) {
        case 2:
            if (WWUitls.string2Int(orderInfo.getStatus()) == 2) {
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
                return;
            }
            break;
        case 5:
            if (WWUitls.string2Int(orderInfo.getStatus()) == 2) {
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
                return;
            }
            break;
        case 4:
            return;

        }
        // Searches from the current fix to the pickup point in status 1, otherwise to the
        // destination. The result arrives in onGetDrivingRouteResult. The first search runs at
        // once, and each run reposts itself 30000 ms later; a run before the first fix searches
        // nothing.
        showRuteLineRunnable = new Runnable() {

            @Override
            public void run() {
                if (mLocationClient.getCurentLocation() == null) {
                    mHandler.postDelayed(showRuteLineRunnable, 30000);
                    return;
                }
                LatLng start = new LatLng(mLocationClient.getCurentLocation().getLatitude(), mLocationClient.getCurentLocation().getLongitude());
                LatLng end;
                if (orderInfo.getStatus().equals("1")) {
                    end = new LatLng(WWUitls.string2Double(orderInfo.getLoc_lat_start()), WWUitls.string2Double(orderInfo.getLoc_lon_start()));
                } else {
                    end = new LatLng(WWUitls.string2Double(orderInfo.getLoc_lat_arrive()), WWUitls.string2Double(orderInfo.getLoc_lon_arrive()));
                }

                PlanNode stNode = PlanNode.withLocation(start);
                PlanNode enNode = PlanNode.withLocation(end);
                routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                mHandler.postDelayed(showRuteLineRunnable, 30000);
            }
        };
        // 每30秒更新一次路线
        mHandler.post(showRuteLineRunnable);
    }

    /**
     * The back key is consumed, so this screen closes only through the finish() calls in the
     * status, dialog and activity-result handlers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the passenger area in status 1 offers navigation to the pickup point
        // (openBaiduMap with 0).
        case R.id.user_icon_frame:
            if (orderInfo != null && orderInfo.getStatus().equals("1")) {
                openBaiduMap(0);
            }
            break;
        case R.id.call_phone_img: {
            if (orderInfo != null) {
                callPasengerPhone(orderInfo.getUser_mobile());
            }
        }
            break;
        case R.id.location_btn: {
            // Turns following back on at zoom 16 and hides the button; the map touch listener
            // shows it again when the driver drags.
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.FOLLOWING, true, myLocationDescriptor));
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
            findViewById(R.id.location_btn).setVisibility(View.GONE);
        }
            break;
        // Taxi orders open the order list (request 1003). Charter orders open the charter screen
        // online (request 1002). Other types do nothing, and their button is hidden anyway.
        case R.id.btn_2: {
            if (ticketType.equals("2")) {
                Intent intent = new Intent(this, DriverCurrentTaxiTicketListActivity.class);
                startActivityForResult(intent, 1003);
            } else if (ticketType.equals("5")) {
                Intent intent = new Intent(this, DriverCurrentCharterTicketActivity.class);
                intent.putExtra("is_online", true);
                startActivityForResult(intent, 1002);
            }
        }
            break;
        case R.id.btn_1:
            // The button's text carries the status-1 sub-step. The first press marks the driver as
            // arrived at the pickup point over the socket and relabels the button. The next press
            // asks "是否已接到乘客?" before startTicket. In status 2 it ends the trip, in status 3 it
            // confirms payment.
            if (status.equals("1")) {
                if (btnSubmit.getText().toString().equals("开始行程")) {
                    showArriveStationDialog();
                } else {
                    btnSubmit.setText("开始行程");
                    mSocketClient.send(WWSocketUtil.driverMeetPasenger(this, orderInfo.getId(), ticketType), false);
                }

            } else if (status.equals("2")) {
                endTicket();
            } else if (status.equals("3")) {
                payComfirm();
            }
            break;
        case R.id.btn_title_right:
            if (orderInfo != null) {
                // The cancel screen gets the same nested Bundle shape. When the order was
                // cancelled it returns an "id", which is handled under request 1001.
                Intent intent = new Intent(DriverTicketDetailActivity.this, DriverCancelTicketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", orderInfo);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 1001);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new order merges it into the existing orderInfo object and redraws. A
        // missing bundle or order leaves the screen unchanged.
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            OrderInfo data = (OrderInfo) bundle.getSerializable("data");
            if (data != null) {
                LZDCDataUtils.orderInfoUpdate(orderInfo, data);
                initTicketStatus();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the cancel screen. A non-empty "id" means the order was cancelled. A taxi driver
        // with other unfinished orders goes to the list; otherwise the screen closes.
        if (requestCode == 1001) {
            if (data != null) {
                String id = data.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    if (ticketCount > 1 && ticketType.equals("2")) {
                        Intent intent = new Intent(DriverTicketDetailActivity.this, DriverCurrentTaxiTicketListActivity.class);
                        startActivityForResult(intent, 1003);
                    } else {
                        finish();
                    }
                }
            }
        }
        // 1002 (charter screen) and 1003 (taxi list) can both hand back an order to merge and
        // redraw.
        if (requestCode == 1002) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    OrderInfo data1 = (OrderInfo) bundle.getSerializable("data");
                    if (data1 != null) {
                        LZDCDataUtils.orderInfoUpdate(orderInfo, data1);
                        initTicketStatus();
                    }
                }
            }
        }

        if (requestCode == 1003) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    OrderInfo data1 = (OrderInfo) bundle.getSerializable("data");
                    if (data1 != null) {
                        LZDCDataUtils.orderInfoUpdate(orderInfo, data1);
                        initTicketStatus();
                    }
                } else {
                    // A 1003 result with no bundle closes this screen only when "isLoading" is
                    // explicitly false; the default of true keeps it open.
                    boolean isLoading = data.getBooleanExtra("isLoading", true);
                    if (!isLoading) {
                        finish();
                    }
                }

            } else {
                // The list returned no Intent at all, so this screen closes.
                finish();
            }
        }
    }

    /**
     * Stops the GPS loop and the route updates and detaches the listener before stopping location.
     * Clears the shared sendTicketInfos list for every order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSendGpsInfo();
        if (showRuteLineRunnable != null) {
            mHandler.removeCallbacks(showRuteLineRunnable);
        }
        routePlanSearch.destroy();
        mLocationClient.setLocationListener(null);
        mLocationClient.stopLocation();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        Constants.clearSendTicketInfo();
        if (travelPushedDialog != null) {
            travelPushedDialog.dismiss();
        }
        if (travelPushedResultDialog != null) {
            travelPushedResultDialog.dismiss();
        }
    }

    /**
     * Runs each time the screen comes back, for example from the list or cancel screens. It
     * refreshes the unfinished-order counts, reattaches the location listener and stops any
     * speech.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getDriverUnFinishedTicketCount();

        // onPause does not detach the listener; only onDestroy sets it to null.
        mLocationClient.setLocationListener(this);
        mMapView.onResume();
        mSpeechUtil.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * The server reply "driver_start_ticket" is handled in onSocketResponse: the order is merged,
     * the screen redrawn and navigation to the destination offered.
     */
    private void startTicket() {
        String orderId = orderInfo.getId();
        String type = orderInfo.getType();
        mSocketClient.send(WWSocketUtil.getDriverStartTicket(this, type, orderId));
    }

    private void endTicket() {
        String orderId = orderInfo.getId();
        String type = orderInfo.getType();
        // Without a fix, the end request is sent with empty strings for the coordinates.
        String lon = "", lat = "";
        if (mLocationClient.getCurentLocation() != null) {
            lon = String.valueOf(mLocationClient.getCurentLocation().getLongitude());
            lat = String.valueOf(mLocationClient.getCurentLocation().getLatitude());
        }
        mSocketClient.send(WWSocketUtil.getDriverEndTicket(this, type, orderId, lon, lat));
    }

    /**
     * The "driver_pay_confirm" reply redraws the screen. A paid status-3 order then leads on to
     * the result or list screen in initTicketStatus.
     */
    private void payComfirm() {
        String orderId = orderInfo.getId();
        String type = orderInfo.getType();
        mSocketClient.send(WWSocketUtil.getDriverPayConfirmTicket(this, type, orderId));
    }

    /**
     * 显示到达上车地点的弹出框
     */
    private void showArriveStationDialog() {
        // Only "是" (submit) starts the trip; "否" just closes the dialog.
        WWTwoBtnDialog dialog = new WWTwoBtnDialog(this);
        dialog.setDialogListener(new WWDialogListener() {

            @Override
            public void onSubmit() {
                startTicket();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.setMenuText("否", "是");
        dialog.setShowMessage("是否已接到乘客?");
    }

    /**
     * 当乘车订单状态发生改变时对发生的状态进行语音播放
     */
    private void speekTravelStatus() {
        // Speaks only for types "2", "3" and "4" when the order enters status 2 or 3; charter
        // orders ("5") are never announced.
        if ((orderInfo.getType().equals("2") || orderInfo.getType().equals("3") || orderInfo.getType().equals("4")) && (orderInfo.getStatus().equals("2") || orderInfo.getStatus().equals("3"))) {
            mSpeechUtil.speek(Util.getStatusSpeekString(orderInfo));
        }
    }

    /**
     * 开启行程的推送弹出框
     */
    private void showOrderTicket(String jsonStr) {
        // A new order pushed by the server is shown only while the screen is visible. Only one
        // push dialog can be open at a time: each listener callback sets the field back to null.
        // Empty payloads are ignored.
        if (!activityIsShowing()) {
            return;
        }
        if (travelPushedDialog != null) {
            return;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        // An open grab-result dialog is dismissed so it does not stack under the new push.
        if (travelPushedResultDialog != null && travelPushedResultDialog.isShowing()) {
            travelPushedResultDialog.dismiss();
        }

        // fastjson maps the payload to OrderTicket; without a non-empty id no dialog is shown.
        OrderTicket ticket = JSON.parseObject(jsonStr, OrderTicket.class);
        if (ticket != null && !TextUtils.isEmpty(ticket.getId())) {
            travelPushedDialog = new TravelPushedDialog(this);
            travelPushedDialog.setListener(new TravelPushedDialog.TravelPushedDialogListener() {

                @Override
                public void onTimeOut(OrderTicket ticket) {
                    travelPushedDialog.cancel();
                    travelPushedDialog = null;
                    mSpeechUtil.stop();
                }

                @Override
                public void onGetClicked(OrderTicket ticket) {
                    travelPushedDialog.cancel();
                    travelPushedDialog = null;
                    mSpeechUtil.stop();
                }

                @Override
                public void onClosed(OrderTicket ticket) {
                    travelPushedDialog.cancel();
                    travelPushedDialog = null;
                    mSpeechUtil.stop();
                }
            });
            travelPushedDialog.show();
            travelPushedDialog.setOrderTicketInfo(ticket);
            // 语音播放当前信息
            mSpeechUtil.speek(Util.getSpeekString(ticket));
        }
    }

    /**
     * 抢单的结果处理
     * 
     * @param isSuccess
     */
    private void catchOrderTicketResult(boolean isSuccess, String message) {
        // On failure the message is shown in a fresh result dialog. On success the message is
        // order JSON, which is merged into the current order; the screen is redrawn and the counts
        // are refreshed.
        if (!isSuccess) {
            travelPushedResultDialog = new TravelPushedResultDialog(this);
            travelPushedResultDialog.show();
            travelPushedResultDialog.catchTicketFailed(message);
        } else {
            LZDCDataUtils.orderInfoUpdate(orderInfo, JSON.parseObject(message, OrderInfo.class));
            initTicketStatus();
            getDriverUnFinishedTicketCount();
        }
    }

    /**
     * Shows a server-computed price from a track message, only while the order is in status 2.
     * Example: {"price":"23.4"} gives "费用:23.4元", shown as received with no tip added, unlike
     * getFareText. A message without "price" is ignored; unparseable JSON is only logged.
     */
    private void changeTicketPrice(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if(json.has("price")){
                String price = json.getString("price");
                if (orderInfo != null && orderInfo.getStatus().equals("2")) {
                    findViewById(R.id.order_price_layout).setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                    btnPrice.setText("费用:" + price + "元");
                    btnStatus.setText("结束行程");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Total unfinished orders from the server's "count" field. Zero until the first count request
     * succeeds.
     */
    private int ticketCount;

    /**
     * Moves the location dot to each fix, with the direction fixed at 0. Only the first fix
     * recenters the map, keeping the current zoom. Markers and the route are not redrawn here: the
     * status-1 start marker appears at the next initTicketStatus, and the route at the next
     * 30-second run.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (mMapView != null) {
            if (mBaiduMap != null) {
                try {
                    MyLocationData locData = new MyLocationData.Builder()
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);

                    if (!isFirstLocation) {
                        // 第一次定位之后移动地图
                        isFirstLocation = true;
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).build()));
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 解析String,判断是否是<Br>
     * 调度员订单接收<Br>
     * 司机订单抢单的结果<Br>
     * 
     * @param respone
     */
    @Override
    public void onSocketResponse(String respone) {
        // The base class handles the response first; the method and status are then parsed with
        // getSocketResponseMethod.
        super.onSocketResponse(respone);
        WWSocketResult socketResult = getSocketResponseMethod(respone);
        String method = socketResult.getMethod();
        if (!TextUtils.isEmpty(method)) {
            Log.i("socket  methode ", method);
            // Only results with status 1 or 0 are acted on. The method checks are separate ifs,
            // and each matching handler redraws the screen.
            if (socketResult.getStatus() == 1) {
                if (method.equals("driver_cancel_ticket")) {
                    // The status is set to "9" locally instead of merging server data, so the
                    // redraw takes the cancelled branch and shows its dialog.
                    orderInfo.setStatus("9");
                    initTicketStatus();

                }

                if (method.equals("driver_listening")) {
                    showOrderTicket(socketResult.getDate());
                }
                if (method.equals("driver_grab")) {
                    catchOrderTicketResult(true, socketResult.getDate());
                }
                if (method.equals("driver_start_ticket")) {
                    LZDCDataUtils.orderInfoUpdate(orderInfo, JSON.parseObject(socketResult.getDate(), OrderInfo.class));
                    initTicketStatus();
                    // After the trip starts, the driver is asked whether to navigate to the
                    // destination (openBaiduMap with 1).
                    openBaiduMap(1);
                    speekTravelStatus();
                }
                if (method.equals("driver_end_ticket")) {
                    LZDCDataUtils.orderInfoUpdate(orderInfo, JSON.parseObject(socketResult.getDate(), OrderInfo.class));
                    initTicketStatus();
                    speekTravelStatus();
                }

                if (method.equals("driver_pay_confirm")) {
                    LZDCDataUtils.orderInfoUpdate(orderInfo, JSON.parseObject(socketResult.getDate(), OrderInfo.class));
                    initTicketStatus();
                }

                if (method.equals("driver_pay_redirect")) {
                    LZDCDataUtils.orderInfoUpdate(orderInfo, JSON.parseObject(socketResult.getDate(), OrderInfo.class));
                    initTicketStatus();
                }

                if (method.equals("driver_receive_track")) {
                    // 只有快车与专车处理行程轨迹的费用更新
                    if (ticketType.equals("3") || ticketType.equals("4")) {
                        // 更新显示的费用
                        changeTicketPrice(socketResult.getDate());
                    }
                }
            } else if (socketResult.getStatus() == 0) {
                // A failed grab goes to the result dialog. Any other failure with a message shows
                // a one-button dialog; a failure without a message is silent.
                String msg = socketResult.getMsg();
                if (method.equals("driver_grab")) {
                    catchOrderTicketResult(false, msg);
                } else if (!TextUtils.isEmpty(msg)) {
                    showOneBtnToastDialog(msg);
                }
            }
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Only error-free results are drawn. The old overlay is removed first so the lines do not
        // pile up, and only the first route line is used.
        if (null != result && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                try {
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    routeOverlay = new MyDrivingRouteOverlay(mBaiduMap);
                    // The overlay also becomes the map's marker-click listener, replacing any
                    // earlier one.
                    mBaiduMap.setOnMarkerClickListener(routeOverlay);
                    DrivingRouteLine route = result.getRouteLines().get(0);
                    routeOverlay.setData(route);
                    routeOverlay.addToMap();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 开启百度地图
     */
    private void openBaiduMap(int type) {
        // Type 0 navigates to the pickup point, 1 to the destination. The dialog is shown before
        // the listener and message are set.
        WWTwoBtnDialog twoBtnDialog = new WWTwoBtnDialog(this);
        twoBtnDialog.show();
        twoBtnDialog.setDialogListener(new WWDialogListener() {

            @Override
            public void onSubmit() {
                // Without a current fix, confirming does nothing. The start name is the fix's
                // location description, and the end name is the order's address.
                if (mLocationClient.getCurentLocation() != null) {
                    LatLng startPoint = new LatLng(mLocationClient.getCurentLocation().getLatitude(), mLocationClient.getCurentLocation().getLongitude());
                    double latitude = WWUitls.string2Double(type == 0 ? orderInfo.getLoc_lat_start() : orderInfo.getLoc_lat_arrive());
                    double longitude = WWUitls.string2Double(type == 0 ? orderInfo.getLoc_lon_start() : orderInfo.getLoc_lon_arrive());
                    LatLng endPoint = new LatLng(latitude, longitude);
                    NaviParaOption para = new NaviParaOption().startPoint(startPoint).endPoint(endPoint).startName(mLocationClient.getCurentLocation().getLocationDescribe()).endName(type == 0 ? orderInfo.getStart_address() : orderInfo.getArrive_address());
                    try {
                        BaiduMapNavigation.openBaiduMapNavi(para, DriverTicketDetailActivity.this);
                    } catch (BaiduMapAppNotSupportNaviException e) {
                        e.printStackTrace();
                        showOneBtnToastDialog("请下载最新的百度地图APP");
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        twoBtnDialog.setShowMessage("是否需要导航?");
    }

    /**
     * Transit, walking and biking searches are never started here, so these callbacks are left
     * empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    /**
     * Gives both ends of the drawn route the same asset, separate from the ruteStartMarker and
     * ruteEndMarker icons.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromAsset("map_tran_icon.png");
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromAsset("map_tran_icon.png");
        }
    }

    /**
     * Fetches unfinished-order counts for this order type. "count" sets ticketCount, and the
     * button label sums the status 1 to 3 counts, e.g. 1, 2 and 0 give "当前订单(3)". If any of those
     * three keys is missing, getString throws and the catch skips the label and the charter check
     * below.
     */
    private void getDriverUnFinishedTicketCount() {
        DriverApi.driverUnFinishedTicketCount(ticketType, new HttpCallback(this, false) {

            @Override
            public void resultSuccess(ResponseBean response) {
                if (response != null) {
                    if (response.getData() != null) {
                        try {
                            JSONObject json = new JSONObject(response.getData());
                            if (json.has("count")) {
                                ticketCount = WWUitls.string2Int(json.getString("count"));
                                int count_1 = WWUitls.string2Int(json.getString("count_status_1"));
                                int count_2 = WWUitls.string2Int(json.getString("count_status_2"));
                                int count_3 = WWUitls.string2Int(json.getString("count_status_3"));

                                count_1 += count_2;
                                count_1 += count_3;
                                btnTickts.setText("当前订单(" + count_1 + ")");
                            }
                            // For a charter order in status 1, btn_1 is disabled while the server
                            // reports any order in status 2. Example: a count of 1 disables it, 0
                            // enables it again.
                            if (orderInfo.getType().equals("5") && orderInfo.getStatus().equals("1") && json.has("count_status_2")) {

                                int count = WWUitls.string2Int(json.getString("count_status_2"));

                                if (count > 0) {
                                    findViewById(R.id.btn_1).setEnabled(false);
                                } else {
                                    findViewById(R.id.btn_1).setEnabled(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
