/*
 * Edits a post as a vertical list of text fields and image items inside a scroll view: each
 * EditText child holds text, and each RelativeLayout child holds one image with a close button.
 * The last focused field, tracked by a focus listener, is where insertImageAtCursor splits text
 * and places a new image. Backspace at the start of a field deletes the image above it or merges
 * the field into the text field above. getContentItems reads the children in order into EditorItem
 * records, giving each image an img tag built from its md5, and the constructor's UI-event
 * registration lets another part of the app remove images by path.
 */
package com.obnoro.llb.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.ThreadUtils;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器
 */
public class RichTextEditor extends ScrollView implements UIEventListener {

    /**
     * Shared by text and image items, so each child gets a distinct increasing tag; an image's
     * close button reuses its item's tag.
     */
    private int tagCounter = 1;//设置的 tag计数从1开始

    private LayoutInflater inflater;
    //水平方向 的 padding 0dp，垂直方向 10dp
    private static final int PADDING = 10;
    /**
     * Left and right padding for every created text field; it stays 0.
     */
    private int horizontalPadding = 0;

    private LinearLayout contentLayout;//容器

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int mTouchSlop;
    private int mMinimumVelocity;
    /** Maximum velocity allowed during flings. */
    private int mMaximumVelocity;

    /**
     * 存放最后一个获得焦点的 EditText，其实目的就是为了获得光标的位置<br>
     * 方便我们在该处插入图片
     */
    private EditText lastFocusEdit;
    private LayoutTransition layoutTransition;
    /**
     * Child index of the last image removed through deleteImageItem.
     */
    private int clickedIndex = 0;
    private FaceRelativeLayout faceLayout;
    private Activity activity;
    /**
     * 点击输入框时会调用
     */
    private View.OnClickListener clickListener;
    /**
     * 点关闭图片的时候会调用
     */
    private View.OnClickListener closeClickListener;
    /**
     * 键盘退格时会调用
     */
    private OnKeyListener keyListener;

    /** EditText 焦点改变会调用 */
    private OnFocusChangeListener focusListener;

    @RequiresApi(11)
    public RichTextEditor(Context context) {
        this(context, null);
    }

    @RequiresApi(11)
    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(11)
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 滚动速度测量
        final ViewConfiguration configuration = ViewConfiguration.get(context);// 视图配置
        mTouchSlop = configuration.getScaledTouchSlop();// 最小滑动距离  如果未达到该距离，则滑动事件没有效果   一旦达到该距离就会 直接开始滑动
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        inflater = LayoutInflater.from(context);

        // 1. 初始化contentLayout
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        initLayoutTransition();
        // 注意这里的LayoutParams是FrameLayout 里面的LayoutParams
        addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 2. 初始化键盘退格监听
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 只监听回退事件
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    // This listener is only set on EditText views in createEditText, so the cast
                    // holds.
                    EditText edit = (EditText) v;
                    handleBackspace(edit);
                }
                // Returning false lets the field still handle the delete key itself after the
                // merge or image removal.
                return false;
            }
        };

        // 3. 图片叉掉处理
        closeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button's direct parent is the image item root, which is the
                // contentLayout child that deleteImageItem needs.
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                deleteImageItem(parentView);
            }
        };

        // 4. 焦点改变的监听
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus updates the field, so the last focused field stays
                    // recorded after focus moves elsewhere.
                    lastFocusEdit = (EditText) v;
                }
            }
        };

        // 5. 点击的监听
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceLayout != null && activity != null) {
                    //如果表情是显示的，那么就隐藏表情
                    if (faceLayout.getVisibility() == VISIBLE) {
                        faceLayout.hideFacePan(activity,true, ThreadUtils.getMainHandler());
                    }
                }
                // The emoji panel is hidden first when it is showing, then the keyboard opens for
                // the tapped field.
                KeyboardUtils.showSoftInput(getContext(), v);
            }
        };

        // 6.初始化第一个EditText
        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The first field gets zero top padding, unlike the fields added by insertTextAt.
        EditText firstEdit = createEditText(getResources().getString(R.string.say_say_your_story), 0);
        contentLayout.addView(firstEdit, firstEditParam);
        // Seeded so an image can be inserted before the user focuses any field.
        lastFocusEdit = firstEdit;

        // 7. 绑定监听 点ScrollView也可以点出个蓝色的下划线 和键盘
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceLayout != null && activity != null) {
                    //如果表情是显示的，那么就隐藏表情
                    if (faceLayout.getVisibility() == VISIBLE) {
                        faceLayout.hideFacePan(activity,true,ThreadUtils.getMainHandler());
                    }
                }
                KeyboardUtils.showSoftInput(getContext(), v);
            }
        });

        // 1151：本地图片被移除的事件
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1151, this);
    }

    public EditText getLastFocusEdit(){
        return  lastFocusEdit;
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt 光标所在的文本输入框
     */
    private void handleBackspace(EditText editTxt) {
        int selectionStarIndex = editTxt.getSelectionStart();
        //判断光标的位置
        if (selectionStarIndex == 0) {//光标在第一个位置时；就是在 点到 EditText前面的时候 进行退格操作
            int editIndex = contentLayout.indexOfChild(editTxt);
            // For the first child editIndex - 1 is -1 and getChildAt returns null, so backspace at
            // the very top does nothing.
            View preView = contentLayout.getChildAt(editIndex - 1); //获取光标上一个view
            // 若为空，说明已经为第一个EditText，不需要继续处理backSpace
            if (null != preView) {
                if (preView instanceof RelativeLayout) {
                    //若为图片，说明可以删除
                    deleteImageItem(preView);
                } else if (preView instanceof EditText) {
                    //若为文字，则执行字符串拼接，并移动光标
                    String currentText = editTxt.getText().toString();
                    EditText preEdit = (EditText) preView;
                    String previousText = preEdit.getText().toString();

                    contentLayout.removeView(editTxt);//移除当前的EditText
                    // The joined text goes through the emoji helper again so emoji codes become
                    // image spans in the merged field.
                    SpannableString spannableString = EmojiManager.getInstance().dealExpressionWithResId(getContext(), previousText + currentText);
                    preEdit.setText(spannableString);
                    preEdit.requestFocus();
                    // The cursor lands at the join: merging "ab" with "cd" gives "abcd" with the
                    // cursor at 2.
                    preEdit.setSelection(previousText.length(), previousText.length());
                    lastFocusEdit = preEdit;
                }
            }
        }
    }

    @RequiresApi(11)
    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        // Adding or removing text fields and images in contentLayout is animated, for 300 ms as
        // set below.
        contentLayout.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                }
            }
        });
        layoutTransition.setDuration(300);
    }

    /**
     * 表情 layout
     */
    public void bindFaceLayout(FaceRelativeLayout facePanLayout, Activity activity) {
        this.faceLayout = facePanLayout;
        this.activity = activity;
    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 删除图片的时候会用到
     *
     * @param view
     */
    private void deleteImageItem(View view) {
        // The child index doubles as the list index because getContentItems builds exactly one
        // item per child, in order.
        clickedIndex = contentLayout.indexOfChild(view);
        EditorItem editorItem = getContentItems().get(clickedIndex);
        // 删除这个cachedFile
        Message deleteCache = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
        // The image path is sent to the application's main handler under code 1132 before the view
        // is removed.
        deleteCache.what = 1132;
        deleteCache.obj = editorItem.imagePath;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(deleteCache);
        contentLayout.removeView(view);
    }

    public void clearContent(){
        // Removes every child, text fields included; lastFocusEdit is not changed.
        contentLayout.removeAllViews();;
    }

    public int getLastIndex() {
        // The child count is one past the last index, so passing it to insertTextAt or
        // insertImageAt appends at the end.
        return contentLayout.getChildCount();
    }

    /**
     * @param hint
     * @param paddingTop editText 的padding值
     * @return
     */
    public EditText createEditText(String hint, int paddingTop) {
        // Inflated without a parent; the caller adds it to contentLayout with its own params.
        EditText editText = (EditText) inflater.inflate(R.layout.rich_edittext, null);
        editText.setOnKeyListener(keyListener);
        editText.setTag(tagCounter++);
        // Vertical padding comes from the caller: 0 for the first field, PADDING for fields made
        // by insertTextAt.
        editText.setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingTop);
        editText.setHint(hint);
        editText.setOnClickListener(clickListener);
        // 获得焦点时记录为最后获得焦点的输入框
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    private RelativeLayout createImageItem() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.edit_imageview, null);
        layout.setTag(tagCounter++);
        View closeView = layout.findViewById(R.id.image_close);
        closeView.setTag(layout.getTag());
        closeView.setOnClickListener(closeClickListener);
        return layout;
    }

    /**
     * 插入图片；若该图片已存在，则只更新其md5
     *
     * @param bitmap
     * @param imagePath
     */
    public void insertOrUpdateImage(Bitmap bitmap, String imagePath, String imageMd5) {
        // Returns only when both path and md5 are empty; an empty path with an md5 still goes on
        // to insert.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageMd5)) {
            return;
        }
        // 限制只插入一次
        int count = contentLayout.getChildCount();
        boolean isInserted = false;
        for (int i = 0; i < count; i++) {
            View v = contentLayout.getChildAt(i);
            if (v instanceof RelativeLayout) {
                FrescoImageView frescoImageView = (FrescoImageView) v.findViewById(R.id.fresco_image);
                // Matching is by absolute path; the first matching image gets the new md5 and no
                // second copy is inserted.
                if (frescoImageView.getAbsolutePath().equals(imagePath)) {
                    frescoImageView.setMd5(imageMd5);
                    isInserted = true;
                    break;
                }
            }
        }
        if (!isInserted) {
            insertImageAtCursor(bitmap, imagePath, imageMd5);
        }
    }

    /**
     * 在光标位置插入图片
     *
     * @param bitmap
     * @param imagePath
     */
    public void insertImageAtCursor(Bitmap bitmap, String imagePath, String md5) {

        String temp = lastFocusEdit.getText().toString();
        int index = lastFocusEdit.getSelectionStart();// 获取光标所在位置
        // Text before the cursor, trimmed, so whitespace at the split point is dropped from both
        // halves.
        String editStr1 = temp.substring(0, index).trim(); // 从开始选择 到光标所在的位置
        SpannableString spannableString = EmojiManager.getInstance().dealExpressionWithResId(getContext(), editStr1);
        int lastEditIndex = contentLayout.indexOfChild(lastFocusEdit);

        // With only blank text before the cursor, the image goes at the focused field's own index,
        // above it, and the field keeps all its text.
        if (temp.length() == 0 || editStr1.length() == 0) {
            insertImageAt(lastEditIndex, bitmap, imagePath,md5);
        } else {//光标不在文档开头，就在光标位置分割成2个editText
            lastFocusEdit.setText(spannableString);
            String editStr2 = temp.substring(index).trim();//取光标后的部分
            SpannableString spannableString1 = EmojiManager.getInstance().dealExpressionWithResId(getContext(), editStr2);
            if (editStr2.length() == 0) {
            }

            // 光标所在输入框是最后一个或光标后有文字时，在其后插入光标后的文字
            if (contentLayout.getChildCount() - 1 == lastEditIndex || editStr2.length() > 0) {
                insertTextAt(lastEditIndex + 1, spannableString1);
            }

            // Inserted at the same index as the text, pushing the new text field down:
            // "hello|world" becomes hello, image, world.
            insertImageAt(lastEditIndex + 1, bitmap, imagePath,md5);
            lastFocusEdit.requestFocus();//焦点移动
            // The cursor returns to the end of the kept text, e.g. 5 for "hello".
            lastFocusEdit.setSelection(editStr1.length(), editStr1.length());//光标的移动
        }
        hideKeyboard();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the last focused field's window token, so lastFocusEdit must not be null.
        imManager.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
    }

    // 在特定位置插入EditText
    public void insertTextAt(int index, CharSequence text) {
        // Empty hint and PADDING above and below, unlike the first field.
        EditText editText2 = createEditText("", PADDING);
        editText2.setText(text);
        editText2.setOnFocusChangeListener(focusListener);
        contentLayout.addView(editText2, index);
    }

    // 在特定位置添加ImageView
    public void insertImageAt(int index, Bitmap bmp, String imagePath,String md5) {
        RelativeLayout imageLayout = createImageItem();
        FrescoImageView imageView = (FrescoImageView) imageLayout
                .findViewById(R.id.fresco_image);
        // Only a lowercase ".gif" ending marks a gif; any other path, or an empty one, is treated
        // as a still image.
        if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith(".gif")) {
            imageView.setGif(true);
        } else {
            imageView.setGif(false);
        }

        imageView.setImageBitmap(bmp);
        imageView.setAbsolutePath(imagePath);
        imageView.setMd5(md5);
        //按容器宽度等比缩放图片高度
        int rHeight = bmp.getHeight() * contentLayout.getWidth() / bmp.getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rHeight);
        // The bottom margin separates the image from the next child.
        params.bottomMargin = PADDING;
        imageView.setLayoutParams(params);

        contentLayout.addView(imageLayout, index);
    }

    /**
     * 根据绝对路径和允许的宽度获取bitmap实例
     *
     * @param imagePath
     * @param width
     * @return
     */
    public Bitmap decodeSampledBitmap(String imagePath,
                                      int width) {
        // 获得图片的宽，高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the image size into opts without decoding pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        int inSampleSize = 1;
        int picWidth = opts.outWidth;
        if (picWidth > width) {
            // The sample size is the width ratio plus one: a 3000 px image for a 1080 px limit
            // gives 3000 / 1080 + 1 = 3. width must be positive whenever the image is wider than
            // it.
            inSampleSize = picWidth / width + 1;
        }
        // 使用获取到的inSampleSize值再次解析图片
        opts.inJustDecodeBounds = false;
        // The same options are reused for the real decode, now with the sample size.
        opts.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(imagePath, opts);
    }

    /**
     * 按子控件顺序取出编辑内容，图片转成img标签
     *
     * @return
     */
    public List<EditorItem> getContentItems() {
        List<EditorItem> list = new ArrayList<EditorItem>();
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = contentLayout.getChildAt(i);
            EditorItem item = new EditorItem();
            // Each child yields one item: text fields fill text, image items fill imagePath and
            // html, and any other child adds an item with all fields null.
            if (itemView instanceof EditText) {
//                编辑的text
                EditText item_edit = (EditText) itemView;
                item.text = item_edit.getText().toString();
            } else if (itemView instanceof RelativeLayout) {
//                例如编辑的image
                FrescoImageView item_image = (FrescoImageView) itemView.findViewById(R.id.fresco_image);
                item.imagePath = item_image.getAbsolutePath();
                // The img source is built from the md5, not the local path; an image with no md5
                // gets "null" in its tag.
                String html = "<img src=\"http://image.example/" + item_image.getMd5() + "\"/>";
                item.html = html;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Plain holder; each field stays null unless the child's kind sets it.
     */
    public class EditorItem {
        public String text;
        public String imagePath;
        public String html;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1151:
                // Only a String payload is used; it is compared with each image item's absolute
                // path.
                if (msg.obj != null && msg.obj instanceof String) {
                    int childCount = contentLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        //contentLayout的View层
                        View itemView = contentLayout.getChildAt(i);
                        if (itemView instanceof RelativeLayout) {
                            FrescoImageView item_image = (FrescoImageView) itemView.findViewById(R.id.fresco_image);
                            String absolutePath = item_image.getAbsolutePath();
                            if (!TextUtils.isEmpty(absolutePath) && absolutePath.equals(msg.obj)) {
                                contentLayout.removeView(itemView);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down point for the tap test on ACTION_UP.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the latest move position; ACTION_UP compares this with the down point
                // instead of reading its own coordinates.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(lastX - downX);
                float deltaY = Math.abs(lastY - downY);//滑动距离未超过阈值时按点击处理
                // A gesture whose last move stays under the touch slop on both axes counts as a
                // tap, e.g. under 24 px on each axis when the slop is 24.
                if (deltaX < mTouchSlop && deltaY < mTouchSlop) {
                    if (faceLayout != null && activity != null && faceLayout.getVisibility() == VISIBLE) {
                        faceLayout.hideFacePan(activity,true,ThreadUtils.getMainHandler());
                    }
                    if (null != lastFocusEdit) {
                        // Clearing and then requesting focus makes the last field take focus again
                        // even if it already had it.
                        lastFocusEdit.clearFocus();
                        lastFocusEdit.requestFocus();
                    }
                    KeyboardUtils.showSoftInput(getContext(), lastFocusEdit);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


    public void unregisterEventListener() {
        // Undoes the registration made in the constructor; call it when the editor is discarded so
        // it stops receiving the image-removed event.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1151, this);
    }
}
