/*
 * Shows one level of a contacts directory: either a list of submenus or a list of people,
 * depending on the IsChild flag sent with the request. onCreate reads MenuValue and IsChild from
 * the launching intent and calls getData, which starts a task whose reply comes back through
 * refreshMain. Clicking a submenu replaces both values and repeats that round trip, while clicking
 * a person opens a detail screen. For a people reply, the users are turned into ContactModel
 * entries, sorted, and indexed by first letter in alphaIndexer, and the displayed list is rebuilt
 * in that same sorted order so the letter bar can scroll to the right row. A letter overlay lives
 * in its own window, which onCreate adds and onDestroy removes.
 */
package com.quaralia.mobileframe.wmh.qpzx.contantnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.v5.contacts.model.ContactModel;
import com.quaralia.mobileframe.view.contacts.EAD_ContactsUser_AlphaView;
import com.quaralia.mobileframe.view.contacts.PinyinComparator;
import com.quaralia.mobileframe.view.contacts.PinyinComparator2;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.Task_GetTXLMenu2;
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.model.MenuModel;
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.model.ZXUserNewModel;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class WMH_ContactSecondList_Activity extends EpointPhoneActivity5  implements AdapterView.OnItemClickListener,EAD_ContactsUser_AlphaView.OnAlphaChangedListener{

	
	
	/**
	 * Holds the submenus of the current level; refreshMain refills it only when IsChild is "1",
	 * and both GVAdapter and the menu click index into it.
	 */
	List<MenuModel> gvlist = new ArrayList<MenuModel>();
	GVAdapter gvadapter = new GVAdapter();
	ListView gv;
	/**
	 * MenuValue and IsChild start from the intent extras and are overwritten by each menu click;
	 * getData sends both, and refreshMain reads IsChild to decide which model type the reply
	 * holds.
	 */
	String MenuValue = "";
	String IsChild = "";
	// The task id of the last request: refreshMain shows only its reply, which is of the level
	// IsChild names.
	int requestId = 0;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_contactsecondlist_activity);
		imageLoader=ImageLoader.getInstance();
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// supply them; IsChild must also be non-null, because refreshMain calls equals on it.
		MenuValue =  this.getIntent().getExtras().getString("MenuValue");
		IsChild =  this.getIntent().getExtras().getString("IsChild");
		gv = (ListView) findViewById(R.id.lv);
		gv.setOnItemClickListener(this);
		setTopbarTitle("通讯录");
		userListView = (ListView) this.findViewById(R.id.user_listview);
		userListView.setOnItemClickListener(this);
		list = new ArrayList<ContactModel>();
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		alphaView=(EAD_ContactsUser_AlphaView)findViewById(R.id.alphaView);
		alphaView.setOnAlphaChangedListener(this);
		pinyinComparator = new PinyinComparator();
		/* 设置字母表在中间显示 */
		initOverlay();

		getData();
	}

	public void getData(){
		Map<String, Object> params = getTaskParams();
		params.put("IsChild", IsChild);
		params.put("MenuValue", MenuValue);
		// Pre-incrementing requestId gives every request a fresh id, so refreshMain can tell the
		// newest reply from older ones.
		new Task_GetTXLMenu2(this, params, ++requestId,true);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both lists: position indexes gvlistsearch on the people list and gvlist on
		// the menu list.
		if(parent == userListView){
			Intent intent = new Intent(this, WMH_ContactDetail_Activity.class);
			intent.putExtra("UserGuid", gvlistsearch.get(position).UserGuid);
			intent.putExtra("Title", "通讯录详情");
			startActivity(intent);
		}else{
			// The new IsChild is stored before getData so that refreshMain reads the coming reply
			// as menus or as people to match.
			MenuValue = gvlist.get(position).MenuValue;
			IsChild = gvlist.get(position).IsChild;
			getData();
		}

		
	}
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// A reply to an earlier request, overtaken by a second click, is dropped.
		if (taskId == requestId) {
			if (checkTaskMsg(obj)) {
				// The cast below is valid because IsChild is the level of the last request.
				if(IsChild.equals("1")){
					gvlist.clear();
					List<MenuModel> listtemp = (List<MenuModel>) getTaskData(obj);
					for(MenuModel m : listtemp){
						gvlist.add(m);
					}
					gv.setAdapter(gvadapter);
					gvadapter.notifyDataSetChanged();
					gv.setVisibility(View.VISIBLE);
					userListView.setVisibility(View.GONE);
				}else{
					//人员列表
					gvlistsearch.clear();
					List<ZXUserNewModel> listtemp = (List<ZXUserNewModel>) getTaskData(obj);
					// This fills and sorts list and, when it is non-empty, builds a UserListAdaper
					// whose constructor records letter positions in alphaIndexer; the adapter set
					// on userListView below then takes its place for display.
					dealGetAllUserTask(listtemp);
					// 按排好序的list的顺序显示，alphaIndexer的位置才对得上
					for(ContactModel c : list)
					for(ZXUserNewModel m : listtemp){
						if(m.UserGuid.equals(c.getUserguid())) gvlistsearch.add(m);
					}
					userListView.setAdapter(gvsearchadapter);
					gvsearchadapter.notifyDataSetChanged();
					userListView.setVisibility(View.VISIBLE);
					gv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Row holder for UserListAdaper, bound once per inflated view and reused through the view tag.
	 */
	private final class ViewHolder1 {
		TextView  alpha;
		TextView name;
		TextView number;
		public ViewHolder1(View v){
			alpha = (TextView) v.findViewById(R.id.alpha_text);
			name = (TextView) v.findViewById(R.id.name);
			number = (TextView) v.findViewById(R.id.number);
		}
	}
	
	/**
	 * Holder shared by the menu and people adapters; GVAdapter fills only tv_jc, and
	 * GVSearchAdapter fills every field except tv_dp.
	 */
	class ViewHolder {
		TextView tv_jc;
		TextView tv_tel;
		TextView tv_dp;
		TextView tv_dw;
		TextView tv_zw;
		TextView tv_zxzw;
		TextView tv_name_left;
		ImageView iv_head;
		
	}
	

	/**
	 * Shows each submenu's MenuName; getItem returns null and getItemId returns 0, so clicks read
	 * gvlist by position instead.
	 */
	class GVAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gvlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater
					.from(getContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.wmh_contactlistnew_adapter,
						null);
				holder.tv_jc = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_jc.setText(gvlist.get(position).MenuName);
			return convertView;
		}
		
	}
	
	/**
	 * Shows the people in gvlistsearch, whose order follows the sorted contact list so that
	 * positions taken from alphaIndexer land on the right person.
	 */
	class GVSearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gvlistsearch.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater
					.from(getContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.wmh_contactlistnewpeople_adapter, null);
				holder.tv_jc = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_tel = (TextView) convertView
						.findViewById(R.id.tv_tel);
				holder.tv_dp = (TextView) convertView
						.findViewById(R.id.tv_dp);
				holder.tv_dw = (TextView) convertView
						.findViewById(R.id.tv_dw);
				holder.tv_zw = (TextView) convertView
						.findViewById(R.id.tv_zw);
				holder.tv_zxzw = (TextView) convertView
						.findViewById(R.id.tv_zxzw);
				holder.tv_name_left = (TextView) convertView
						.findViewById(R.id.tv_name_left);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_jc.setText(gvlistsearch.get(position).DisplayName);
			holder.tv_name_left.setText(gvlistsearch.get(position).DisplayName);
			holder.tv_tel.setText("电话：" + gvlistsearch.get(position).Tel);
			holder.tv_dw.setText("单位：" + gvlistsearch.get(position).Company);
			holder.tv_zw.setText("职务：" + gvlistsearch.get(position).CompanyPosition);
			holder.tv_zxzw.setText("政协职务："+gvlistsearch.get(position).ZXPosition);
			// The head image is requested by the user's UserGuid, with loading image 0,
			// R.drawable.head for an empty URI or a failure, and no memory or disk caching.
			imageLoader.displayImage("http://203.0.113.10:8080/qpzx/RDZX/Pages/ZX/ZXUser/ReadUserPicturt.aspx?userGuid=" + gvlistsearch.get(position).UserGuid, holder.iv_head, getImageLoaderOptions(0, R.drawable.head, false, false));
			return convertView;
		}
		
	}
	
	/**
	 * failImgId serves as both the empty-URI image and the failure image, while showImgId is the
	 * image shown during loading.
	 */
	@SuppressWarnings("deprecation")
	public static DisplayImageOptions getImageLoaderOptions(int showImgId,int failImgId, boolean cacheInMemory,boolean cacheInDisc) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(showImgId).showImageForEmptyUri(failImgId)
				.showImageOnFail(failImgId).cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheInDisc)
				.build();
		return options;
	}
	List<ZXUserNewModel> gvlistsearch = new ArrayList<ZXUserNewModel>();
	GVSearchAdapter gvsearchadapter = new GVSearchAdapter();
	private Handler handler = new Handler();
	private OverlayThread overlayThread;
	private List<ContactModel> list;
	private EAD_ContactsUser_AlphaView alphaView;
	private ListView userListView;
	private HashMap<String, Integer> alphaIndexer;
	private TextView overlay;
	private UserListAdaper adapter;
	private PinyinComparator pinyinComparator ;
	private ArrayList<String> backflaglist;
	private WindowManager windowManager;
    /**
     * Hides the letter overlay; OnAlphaChanged posts it to run 700 ms after each letter change.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
        	overlay.setVisibility(View.GONE);
        }
    }
   /**
    * Built only when the sorted list is non-empty; its constructor is what fills alphaIndexer for
    * the letter bar.
    */
   private class UserListAdaper extends BaseAdapter{
   	private LayoutInflater inflater;
   	public UserListAdaper(){
   		inflater = LayoutInflater.from(WMH_ContactSecondList_Activity.this);
   			// 记录每个字母第一次出现的位置
   			for (int i = 0; i < list.size(); i++) {
   				String currentAlpha = list.get(i).getAlpha();
   				// The first row is compared with " ", which formatAlpha never returns, so index 0
   				// always starts a group; for alphas A, A, B, # the map gets A→0, B→2, #→3.
   				String previewAlpha =i-1>=0? list.get(i-1).getAlpha():" " ;
   				if (!previewAlpha.equals(currentAlpha)) {
   					String alpha = list.get(i).getAlpha();
   					alphaIndexer.put(alpha, i);
   				}
   			}
   	}
   	@Override
   	public int getCount() {
   		return list.size();
   	}

   	@Override
   	public Object getItem(int position) {
   		return list.get(position);
   	}

   	@Override
   	public long getItemId(int position) {
   		return position;
   	}

   	@Override
   	public View getView(int position, View convertView, ViewGroup parent) {
   		ViewHolder1 holder;
   		if (convertView == null) {
   			convertView = inflater.inflate(
   					R.layout.ead_contactsuser_listitem_adapter, null);
   			holder = new ViewHolder1(convertView);
   			convertView.setTag(holder);
   		} else {
   			holder = (ViewHolder1) convertView.getTag();
   		}
   		ContactModel item=list.get(position);
   		holder.name.setText(item.getNAME());
   		holder.number.setText(item.getPhoneNumber());
   		String currentAlpha = list.get(position).getAlpha();
   		String previewAlpha =position-1>=0? list.get(position-1).getAlpha():" " ;
  		// Same first-of-group test as the constructor: the letter header shows only on the first
  		// row of each letter and is hidden on recycled rows that follow it.
  		if (!previewAlpha.equals(currentAlpha)) {
   		holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentAlpha);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
  		return convertView;
   	}

   }
	 /**
     * 对输入的String类型数据筛选规范，
     * 如果输入的不是A-Z之间则为#号
     * @param str参数为汉语拼音的第一个字母
     * @return 返回的为经过筛选A-Z之间的String型字母
     */
    public static String formatAlpha(String str)    {
		// Only the first character after trimming counts: " b" gives "B", while a digit or a
		// Chinese character gives "#", as do null and blank input.
		String alpha="#";
		if(str == null){
			 alpha="#";
		}else if(str.trim().length() == 0){
			 alpha="#";
		}else {
			char c =  str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			alpha=pattern.matcher(c+"").matches()?(c+"").toUpperCase():"#";
		}
		return alpha;
    }

	/* userlistview滑动的时候的后台引用操作 (non-Javadoc)
	 */
	@Override
	public void OnAlphaChanged(String s, int position) {
		  // A blank letter returns before the overlay is shown.
		  if(s == null||s.trim().length() <= 0){
			  return ;
		  }
		overlay.setText(s);
     	overlay.setVisibility(View.VISIBLE);
     	// Removing the pending hide before posting a new one restarts the 700 ms timer, so a quick
     	// drag keeps the overlay up until 700 ms after the last letter.
     	handler.removeCallbacks(overlayThread);
     	// 延迟后执行，让overlay为不可见
     	handler.postDelayed(overlayThread, 700);
		// A letter with no recorded position still shows the overlay but leaves the scroll
		// position where it is.
		if(alphaIndexer.get(s)==null){
			return;
		}
		int pos = alphaIndexer.get(s);
		userListView.setSelection(pos);
	}
    /* 对后台所得到的数据循环遍历存取 (non-Javadoc)
     */
	private void dealGetAllUserTask(List<ZXUserNewModel> listtemp) {
		list.clear();
		//从Task中遍历返回的UserModel存入ContactModel中
		for (int i = 0; i < listtemp.size(); i++) {
			ContactModel item=new ContactModel();
			item.setNAME(listtemp.get(i).DisplayName);
			item.setPhoneNumber(listtemp.get(i).Tel);
	    	// UserName_PY must be non-null and non-empty, because substring(0, 1) runs before
	    	// formatAlpha's own null and blank checks.
	    	item.setAlpha(formatAlpha(listtemp.get(i).UserName_PY.substring(0, 1)));
	    	item.setUserguid(listtemp.get(i).UserGuid.toString());
	    	list.add(item);
		}
		Log.i("andli", "=================================================");
		/*执行sort，第一个参数为要排序的数据源，
		 * 第二个参数为排序实现类
		 */
		Collections.sort(list, new PinyinComparator());
		// Collections.sort is stable, so this second comparator decides the final order and the
		// first one only breaks its ties.
		Collections.sort(list, new PinyinComparator2());
		//数据源填充完毕，通知适配器更新数据
		if(list.size() > 0){
			// With no users no adapter is built, so alphaIndexer keeps whatever it held before.
			setAdapter();
		}
		 
	}
    
    
    
    
    /* userlistview适配器的更新 (non-Javadoc)
     */
	private void setAdapter() {
		adapter=new UserListAdaper();
		userListView.setAdapter(adapter);
	}
	/* 设置字母表在中间显示 (non-Javadoc)
	 */
	private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(WMH_ContactSecondList_Activity.this);
        overlay=(TextView) inflater.inflate(R.layout.ead_contactsuser_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is a separate application window that takes neither focus nor touches, so it
        // floats over the list without blocking drags on the letter bar; it stays invisible until
        // the first letter change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		WindowManager.LayoutParams.WRAP_CONTENT, 
		WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.TYPE_APPLICATION,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		try {
			// Removes the window added in initOverlay; any exception is printed and swallowed so
			// that super.onDestroy still runs.
			windowManager.removeViewImmediate(overlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
}
