/*
 * Wraps an EditText from an inflated layout with a clear button, a password show/hide toggle and a
 * size label. A TextWatcher keeps the clear button visible only while the field has text and is
 * enabled. onClick handles both buttons: it clears the text, or switches the input type between
 * hidden and visible password and swaps the toggle's background. setPWViewVisibility also moves
 * the clear button, depending on whether the toggle is shown.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.velraria.utils.ScreenUtils;

public class InputBox extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private EditText inputEditText;// 输入框
    private View deleteView;// 删除一键
    private RelativeLayout parentLayout;//父布局
    /**
     * 密码图标
     */
    private ImageButton passwordToggleView;//密码是否可见开关
    // 密码是否可见
    private boolean passwordVisible = false;
    /**
     * showSizeView can only make this label visible; getTv_Size hands it to callers so they can
     * set its text.
     */
    private TextView sizeTextView;

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher()// 编辑文本触发器
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 输入框文字改变
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 输入框文字改变之前
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the clear button's space in the layout. The button
            // stays hidden while the field is disabled, even if the field has text.
            if (!TextUtils.isEmpty(getInputText()) && inputEditText.isEnabled()) {
                setDeleteViewVisibility(View.VISIBLE);
            } else {
                setDeleteViewVisibility(View.INVISIBLE);
            }
        }

    };

    public InputBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context, attrs);
    }

    public InputBox(Context context) {
        this(context, null);
    }

    public InputBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context curContext, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children to it before the lookups
        // below.
        inflate(curContext, R.layout.component_inputbox, this);
        context = curContext;
        parentLayout = (RelativeLayout) findViewById(R.id.layout_parent);//
        inputEditText = (EditText) findViewById(R.id.txt_inputbox);//输入框
        deleteView = findViewById(R.id.iv_input_delete);//删除键
        passwordToggleView = (ImageButton) findViewById(R.id.iv_view_pw);//密码可见设置
        sizeTextView = (TextView) findViewById(R.id.tv_size);
		deleteView.setOnClickListener(this);
		passwordToggleView.setOnClickListener(this);
		// The watcher fires only on later edits, so the clear button's starting state is set here
		// from the current text.
		setInputBoxTextChangedListener(textWatcher);
		if (TextUtils.isEmpty(getInputText())) {
			setDeleteViewVisibility(View.INVISIBLE);
		} else {
			setDeleteViewVisibility(View.VISIBLE);
		}
	}

	public void setParentLayoutBackground(int drawable) {
		if (parentLayout != null) {
			parentLayout.setBackgroundResource(drawable);
		}
	}

	/**
	 * 获取输入框
	 *
	 * @return
	 */
	public EditText getInputBox() {
		return inputEditText;
	}

	/**
	 * 设置输入框文字改变的触发器
	 *
	 * @param watcher
	 *            文字变化触发器
	 */
	private void setInputBoxTextChangedListener(TextWatcher watcher) {
		if (inputEditText != null) {
			inputEditText.addTextChangedListener(watcher);
		}
	}
	public void showSizeView(){
		if(sizeTextView != null){
			sizeTextView.setVisibility(View.VISIBLE);
		}
	}
	public TextView getTv_Size(){
		return sizeTextView;
	}

	/**
	 * 设置消除按钮是否可见
	 *
	 * @param b
	 *            可见性
	 */
	private void setDeleteViewVisibility(int b) {
		if (deleteView != null) {
			deleteView.setVisibility(b);
		}
	}

	/**
	 * 设置密码可见性图标
	 *
	 * @param b
	 */
	public void setPWViewVisibility(int b) {
		if (passwordToggleView != null) {
			// With the toggle GONE, the 16 dp clear button moves to the right edge, 12 dp in and
			// vertically centred; otherwise it sits 12 dp to the left of the toggle. The new
			// params replace any the button had from the layout.
			if(b == View.GONE){
				LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(context, 16),ScreenUtils.dip2px(context, 16));
				layoutParams.addRule(ALIGN_PARENT_RIGHT);
				layoutParams.rightMargin = ScreenUtils.dip2px(context,12);
				layoutParams.addRule(CENTER_VERTICAL);
				deleteView.setLayoutParams(layoutParams);
			}else{
				LayoutParams deleteViewLayoutP = new LayoutParams(ScreenUtils.dip2px(context, 16),ScreenUtils.dip2px(context, 16));
				deleteViewLayoutP.addRule(LEFT_OF,R.id.iv_view_pw);
				deleteViewLayoutP.rightMargin = ScreenUtils.dip2px(context,12);
				deleteView.setLayoutParams(deleteViewLayoutP);
			}
			passwordToggleView.setVisibility(b);
		}
	}


	/**
	 * 设置提示语
	 *
	 * @param hint
	 */
	public void setInputHint(String hint) {
		if (inputEditText != null) {
			inputEditText.setHint(hint);
		}
	}

	/**
	 * 获取提示语
	 *
	 * @return
	 */
	public String getInputHint() {
		// Returns null when the field has no hint.
		if (inputEditText != null && inputEditText.getHint()!=null) {
			return inputEditText.getHint().toString();
		}
		return null;
	}

	/**
	 * 设置输入框文字
	 *
	 * @param text
	 */
	public void setInputText(String text) {
		if (inputEditText != null) {
			inputEditText.setText(text);
		}
	}

	/**
	 * 获取输入框文字
	 *
	 * @return
	 */
	public String getInputText() {
		// Returns null only when the field or its text object is missing; an empty field gives an
		// empty string.
		if (inputEditText != null&& inputEditText.getText()!=null) {
			return inputEditText.getText().toString();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_view_pw:
				// passwordVisible starts false, matching the hidden state, and only this click
				// flips it. Hidden mode uses the text class plus the password variation; visible
				// mode uses the visible-password variation. After each change the cursor is moved
				// to the end of the text.
				if (passwordVisible) {
					//密码隐藏
					inputEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = inputEditText.getText();
					Selection.setSelection(etable, etable.length());
					passwordVisible = false;
					if(passwordToggleView != null){
						passwordToggleView.setBackgroundResource(R.drawable.view_pw);
					}
				} else {
					//密码可见
					inputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = inputEditText.getText();
					Selection.setSelection(etable, etable.length());
					passwordVisible = true;
					if(passwordToggleView != null){
						passwordToggleView.setBackgroundResource(R.drawable.open_pw);
					}
				}
				break;
			case R.id.iv_input_delete:
				//清空输入框
				inputEditText.setText("");
				break;
			default:
				break;
		}
	}

}
