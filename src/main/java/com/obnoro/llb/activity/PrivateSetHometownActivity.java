/*
 * Lets a logged-in user choose a province, city and district hometown from three linked wheels in
 * a bottom dialog and save it to the server. The first tap on the hometown row starts a chain of
 * district-list requests: provinces, then cities under the saved or default province, then
 * districts under the saved or default city. When the district list arrives, the dialog is built
 * and shown, and later taps only reshow it. The district lists and wheel-item lists are shared
 * between the network callbacks and the dialog. Confirming copies the chosen entries into the
 * selected fields, and saving sends them through setUserInfo, then updates the cache, prefs and
 * prompt and may open a follow-up screen.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateSetHometownActivity extends BaseActivity{
	private static final String TAG = PrivateSetHometownActivity.class.getSimpleName();
	private Context mContext = null;
	/**
	 * Intent extra key holding an int from 1 to 5. After a successful save, the finally block of
	 * saveCallback uses it to decide which screen, if any, to open.
	 */
	public static String forwardTargetExtra = "FORWARD_TO_TOWNEE_ACTIVITY_AFTER_SET"; // To indicate where to go after district set
	/**
	 * Stays 0 when the extra is absent, so a successful save only finishes this activity.
	 */
	private int fromSource = 0;
	private Dialog hometownDialog;
    private LoadingView loadingView;
	private TextView hometownText;
	private TextView messageText;
	private Button hometownButton;
	private PickerScrollView provincePicker;
	private PickerScrollView cityPicker;
	private PickerScrollView districtPicker;

	/**
	 * Set only by the dialog's confirm handler. saveHometown refuses to save unless all three are
	 * non-null, and confirmDialogListener reads their names directly.
	 */
	private District selectedProvince;
	private District selectedCity;
	private District selectedDistrict;
	/**
	 * Raw server records for each level. The matching wheel-item list is built from these in the
	 * same order, which is why findDistrictIndex can turn a wheel id back into a list position.
	 */
	private List<District> provinces = new ArrayList<District>();
	private List<District> cities = new ArrayList<District>();
	private List<District> districts = new ArrayList<District>();

	/**
	 * Each WheelItem pairs a district name with its numeric id written as a decimal string;
	 * callers read the id back with Integer.parseInt.
	 */
	private List<WheelItem> provinceItems = new ArrayList<WheelItem>();
	private List<WheelItem> cityItems = new ArrayList<WheelItem>();
	private List<WheelItem> districtItems = new ArrayList<WheelItem>();
    /**
     * Stays true until the first district list has arrived and the dialog has been shown. While
     * true, each province and city response automatically requests the next level down.
     */
    private boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_set_hometown);
        mContext = this;
        initViews();
        Intent intent =getIntent();
        if (null != intent && intent.hasExtra(forwardTargetExtra)) {
    		fromSource = intent.getIntExtra(forwardTargetExtra, 0);
        }
    }
    
    /**
     * When the province changes, the city and district lists and wheels are emptied before cities
     * are requested, so districts from the old province never stay visible. A city change does the
     * same for districts. The cities response then requests districts for whichever city the city
     * wheel has selected.
     */
    private void bindPickerListeners() {
		provincePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
			@Override
			public void onSelect(WheelItem pickers) {
				LogUtils.i("test", pickers.getId());
				cities.clear();
				cityItems.clear();
				cityPicker.setData(cityItems);
				districts.clear();
				districtItems.clear();
				districtPicker.setData(districtItems);
				// Throws NumberFormatException if the item id is not numeric; ids here come from
				// District.id, so they parse.
				int provinceId = Integer.parseInt(pickers.getId());
				loadDistricts(DistrictType.DT_CITY, provinceId);
			}
		});

		cityPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
			@Override
			public void onSelect(WheelItem pickers) {
				districts.clear();
				districtItems.clear();
				districtPicker.setData(districtItems);
				int cityId = Integer.parseInt(pickers.getId());
				loadDistricts(DistrictType.DT_DISTRICT, cityId);
			}
		});
    }
    
    /**
     * Shows the account's stored hometown name, or an empty string when no account is logged in.
     * The prompt is formatted with the remaining set count kept in AppPrefs.
     */
    private void initViews(){
    	loadingView=(LoadingView)findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(false);
    	hometownText=(TextView)findViewById(R.id.tv_updata_hometown);
		LoginAccount account = AccountManager.getLoginAccount();
		String hometown = account != null ? account.getHometownName() : "";
		hometownText.setText(hometown);
		messageText = (TextView)findViewById(R.id.tv_msg);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(String.format(getResources().getString(R.string.private_set_hometown_prompt), AppPrefs.getInstance().getSetHomeNum()));
		// Colours characters at indices 3 and 4 of the formatted prompt red. saveCallback repeats
		// this same span when it rewrites the prompt.
		ssb.setSpan(redSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageText.setText(ssb);
    }

		//点击选择家乡
	public void onClickHometown(View view) {

			// The first tap only starts the request chain, and the dialog appears from the
			// district callback. Once firstLoad is false, taps reuse the cached dialog.
			if (firstLoad){
				loadProvinces();
			}else{
				showHometownPicker();
			}
	}
	
	/**
	 * Builds the dialog once and caches it in hometownDialog, so every later call only shows it
	 * again. Each wheel is filled from whatever its list already holds. The wheels are then
	 * preselected from the saved hometown name, which has the "province-city-district" form
	 * written by the confirm handler, or else fall back to the default province and city names.
	 */
	private void showHometownPicker() {
		if(null==hometownDialog){
			hometownDialog = new Dialog(this, R.style.popWindowStyle);
			View dialogLayout = getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
			hometownDialog.setContentView(dialogLayout);

			provincePicker=(PickerScrollView)dialogLayout.findViewById(R.id.wheel_one);
			provincePicker.setTextSize(10);
			cityPicker=(PickerScrollView)dialogLayout.findViewById(R.id.wheel_two);
			cityPicker.setTextSize(10);
			districtPicker=(PickerScrollView)dialogLayout.findViewById(R.id.wheel_three);
			districtPicker.setTextSize(10);

			TextView tvCancel=(TextView) dialogLayout.findViewById(R.id.tv_picker_cancel);
			TextView tvConfirm=(TextView) dialogLayout.findViewById(R.id.tv_picker_sure);

			// A level whose list is still empty leaves its wheel without data.
			if(!provinces.isEmpty()){

				provinceItems.clear();
				for (int i = 0; i < provinces.size(); i++) {
					WheelItem pickers=new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id));
					provinceItems.add(pickers);
				}
				provincePicker.setData(provinceItems);
			}

			if(!cities.isEmpty()){

				cityItems.clear();
				for (int i = 0; i < cities.size(); i++) {
					WheelItem pickers=new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id));
					cityItems.add(pickers);
				}
				cityPicker.setData(cityItems);
			}
			if(!districts.isEmpty()) {

				districtItems.clear();
				for (int i = 0; i < districts.size(); i++) {
					WheelItem pickers = new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
					districtItems.add(pickers);
				}
				districtPicker.setData(districtItems);
			}

			// Listeners are attached after the initial data is set and before the preselection
			// calls below.
			bindPickerListeners();

			// hasSavedHometown guarantees a non-empty name. Index 0 of the dash split is the
			// province, index 1 the city and index 2 the district.
			if (hasSavedHometown()) {
				LogUtils.i("test",AccountManager.getLoginAccount().getHometownName().split("-")[0]);
				provincePicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[0]);
			} else {

				provincePicker.setSelected("广东省");
			}
			if(hasSavedHometown()){
				cityPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[1]);
			}else{

				cityPicker.setSelected("深圳市");
			}

			// Fills the district wheel again from the current districts list before selecting the
			// saved district. With no saved hometown, the district wheel keeps whatever selection
			// setData gives it.
			districtItems.clear();
			for(int i = 0; i < districts.size(); i++) {
				WheelItem pickers = new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
				districtItems.add(pickers);
			}
			districtPicker.setData(districtItems);
			if(hasSavedHometown()) {
			districtPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[2]);
			} 


			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != hometownDialog&&hometownDialog.isShowing()){
						hometownDialog.dismiss();
					}
				}
			});
			
			// Acts only when all three wheels report non-empty content. It then shows
			// "province-city-district" and resolves each selected wheel id back to its District.
			// If any wheel is empty, the dialog just closes and the earlier selections stay.
			tvConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != hometownDialog&&hometownDialog.isShowing()){

						String provinceStr = provincePicker.getSelectContent();
						String cityStr = cityPicker.getSelectContent();
						String districtStr = districtPicker.getSelectContent();
					if(!TextUtils.isEmpty(provinceStr)&&!TextUtils.isEmpty(cityStr)&&!TextUtils.isEmpty(districtStr)){
						String hometown = provinceStr+"-"+cityStr+"-"+districtStr;
						hometownText.setText(hometown);
						selectedProvince = null;
						selectedCity = null;
						selectedDistrict = null;
						// The wheel items were built from these same lists. For example, a
						// province wheel id of "10" finds the provinces entry whose id is 10, and
						// that position is passed to get.
						selectedProvince=provinces.get(findDistrictIndex(DistrictType.DT_PROVINCE,provincePicker.getSelectId()));
						selectedCity=cities.get(findDistrictIndex(DistrictType.DT_CITY, cityPicker.getSelectId()));
						selectedDistrict=districts.get(findDistrictIndex(DistrictType.DT_DISTRICT, districtPicker.getSelectId()));
					}
						hometownDialog.dismiss();
					}
				}
			});
			
			// The dialog can be dismissed by back or an outside touch. Its window takes the full
			// screen width and sits at the bottom with the bottom animation style.
			hometownDialog.setCancelable(true);
			hometownDialog.setCanceledOnTouchOutside(true);
	    	Window win = hometownDialog.getWindow();
	    	WindowManager.LayoutParams p = win.getAttributes();
	    	p.width =ScreenUtils.getScreenWidth();
	    	win.setAttributes(p);
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.dialog_style_bottom);
	    	hometownDialog.show();
		}else{
			hometownDialog.show();
		}
	}
	
	/**
	 * Scans the list for the given level and compares each District.id with the parsed id string.
	 * It returns the first matching position, or -1 when there is no match, the list is empty, or
	 * the type is not province, city or district.
	 */
	private int findDistrictIndex(DistrictType type, String districtId) {
		if (type==DistrictType.DT_PROVINCE) {
			if (!provinces.isEmpty()) {
				for (int i = 0; i < provinces.size(); i++) {
					if (provinces.get(i).id==Integer.parseInt(districtId)) {
						return i;
					}
				}
			}
		}  else if (type==DistrictType.DT_CITY) {
			if (!cities.isEmpty()) {
				for (int i = 0; i < cities.size(); i++) {
					if (cities.get(i).id==Integer.parseInt(districtId)) {
						return i;
					}
				}
			}
		}  else if (type==DistrictType.DT_DISTRICT) {
			if (!districts.isEmpty()) {
				for (int i = 0; i < districts.size(); i++) {
					if (districts.get(i).id==Integer.parseInt(districtId)) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	public void onClickCancel(View view) {
		finish();
	}
	
    /**
     * Checks only that the text is non-empty. If the text shows the account's stored name but
     * nothing was confirmed in this session, the selected fields are null and saveHometown shows
     * the empty-selection toast.
     */
    public void onClickSave(View view) {
    	String hometownPlace = hometownText.getText().toString();
    	if(!TextUtils.isEmpty(hometownPlace)){
    		saveHometown();
    	}
	}
    
	/**
	 * Builds confirm-dialog info whose negative button triggers the save and shows the loading
	 * view. The message joins the three selected names with no separator, so all three selected
	 * fields must be non-null before this is called.
	 */
	private DialogUtils.ConfirmDialogInfo confirmDialogListener(){
	    DialogUtils.ConfirmDialogInfo confirmDilaogListener = new DialogUtils.ConfirmDialogInfo(){
	    	
	    	@Override
	    	public void onPositiveClick() {
	    	}
	    	
	    	@Override
	    	public void onNegativeClick() {
	    		saveHometown();
	    		loadingView.setVisibility(View.VISIBLE);
	    	}

	    	@Override
	    	public void onCancel() {
	    		
	    	}
	    };
	    confirmDilaogListener.hasMessage=false;
	    String setHometown = selectedProvince.name + selectedCity.name + selectedDistrict.name;
		confirmDilaogListener.message = String.format(mContext.getString(R.string.set_hometown_dialog_info), setHometown);
		return confirmDilaogListener;
	}
    
	/**
	 * The province level is requested with parent id 0.
	 */
	private void loadProvinces() {
    	loadDistricts(DistrictType.DT_PROVINCE, 0);
    }
    
    /**
     * Shows the loading view for every request. The callback is built for this level so the
     * response is written into the matching list, and each response path below hides the loading
     * view again.
     */
    private void loadDistricts(DistrictType districtType, int parentDistrictId) {
    	loadingView.setVisibility(View.VISIBLE);
    	UserRequests.getDistrictList(mContext, districtListCallback(districtType), districtType, parentDistrictId);
    }
    
    /**
     * onDataReceived posts its work to the main thread because it updates views and the shared
     * lists. It parses the Response envelope first and parses the body as UserGetDistrictListResp
     * only when ret is the success code.
     */
    private LoginStateChecker.DataCallback districtListCallback(final DistrictType districtType) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String errMsg) {
            	loadingView.setVisibility(View.GONE);
                ToastUtils.showShortToast(errMsg);
            }

            @Override
            public void onDataReceived(final byte[] data) {
            	ThreadUtils.getMainHandler().post(new Runnable(){
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						try {
							Wire mWire = new Wire();
							Response response = mWire.parseFrom(data, Response.class);
				            // The return value is not used here.
				            LoginStateChecker.isLoginStateValid(mContext, response);
							Response.ResponseHead responseHead = response.head;
							LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead="+responseHead);
							if (null != responseHead) {
								if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
									UserGetDistrictListResp getDistrictListResp = mWire.parseFrom(response.body.toByteArray(), UserGetDistrictListResp.class);
									if (null != getDistrictListResp) {
										List<District> districtList = getDistrictListResp.dist;
										// A null or empty list, or a country-level response,
										// leaves every list untouched and stops the chain. On the
										// first load, firstLoad therefore stays true and the next
										// tap starts over.
										if ((null != districtList && districtList.size() > 0) && (districtType != DistrictType.DT_COUNTRY)) {
											if (districtType == DistrictType.DT_PROVINCE) {
												provinces.clear();
												provinces.addAll(districtList);
												provinceItems.clear();
												// The wheels do not exist until the dialog is built,
												// so on the first load the lists are only stored;
												// showHometownPicker builds the wheel items from
												// them later.
												if (null!=provincePicker) {

													for (int i = 0; i < provinces.size(); i++) {
														WheelItem pickers=new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id));
														provinceItems.add(pickers);
													}
													provincePicker.setData(provinceItems);
												}
                                                if (firstLoad){
                                                    if (hasSavedHometown()){
														// The hometown code is split on "-" like the name.
														// Index 0 is the province id used as the parent for
														// cities; for example, "10-20-30" requests cities
														// under 10. Without a saved hometown, findDistrictId
														// returns 0 if the default name is not in the list.
														loadDistricts(DistrictType.DT_CITY,Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[0]));
													}else {
														loadDistricts(DistrictType.DT_CITY, findDistrictId(DistrictType.DT_PROVINCE, "广东省"));
													}
                                                }
											} else if (districtType==DistrictType.DT_CITY) {
												cities.clear();
												cities.addAll(districtList);
												cityItems.clear();
												if (null!=cityPicker) {

													for (int i = 0; i < cities.size(); i++) {
														WheelItem pickers=new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id));
														cityItems.add(pickers);
													}
													cityPicker.setData(cityItems);
												}
                                                if (firstLoad){
	                                                if (hasSavedHometown()){
														loadDistricts(DistrictType.DT_DISTRICT,Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[1]));
		                                            }else {
														loadDistricts(DistrictType.DT_DISTRICT, findDistrictId(DistrictType.DT_CITY, "深圳市"));
		                                            }
                                                }else{

                                                    // After the first load, a new city list comes from a
                                                    // province change, so districts are requested for
                                                    // the city wheel's current selection. The size check
                                                    // avoids parsing an id from an empty wheel.
                                                    if (null!=cityItems&&cityItems.size()>0){

	                                                    loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(cityPicker.getSelectId()));
                                                    }
                                                }
											} else if (districtType == DistrictType.DT_DISTRICT) {
												districts.clear();
												districts.addAll(districtList);
												districtItems.clear();
												if (null!=districtPicker) {

													for (int i = 0; i < districts.size(); i++) {
														WheelItem pickers=new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
														districtItems.add(pickers);
													}
													districtPicker.setData(districtItems);
												}
                                                // The only place firstLoad is cleared. By this point
                                                // all three lists hold the chained results, so the
                                                // dialog is built fully populated.
                                                if (firstLoad){
													showHometownPicker();
                                                    firstLoad = false;
                                                }
											}
										}
									}
								} else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
									// The lists cleared by the selection listener stay empty,
									// leaving the lower wheels blank.
									LogUtils.w(TAG, "district not exist.");
								} else {
									// Any other failure code shows the server message, or a
									// generic one if there is none, and opens MainActivity.
									String errMsg = UserRequests.getErrorMessage(mContext, responseHead);
									if (TextUtils.isEmpty(errMsg)) {
										ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
									} else {
										ToastUtils.showShortToast(errMsg);
									}
									Intent intent =new Intent(mContext,MainActivity.class);
									mContext. startActivity(intent);
								}
							} else {
								ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
							}
						} catch (Exception e) {
							// A parse failure or any other exception in this block shows the
							// generic failure toast.
							ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
							e.printStackTrace();
						}
					}
            	});
            }
        };
    }

    public void onHometownSaved() {
		
	}
    
    /**
     * The three Districts are passed to the callback as captured arguments, so the values cached
     * on success are the ones that were sent. Without a complete selection, only the
     * empty-selection toast is shown.
     */
    private void saveHometown() {
    	if (null != selectedProvince && null != selectedCity && null != selectedDistrict) {
    		try {
				HomeTown hometown = new HomeTown(selectedProvince.id, selectedCity.id, selectedDistrict.id,selectedProvince.name,selectedCity.name,selectedDistrict.name);
				UserRequests.setUserInfo(mContext, saveCallback(selectedProvince, selectedCity, selectedDistrict), GENDER.GND_UNKNOW, "", "", 0, hometown, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_empty_message));
    	}
    }
	
    /**
     * success becomes true only when ret is the success code, an account exists, all three
     * districts are present and the body parses. In that case it updates the cache, the stored set
     * count and the prompt, and sends message 1085 on the application's main handler. The finally
     * block runs after every path, so any failure or exception shows the failure toast instead.
     */
    private LoginStateChecker.DataCallback saveCallback(final District prov, final District ct, final District dst) {
    	return new LoginStateChecker.DataCallback() {
    		 @Override
             public void onError(String errMsg) {
            	 loadingView.setVisibility(View.GONE);
                 ToastUtils.showShortToast(errMsg);
             }
 
    		@Override
            public void onDataReceived(byte[] data) {
     		   	boolean success = false;
     		   	loadingView.setVisibility(View.GONE);
                try {
                	Wire mWire = new Wire();
                	Response response = mWire.parseFrom(data, Response.class);
				    LoginStateChecker.isLoginStateValid(mContext, response);
                	Response.ResponseHead responseHead = response.head;
                	LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseHead="+responseHead);
                	if (null != responseHead) {
                		// Any code other than EM_USER_SUC falls to default and leaves success
                		// false.
                		ErrMsgUser errMsgUser = Message.enumFromInt(ErrMsgUser.class, responseHead.ret);
                    	switch (errMsgUser) {
                    		case EM_USER_SUC:
                    			//store modify hometown 
	                    		LoginAccount account = AccountManager.getLoginAccount();
	    						if (null != account && null != prov && null != ct && null != dst) {
		    						UserSetUserInfoResp responseBody = mWire.parseFrom(response.body.toByteArray(), UserSetUserInfoResp.class);
		    						LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseBody = "+responseBody);
		    						UserInfoCache.getInstance().updateHometown((int) account.getUin(), prov.id, ct.id, dst.id, prov.name,
		    								ct.name, dst.name);
		    						// The count returned by the server is stored in AppPrefs,
		    						// which is where initViews reads it from next time.
		    						int setHomenum = NumberUtils.toInt(responseBody.sethomenum);
		    						AppPrefs.getInstance().setSetHomeNum(setHomenum);
		    						ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		    						SpannableStringBuilder ssb = new SpannableStringBuilder();
		    						ssb.append(String.format(getResources().getString(R.string.private_set_hometown_prompt), setHomenum));
		    						ssb.setSpan(redSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    						messageText.setText(ssb);
										android.os.Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
										msg.obj="hometownMessageChange";
										PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
		    						success = true;
	    						}
                    			break;
                            default:
                                break;
                    	}
                	}
                } catch (Exception e) {
    				e.printStackTrace();
                } finally {
                	if (success) {
    						ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_sucess));
								// 1 opens ChannelDetailActivity, 2 opens HometownUserListActivity,
								// 3 opens a web view, 4 sends message 1119 on the main handler,
								// and 5 reloads the user info. Any value then finishes this
								// activity.
								if (fromSource == 1) {
									Intent intent =new Intent(mContext,ChannelDetailActivity.class);
									startActivity(intent);
								}else if(fromSource== 2){

									Intent intent =new Intent(mContext,HometownUserListActivity.class);
									intent.putExtra("fromSource","HomeMsg");
									startActivity(intent);
								}else if(fromSource==3){
									Intent intent = new Intent();
									intent.setClass(PrivateSetHometownActivity.this, CommonWebViewShowActivity.class);
									intent.putExtra("web_source", "HomeTown");
									// Index 1 of the account's dash-separated hometown code is the
									// city position in the same split used by the request chain.
									// It is appended to the share URL's "area/" path.
									String[] s = AccountManager.getLoginAccount().getHometownCode().split("-");
									intent.putExtra("web_type", AppConfig.SHAREURL + "area/" +s[1]);
									PrivateSetHometownActivity.this.startActivity(intent);
								}else if(fromSource==4){
									android.os.Message mMessage = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1119);
									mMessage.obj="set_home_success";
									PaoMoApplication.getInstance().getMainHandler().sendMessage(mMessage);

								} else if (fromSource== 5) {
									// Refreshes the current user's info through UserManager, but
									// only while an account is logged in.
									if(AccountManager.getLoginAccount() != null){
										UserManager.getInstance().getUserInfo((int) AccountManager.getLoginAccount().getUin());
									}
								}
    					finish();
                    } else {
                    	ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_fail));
                    }
                }
            }
    	};
    }

	/**
	 * Matches by exact name in the province or city list and returns that District's id. It
	 * returns 0 when there is no match, the list is empty, or the type is any other level, and 0
	 * is also the parent id used for the province request.
	 */
	private int findDistrictId(DistrictType districtType, String name) {
		if (districtType == DistrictType.DT_PROVINCE) {
			if (!provinces.isEmpty()) {
				for (int i = 0; i < provinces.size(); i++) {
					if (provinces.get(i).name.equals(name)) {
						return provinces.get(i).id;
					}
				}
			}
		} else if (districtType == DistrictType.DT_CITY) {
			if (!cities.isEmpty()) {
				for (int i = 0; i < cities.size(); i++) {
					if (cities.get(i).name.equals(name)) {
						return cities.get(i).id;
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Requires both the code and the name to be non-empty, because callers split both on "-" and
	 * read up to index 2.
	 */
	private boolean hasSavedHometown() {
		LoginAccount loginAccount = AccountManager.getLoginAccount();
		if (null != loginAccount && !TextUtils.isEmpty(loginAccount.getHometownCode()) && !TextUtils.isEmpty(loginAccount.getHometownName())) {
			LogUtils.i("test",loginAccount.getHometownName());
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Analytics session tracking is wrapped in try so that an exception from it does not
			// interrupt the lifecycle callback; onPause does the same.
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
