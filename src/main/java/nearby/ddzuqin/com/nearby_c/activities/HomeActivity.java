/*
 * Shows a home map whose camera centre picks a place, reverse-geocodes that place to a city and
 * address, and lists nearby teachers both as avatar markers on the map and in a pull-to-refresh
 * list. When a camera move ends, onCameraChangeFinish starts a lookup whose result in
 * onRegeocodeSearched stores the place and sends a teacher request; onSuccess parses the reply
 * into teacherData, which both the marker click handler and the list read. The sort tab, the mode
 * toggle, the filter screen result and pull-to-refresh each rebuild the same request from
 * tagLatLng, filterType, teachMode and, when set, teacherFilter. Location tracking starts only
 * after the user accepts the location prompt, saved as isFirstLoc in preferences; onPause stops it
 * and onResume starts it again. Preferences also carry a pending push message kind that onStart
 * turns into a dialog.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.http.ResponseInfo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.TeacherAdapter;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.IknowDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.IknowDialogCampaign;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.app.views.ToggleView;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Campaign;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.TeacherData;
import nearby.ddzuqin.com.nearby_c.model.TeacherFilter;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 首页地图 Activity
 */
public class HomeActivity extends Activity implements View.OnClickListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationSource, AMapLocationListener, View.OnTouchListener,
        DistrictSearch.OnDistrictSearchListener, RequestManager.ResponseHandler, AMap.OnMarkerClickListener,
        AdapterView.OnItemClickListener, LocationSource.OnLocationChangedListener, XListView.IXListViewListener {
    private LinearLayout back;
    private LinearLayout ll_adress;
    private TextView district;
    private TextView nub;

    private TextView adress;
    private LinearLayout ll_district;
    private ImageView iv_marker;
    private RelativeLayout rl_teachList;
    private ImageView iv_chang;
    private RadioGroup tab;
    private ToggleView toggleView;

    private ImageView serch;
    //搜索老师
    private LinearLayout ll_filter;
    //标记点
    private float y;
    private MapView mapView;
    private AMap aMap;
    /**
     * Last successful device fix from onLocationChanged(AMapLocation); it stays null until one
     * arrives, and several checks treat null as no fix yet.
     */
    private LatLng latLng;
    private GeocodeSearch geocoderSearch;
    private Marker locMarker;
    private Button findTeacher;
    /**
     * True when the list panel is shown instead of the map controls; iv_chang flips it, or the
     * "isTeach" extra of a new intent sets it, and initStatus then applies it to the views.
     */
    private boolean isTeach;
    private ImageView location;
    /**
     * Listener handed in by activate; deactivate clears it, so fixes that arrive after a pause are
     * dropped.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private XListView lv_teachlist;
    private TeacherAdapter mTeacherAdapter;
    /**
     * Last parsed teacher reply. Marker objects hold indices into its list, so it must be the list
     * those markers were built from.
     */
    private TeacherData teacherData;
    /**
     * Pending push message kind read from preferences in onStart; "teacher", "startClass" and
     * "endClass" each get their own dialog, and dismiss clears it.
     */
    private String msgKind;
    private SharedPreferences share;
    private String dispatchOrderId;
    /**
     * City name from the last reverse geocode, or the province when the address has no city; a
     * teacher request without a filter waits until this is set.
     */
    private String city;
    private RadioButton rb_distance;
    private RadioButton rb_price;
    private RadioButton rb_star;
    private boolean isLoc;
    /**
     * Teacher markers now on the map, removed and rebuilt on each list reply; the location marker
     * is kept apart in locMarker.
     */
    private ArrayList<com.amap.api.maps2d.model.Marker> mMarkers = new ArrayList<>();
    /**
     * Label of the selected teaching mode. The default label becomes mode "1" in requests and the
     * other label becomes "2"; other screens receive the label unchanged.
     */
    private String teachMode = "兴趣培养";
    /**
     * Lets only the first location callback recentre the camera, so later fixes don't pull the map
     * away from where the user has scrolled.
     */
    private boolean isFirst = true;
    /**
     * Filter returned by FilterTeacherActivity. Once it is non-null, every reload sends the filter
     * request instead of the city-and-mode one.
     */
    private TeacherFilter teacherFilter;
    /**
     * Makes the campaign list load at most once per activity instance, on the first reverse
     * geocode that yields a city.
     */
    private boolean isCampaign = true;
    /**
     * Read once in onCameraChangeFinish to skip the first camera stop when no device fix has
     * arrived yet.
     */
    private boolean isSearch = true;
    /**
     * Sort key sent with every list request: 1 for distance, 2 for price and 3 for star, set by
     * the tab.
     */
    private int filterType = 1;
    /**
     * Province, city and district from the last reverse geocode. They seed the filter screen and
     * replace teacherFilter's place when the map moves into another city.
     */
    private String mCurrentCity;
    private String mCurrentProvice;
    private String mCurrentDistict;
    /**
     * Map camera target at the end of the last move; every teacher request and several intents use
     * it, and requests are skipped while it is null.
     */
    private LatLng tagLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive onCreate with the saved state before init fetches its map and
        // sets the camera and listeners.
        mapView.onCreate(savedInstanceState);
        init();
        initView();
        // share must be assigned here, because onStart and onResume read it right after onCreate.
        share = getSharedPreferences("fujinxuec", MODE_PRIVATE);
        boolean isFirstGuid = share.getBoolean("isFirstGuid", true);
        // The guide dialog shows whenever the stored flag is absent or true.
        if (isFirstGuid) {
            new IknowDialog(this, R.style.Dialog).show();
        }
        share = getSharedPreferences("fujinxuec", MODE_PRIVATE);
        boolean isFirstloc = share.getBoolean("isFirstLoc", true);
        // Tracking waits until the location prompt has been accepted once; accepting stores
        // isFirstLoc as false, so later launches skip the prompt and start tracking here.
        if (isFirstloc) {
            showLocationDialog();
        } else {
            aMap.setLocationSource(this);// 设置定位监听
            // Passing this activity as the listener means each good fix from the location client
            // is forwarded to onLocationChanged(Location), which draws the location marker.
            activate(this);
        }
    }

    private void initView() {
        View ll_togg = findViewById(R.id.ll_togg);
        ll_adress = (LinearLayout) findViewById(R.id.ll_adress);
        findTeacher = (Button) findViewById(R.id.btn_find);
        location = (ImageView) findViewById(R.id.iv_location);
        iv_marker = (ImageView) findViewById(R.id.iv_marker);
        back = (LinearLayout) findViewById(R.id.iv_back);
        district = (TextView) findViewById(R.id.tv_district);
        nub = (TextView) findViewById(R.id.tv_count);
        ll_district = (LinearLayout) findViewById(R.id.ll_district);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_teachList = (RelativeLayout) findViewById(R.id.rl_teachlist);
        iv_chang = (ImageView) findViewById(R.id.iv_chang);
        tab = (RadioGroup) findViewById(R.id.tab);
        rb_distance = (RadioButton) findViewById(R.id.rb_distance);
        rb_price = (RadioButton) findViewById(R.id.rb_price);
        rb_star = (RadioButton) findViewById(R.id.rb_star);
        lv_teachlist = (XListView) findViewById(R.id.lv_teachlist);
        serch = (ImageView) findViewById(R.id.iv_serch);
        adress = (TextView) findViewById(R.id.tv_adress);
        toggleView = (ToggleView) findViewById(R.id.toggleView1);
        final TextView tv1 = (TextView) findViewById(R.id.tv1);
        final TextView tv2 = (TextView) findViewById(R.id.tv2);
        // State true selects mode "2" and false selects "1". With a filter in the other mode, the
        // filter's mode is switched and the filtered list reloaded; with no filter, the plain list
        // reloads once a centre and a city are known. A filter already in the chosen mode sends
        // nothing, so a toggle set to match the filter doesn't repeat that filter's request.
        toggleView.setOnToggleStateLinstener(new ToggleView.OnToggleStateChangeListener() {
            @Override
            public void onToggleState(boolean state) {
                if (state) {
                    toggleView.setToggleSlidBackGround(R.drawable.train_green);
                    tv1.setTextColor(getResources().getColor(R.color.colorb));
                    tv2.setTextColor(getResources().getColor(R.color.colorgren));
                    teachMode = "考级培训";
                    if (teacherFilter != null && teacherFilter.getTeachMode().equals("1")) {
                        teacherFilter.setTeachMode("2");
                        if (tagLatLng != null) {
                            RequestFactory.getTeacherListFilter(HomeActivity.this, filterType,
                                    tagLatLng.latitude + "", tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
                        }
                    } else {
                        if (teacherFilter == null && tagLatLng != null && !TextUtils.isEmpty(city)) {
                            RequestFactory.getTeacherList(HomeActivity.this, filterType,
                                    tagLatLng.latitude + "", tagLatLng.longitude + "", "2", city, HomeActivity.this);
                        }
                    }
                } else {
                    toggleView.setToggleSlidBackGround(R.drawable.xingqu_green);
                    tv2.setTextColor(getResources().getColor(R.color.colorb));
                    tv1.setTextColor(getResources().getColor(R.color.colorgren));
                    teachMode = "兴趣培养";
                    if (teacherFilter != null && teacherFilter.getTeachMode().equals("2")) {
                        teacherFilter.setTeachMode("1");
                        if (tagLatLng != null) {
                            RequestFactory.getTeacherListFilter(HomeActivity.this, filterType,
                                    tagLatLng.latitude + "", tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
                        }
                    } else {
                        if (teacherFilter == null && tagLatLng != null && !TextUtils.isEmpty(city)) {
                            RequestFactory.getTeacherList(HomeActivity.this, filterType,
                                    tagLatLng.latitude + "", tagLatLng.longitude + "", "1", city, HomeActivity.this);
                        }
                    }
                }
            }
        });
        // Pull-to-refresh reloads through onRefresh. Load-more stays off because each reply
        // replaces the whole list and onLoadMore does nothing.
        lv_teachlist.setPullRefreshEnable(true);
        lv_teachlist.setPullLoadEnable(false);
        lv_teachlist.setXListViewListener(this);
        // These panels share the onTouch handler, which returns true, so every touch on them is
        // consumed there and not passed on.
        ll_togg.setOnTouchListener(this);
        ll_adress.setOnTouchListener(this);
        rl_teachList.setOnTouchListener(this);
        serch.setOnClickListener(this);
        location.setOnClickListener(this);
        findTeacher.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_district.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        iv_chang.setOnClickListener(this);
        // The sort tab stores 1, 2 or 3 in filterType, then reloads with the filter if one is set,
        // or else with the plain city request once a centre and a city are known.
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_distance:
                        filterType = 1;
                        break;
                    case R.id.rb_price:
                        filterType = 2;
                        break;
                    case R.id.rb_star:
                        filterType = 3;
                        break;
                }
                if (teacherFilter != null) {
                    if (tagLatLng != null) {
                        RequestFactory.getTeacherListFilter(HomeActivity.this, filterType, tagLatLng.latitude + "",
                                tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
                    }
                } else {
                    if (tagLatLng != null && !TextUtils.isEmpty(city)) {
                        RequestFactory.getTeacherList(HomeActivity.this, filterType, tagLatLng.latitude + "",
                                tagLatLng.longitude + "", teachMode.equals("兴趣培养") ? "1" : "2", city, HomeActivity.this);
                    }
                }
            }
        });
        // Checking distance here runs the tab listener, but tagLatLng is still null this early, so
        // it only sets filterType to 1 and sends nothing.
        rb_distance.setChecked(true);
        lv_teachlist.setOnItemClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The pin's Y is valid only after layout, so it is read again on every focus change;
        // rotateyAnimRun bounces the pin from this value.
        y = ViewHelper.getY(iv_marker);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity picks map or list view from the "isTeach" extra; an intent without it
        // returns to the map.
        isTeach = intent.getBooleanExtra("isTeach", false);
        initStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Gl.getInstance().clearActivity();
        Gl.getInstance().getActivities().add(this);
        // Y can still be zero before the first layout. It is also re-read here and in location
        // updates so the bounce can work.
        if (!(y > 0)) {
            y = ViewHelper.getY(iv_marker);
        }
        msgKind = share.getString("msgKind", "");
        // For a logged-in user a stored message kind opens its dialog. Otherwise the login prompt
        // shows: cancelling it clears the kind, and choosing login keeps it, so the message dialog
        // appears on the next onStart.
        if (!TextUtils.isEmpty(msgKind)) {
            if (User.shareInstance().hasLogin()) {
                // Only the "teacher" kind needs the order id, which its dialog passes on to
                // SubscribeListActivity.
                if (msgKind.equals("teacher")) {
                    dispatchOrderId = share.getString("dispatchOrderId", "");
                }
                showdialogs(msgKind);
            } else {
                showdialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location tracking starts again once the user has allowed it; onPause stopped it.
        if (!share.getBoolean("isFirstLoc", true)) {
            activate(this);
        }
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate destroys the location client and sets it to null, so the activate call in
        // onResume builds a new one.
        deactivate();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // getMap is called once; a later init reuses the same map object.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The map starts at zoom 13. Camera and marker callbacks are registered here, before any
        // location fix or search can move the camera.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finding a teacher needs a login; DemandActivity gets the mode label and the map
            // centre.
            case R.id.btn_find:
                if (User.shareInstance().hasLogin()) {
                    Intent demandIntent = new Intent(this, DemandActivity.class);
                    demandIntent.putExtra("teachMode", teachMode);
                    demandIntent.putExtra("latLng", tagLatLng);
                    startActivity(demandIntent);
                } else {
                    showdialog();
                }
                break;
            case R.id.iv_back:
                Intent personCenterIntent = new Intent(this, PersonCenterActivity.class);
                startActivity(personCenterIntent);
                break;
            case R.id.ll_district:
                Intent selectCityIntent = new Intent(this, SelectCityActivity.class);
                selectCityIntent.putExtra("current", district.getText().toString());
                // Request codes 1 for search, 2 for city and 3 for filter are handled in
                // onActivityResult.
                startActivityForResult(selectCityIntent, 2);
                break;
            case R.id.ll_filter:
                Intent filterIntent = new Intent(this, FilterTeacherActivity.class);
                // An existing filter goes back for editing. Otherwise the filter screen is seeded
                // with the place from the last reverse geocode and with the current mode.
                if (teacherFilter != null) {
                    filterIntent.putExtra("teacherFilter", teacherFilter);
                } else {
                    // With a city the scope reads "province city district"; without a city it
                    // reads "province district", e.g. province P and district D give "P D". No
                    // scope is sent when the province is empty.
                    if (!TextUtils.isEmpty(mCurrentCity)) {
                        if (!TextUtils.isEmpty(mCurrentProvice)) {
                            filterIntent.putExtra("teachScope", mCurrentProvice + " " + mCurrentCity + " " + mCurrentDistict);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mCurrentProvice)) {
                            filterIntent.putExtra("teachScope", mCurrentProvice + " " + mCurrentDistict);
                        }
                    }
                    filterIntent.putExtra("teachMode", teachMode);
                }
                startActivityForResult(filterIntent, 3);
                break;
            case R.id.iv_serch:
                Intent intent = new Intent(this, KeywordSearchActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_location:
                // Recentres on the last device fix, but only when a fix exists and both of its
                // coordinates differ from the current centre.
                if (latLng != null && tagLatLng.latitude != latLng.latitude && tagLatLng.longitude != latLng.longitude) {
                    isLoc = true;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                    aMap.moveCamera(cameraUpdate);
                }
                break;
            case R.id.iv_chang:
                // Flips between the map controls and the list panel.
                isTeach = !isTeach;
                initStatus();
                break;
        }
    }

    /**
     * Map mode shows the address bar, find button, locate button and centre pin and hides the
     * list; list mode does the reverse and swaps the switch icon. INVISIBLE rather than GONE keeps
     * the views laid out, so the pin keeps its measured Y.
     */
    private void initStatus() {
        if (!isTeach) {
            ll_adress.setVisibility(View.VISIBLE);
            findTeacher.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
            iv_marker.setVisibility(View.VISIBLE);
            rl_teachList.setVisibility(View.GONE);
            iv_chang.setImageResource(R.drawable.icon_newlist);
        } else {
            ll_adress.setVisibility(View.INVISIBLE);
            findTeacher.setVisibility(View.INVISIBLE);
            location.setVisibility(View.INVISIBLE);
            iv_marker.setVisibility(View.INVISIBLE);
            rl_teachList.setVisibility(View.VISIBLE);
            iv_chang.setImageResource(R.drawable.icon_newmap);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图移动结束时回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The pin bounces, then the new centre is reverse-geocoded, and the result arrives in
        // onRegeocodeSearched.
        rotateyAnimRun();// 标记点移动动画
        tagLatLng = aMap.getCameraPosition().target;
        LatLonPoint latLonPoint = new LatLonPoint(tagLatLng.latitude, tagLatLng.longitude);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Looks up the address within 200 metres of the centre.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        // The first camera stop that comes before any device fix skips the lookup; after that,
        // every stop is looked up even without a fix.
        if (latLng == null && isSearch) {
            isSearch = false;
        } else {
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 通过经纬度获取地址时的回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // rCode 0 means success; 27 and 32 show the network and key error messages, and any other
        // code is shown with its number.
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                mCurrentProvice = regeocodeResult.getRegeocodeAddress().getProvince();
                mCurrentCity = regeocodeResult.getRegeocodeAddress().getCity();
                mCurrentDistict = regeocodeResult.getRegeocodeAddress().getDistrict();
                String newCity;
                // When the address has no city, the province stands in for it, both in the label
                // and in the stored city.
                if (StringUtil.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
                    newCity = regeocodeResult.getRegeocodeAddress().getProvince();
                } else {
                    newCity = regeocodeResult.getRegeocodeAddress().getCity();
                }
                String citySub = newCity;
                // The label is cut to six characters, e.g. a nine-character name shows only its
                // first six.
                if (citySub.length() > 6) {
                    citySub = citySub.substring(0, 6);
                }
                district.setText(citySub);
                // When the centre has moved into a new city and an active filter names another
                // city, the filter's place is replaced and the filtered list reloaded. A null
                // city, as on the first lookup, skips this step.
                if (city != null && !newCity.equals(city) && teacherFilter != null && tagLatLng != null
                        && !teacherFilter.getCity().equals(newCity)) {
                    // With no city, the province goes into the filter's city slot and its province
                    // slot is cleared, the same way city falls back to the province.
                    if (!TextUtils.isEmpty(mCurrentCity)) {
                        teacherFilter.setProvice(mCurrentProvice);
                        teacherFilter.setCity(mCurrentCity);
                        teacherFilter.setDistrict(mCurrentDistict);
                    } else {
                        teacherFilter.setProvice(null);
                        teacherFilter.setCity(mCurrentProvice);
                        teacherFilter.setDistrict(mCurrentDistict);
                    }
                    RequestFactory.getTeacherListFilter(HomeActivity.this, filterType, tagLatLng.latitude + "",
                            tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
                }
                // city is updated only after the comparison above, which needs the previous value.
                city = newCity;
                Gl.getInstance();
                Gl.setCity(city);
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                adress.setText(addressName);
                // Without a filter, every successful lookup reloads the plain list for the new
                // centre.
                if (tagLatLng != null && !TextUtils.isEmpty(city) && teacherFilter == null) {
                    RequestFactory.getTeacherList(this, filterType, tagLatLng.latitude + "", tagLatLng.longitude + "",
                            teachMode.equals("兴趣培养") ? "1" : "2", city, this);
                }
                // Campaigns are fetched only once, for the first city found.
                if (isCampaign && city != null) {
                    isCampaign = false;
                    RequestFactory.getCampaignList(this, city, this);
                }
            } else {
                ToastUtil.showMessage(HomeActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showMessage(HomeActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.showMessage(HomeActivity.this, R.string.error_key);
        } else {
            ToastUtil.showMessage(HomeActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 通过地址获取经纬度时的回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Handles the name lookup started by moveCenter. The map centres on the first match, which
        // then triggers a new camera stop and reverse geocode.
        if (rCode == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(address.getLatLonPoint()
                        .getLatitude(), address.getLatLonPoint().getLongitude()));
                aMap.moveCamera(cameraUpdate);
            } else {
                ToastUtil.showMessage(HomeActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showMessage(HomeActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.showMessage(HomeActivity.this, R.string.error_key);
        } else {
            ToastUtil.showMessage(HomeActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored once deactivate has cleared mListener.
        if (mListener != null && amapLocation != null) {
            if (!(y > 0)) {
                y = ViewHelper.getY(iv_marker);
            }
            // Error code 0 means a good fix. It is forwarded to mListener and stored as latLng; a
            // failure is only logged.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Only the first call after a deactivate builds and starts a high-accuracy client; later
        // calls just replace the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 开始定位
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // The client is stopped and destroyed, then set to null, so the next activate builds a
        // fresh one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 移动位置的标记点
     */
    public void rotateyAnimRun() {
        // Animates the pin from 10 px above its rest position down to it over 300 ms, e.g. y 500
        // runs from 490 to 500; nothing happens while y is 0.
        if (y != 0) {
            ObjectAnimator.ofFloat(iv_marker, "Y", y - 10, y).setDuration(300).start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the panels it is registered on.
        return true;
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // Centres on the first district of the city chosen in SelectCityActivity; that camera stop
        // then runs the usual reverse geocode and list reload.
        if (districtResult.getAMapException().getErrorCode() == 0 && !districtResult.getDistrict().isEmpty()) {
            LatLonPoint center = districtResult.getDistrict().get(0).getCenter();
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(center.getLatitude(), center
                    .getLongitude()));
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // Both list replies are handled the same way: parse into teacherData, end the refresh,
        // rebuild the markers, then update the adapter, creating it on the first reply.
        switch (identify.getTag()) {
            case GETTEACHERLIST:
                LogUtil.d("teachlist", result.result.toString());
                teacherData = JSON.parseObject((String) result.result, TeacherData.class);
                lv_teachlist.stopRefresh();
                initTeacherInfo();
                if (mTeacherAdapter == null) {
                    mTeacherAdapter = new TeacherAdapter(this);
                    mTeacherAdapter.setList(teacherData.getList());
                    lv_teachlist.setAdapter(mTeacherAdapter);
                } else {
                    mTeacherAdapter.setList(teacherData.getList());
                    mTeacherAdapter.notifyDataSetChanged();
                }
                break;
            case GETTEACHERLISTFILTER:
                LogUtil.d("teachlist", result.result.toString());
                teacherData = JSON.parseObject((String) result.result, TeacherData.class);
                lv_teachlist.stopRefresh();
                initTeacherInfo();
                if (mTeacherAdapter == null) {
                    mTeacherAdapter = new TeacherAdapter(this);
                    mTeacherAdapter.setList(teacherData.getList());
                    lv_teachlist.setAdapter(mTeacherAdapter);
                } else {
                    mTeacherAdapter.setList(teacherData.getList());
                    mTeacherAdapter.notifyDataSetChanged();
                }
                // A filtered reply for a district other than the map's current one moves the
                // camera to the results, e.g. after a district is picked on the filter screen.
                if (!teacherFilter.getDistrict().equals(mCurrentDistict)) {
                    moveCenter();
                }
                break;
            case GETCAMPAIGNLIST:
                // Only the first campaign is shown, in a dialog; an empty reply or an empty array
                // shows nothing.
                if (!TextUtils.isEmpty((String) result.result)) {
                    ArrayList<Campaign> campaigns = (ArrayList<Campaign>) JSON.parseArray((String) result.result,
                            Campaign.class);
                    if (campaigns.size() > 0) {
                        new IknowDialogCampaign(this, R.style.Dialog, campaigns.get(0)).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        // Any failed request ends the pull-to-refresh spinner; the old list and markers stay as
        // they were.
        lv_teachlist.stopRefresh();
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {
    }

    private void moveCenter() {
        // Centres on the first teacher of the reply. With no teachers, it geocodes the filter's
        // city plus district within that city, and onGeocodeSearched moves the map there.
        if (teacherData.getList() != null && teacherData.getList().size() > 0) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(teacherData.getList().get(0)
                    .getLatitude(), teacherData.getList().get(0).getLongitude()));
            aMap.moveCamera(cameraUpdate);
        } else {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(teacherFilter.getCity() + teacherFilter.getDistrict(),
                    teacherFilter.getCity());
            geocoderSearch.getFromLocationNameAsyn(query);
        }
    }

    /**
     * 获取定位的老师信息
     */
    private void initTeacherInfo() {
        if (teacherData.getList() != null) {
            // The count label shows the number of teachers in the reply, including those that end
            // up without a marker.
            nub.setText(teacherData.getList().size() + "");
            for (com.amap.api.maps2d.model.Marker marker : mMarkers) {
                // Each marker is destroyed and removed from the map before the list is cleared.
                marker.destroy();
                marker.remove();
            }
            mMarkers.clear();
            // The list is rebuilt in place: old markers are removed first, then one marker is
            // added per teacher. A marker appears only after that teacher's avatar has loaded, so
            // teachers without a headPortrait, or whose image fails, get no marker. mMarkers fills
            // in load-completion order, not list order. An avatar that loads after the list was
            // replaced adds no marker.
            final List<Teacher> shown = teacherData.getList();
            for (int i = 0; i < teacherData.getList().size(); i++) {
                final Teacher teacher = teacherData.getList().get(i);
                // Each teacher gets its own inflated view, because a marker icon is drawn from the
                // view it is given.
                final View infoWindow = getLayoutInflater().inflate(R.layout.head_item, null);
                CircleImageView head = (CircleImageView) infoWindow.findViewById(R.id.imageView);
                head.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.border));
                head.setBorderColor(getResources().getColor(R.color.bordercolor));
                head.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (teacher.getHeadPortrait() != null) {
                    // finalI is the teacher's index in teacherData's list and is stored as the
                    // marker's object, so clickMarker can find the teacher again.
                    final int finalI = i;
                    ImageLoader.getInstance().displayImage(teacher.getHeadPortrait(), head,
                            ImageLoaderOptionUtil.getDefaultOption(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (shown != teacherData.getList()) {
                                        return;
                                    }
                                    // The icon is drawn from the view after the avatar has loaded
                                    // into it, so the marker shows that picture.
                                    com.amap.api.maps2d.model.Marker marker = aMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(teacher.getLatitude(), teacher.getLongitude()))
                                            .icon(BitmapDescriptorFactory.fromView(infoWindow)).draggable(true));
                                    marker.setObject(finalI + "");
                                    mMarkers.add(marker);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Adds a marker at once, with the avatar address passed through RequestConstant.getImgUrl; the
     * icon is drawn from the view as it is at that moment, while the image request runs in the
     * background.
     */
    private com.amap.api.maps2d.model.Marker getMarker(Teacher teacher) {
        View infoWindow = getLayoutInflater().inflate(R.layout.head_item, null);
        CircleImageView head = (CircleImageView) infoWindow.findViewById(R.id.imageView);
        head.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.border));
        head.setBorderColor(getResources().getColor(R.color.bordercolor));
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (teacher.getHeadPortrait() != null) {
            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(teacher.getHeadPortrait()), head,
                    ImageLoaderOptionUtil.getDefaultOption());
        }
        return aMap.addMarker(new MarkerOptions()
                .position(new LatLng(teacher.getLatitude(), teacher.getLongitude()))
                .icon(BitmapDescriptorFactory.fromView(infoWindow))
                .draggable(true));
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
        // Returning true marks the click as handled.
        clickMarker(marker);
        return true;// 代表事件已处理
    }

    private void clickMarker(com.amap.api.maps2d.model.Marker marker) {
        // The marker object holds the teacher's list index as text, e.g. "2" opens the third
        // teacher of teacherData.
        String objectId = (String) marker.getObject();
        int index = Integer.parseInt(objectId);
        Teacher teacher = teacherData.getList().get(index);
        Intent intent = new Intent(HomeActivity.this, TeacherIntroductionActivity.class);
        intent.putExtra("teacherId", teacher.getTeacherId() + "");
        intent.putExtra("latLng", tagLatLng);
        intent.putExtra("from", "map");
        intent.putExtra("teachMode", teachMode);
        startActivity(intent);
    }

    /**
     * 提示登陆
     */
    protected void showdialog() {
        // The prompt can't be cancelled, so one button must be chosen. Choosing login keeps the
        // stored message; cancelling clears it through dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 抢单提示
     */
    private void showdialogs(String msgKind) {
        // Each known kind clears the stored message before navigating, so the dialog doesn't
        // return on the next onStart.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (msgKind.equals("teacher")) {
            builder.setMessage("您好！您的附近学有老师抢单");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    Intent intent = new Intent(HomeActivity.this, SubscribeListActivity.class);
                    intent.putExtra("dispatchOrderId", dispatchOrderId);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        } else if (msgKind.equals("startClass")) {
            builder.setMessage("您好！您的课程已开始");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    Intent intent = new Intent(HomeActivity.this, OrderManagerActivity.class);
                    // CLEAR_TOP brings back an OrderManagerActivity already in the back stack and
                    // closes the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        } else if (msgKind.equals("endClass")) {
            builder.setMessage("您好！您的课程已结束");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    Intent intent = new Intent(HomeActivity.this, OrderManagerActivity.class);
                    intent.putExtra("currentItem", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 抹除存储的消息种类
     */
    private void dismiss() {
        // Both keys are emptied, which onStart treats as having no pending message.
        SharedPreferences.Editor edit = share.edit();
        edit.putString("msgKind", "");
        edit.putString("dispatchOrderId", "");
        edit.commit();
    }

    protected void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否允许获取当前位置");
        // Accepting starts tracking and stores isFirstLoc as false, so onCreate and onResume start
        // tracking directly from then on. Declining stores nothing, so the prompt returns on the
        // next launch and onResume doesn't start tracking.
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aMap.setLocationSource(HomeActivity.this);// 设置定位监听
                activate(HomeActivity.this);
                share.edit().putBoolean("isFirstLoc", false).commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The null check skips rows that carry no teacher item.
        Teacher teacher = (Teacher) adapterView.getItemAtPosition(position);
        if (teacher != null) {
            Intent intent = new Intent(HomeActivity.this, TeacherIntroductionActivity.class);
            intent.putExtra("teacherId", teacher.getTeacherId() + "");
            intent.putExtra("latLng", tagLatLng);
            intent.putExtra("from", "map");
            intent.putExtra("teachMode", teachMode);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A search result shows its snippet and centres on its point; the camera stop
                    // that follows reverse-geocodes the point and replaces the address text.
                    PoiItem result = data.getParcelableExtra("result");
                    System.out.print(result.getTitle() + result.getSnippet() + "地址");
                    adress.setText(result.getSnippet());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(result.getLatLonPoint()
                            .getLatitude(), result.getLatLonPoint().getLongitude()));
                    aMap.moveCamera(cameraUpdate);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // A chosen city equal to this name, with a fix present, recentres on the fix
                    // under the same condition as the locate button instead of searching.
                    if (result.equals("北京市") && latLng != null) {
                        if (tagLatLng.latitude != latLng.latitude && tagLatLng.longitude != latLng.longitude) {
                            isLoc = true;
                            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                            aMap.moveCamera(cameraUpdate);
                        }
                    } else {
                        // Any other choice is looked up as a city-level district name, and
                        // onDistrictSearched centres the map on it.
                        DistrictSearch search = new DistrictSearch(this);
                        DistrictSearchQuery query = new DistrictSearchQuery();
                        query.setKeywords(result);
                        query.setKeywordsLevel("city");
                        query.setShowBoundary(true);
                        search.setQuery(query);
                        search.setOnDistrictSearchListener(this);
                        search.searchDistrictAnsy();
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Stores the new filter and resets the sort to distance. If the tab was on
                    // another sort, its listener fires and sends its own filtered request.
                    teacherFilter = (TeacherFilter) data.getSerializableExtra("result");
                    rb_distance.setChecked(true);
                    if (tagLatLng != null) {
                        RequestFactory.getTeacherListFilter(HomeActivity.this, filterType, tagLatLng.latitude + "",
                                tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
                    }
                    // The toggle is set to match the filter's mode. When the modes already agree,
                    // the toggle listener sends no extra request.
                    if (teacherFilter.getTeachMode().equals("1")) {
                        toggleView.setToggleState(false);
                    } else {
                        toggleView.setToggleState(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reached through mListener. The location marker is replaced on every fix and anchored at
        // its centre.
        if (locMarker != null) {
            locMarker.destroy();
        }
        locMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude())).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .draggable(true));
        // Only the first fix recentres the map.
        if (isFirst) {
            isFirst = false;
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location
                    .getLongitude()));
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onRefresh() {
        // Uses the same request choice as the sort tab: the filter when set, otherwise the plain
        // city request once a centre and a city are known.
        if (teacherFilter != null) {
            if (tagLatLng != null) {
                RequestFactory.getTeacherListFilter(HomeActivity.this, filterType, tagLatLng.latitude + "",
                        tagLatLng.longitude + "", teacherFilter, HomeActivity.this);
            }
        } else {
            if (tagLatLng != null && !TextUtils.isEmpty(city)) {
                RequestFactory.getTeacherList(this, filterType, tagLatLng.latitude + "", tagLatLng.longitude + "",
                        teachMode.equals("兴趣培养") ? "1" : "2", city, this);
            }
        }
        lv_teachlist.setRefreshTime("ss");
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not auto-repeats, opens an exit confirmation. Returning true
        // consumes the key, so the activity only closes when the user confirms and finish runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            final CommonDialog commonDialog = new CommonDialog(HomeActivity.this, R.style.Dialog);
            commonDialog.setTitle("系统提示");
            commonDialog.setContent("您确定退出应用程序吗？");
            commonDialog.setPositiveListener(new CommonDialog.OnPositiveListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            commonDialog.setNegativeListener(new CommonDialog.OnNegativeListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            commonDialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
