/*
 * Lets the user pick a province, a city and an optional district from three linked dropdowns,
 * looks up the area for the deepest pick, and asks the server to set that area for the account.
 * Each dropdown pick stores the choice, clears the lower-level picks and requests the child list.
 * Every list reply goes through one shared callback, which chooses the dropdown to fill from the
 * type of the reply's first entry. Confirm requires at least a city and fetches that district's
 * detail. The detail callback hands the area to setSelectedArea, whose reply updates cached user
 * info, signals the main handler, may open the main screen, and finishes the dialog.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.DistrictSpinnerView;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictDetailResp;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserSetAreaResp;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class SetDistinctDialogActivity extends Activity {
	
	private static final String TAG = SetDistinctDialogActivity.class.getSimpleName();
	
	private Context mContext = null;
	
	private DistrictSpinnerView provinceSpinner, citySpinner, districtSpinner;
	private Button cancelButton, confirmButton;
	
	private List<Area> areaList = null;
	/**
	 * Current choices in the three dropdowns. A province pick nulls the city and district, and a
	 * city pick nulls the district.
	 */
	private District selectedProvince, selectedCity, selectedDistrict;
	/**
	 * Area returned by the detail lookup. It is kept so that a successful set-area reply can also
	 * store its longitude and latitude.
	 */
	private Area selectedArea = null;
	
	/**
	 * Set only when the launching intent carries IntentAfterSetArea as true. A successful set then
	 * starts MainActivity before the toast.
	 */
	public Intent forwardIntent = null; //设置成功后跳转到主界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The Android API requires requestWindowFeature to be called before setContentView, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 强制非全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.activity_set_distinct_dialog);
		mContext = this;

		// Views must be bound before loadProvinces, because the list callback writes into the
		// spinner fields.
		initViews();
		
		loadProvinces();
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Serializable jumpOP = intent.getExtras().getSerializable("IntentAfterSetArea");
			// The extra is cast to Boolean, so it must be stored as one. Only the value true
			// enables forwarding.
			if (jumpOP != null && (Boolean)jumpOP == true) {
				forwardIntent = new Intent(mContext, MainActivity.class);
			}
		}
	}
	
	private void initViews() {
		provinceSpinner = (DistrictSpinnerView) findViewById(R.id.dropdownlist_province);
		provinceSpinner.setTitle(mContext.getResources().getString(R.string.search_step1_province));
		provinceSpinner.setListOnItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				District selectedDist = (District) v.getTag(R.id.poi_select_result_tag);
				// Changing province invalidates any earlier city and district picks, so both are
				// cleared here.
				selectedProvince	= selectedDist;
				selectedCity 		= null;
				selectedDistrict 	= null;
				
				provinceSpinner.setTitle(selectedDist.name);
				provinceSpinner.dismissPopup();
				
				// The cities under this province come back through the shared list callback, which
				// fills citySpinner because their type is DT_CITY.
				loadDistricts(DistrictType.DT_CITY, selectedDist.id);
			}
		});

		citySpinner = (DistrictSpinnerView) findViewById(R.id.dropdownlist_city);
		citySpinner.setTitle(mContext.getResources().getString(R.string.search_step1_city));
		citySpinner.setListOnItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				District selectedDist = (District) v.getTag(R.id.poi_select_result_tag);
				selectedCity		= selectedDist;
				selectedDistrict 	= null;
				
				citySpinner.setTitle(selectedDist.name);
				citySpinner.dismissPopup();
				
				loadDistricts(DistrictType.DT_DISTRICT, selectedDist.id);
			}
		});
		
		districtSpinner = (DistrictSpinnerView) findViewById(R.id.dropdownlist_district);
		districtSpinner.setTitle(mContext.getResources().getString(R.string.search_step1_district));
		districtSpinner.setListOnItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				District selectedDist = (District) v.getTag(R.id.poi_select_result_tag);
				// District is the lowest level, so this pick stores the choice without requesting
				// a further list.
				selectedDistrict = selectedDist;
				
				districtSpinner.setTitle(selectedDist.name);
				districtSpinner.dismissPopup();
			}
		});
		
		cancelButton = (Button) findViewById(R.id.nagitive_btn);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDistinctDialogActivity.this.finish();
			}
		});
		
		confirmButton = (Button) findViewById(R.id.positive_btn);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A province alone is rejected. For example, with a province and a city picked and
				// no district, the city's id goes to loadDistrictDetail.
				if (selectedCity == null && selectedDistrict == null) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.search_step1_para_error));
					
				} else {
					District targetDistrict = selectedDistrict == null ? 
							selectedCity : selectedDistrict;
					loadDistrictDetail(targetDistrict.id);
				}
			}
		});
	}
	
	private void loadProvinces() {
		// Parent id 0 asks for the top-level province list.
		loadDistricts(DistrictType.DT_PROVINCE, 0);
	}
	
	private void loadDistricts(DistrictType distType, int parentId) {
		UserRequests.getDistrictList(mContext, districtListCallback(), distType, parentId);
	}
	
	/**
	 * A new callback is built for every list request. All three levels share the same code, so the
	 * target dropdown is chosen from the reply rather than from the request.
	 */
	private LoginStateChecker.DataCallback districtListCallback() {
		LoginStateChecker.DataCallback callback = new LoginStateChecker.DataCallback() {
			@Override
			public void onError(final String errMsg) {
				ToastUtils.showShortToast(errMsg);
			}
			
			@Override
			public void onDataReceived(final byte[] data) {
				// Parsing and the spinner updates are posted to the main handler, so they run on
				// its thread.
				ThreadUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							Wire w = new Wire();
							Response response = w.parseFrom(data, Response.class);
							// The boolean result of the login-state check is ignored, and parsing
							// continues either way.
							LoginStateChecker.isLoginStateValid(mContext, response);
							Response.ResponseHead responseHead = response.head;
							LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
							if (responseHead != null) {
								if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
									UserGetDistrictListResp responseBody = w.parseFrom(response.body.toByteArray(),
											UserGetDistrictListResp.class);
									if (responseBody != null) {
										List<District> districtList = responseBody.dist;
										if (districtList != null) {
											// An empty or null list changes no dropdown.
											if (districtList.size() > 0)
											{
												// Only the first entry's type is checked. A reply
												// that starts with a city fills citySpinner whatever
												// request produced it, and country-level lists are
												// dropped.
												if (districtList.get(0).type == DistrictType.DT_COUNTRY.getValue()) {
													// 国家级列表不做处理
												} else if (districtList.get(0).type == DistrictType.DT_PROVINCE.getValue()) {
													provinceSpinner.showDistricts(DistrictType.DT_PROVINCE, districtList, null);
													
												}else if (districtList.get(0).type == DistrictType.DT_CITY.getValue()) {
													citySpinner.showDistricts(DistrictType.DT_CITY, districtList, null);
													
												}else if (districtList.get(0).type == DistrictType.DT_DISTRICT.getValue()) {
													districtSpinner.showDistricts(DistrictType.DT_DISTRICT, districtList, null);
												}
											}
											
										}
									}
								} else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
									// A missing district is only logged, and every dropdown keeps
									// its current list.
									LogUtils.w(TAG, "district not exist.");
								} else {
									// For other error codes, the server's message is shown if
									// there is one, otherwise a generic failure text. MainActivity
									// is then started without finishing this dialog.
									String errDesc = UserRequests.getErrorMessage(mContext, responseHead);
									
									if (TextUtils.isEmpty(errDesc)) {
										ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
									} else {
										ToastUtils.showShortToast(errDesc);
									}
									
									//获取区域出错时，回到主界面
									Intent intent = new Intent(mContext, MainActivity.class);
									mContext.startActivity(intent);
								}
							} else {
								ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.search_step1_result_fail));
							}
						} catch (Exception ex) {
							// Any exception inside the block, including a malformed body, ends
							// with the generic failure toast.
							ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.search_step1_result_fail));
							ex.printStackTrace();
						}
					}
				});
			}
		};
		
		return callback;
	}
	
	private void loadDistrictDetail(int districtId) {
		// The detail callback's success path leads on to setSelectedArea and then to the set-area
		// request.
		UserRequests.getDistrictDetail(mContext, districtDetailCallback(), districtId);
	}
	
	private LoginStateChecker.DataCallback districtDetailCallback() {
		LoginStateChecker.DataCallback callback = new LoginStateChecker.DataCallback() {
			@Override
			public void onError(final String errMsg) {
				ToastUtils.showShortToast(errMsg);
			}

			@Override
			public void onDataReceived(final byte[] data) {
				// Unlike the list callback, this body is not posted to the main handler. It runs
				// on whatever thread calls onDataReceived.
				try {
					
					Wire w = new Wire();
					Response response = w.parseFrom(data, Response.class);
					LoginStateChecker.isLoginStateValid(mContext, response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d("pao_protocal", "getDistrictDetailCallBack : responseHead=" + responseHead);
					if (responseHead != null) {
						if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
							
							UserGetDistrictDetailResp responseBody = w.parseFrom(response.body.toByteArray(),
									UserGetDistrictDetailResp.class);
							// Only a reply with an area moves on. selectedArea is stored first so
							// that setAreaCallback can later read its coordinates.
							if (responseBody != null && responseBody.area != null) {
								selectedArea = responseBody.area;
								setSelectedArea(selectedArea);
							}
						} else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
							// This code means the server knows no area for the district, and an
							// empty-result toast is shown.
							ToastUtils.showShortToast(mContext,
									mContext.getResources().getString(R.string.search_poi_district_deail_result_empty));
							LogUtils.w(TAG, "district not exist.");
						} else {
							String errDesc = UserRequests.getErrorMessage(mContext, responseHead);
							
							if (TextUtils.isEmpty(errDesc)) {
								ToastUtils.showShortToast(mContext.getString(R.string.search_poi_district_deail_result_fail));
							} else {
								ToastUtils.showShortToast(errDesc);
							}
						}
					} else {
						ToastUtils.showShortToast(mContext,
								mContext.getResources().getString(R.string.search_poi_district_deail_result_fail));
					}
				} catch (Exception ex) {
					ToastUtils.showShortToast(mContext,
							mContext.getResources().getString(R.string.search_poi_district_deail_result_fail));
					
					ex.printStackTrace();
				}
			}
		};
		
		return callback;
	}
	
	/**
	 * Closes the popup of each dropdown and leaves the stored selections unchanged.
	 */
	public void clearSpinners() {
		this.provinceSpinner.dismissPopup();
		this.citySpinner.dismissPopup();
		this.districtSpinner.dismissPopup();
	}
	
	/**
	 * 设置当前工厂地区
	 */
	private void setSelectedArea(Area area) {
		// If the logged-in account's factory id already equals the area's fid, only a duplicate
		// notice is shown and no request is sent. With no logged-in account, the request is always
		// sent.
		if (AccountManager.getLoginAccount() !=  null && AccountManager.getLoginAccount().getFactoryId() == area.fid) {
			ToastUtils.showShortToast(String.format(mContext.getString(R.string.set_factory_dup_message), area.areaname));
			
		} else {
			UserRequests.setArea(mContext, setAreaCallback(), area.longtitude, area.latitude, area.mapid, area.areaname,
					area.address, area.province, area.city, area.region);
		}
	}
	
	private LoginStateChecker.DataCallback setAreaCallback() {
		LoginStateChecker.DataCallback callback = new LoginStateChecker.DataCallback() {
			@Override
			public void onError(final String errMsg) {
				ToastUtils.showShortToast(errMsg);
			}
			
			@Override
			public void onDataReceived(final byte[] data) {
				try {
					
					Wire w = new Wire();
					Response response = w.parseFrom(data, Response.class);
					LoginStateChecker.isLoginStateValid(mContext, response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d("pao_protocal", "setSelectedAreaCallBack : responseHead=" + responseHead);
					if (responseHead != null) {
						if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
							
							UserSetAreaResp responseBody = w.parseFrom(response.body.toByteArray(),
									UserSetAreaResp.class);
							LogUtils.d("pao_protocal", "setSelectedAreaCallBack : responseBody=" + responseBody);
							
							// Cache and UI updates need a positive fid, a non-empty area name and
							// a logged-in account. If any of these is missing, nothing is updated.
							if (responseBody.area != null && responseBody.area.fid > 0 && !TextUtils.isEmpty(responseBody.area.areaname)
									&& AccountManager.getLoginAccount() != null) {
									
								// The account uin is narrowed to int for the cache key.
								UserInfoCache.getInstance().updateFactory((int) AccountManager.getLoginAccount().getUin(),
										responseBody.area.fid, responseBody.area.areaname, responseBody.area.logo);
								
								//通知页面更新
								Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1086);
								// The message carries only its what code and no payload.
								PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
								
								// selectedArea is normally set here, because setSelectedArea is
								// only reached after it has been assigned.
								if (selectedArea != null) {
									UserInfoCache.getInstance().updateLocation((int) AccountManager.getLoginAccount().getUin(),
											selectedArea.longtitude, selectedArea.latitude);
								}
								
								// When forwarding is enabled, the main screen opens and the
								// forward variant of the toast names the area.
								if (forwardIntent != null) {
									mContext.startActivity(forwardIntent);
									ToastUtils.showShortToast(mContext.getString(
											R.string.set_poi_result_toast_forward, responseBody.area.areaname));
								} else {
									ToastUtils.showShortToast(mContext.getString(
											R.string.set_poi_result_toast, responseBody.area.areaname));
								}
							}
							
							// The dialog finishes on any success code, even when the checks above
							// skipped the updates. Error codes leave it open so the user can try
							// again.
							SetDistinctDialogActivity.this.finish();
							
						} else {
							String errDesc = UserRequests.getErrorMessage(mContext, responseHead);
							
							if (TextUtils.isEmpty(errDesc)) {
								ToastUtils.showShortToast(mContext.getString(R.string.poi_set_fail));
							} else {
								ToastUtils.showShortToast(errDesc);
							}
						}
					} else {
						ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.poi_set_fail));
					}
				} catch (Exception ex) {
					ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.poi_set_fail));
					ex.printStackTrace();
				}
			}
		};
		
		return callback;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Analytics calls are wrapped so that an exception from them is printed instead of
		// escaping the lifecycle method.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		try {
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
