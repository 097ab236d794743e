/*
 * Runs a location check-in screen: it finds the device, turns the fix into a list of nearby
 * places, and submits the place the user taps as a sign-in for the activity whose HDGuid the
 * caller passed in. onCreate takes the AMap path: setUpMap registers this class as the map's
 * LocationSource, AMap calls activate, and periodic fixes reach onLocationChanged, which stores
 * latLonPoint and calls getAddress. onRegeocodeSearched rebuilds plist from the result for
 * LstAdapter to draw. A tap opens a confirm dialog that starts the sign task with id 1, and
 * refreshMain reads its reply. baiduMapInit and MyLocationListenner fill the same plist the same
 * way through Baidu's SDK.
 */
package com.quaralia.company.view.kaoqin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.qd.Task_AddTZUserSign;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener interfaces of both map SDKs, so one object receives location fixes and
 * reverse-geocode results from either path, and both paths write into the shared plist.
 */
public class CMP_Kaoqin_Activity extends EpointPhoneActivity5  implements OnGetGeoCoderResultListener, AdapterView.OnItemClickListener,LocationSource,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener
{
    /**
     * AMap reverse geocoder built in gaodeMapInit; its answers come back to onRegeocodeSearched.
     */
    GeocodeSearch geocoderSearch;
    /**
     * Latest AMap fix, set in onLocationChanged just before getAddress reads it for the query;
     * onRegeocodeSearched later centres the camera on it, so a newer fix arriving meanwhile moves
     * the camera to that newer point.
     */
    LatLonPoint latLonPoint;
    AMap aMap;
    /**
     * The map's own callback, handed over in activate and cleared in deactivate; fixes are
     * forwarded to it only while it is non-null, which is what draws the location dot.
     */
    LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in activate only when null, then destroyed and reset to null in deactivate, so every
     * activate after a deactivate starts a fresh request.
     */
    LocationManagerProxy mAMapLocationManager;
    MapView gdMap;


    /**
     * Created in onCreate before either map init runs, because both init paths call
     * showLoadingDialog.
     */
    private Dialog loadDialog;
    //声明控件
    ListView lv;//位置列表控件
    //声明百度地图相关对象
    com.baidu.mapapi.map.MapView mMapView;//百度地图控件
    BaiduMap mBaiduMap;//百度地图对象
    LocationClient mLocClient;//定位客户端对象
    /**
     * Created with the activity so baiduMapInit can register it with mLocClient.
     */
    public MyLocationListenner myListener = new MyLocationListenner();//定位监听 可以收到定位回调

    /**
     * Set only in baiduMapInit; it stays null on the AMap path.
     */
    GeoCoder mSearch = null;//百度地图搜索接口
    /**
     * Only the first Baidu fix zooms and recentres the map; later fixes just move the marker.
     */
    boolean isFirstLoc = true;// 是否首次定位
    boolean isGaodeMapConfig; //是否使用高德地图
    //列表控件相关
    List<PoiModel> plist = new ArrayList<PoiModel>();
    /**
     * Reads plist directly, so it must be notified after every change to that list.
     */
    LstAdapter adapter = new LstAdapter();
    //业务请求对象
    String HDGuid = "";//活动Guid
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The top-bar right button is labelled and wired to open the day's records in onClick, but
        // it starts hidden.
        getTvTopBarRight().setVisibility(View.GONE);
        getTvTopBarRight().setText("记录");
        getTvTopBarRight().setOnClickListener(this);

        //获得前一个页面传递过来的业务信息
        HDGuid=getIntent().getExtras().getString("HDGuid");

        // equals is called on the config result, so getConfigValue must return a non-null string
        // here.
        isGaodeMapConfig= DBFrameUtil.getConfigValue("kqmapconfig").equals("2");
        loadDialog=UIBaseComponents.createLoadingDialog(this.getContext());
        //地图相关设定
        gaodeMapInit(savedInstanceState);

    }

    /**
     * Builds the AMap layout and list; gdMap.onCreate must run before init() fetches the map, and
     * from then on the MapView also needs the onPause, onResume and onDestroy calls below.
     */
    public void gaodeMapInit(Bundle savedInstanceState){
        addSubContentView(R.layout.cmp_kaoqin_gaode_activity);
        lv=(ListView)findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        gdMap = (MapView) findViewById(R.id.gdmap);
        gdMap.onCreate(savedInstanceState);
        init();
        //位置搜索初始化
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // The dialog stays up until the first onRegeocodeSearched hides it.
        showLoadingDialog();
    }

    public void showLoadingDialog()
    {
        // Guard so repeated calls never stack a second show on a dialog already visible.
        if(!loadDialog.isShowing()){
            loadDialog.show();
        }
    }
    public void hideLoadingDialog(){
        // hide keeps the dialog for reuse by later showLoadingDialog calls; onDestroy dismisses it
        // for good.
        loadDialog.hide();
    }

    /**
     * Baidu counterpart of gaodeMapInit: inflates its own layout, turns on the location layer and
     * starts a LocationClient that reports to myListener every 15 s in bd09ll coordinates; each
     * fix is reverse-geocoded by mSearch into onGetReverseGeoCodeResult.
     */
    public void baiduMapInit(){
        addSubContentView(R.layout.cmp_kaoqin_activity);
        mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.map);
        lv=(ListView)findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        mBaiduMap = mMapView.getMap();
        // Must come after mMapView is assigned, since it walks the map view's children.
        hideZoomControl();
        mBaiduMap.setMaxAndMinZoomLevel(3.0f, 19.0f);//设置地图等级
        // Pinch zoom is off, so the zoom level set on the first fix stays unless the map changes
        // it.
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);//设置手势
        // 地图初始化
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(15000);//扫描间隔15s定位一次位置
        mLocClient.setLocOption(option);
        mLocClient.start();

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_location5);
        // NORMAL mode draws the custom marker at the fix without making the map follow it; the
        // true flag turns on the direction display.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(MyLocationConfigeration.LocationMode.NORMAL, true, mCurrentMarker));

        showLoadingDialog();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes plist directly; the label joins street, place name and 附近 (nearby),
        // e.g. street "A区" and name "B楼" give "A区B楼附近".
        PoiModel p=plist.get(position);
        final String positionName=p.street+p.poiName+"附近";
        AlertDialog ad=new AlertDialog.Builder(this.getContext()).setTitle("位置").setMessage(positionName).setIcon(R.drawable.img_poi).
                setPositiveButton("签到", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Sign request: the chosen label, the activity's HDGuid and the local time
                        // text; task id 1 is the value refreshMain checks for the reply.
                        HashMap<String, Object> params = getTaskParams();
                        params.put("address",positionName);
                        params.put("HDGuid",HDGuid);
                        params.put("SignTime",getToday());
                        new Task_AddTZUserSign(CMP_Kaoqin_Activity.this, params, 1, true);
                    }
                }).setNegativeButton("取消", null).
                        create();
        ad.show();

    }

    public String getToday(){
        // Pattern writes Chinese year, month and day markers, then three spaces before the 24-hour
        // time.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss");
        // java.sql.Date extends java.util.Date and keeps the full millisecond value, so the
        // formatter still prints hours, minutes and seconds.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Reference comparison: only the top-bar right button opens the record screen, and every
        // other click goes just to the base class.
        if (v == getTvTopBarRight())
        {
            Intent intent = new Intent(this,CMP_Kaoqin_Record_Activity.class);
            startActivity(intent);
        }
    }

    @Override
    public void refreshMain(int taskId, Object obj)
    {
        super.refreshMain(taskId, obj);
        // Only the sign task (id 1) is handled, and only when checkTaskMsg accepts the reply.
        if (taskId == 1 && this.checkTaskMsg(obj))
        {
            String reply=getTaskData(obj).toString();
            // The reply is XML text: UserArea is pulled out first, then Status inside it; only the
            // exact text "False" counts as failure, and any other Status value is taken as
            // success.
            String UserArea=StringHelp.getXMLAtt(reply,"UserArea");
            String Status=StringHelp.getXMLAtt(UserArea,"Status");

            if(Status.equals("False")){
                ToastUtil.toastShort(this,"签到失败");
            }else{
                // On success the screen closes, returning the user to the caller.
                this.finish();
                ToastUtil.toastShort(this,"签到成功");
            }
        }
    }


    @Override
    protected void onPause() {
        // The AMap MapView must receive the activity's lifecycle calls; gdMap is always created in
        // onCreate. The location layer is off while the screen is away, so no fixes are requested.
        aMap.setMyLocationEnabled(false);
        gdMap.onPause();
        super.onPause();
    }

    @Override
        protected void onResume() {
        // Mirror of onPause: the map view resumes first, then the location layer is re-enabled so
        // location can be triggered again.
        gdMap.onResume();
        aMap.setMyLocationEnabled(true);
        super.onResume();
    }

    @Override
        protected void onDestroy() {
        // dismiss rather than hide, so the dialog window is released with the activity.
        gdMap.onDestroy();
        loadDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Finds the first ZoomControls child of the Baidu map view and hides it; expects mMapView to
     * be set and to contain such a child.
     */
    public void hideScaleControl()
    {
        View scale = null;
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls)
            {
                scale = child;
                break;
            }
        }
        scale.setVisibility(View.GONE);
    }

    /**
     * Same search as hideScaleControl; baiduMapInit calls it to remove the map's built-in zoom
     * buttons.
     */
    public void hideZoomControl()
    {
        View zoom = null;
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls)
            {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    /**
     * Forward geocoding is never requested, so only the reverse result below matters.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
    }

    /**
     * Rebuilds the list from the Baidu result: one row per POI when there are any, otherwise a
     * single row built from the address detail; a null result leaves the list empty.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        // Hidden first so the dialog closes even when the result is null or reading it throws.
        hideLoadingDialog();
        try
        {

            // Cleared before any check, so old rows never mix with the new result.
            plist.clear();
            if (result == null)
            {
                return;
            }
            else if (result.getPoiList() != null && result.getPoiList().size() > 0)
            {
                for (PoiInfo p : result.getPoiList())
                {
                    PoiModel pm = new PoiModel();
                    pm.street=p.address;
                    // A null name becomes empty so the row never shows the text "null".
                    pm.poiName = p.name ==null ? "" : p.name;
                    plist.add(pm);
                }
                adapter.notifyDataSetChanged();
            }
            else if (result.getAddressDetail() != null)
            {
                PoiModel pm = new PoiModel();
                pm.street = "";
                // Empty street so the row and tap label show just this text; e.g. province "A省",
                // city "B市", district null, street "D路" give "A省B市D路".
                pm.poiName =getNotNull(result.getAddressDetail().province) + getNotNull(result.getAddressDetail().city) + getNotNull(result.getAddressDetail().district) + getNotNull(result.getAddressDetail().street);
                plist.add(pm);
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            // Any exception is logged, not rethrown, so a bad result cannot crash the callback.
            ApplicationUtils.saveErrorLog(e);
        }
    }

    /**
     * Maps null to "" so address parts can be concatenated; any non-null string passes through
     * unchanged.
     */
    public String getNotNull(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guard so the map is fetched and styled only once per activity instance.
        if (aMap == null) {
            aMap = gdMap.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.img_location5));// 设置小蓝点的图标
        // A transparent stroke hides the accuracy circle's border; the fill argb(100, 0, 0, 180)
        // is blue at alpha 100 of 255, so the map shows through.
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
         myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this class as the location source routes AMap's location requests to
        // activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 默认不显示缩放按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * geo 查询回调函数
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * regeocodesearch回调函数
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode 0 means success; the list is rebuilt only when a formatted address exists,
        // otherwise the previous rows stay.
        hideLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Writes each address part to standard output.
                System.out.println("=================");
                System.out.println("Province:"+result.getRegeocodeAddress().getProvince());
                System.out.println("Building:"+result.getRegeocodeAddress().getBuilding());
                System.out.println("City:"+result.getRegeocodeAddress().getCity());
                System.out.println("District:"+result.getRegeocodeAddress().getDistrict());
                System.out.println("FormatAddress:"+result.getRegeocodeAddress().getFormatAddress());
                System.out.println("Neighborhood:"+result.getRegeocodeAddress().getNeighborhood());
                System.out.println("Township："+result.getRegeocodeAddress().getTownship());

                // Cleared only once a usable result is in hand, then the camera moves to the
                // stored fix at zoom 16.
                plist.clear();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 16));

                // With POIs, every row gets the same street prefix of province, city, district and
                // township plus the POI title as its name, so two POIs give two rows sharing that
                // prefix.
                if (result.getRegeocodeAddress().getPois().size() > 0)
                {
                    for (PoiItem p : result.getRegeocodeAddress().getPois())
                    {
                        PoiModel pm = new PoiModel();
                        pm.street =getNotNull(result.getRegeocodeAddress().getProvince()) + getNotNull(result.getRegeocodeAddress().getCity()) + getNotNull(result.getRegeocodeAddress().getDistrict()) + getNotNull(result.getRegeocodeAddress().getTownship());
                        pm.poiName = p.getTitle();
                        plist.add(pm);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // No POIs: one row holding the full formatted address, with an empty street so
                    // the tap label is just that address plus 附近.
                    PoiModel pm = new PoiModel();
                    pm.street = "";
                    pm.poiName  = result.getRegeocodeAddress().getFormatAddress();
                    plist.add(pm);
                    adapter.notifyDataSetChanged();
                }


            }
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Each fix is forwarded to the map for the dot, stored and reverse-geocoded; fixes that
        // arrive after deactivate (mListener null) are dropped.
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);
            CameraUpdateFactory.zoomTo(aMap.getMinZoomLevel());
            latLonPoint = new LatLonPoint(aLocation.getLatitude(),
                    aLocation.getLongitude());
            getAddress();

        }
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // AMap hands over its listener here; updates come from the "lbs" provider with a 15 000 ms
        // minimum interval and a 20 m minimum distance, and are requested only when no manager
        // exists yet.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            //每15s发起一次定位
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 15*1000, 20, this);

        }
    }


    @Override
    public void deactivate() {
        // Stops updates and destroys the manager, then nulls it so the next activate builds a new
        // one.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress() {
        // Asks for places within 200 m of latLonPoint, which must already be set; the answer
        // arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,  200f ,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Draws one row per plist entry showing only poiName; getItem returns null and getItemId
     * returns 0, so clicks rely on the position index.
     */
    class LstAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return plist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder;
            // A recycled row reuses the holder stored as its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cmp_kaoqin_list_position_adapter, null);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            PoiModel p= plist.get(position);
            holder.tvAddress.setText(p.poiName);
            return convertView;
        }

        class ViewHolder
        {
            public TextView tvAddress;

        }

    }

    /**
     * Receives Baidu fixes from mLocClient and feeds them to the map and the reverse geocoder.
     */
    public class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        { // map view 销毁后不在处理新接收的位置
            // Either case still hides the loading dialog, so the spinner never waits on a fix that
            // will not be shown.
            if (location == null || mMapView == null)
            {
                hideLoadingDialog();
                return;
            }
            // The marker position is updated on every fix, not just the first.
            MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            if (isFirstLoc)
            {
                isFirstLoc = false;
                // First fix only: zoom to 16, then animate to the position; isFirstLoc is cleared
                // first so later fixes do not recentre a map the user has panned.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            }
            //获取反向地址
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation)
        {

        }
    }





}
