/*
 * Shows the details of one part-time job whose id arrives in the launching Intent's "id" extra.
 * onCreate binds the views, then initData reads the logged-in user's id and the job id and starts
 * an asynchronous fetch. On success, that fetch fills the text views and stores the job record and
 * phone number. Those fields drive the later actions: the title-bar menu either shares a link
 * built from the job id or opens a report popup whose item listener posts a JSON report, and the
 * contact row opens a call dialog. The report's outcome comes back as UI event 1143, which the
 * activity listens for from onCreate until onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ReportMenuPopup;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.PartTimeDelModel;
import com.obnoro.llb.model.PartTimeListDataModel;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PartTimeDelActivity extends BaseActivity implements UIEventListener{
    private Context mContext;
    private SecondNavigationTitleView navigationView;
    private TextView titleView;
    private TextView priceView;
    private TextView moneyTypeView;
    private TextView timeView;
    private TextView jobTypeView;
    private TextView validTimeView;
    private TextView companyView;
    private TextView companyAddressView;
    private TextView workContentView;
    private TextView contactView;
    private RelativeLayout contactLayout;
    private ReportMenuPopup reportPopup;
    private Gson gson = null;
    /**
     * Stays null until the info request succeeds with code "0", so the share branch must check it
     * before reading any job fields.
     */
    private PartTimeListDataModel jobData = null;
    /**
     * Taken from the "id" extra, and 0 when the extra is absent; it is sent as the fetch id,
     * embedded in the share link, and reported as both pid and origpid.
     */
    private int id;
    /**
     * Remains 0 when no account is logged in, and that 0 is then what the report sends as uid.
     */
    private int userId;
    /**
     * Null until a successful load copies it from the job record; the contact row checks it to
     * choose between the call dialog and a toast.
     */
    private String jobPhone;
    /**
     * Written by reportClickListener just before each report is sent; an unmatched view id leaves
     * the previous values (0 and null before any choice).
     */
    private int reportReason ;
    private String reportContent;
    /**
     * Created on the first share and reused for every later share from this screen.
     */
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_time_detail);
        mContext = this;
        initView();
        initData();
        // Must be balanced by removeUiListener in onDestroy so the session manager does not keep
        // delivering events to a destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1143, this);
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.hideRightButton();
        navigationView.setActivityContext(this);
        navigationView.setTitle(getResources().getString(R.string.part_time_del_title));
        navigationView.showRightImg();
        navigationView.setActivityTag("part_time_del");
        navigationView.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.part_time_share :
                        // A share tapped before the job has loaded only closes the menu, because
                        // the link and the share text both need jobData.
                        if (jobData == null) {
                            navigationView.getHomeMenuPopWindow().dismiss();
                            break;
                        }
                        // the share link carries the encrypted "type|id" pair
                        String params = jobData.getId()+"";
                        // For job id 42 the plaintext is "9|42"; its encrypted form is appended
                        // after AppConfig.SHAREURL plus "s/".
                        String url = AppConfig.SHAREURL+"s/"+ CryptoUtils.encrypt("9|"+params,"SHARE_ENCRYPT_KEY");
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(mContext);
                        }
                        shareHelper.setShareContent("分享"+jobData.getJobName(),jobData.getJobContext(),url,
                                "http://image.service.example/28A885758E82087BDA92E8BF51CCD6E42E938D9CE4408FBC.jpg").showShareDialog();
                        navigationView.getHomeMenuPopWindow().dismiss();
                        break;
                    case R.id.part_time_report:
                        // A new popup is built on every tap and kept in the field so
                        // reportClickListener can dismiss the one currently showing.
                        reportPopup = new ReportMenuPopup(mContext, "part_time_del", reportClickListener);
                        reportPopup.showAtLocation(navigationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        navigationView.getHomeMenuPopWindow().dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        moneyTypeView = (TextView) findViewById(R.id.tv_money_type);
        timeView = (TextView) findViewById(R.id.tv_time);
        jobTypeView = (TextView) findViewById(R.id.tv_type);
        validTimeView = (TextView) findViewById(R.id.tv_effective_time);
        companyView = (TextView) findViewById(R.id.tv_publish_company);
        companyAddressView = (TextView) findViewById(R.id.tv_company_address);
        workContentView = (TextView) findViewById(R.id.tv_work_content);
        contactView = (TextView) findViewById(R.id.tv_contact);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jobPhone != null) {
                    // The dialog reads jobPhone when it is built, so it always shows the number
                    // from the latest successful load.
                    DialogUtils.ConfirmDialogInfo dialog = createCallDialog();
                    DialogUtils.showConfirmDialog(dialog);
                }else{
                    ToastUtils.showShortToast("对不起，暂无联系人");
                }
            }
        });

    }
    private void initData() {
        if (AccountManager.getLoginAccount() != null) {
            // getUin is narrowed to int here, and the same value is later sent as the report's
            // uid.
            userId = (int) AccountManager.getLoginAccount().getUin();
        }
        // HTML escaping is disabled so characters such as < or & in the server's text fields are
        // left as written rather than turned into unicode escapes.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        Intent it = getIntent();
        id = it.getIntExtra("id", 0);
        loadJobInfo();
    }
    private void loadJobInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        HttpClient2.getAsyncWithMap("http://api.service.example:8014/job/info.do", params, new HttpClient2.HttpCallback() {

            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(String body) {
                // A null or empty body is ignored; since onError is empty, a failed request
                // likewise leaves the views as the layout defined them.
                if (body != null && body.length() > 0) {
                    try {
                        // A fallback in case the field was cleared; initData normally creates gson
                        // before this request starts.
                        if (gson == null) {
                            gson = new GsonBuilder().disableHtmlEscaping().create();
                        }
                        PartTimeDelModel delData = gson.fromJson(body, PartTimeDelModel.class);
                        // Only a response whose code equals "0" is applied, and any parsing
                        // exception is caught below and only printed.
                        if (delData != null && "0".equals(delData.getCode())) {
                            jobData = delData.getData();
                            if (jobData != null) {
                                titleView.setText(jobData.getJobName());
                                priceView.setText(jobData.getJobMoney() + " ");
                                moneyTypeView.setText(jobData.getMoneyTypeName());
                                // The cast makes the multiplication long, so 1500000000 becomes
                                // 1500000000000 instead of overflowing int before formatting.
                                timeView.setText(TimeUtils.formatTime((long) jobData.getCreatetimes() * 1000) + "发布");
                                jobTypeView.setText(jobData.getJobTypeName());
                                validTimeView.setText(jobData.getValidTime());
                                companyView.setText(jobData.getJobCompany());
                                companyAddressView.setText(jobData.getJobAddress());
                                workContentView.setText(jobData.getJobContext());
                                contactView.setText(jobData.getJobContacts());
                                jobPhone = jobData.getJobPhone();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * The call intent is fired from onNegativeClick, while the positive and cancel callbacks do
     * nothing; cancelable is false, so the dialog cannot be dismissed by touching outside or
     * pressing back.
     */
    private DialogUtils.ConfirmDialogInfo createCallDialog() {
        DialogUtils.ConfirmDialogInfo dialog = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jobPhone));
                PartTimeDelActivity.this.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPositiveClick() {
            }
        };
        dialog.cancelable = false;
        dialog.secondaryMessage = "呼叫：" + jobPhone;
        return dialog;
    }

    @Override
    public void handleUIEvent(Message msg) {
        // The base class handles the message first, and then this screen reacts to the report
        // event.
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1143:
                Bundle bundle = msg.getData();
                boolean result = bundle.getBoolean("handler_key_success");
                String jsonState = bundle.getString("json_response_state");
                String errType = bundle.getString("handler_key_err_type");
                // A false result yields the network-disconnected toast; a true result with state
                // "0" shows success; otherwise the server's errType is shown, or a generic error
                // when errType is empty.
                if (result){
                    if(jsonState.equals("0")){
                        ToastUtils.showShortToast(R.string.posts_report_success_info);
                    }else{
                        if (!TextUtils.isEmpty(errType)) {
                            ToastUtils.showShortToast(errType);
                        } else {
                            ToastUtils.showShortToast(R.string.data_wfq_error);
                        }
                    }
                }else{
                    ToastUtils.showShortToast(getString(R.string.network_disconnected));
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the 1143 listener that onCreate added.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1143, this);
    }

    private View.OnClickListener reportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The popup is dismissed before the request is built, so it closes no matter which
            // item was tapped.
            reportPopup.dismiss();
            switch (view.getId()) {
                case R.id.part_time_report_tv1:
                    reportContent = mContext.getResources().getString(R.string.report_tv1);
                    reportReason = 1;
                    break;
                case R.id.part_time_report_tv2:
                    reportContent = mContext.getResources().getString(R.string.report_tv2);
                    reportReason = 2;
                    break;
                case R.id.part_time_report_tv3:
                    reportContent = mContext.getResources().getString(R.string.report_tv3);
                    reportReason = 3;
                    break;
                case R.id.part_time_report_tv4:
                    reportContent = mContext.getResources().getString(R.string.report_tv4);
                    reportReason = 4;
                    break;
                case R.id.part_time_report_tv5:
                    reportContent = mContext.getResources().getString(R.string.report_tv5);
                    reportReason = 5;
                    break;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pid", id);
            params.put("uid", userId);
            params.put("reason", reportReason);
            // The type is fixed at 10 for every report sent from this screen, and origpid repeats
            // pid because the reported item is the job itself.
            params.put("type", 10);
            params.put("remark", reportContent);
            params.put("origpid", id);
            // Serialises the map into a JSON object, for example
            // {"pid":42,"uid":7,"reason":2,"type":10,"remark":"…","origpid":42}, in HashMap
            // iteration order.
            String paramsJson = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            // This uses the posts package's HttpClient2 singleton rather than the http2 client
            // used for loading; its result arrives through handleUIEvent instead of a callback.
            com.obnoro.llb.posts.HttpClient2.getInstance().requestDeleteAction(
                    "http://api.service.example:8014//postsReport/insertReport.do", paramsJson);
        }
    };
}
