/*
 * Builds and shows the app's modal dialogs (item lists, two-button confirmations, an action dialog
 * with two option rows, single-button messages, loading spinners and a large ad dialog) from
 * parameter objects that carry both content and callbacks. Each entry point first resolves an
 * Activity, either passed in or the application's current BaseActivity, and returns without doing
 * anything when it is null or finishing. It then wraps a custom view in a Dialog styled
 * R.style.dialog, wires the view's clicks to the parameter object's callbacks, and usually sizes
 * the window from the screen width. The activity is checked again just before show(). Variants
 * that look up the current BaseActivity then register the dialog through
 * BaseActivity.setCurrentDialog unless skipRegister is set.
 */
package com.velraria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ListDialogView;
import com.obnoro.llb.component.LoadingView2;
import com.obnoro.llb.component.LogoutDialogView;
import com.obnoro.llb.component.OneButtonDialogView;
import com.obnoro.llb.component.RedEnvelopeAdView;
import com.obnoro.llb.component.TwoButtonDialog;

import java.util.ArrayList;

/**
 * 对话框工具
 */
public class DialogUtils {
    /**
     * 默认的宽度比例
     */
    private static final float defaultWidthRatio = 0.767f;
    /**
     * 较宽的宽度比例
     */
    private static final float wideWidthRatio = 0.9f;

    /**
     * 对话框的参数对象
     */
    public static abstract class BaseParams {
        /**
         * 主要文字
         */
        public String message;
        /**
         * 第二个文字
         */
        public String secondaryMessage;
        /**
         * 跳过注册到activity
         */
        public boolean skipRegister = false;
        /**
         * 额外的flags
         */
        public int extraFlags = 0;
        /**
         * 是否可取消
         */
        public boolean cancelable = true;
        /**
         * 点击外部是否取消
         */
        public boolean canceledOnTouchOutside = true;
    }

    /**
     * 复合的列表对话框参数
     */
    public static abstract class ListDialogInfo extends BaseParams {
        /**
         * 是否有Title
         */
        public boolean hasTitle = true;
        /**
         * 顶栏显示
         */
        public CharSequence headerText;
        /**
         * 条目
         */
        public CharSequence[] items;
        /**
         * 条目的字体颜色
         */
        public int[] itemColors;
        /**
         * 条目的副标题文字
         */
        public ArrayList<String> itemSubtitles;
        public boolean showCancel = true;
        /**
         * 选择模式
         */
        public int choiceMode = 0;
        /**
         * selectedItems, like choiceMode, showCancel, itemColors and itemSubtitles, is handed
         * unchanged to ListDialogView.setContent; this class reads none of them afterwards, so
         * their effect is decided by that view.
         */
        public ArrayList<Integer> selectedItems;

        /**
         * Called on every item click with the dialog, the clicked position and
         * items[position].toString(). The dialog is not dismissed for the caller, so an
         * implementation that should close on selection must dismiss it itself. Because the text
         * is read from items by position, items must be non-null and cover every clickable
         * position.
         */
        public abstract void onItemSelected(DialogInterface dialog, int which, String text);

        /**
         * 自定义Window, 不自定义使用默认
         *
         * @param window
         * @return boolean true代表以Window为准, 没用默认值, 不然保留默认;
         */
        public boolean customizeWindow(Window window) {
            // Returning false keeps showListDialog's default sizing, which is screen width minus
            // 70dp; the Activity overload also forces the height to wrap content. Returning true
            // skips that block entirely, so whatever the override set on the window is kept.
            return false;
        }
    }

    /**
     * message and secondaryMessage go, in that order, to TwoButtonDialog.setTitleAndMsg in every
     * confirm variant.
     */
    public abstract static class ConfirmDialogInfo extends BaseParams {
        public String positiveText;
        public String negativeText;
        /**
         * Button styling is applied only when both iconResId and iconTintResId are non-zero. If
         * either is left at 0, setButtonStyle is never called.
         */
        public int iconResId;
        public int iconTintResId;

        public boolean hasTitle = true;
        public boolean hasMessage = true;
        /**
         * Read only by showConfirmDialog(Activity, ConfirmDialogInfo), which is also the only
         * variant that wires onNotRemindChanged.
         */
        public boolean notRemindVisible = false;
        /**
         * When non-null it is added to the dialog body through setExtraView, in all three confirm
         * variants.
         */
        public View customView = null;
        /**
         * 是否只显示一个按钮
         */
        public boolean singleButton = false;

        /**
         * Runs on the positive button, and the dialog is dismissed only after it returns normally.
         * In the no-Activity showConfirmDialog, a throwable from here is caught and dropped, so
         * the dialog stays open. In the other two confirm variants it propagates out of the click
         * handler.
         */
        public abstract void onPositiveClick();

        /**
         * Default no-op. The negative button still dismisses the dialog after calling it.
         */
        public void onNegativeClick() {
        }

        /**
         * Reached through the Dialog's OnCancelListener, that is, on a cancel such as the back key
         * while cancelable is true. Button clicks close the dialog with dismiss() and do not
         * trigger it.
         */
        public void onCancel() {
        }

        /**
         * Receives every checked-state change of the not-remind box, so it may run several times
         * before a button is pressed.
         */
        public void onNotRemindChanged(boolean checked) {
        }
    }

    /**
     * 创建对话框的传递参数
     */
    public static abstract class DialogConfig extends BaseParams {
        /**
         * Called by the single button of the message dialogs and by the open button of
         * showThreeButtonDialog, before the dialog is dismissed.
         */
        public abstract void onConfirm();

        /**
         * Default no-op. Only showThreeButtonDialog calls it, when the ad image is clicked.
         */
        public void onNeutralClick() {
        }

        /**
         * Abstract, so every config must supply it. The message dialogs call it from the Dialog's
         * cancel listener, and showThreeButtonDialog also calls it from its close button.
         */
        public abstract void onCancel();

        /**
         * Label for the single button via setPositiveButton, or for the open button in
         * showThreeButtonDialog. createSimpleMessage leaves it null.
         */
        public String buttonText;
        /**
         * 是否显示标题
         */
        public boolean hasTitle = true;
        /**
         * 是否显示消息
         */
        public boolean hasMessage = true;
    }

    /**
     * 复合对话框参数
     */
    public static abstract class DialogParams {
        public String title;
        /**
         * A plain field that defaults to false. The title is shown only when a caller sets
         * hasTitle; otherwise showActionDialog calls hideTitle and title is ignored.
         */
        public boolean hasTitle;
        /**
         * The first and second option rows each take a text, a colour and a subtext, passed to
         * LogoutDialogView.setHeads. Clicks on the first row map to onPositiveOptionClick, and
         * clicks on the second row map to onNegativeOptionClick.
         */
        public String firstText;
        public String firstSubText;
        public int firstColor;
        public String secondText;
        public String secondSubText;
        public int secondColor;
        public String positiveText;
        public String negativeText;
        /**
         * DialogParams does not extend BaseParams, so it carries its own skipRegister. Cancel
         * behaviour cannot be configured here because showActionDialog fixes both cancel flags to
         * true.
         */
        public boolean skipRegister;
        public int iconResId;
        public int iconTintResId;

        public abstract void onPositiveOptionClick();

        public abstract void onNegativeOptionClick();

        public abstract void onPositiveClick();

        public abstract void onNegativeClick();
    }

    /**
     * 加载对话框参数
     */
    public static class LoadingParams extends BaseParams {
        /**
         * Passed to LoadingView2.setLoadingText. Of the BaseParams fields, the loading dialog
         * reads only cancelable and skipRegister.
         */
        public String loadingText;
    }

    /**
     * 点击后关闭对话框
     */
    public static DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A shared static instance with no state, usable as the listener of any
            // DialogInterface button whose only job is closing the dialog.
            dialog.dismiss();
        }
    };

    /**
     * Uses the application's current BaseActivity. With none, or with one that is finishing,
     * nothing is created and the call silently does nothing.
     */
    public static void showListDialog(final ListDialogInfo info) {
        BaseActivity activity = PaoMoApplication.getInstance().getCurrentBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(info.cancelable);
        dialog.setCanceledOnTouchOutside(info.canceledOnTouchOutside);

        ListDialogView list = new ListDialogView(activity);
        list.setContent(info.hasTitle, info.message, info.items, info.itemColors, info.showCancel, info.choiceMode, info.headerText, info.itemSubtitles, info.selectedItems);
        list.setOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                info.onItemSelected(dialog, i, info.items[i].toString());
            }
        });

        dialog.setContentView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        // customizeWindow runs after setContentView and setOwnerActivity, so the override works on
        // the window that will actually be shown.
        boolean customized = info.customizeWindow(dialogWindow);
        if (!customized) {
            LayoutParams lp = dialogWindow.getAttributes();
            // Example: on a 1080px screen where dip2px(activity, 70f) yields 210, the width
            // becomes 870px. This overload leaves the height untouched.
            lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(activity, 70f); // 设置宽度
            dialogWindow.setAttributes(lp);
        }
        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            // If the activity began finishing during setup, the dialog is dropped unshown and also
            // not registered, so the activity never records a dialog that was never displayed.
            return;
        }
        if (!info.skipRegister) {
            // Registration happens only after show(). With skipRegister true, the activity's
            // current-dialog record is left as it was.
            activity.setCurrentDialog(dialog);
        }
    }

    //最简单的Message对话框
    public static DialogConfig createSimpleMessage(String message) {
        // Only builds a config with no-op callbacks; nothing appears until it is passed to
        // createMessageDialog or showMessageDialog. buttonText stays null, and cancelable and
        // skipRegister keep their BaseParams defaults.
        DialogConfig info = new DialogUtils.DialogConfig() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onNeutralClick() {
            }

            @Override
            public void onCancel() {
            }
        };

        // In the message dialogs, hasMessage goes to setHasMsg while message is the first argument
        // of setTitleAndMessage.
        info.hasMessage = false;
        info.message = message;

        return info;
    }

    /**
     * Unlike the list and confirm dialogs, no cancel settings are read here: the dialog is always
     * cancelable, closes on an outside touch, and has no cancel callback.
     */
    public static void showActionDialog(final DialogParams params) {
        BaseActivity activity = PaoMoApplication.getInstance().getCurrentBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LogoutDialogView list = new LogoutDialogView(activity);
        if (params.hasTitle) {
            list.setTitle(params.title);
        } else {
            list.hideTitle();
        }
        // All four listeners follow the same pattern: call the callback, then dismiss, both inside
        // a try that swallows any Throwable. If the callback throws, dismiss is skipped and the
        // dialog stays on screen with no error surfaced.
        View.OnClickListener mOptionPoistive = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != params) {
                    try {
                        params.onPositiveOptionClick();
                        dialog.dismiss();
                    } catch (Throwable t) {
                    }
                }
            }
        };
        View.OnClickListener mOptionNegative = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != params) {
                    try {
                        params.onNegativeOptionClick();
                        dialog.dismiss();
                    } catch (Throwable t) {
                    }
                }
            }
        };
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != params) {
                    try {
                        params.onPositiveClick();
                        dialog.dismiss();
                    } catch (Throwable t) {
                    }

                }
            }
        };
        View.OnClickListener mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != params) {
                    try {
                        params.onNegativeClick();
                        dialog.dismiss();
                    } catch (Throwable t) {
                    }
                }
            }
        };
        list.setHeads(params.firstText, params.firstColor, params.firstSubText, params.secondText, params.secondColor,
                params.secondSubText, mOptionPoistive, mOptionNegative);
        list.setButtons(params.positiveText, params.negativeText, mPositiveListener, mNegativeListener);
        // Both ids must be non-zero. For example, iconResId set with iconTintResId left at 0 means
        // setButtonTextColor is not called.
        if (params.iconResId != 0 && params.iconTintResId != 0) {
            list.setButtonTextColor(false, params.iconResId, params.iconTintResId);
        }
        dialog.setContentView(list,
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();

        // setLayout sets both dimensions first. The width is then overridden below, while the
        // height keeps the WRAP_CONTENT set here.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Example: a 1080px screen width gives (int)(1080 × 0.767) = (int)828.36 = 828px, because
        // the cast truncates.
        lp.width = (int) (ScreenUtils.getScreenWidth() * defaultWidthRatio); // 设置宽度
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }
        if (!params.skipRegister) {
            activity.setCurrentDialog(dialog);
        }
    }

    /**
     * Builds the same list dialog for an explicit Activity, which need not be a BaseActivity. It
     * never calls setCurrentDialog, so skipRegister has no effect in this overload.
     */
    public static void showListDialog(Activity activity, final ListDialogInfo info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(info.cancelable);
        dialog.setCanceledOnTouchOutside(info.canceledOnTouchOutside);

        ListDialogView list = new ListDialogView(activity);
        list.setContent(info.hasTitle, info.message, info.items, info.itemColors, info.showCancel, info.choiceMode, info.headerText, info.itemSubtitles, info.selectedItems);
        list.setOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                info.onItemSelected(dialog, i, info.items[i].toString());
            }
        });

        dialog.setContentView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        boolean customized = info.customizeWindow(dialogWindow);
        if (!customized) {
            LayoutParams lp = dialogWindow.getAttributes();
            // The default width here is the screen width less 70dp, as in the other overload.
            lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(activity, 70f); // 设置宽度
            // The height is forced to WRAP_CONTENT only on the default-sizing path; a customized
            // window keeps its own height.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
            dialogWindow.setAttributes(lp);
        }
        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }
    }

    /**
     * Only cancelable is applied. canceledOnTouchOutside is never set here, so outside-touch
     * behaviour comes from the dialog style and Dialog defaults.
     */
    public static void showConfirmDialog(final ConfirmDialogInfo info) {
        BaseActivity activity = PaoMoApplication.getCurrentBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(info.cancelable);
        // A cancel, for instance the back key, reports through onCancel and not onNegativeClick.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                info.onCancel();
            }
        });

        TwoButtonDialog confirmDlg = new TwoButtonDialog(activity);
        confirmDlg.setHasTitle(info.hasTitle);
        confirmDlg.setHasMsg(info.hasMessage);
        confirmDlg.setTitleAndMsg(info.message, info.secondaryMessage);
        if (info.customView != null) {
            confirmDlg.setExtraView(info.customView);
        }
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != info) {
                    try {
                        info.onPositiveClick();
                        dialog.dismiss();
                    } catch (Throwable t) {
                    }

                }
            }
        };
        // This listener has no try/catch, so an exception from onNegativeClick propagates out of
        // the click and the dialog is not dismissed.
        View.OnClickListener mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != info) {
                    info.onNegativeClick();
                    dialog.dismiss();
                }
            }
        };
        confirmDlg.setButtons(info.positiveText, info.negativeText, mPositiveListener, mNegativeListener);
        if (info.iconResId != 0 && info.iconTintResId != 0) {
            confirmDlg.setButtonStyle(false, info.iconResId, info.iconTintResId);
        }

        // addContentView adds the view to the window's content rather than replacing it, unlike
        // the setContentView used by the list and action dialogs.
        dialog.addContentView(confirmDlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtils.getScreenWidth() * defaultWidthRatio); // 设置宽度
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }
        if (!info.skipRegister) {
            activity.setCurrentDialog(dialog);
        }
    }

    /**
     * Adds the not-remind checkbox on top of the no-Activity variant, works with any Activity, and
     * never registers the dialog with it.
     */
    public static void showConfirmDialog(Activity activity, final ConfirmDialogInfo info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(info.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                info.onCancel();
            }
        });

        TwoButtonDialog confirmDlg = new TwoButtonDialog(activity);
        confirmDlg.setHasTitle(info.hasTitle);
        confirmDlg.setHasMsg(info.hasMessage);
        confirmDlg.setTitleAndMsg(info.message, info.secondaryMessage);
        confirmDlg.setNotRemindShow(info.notRemindVisible);
        if (info.customView != null) {
            confirmDlg.setExtraView(info.customView);
        }
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != info) {
                    info.onPositiveClick();
                    dialog.dismiss();
                }
            }
        };
        View.OnClickListener mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != info) {
                    info.onNegativeClick();
                    dialog.dismiss();
                }
            }
        };
        // Forwards each checked-state change as it happens; nothing is stored here.
        confirmDlg.setNotRemindLins(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != info) {
                    info.onNotRemindChanged(isChecked);
                }
            }
        });
        confirmDlg.setButtons(info.positiveText, info.negativeText, mPositiveListener, mNegativeListener);
        if (info.iconResId != 0 && info.iconTintResId != 0) {
            confirmDlg.setButtonStyle(false, info.iconResId, info.iconTintResId);
        }
        dialog.addContentView(confirmDlg,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width here comes from the default display rather than ScreenUtils, still scaled by
        // 0.767.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * defaultWidthRatio); // 设置宽度
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }
    }

    /**
     * Builds and registers the dialog but does not show it, so the caller must call show() on the
     * result. It returns null when there is no usable current activity. Of the ConfirmDialogInfo
     * fields, it applies cancelable, hasTitle, the two messages, customView, the button texts and
     * the callbacks.
     */
    public static Dialog createConfirmDialog(final ConfirmDialogInfo info) {
        BaseActivity activity = PaoMoApplication.getCurrentBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(info.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                info.onCancel();
            }
        });

        TwoButtonDialog confirmDlg = new TwoButtonDialog(activity);
        confirmDlg.setHasTitle(info.hasTitle);
        confirmDlg.setTitleAndMsg(info.message, info.secondaryMessage);

        if (info.customView != null) {
            confirmDlg.setExtraView(info.customView);
        }
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != info) {
                    info.onPositiveClick();
                    dialog.dismiss();
                }
            }
        };
        View.OnClickListener mNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != info) {
                    info.onNegativeClick();
                    dialog.dismiss();
                }
            }
        };
        confirmDlg.setButtons(info.positiveText, info.negativeText, mPositiveListener, mNegativeListener);
        dialog.addContentView(confirmDlg,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * defaultWidthRatio); // 设置宽度
        dialogWindow.setAttributes(lp);

        // Registration happens before any show(), so the activity's current dialog may be one that
        // is not yet, or never, on screen.
        if (!info.skipRegister) {
            activity.setCurrentDialog(dialog);
        }

        return dialog;

    }

    /**
     * 创建并显示单按钮消息对话框
     *
     * @param config
     * @return
     */
    public static Dialog createMessageDialog(final DialogConfig config) {
        // Returns null only when no usable activity exists at entry. If the activity starts
        // finishing during setup, the dialog is still returned, but it is neither shown nor
        // registered.
        BaseActivity activity = PaoMoApplication.getCurrentBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(config.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                config.onCancel();
            }
        });

        OneButtonDialogView confirmDlg = new OneButtonDialogView(activity);
        confirmDlg.setHasTitle(config.hasTitle);
        confirmDlg.setHasMsg(config.hasMessage);
        confirmDlg.setTitleAndMessage(config.message, config.secondaryMessage);
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != config) {
                    config.onConfirm();
                    dialog.dismiss();
                }
            }
        };
        // The single button maps to onConfirm. The only other ways out are cancelling, which
        // reaches onCancel, or an external dismiss.
        confirmDlg.setPositiveButton(config.buttonText, mPositiveListener);
        dialog.addContentView(confirmDlg,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Same 0.767 ratio as the confirm dialogs, measured on the window's default display; for
        // example, 1080px gives 828px.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * defaultWidthRatio);
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
            if (!config.skipRegister) {
                activity.setCurrentDialog(dialog);
            }
        }

        return dialog;

    }

    /**
     * 显示单按钮消息对话框
     *
     * @param activity
     * @param config
     */
    public static void showMessageDialog(Activity activity, final DialogConfig config) {
        // Builds the same dialog as createMessageDialog for an explicit Activity. It returns
        // nothing and never registers the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(config.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                config.onCancel();
            }
        });

        OneButtonDialogView confirmDlg = new OneButtonDialogView(activity);
        confirmDlg.setHasTitle(config.hasTitle);
        confirmDlg.setHasMsg(config.hasMessage);
        confirmDlg.setTitleAndMessage(config.message, config.secondaryMessage);
        View.OnClickListener mPositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != config) {
                    config.onConfirm();
                    dialog.dismiss();
                }
            }
        };
        confirmDlg.setPositiveButton(config.buttonText, mPositiveListener);
        dialog.addContentView(confirmDlg,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * defaultWidthRatio);
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }

    }

    /**
     * 在当前Activity上显示等待对话框
     */
    public static Dialog showLoadingDialog(LoadingParams loadingParams) {
        // May pass null when there is no current BaseActivity, in which case createLoadingDialog
        // returns null.
        BaseActivity activity = PaoMoApplication.getCurrentBaseActivity();
        return createLoadingDialog(activity, loadingParams);
    }

    /**
     * 创建并显示等待对话框
     */
    public static Dialog createLoadingDialog(Activity activity, LoadingParams loadingParams) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        // Only cancelable is applied, and no cancel listener is set, so cancelling closes the
        // spinner without notifying any callback. The window is not resized, and the view fills it
        // in both directions.
        dialog.setCancelable(loadingParams.cancelable);
        LoadingView2 loadingView = new LoadingView2(activity);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingText(loadingParams.loadingText);
        dialog.addContentView(loadingView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOwnerActivity(activity);
        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
            // Registration needs BaseActivity.setCurrentDialog, so a plain Activity gets the
            // dialog shown but unregistered. skipRegister is consulted only after that type test.
            if (activity instanceof BaseActivity) {
                if (!loadingParams.skipRegister) {
                    ((BaseActivity) activity).setCurrentDialog(dialog);
                }
            }
        }

        // Non-null whenever the activity was usable at entry, even if show() was skipped; callers
        // dismissing it later should allow for that.
        return dialog;
    }

    /***
     * 广告对话框
     *
     * @param activity
     * @param config
     */
    public static void showThreeButtonDialog(Activity activity, final DialogConfig config) {
        // The ad dialog offers three exits, each followed by dismiss: the open button calls
        // onConfirm, the close button calls onCancel, and a click on the ad image calls
        // onNeutralClick.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(config.cancelable);
        // A back-key cancel also reaches onCancel, the same callback as the close button, so
        // implementations cannot tell the two apart.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {// 取消对话框的时候
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != config) {
                    config.onCancel();
                    dialog.dismiss();
                }
            }
        });

        RedEnvelopeAdView adDlg = new RedEnvelopeAdView(activity);

        View.OnClickListener mPositiveListener = new View.OnClickListener() {// 打开按钮点击事件
            @Override
            public void onClick(View view) {
                if (null != config) {
                    config.onConfirm();
                    dialog.dismiss();
                }
            }
        };
        // 关闭按钮点击事件
        View.OnClickListener mCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != config) {
                    config.onCancel();
                    dialog.dismiss();
                }
            }
        };
        // 点击图片事件
        View.OnClickListener mAdImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != config) {
                    config.onNeutralClick();
                    dialog.dismiss();
                }
            }
        };
        adDlg.setOpenButton(config.buttonText, mPositiveListener);
        adDlg.setCancelButtonListener(mCancelListener);
        // secondaryMessage and message are passed, in that order, to setAdImage together with the
        // image listener; their roles are decided by RedEnvelopeAdView.
        adDlg.setAdImage(config.secondaryMessage, config.message, mAdImageListener);

        dialog.addContentView(adDlg,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setOwnerActivity(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        LayoutParams dimLp = dialogWindow.getAttributes();
        // dimAmount runs from 0, no dimming, to 1, fully dark. At 0.8 the activity behind this
        // dialog is dimmed more heavily than the style alone may do.
        dimLp.dimAmount = 0.8f;
        dialogWindow.setAttributes(dimLp);

        // Wider than the other dialogs: a 1080px display gives (int)(1080 × 0.9) = 972px.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * wideWidthRatio);
        dialogWindow.setAttributes(lp);

        // 确保Activity仍在运行
        if (!activity.isFinishing()) {
            dialog.show();
        } else {
            return;
        }

    }

}
