/*
 * Collects a new activity's fields and checks them. It then uploads the introduction's pictures to
 * OSS one at a time and finally posts the activity as JSON. The type list is fetched at start, and
 * again if the chooser opens while it is empty. The introduction and its picture map arrive
 * asynchronously as event 1136 and replace content and selectedPaths. A create tap disables the
 * button, copies the picture keys into uploadPaths and starts uploadNextPicture. Each OSS success
 * returns to the main thread, advances uploadIndex and calls it again; past the last picture
 * submitActivity sends the request. Every way a run can end goes through onCreateFinished.
 */
package com.obnoro.llb.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import okhttp3.Request;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.GsonBuilder;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.ActivitySelectModel;
import com.obnoro.llb.model.ActivityTypesModel;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * 创建活动: title, type (from activity/selectList.do), fee, begin and end time, address, and the
 * introduction with pictures written in ActiviteIntroduceActivity (returned as event 1136).
 * The pictures go to OSS one after another, then the activity is sent to activity/insert.do.
 */
public class CreateActiviteActivity extends BaseActivity {

    private static final String TAG = CreateActiviteActivity.class.getSimpleName();

    /**
     * Base address for both requests; the path part is appended from the constants of the posts
     * HttpClient2.
     */
    private static final String ACTIVITY_SERVER = "http://api.example:8014/";

    private Context mContext;
    private SecondNavigationTitleView navigationView;
    private LoadingView loadingView;
    private EditText titleEdit;
    private TextView typeText;
    private EditText priceEdit;
    private TextView beginTimeText;
    private TextView endTimeText;
    private EditText addressEdit;
    private TextView introduceText;
    private Button createButton;

    private List<ActivityTypesModel> activityTypes = new ArrayList<ActivityTypesModel>();
    private int activityType = 0; // 0: not chosen
    /**
     * Both times are kept in epoch seconds. chooseTime multiplies by 1000 to seed the pickers and
     * divides getTimeInMillis by 1000 when storing.
     */
    private long beginTime = 0; // seconds
    private long endTime = 0; // seconds

    // 活动介绍及其图片 (本地路径 -> OSS文件名)
    private String content = "";
    /**
     * Insertion-ordered map from local picture path to its OSS object name. Its order fixes the
     * upload order and which name becomes imgurl. It is rewritten only by event 1136, which clears
     * it first.
     */
    private LinkedHashMap<String, String> selectedPaths = new LinkedHashMap<String, String>();
    /**
     * Copy of selectedPaths' keys made on each create tap. uploadIndex walks it, and
     * submitActivity reads it again to build imgurl and imglist.
     */
    private List<String> uploadPaths = new ArrayList<String>();
    /**
     * Position in uploadPaths of the picture being uploaded. It is reset to 0 on each tap and
     * advanced only on the main thread after a successful upload.
     */
    private int uploadIndex = 0;

    private PictureUploader imageUploader;

    /**
     * Used only for the two time labels; the values sent to the server are beginTime and endTime.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * One callback object is installed on the uploader before every run. Both branches post to the
     * main thread because they touch views and the upload counter.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            LogUtils.e(TAG, "upload failed: " + request + " " + clientException);
            // A service error code is turned into the uploader's message. A client-only failure
            // leaves err null, so the generic upload-failure text is shown instead.
            final String err = serviceException != null && serviceException.getErrorCode() != null
                    ? imageUploader.getErrorString(serviceException.getErrorCode()) : null;
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Ends the run and re-enables the button. A new tap restarts uploading from
                    // the first picture, not from the failed one.
                    onCreateFinished();
                    ToastUtils.showShortToast(!TextUtils.isEmpty(err) ? err : getString(R.string.create_activite_upload_fail));
                }
            });
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Advance, then upload the next picture. With 2 pictures, success of index 0
                    // sets 1 and uploads the second. Success of index 1 sets 2, which equals the
                    // size, so submitActivity runs.
                    uploadIndex++;
                    uploadNextPicture();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activite);
        mContext = this;

        // Views are bound before the 1136 listener is added, since handleUIEvent writes to
        // introduceText. The listener is removed in onDestroy.
        initView();
        imageUploader = PictureUploader.getInstance();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1136, this);
        loadActivityTypes();
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getString(R.string.create_activite_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Hidden until a create tap starts a run.
        loadingView.setVisibility(View.GONE);
        titleEdit = (EditText) findViewById(R.id.et_activite_title);
        typeText = (TextView) findViewById(R.id.tv_activite_type);
        priceEdit = (EditText) findViewById(R.id.et_activite_price);
        beginTimeText = (TextView) findViewById(R.id.tv_activite_begin_time);
        endTimeText = (TextView) findViewById(R.id.tv_activite_end_time);
        addressEdit = (EditText) findViewById(R.id.et_activite_address);
        introduceText = (TextView) findViewById(R.id.tv_activite_introduce);
        createButton = (Button) findViewById(R.id.btn_create_activite);

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType();
            }
        });
        beginTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(true);
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(false);
            }
        });
        introduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The introduction screen gets the current text and a HashMap copy of the picture
                // map, so it can be edited again. Its result comes back as event 1136, not through
                // onActivityResult.
                Intent intent = new Intent(mContext, ActiviteIntroduceActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("mSelectedPicturePathNameMap", new HashMap<String, String>(selectedPaths));
                startActivity(intent);
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnButtonCreate();
            }
        });
    }

    /**
     * The type choices are the filter types of the activity list; type 0 there stands for all.
     */
    private void loadActivityTypes() {
        // Sends an empty body. Only a reply with code "0" and a non-null type list replaces
        // activityTypes; any other reply leaves the old list as it was.
        HttpClient2.postJsonAsync(ACTIVITY_SERVER + com.obnoro.llb.posts.HttpClient2.activitySelectListUrl, "",
                new HttpClient2.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ActivitySelectModel model = new GsonBuilder().disableHtmlEscaping().create()
                                    .fromJson(result, ActivitySelectModel.class);
                            if (model != null && "0".equals(model.getCode()) && model.getData() != null
                                    && model.getData().getActivityTypes() != null) {
                                activityTypes.clear();
                                for (ActivityTypesModel type : model.getData().getActivityTypes()) {
                                    // Only positive types are kept. This agrees with
                                    // clickOnButtonCreate, which treats activityType <= 0 as not
                                    // chosen.
                                    if (type.getActivityType() > 0) {
                                        activityTypes.add(type);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure keeps the previous list. If that list is still
                            // empty, the next tap on the type field asks again.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        ToastUtils.showShortToast(getString(R.string.network_disconnected));
                    }
                });
    }

    private void chooseType() {
        // With no types yet no dialog opens. A new request is sent, and the user must tap again
        // after it arrives.
        if (activityTypes.isEmpty()) {
            loadActivityTypes();
            ToastUtils.showShortToast(R.string.create_activite_type_loading);
            return;
        }
        String[] names = new String[activityTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = activityTypes.get(i).getActivityTypeName();
        }
        new AlertDialog.Builder(this).setTitle(R.string.create_activite_label_type)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and names was built in activityTypes order, so the
                        // same index picks the matching type.
                        activityType = activityTypes.get(which).getActivityType();
                        typeText.setText(activityTypes.get(which).getActivityTypeName());
                    }
                }).show();
    }

    /** A date, then a time of day; the result is kept in seconds. */
    private void chooseTime(final boolean isBegin) {
        // Starts at the current time, or at the value chosen before so the pickers reopen on it.
        final Calendar calendar = Calendar.getInstance();
        long current = isBegin ? beginTime : endTime;
        if (current > 0) {
            calendar.setTimeInMillis(current * 1000);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sets only the date; the hour and minute are overwritten in onTimeSet. Dismissing
                // either picker leaves beginTime and endTime unchanged.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Milliseconds are not cleared, but the integer division by 1000 below
                        // drops them, so the stored value is a whole minute.
                        calendar.set(Calendar.SECOND, 0);
                        long seconds = calendar.getTimeInMillis() / 1000;
                        String text = timeFormat.format(calendar.getTime());
                        if (isBegin) {
                            beginTime = seconds;
                            beginTimeText.setText(text);
                        } else {
                            endTime = seconds;
                            endTimeText.setText(text);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void clickOnButtonCreate() {
        String title = titleEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each with its own toast. Only
        // when all pass does an upload run start.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(R.string.create_activite_title_empty);
        } else if (activityType <= 0) {
            ToastUtils.showShortToast(R.string.create_activite_type_empty);
        } else if (!price.matches("\\d+(\\.\\d{1,2})?")) {
            ToastUtils.showShortToast(R.string.create_activite_price_invalid);
        } else if (beginTime <= 0 || endTime <= beginTime) {
            ToastUtils.showShortToast(R.string.create_activite_time_invalid);
        } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(R.string.create_activite_address_empty);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(R.string.create_activite_introduce_empty);
        } else {
            // The button stays disabled for the whole run, so a second tap cannot start a parallel
            // upload chain.
            createButton.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            // The uploader comes from getInstance, so its callbacks are set again on every run; no
            // progress callback is used.
            imageUploader.setProgressCallback(null);
            imageUploader.setPutCallback(completedCallback);
            uploadPaths = new ArrayList<String>(selectedPaths.keySet());
            uploadIndex = 0;
            uploadNextPicture();
        }
    }

    /** Uploads the picture at uploadIndex under its chosen name; after the last one, sends. */
    private void uploadNextPicture() {
        // With no pictures this is reached at once, and the activity is sent without any upload.
        if (uploadIndex >= uploadPaths.size()) {
            submitActivity();
            return;
        }
        String path = uploadPaths.get(uploadIndex);
        // started stays false both for a refused upload and for a thrown exception. Either ends
        // the run with the failure toast, and no request is sent.
        boolean started = false;
        try {
            // The OSS object name is the value stored for this path in selectedPaths.
            started = imageUploader.uploadPictureToOss(path, selectedPaths.get(path), null,
                    PictureUploader.PictureType.JPG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!started) {
            onCreateFinished();
            ToastUtils.showShortToast(R.string.create_activite_upload_fail);
        }
    }

    private void submitActivity() {
        // imgurl takes the first picture's name, and imglist joins all names with ";". For
        // example, names a and b give imgurl "a" and imglist "a;b"; both stay empty without
        // pictures.
        String imgurl = "";
        String imglist = "";
        for (String path : uploadPaths) {
            String name = selectedPaths.get(path);
            if (TextUtils.isEmpty(imgurl)) {
                imgurl = name;
            }
            imglist += TextUtils.isEmpty(imglist) ? name : ";" + name;
        }
        LoginAccount account = AccountManager.getLoginAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a login account, uid and fid are sent as 0.
        params.put("uid", account != null ? account.getUin() : 0);
        params.put("fid", account != null ? account.factoryId : 0);
        params.put("title", titleEdit.getText().toString().trim());
        params.put("activityType", activityType);
        params.put("price", priceEdit.getText().toString().trim());
        params.put("begintime", beginTime);
        params.put("endtime", endTime);
        params.put("address", addressEdit.getText().toString().trim());
        params.put("content", content);
        params.put("imgurl", imgurl);
        params.put("imglist", imglist);
        HttpClient2.postJsonAsync(ACTIVITY_SERVER + com.obnoro.llb.posts.HttpClient2.activityInsertUrl,
                new GsonBuilder().disableHtmlEscaping().create().toJson(params), new HttpClient2.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Runs before parsing, so the button comes back whatever the reply holds.
                        onCreateFinished();
                        try {
                            BaseModel model = new GsonBuilder().disableHtmlEscaping().create().fromJson(result, BaseModel.class);
                            if (model != null && "0".equals(model.getCode())) {
                                ToastUtils.showShortToast(R.string.create_activite_success);
                                // Only code "0" closes the screen. Otherwise the server message,
                                // or a generic failure text, is shown and the form stays for
                                // another try.
                                finish();
                            } else if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                                ToastUtils.showShortToast(model.getMessage());
                            } else {
                                ToastUtils.showShortToast(R.string.create_activite_fail);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(R.string.create_activite_fail);
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        onCreateFinished();
                        ToastUtils.showShortToast(getString(R.string.network_disconnected));
                    }
                });
    }

    /**
     * Common end of every run: failed or refused upload, server reply, or network error.
     */
    private void onCreateFinished() {
        loadingView.setVisibility(View.GONE);
        createButton.setEnabled(true);
    }

    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1136: // 活动介绍回填
                Bundle bundle = msg.getData();
                // The event replaces both content and the picture map. An empty content restores
                // the hint and later blocks creation.
                content = bundle.getString("content", "");
                selectedPaths.clear();
                @SuppressWarnings("unchecked")
                Map<String, String> paths = (Map<String, String>) bundle.getSerializable("mSelectPicturePathNameMap");
                if (paths != null) {
                    selectedPaths.putAll(paths);
                }
                // The filled label takes the picture count as its format argument.
                introduceText.setText(TextUtils.isEmpty(content) ? getString(R.string.create_activite_introduce_hint)
                        : getString(R.string.create_activite_introduce_filled, selectedPaths.size()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1136, this);
    }
}
