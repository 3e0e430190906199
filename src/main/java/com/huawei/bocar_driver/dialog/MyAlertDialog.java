/*
 * A themed dialog with OK and cancel buttons whose body is either a text message or a
 * caller-supplied view; the many constructors only store settings, and onCreate applies them. A
 * null custom view shows the text instead, hideButtons hides both buttons, and non-zero okId or
 * cancelId relabel them. Clicks go to a DialogInterface.OnClickListener, a MyDialogListener, or
 * both, and each listener has its own dismissal rule. A touch-down outside the focused EditText
 * hides the soft keyboard.
 */
package com.huawei.bocar_driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.util.Util;

public class MyAlertDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private View myContentView;
	private DialogInterface.OnClickListener listener;

	private LinearLayout contentLayout;
	private TextView contentView;
	private Button okBtn;
	private Button cancelBtn;
	private LinearLayout linearLayout;
	private String content;
	private boolean openInputMethod;
	private MyDialogListener myListener;
	private boolean hideButtons;
	private int okId;
    private int cancelId;

	/**
	 * Any value other than 0, including the default -1, leaves the cancel container visible.
	 */
	private int cancelLayoutMode = -1;//0不显示取消布局
	/**
	 * Inflates with no parent, so the layout root's XML layout params are not applied when it is
	 * added to content_ll.
	 */
	public MyAlertDialog(int layoutId,Context context,
			android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = LayoutInflater.from(context).inflate(layoutId, null);
		this.listener = listener;
	}
	/**
	 * Resolves the string resource immediately, so the context must be usable at construction
	 * time.
	 */
	public MyAlertDialog (Context context,int strId,android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.content = context.getString(strId);
		this.listener = listener;
	}

	/**
	 * Same as the string-resource constructor, but onCreate also sets okId as the OK button's
	 * label.
	 */
	public MyAlertDialog (Context context,int okId,int strId,android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.content = context.getString(strId);
		this.listener = listener;
		this.okId = okId;
	}
	public MyAlertDialog (Context context,String content,android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.content = content;
		this.listener = listener;
	}

	public MyAlertDialog(View myContentView, Context context,
			android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = myContentView;
		this.listener = listener;
	}

	public MyAlertDialog(View myContentView, Context context, android.content.DialogInterface.OnClickListener listener, boolean hideButtons) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = myContentView;
		this.listener = listener;
		this.hideButtons = hideButtons;
	}

    /**
     * Takes its theme from the caller; it never assigns the context field, which stays null.
     */
    public MyAlertDialog(View myContentView, Context context, boolean hideButtons,int themeId,int cancelId,MyDialogListener listener
                        ) {
        super(context,themeId);
        this.myContentView = myContentView;
        this.hideButtons = hideButtons;
        this.myListener = listener;
        this.cancelId = cancelId;
    }
	public MyAlertDialog(View myContentView, Context context, boolean openInputMethod,
			android.content.DialogInterface.OnClickListener listener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = myContentView;
		this.listener = listener;
		this.openInputMethod = openInputMethod;
	}

	public MyAlertDialog(View myContentView, Context context, boolean openInputMethod,MyDialogListener myListener) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = myContentView;
		this.myListener = myListener;
		this.openInputMethod = openInputMethod;
	}

	public MyAlertDialog(View myContentView, Context context, boolean openInputMethod,MyDialogListener myListener,int cancelLayoutMode) {
		super(context,R.style.my_dialog_theme);
		this.context = context;
		this.myContentView = myContentView;
		this.myListener = myListener;
		this.openInputMethod = openInputMethod;
		this.cancelLayoutMode = cancelLayoutMode;
	}

    public TextView getTitleView() {
        return contentView;
    }

    /**
     * The button, text and container fields are set only here, so they are null until the dialog
     * has been created by show().
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bocar_my_alert_dialog);

		linearLayout = (LinearLayout) findViewById(R.id.layout_cancle);
		okBtn = (Button) findViewById(R.id.ok);
		cancelBtn = (Button) findViewById(R.id.cancel);
		contentView = (TextView) findViewById(R.id.content);
		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// Without a custom view the plain text content is shown; with one, the text view is hidden
		// and the custom view is appended to content_ll.
		if(myContentView == null){
			contentView.setText(content);
			contentView.setVisibility(View.VISIBLE);
		}else{
			contentView.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentLayout.addView(myContentView);
		}
		if(hideButtons){
			okBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}

		// Zero means no label resource was given, so the layout's default text stays.
		if(okId  != 0){
			okBtn.setText(okId);
		}

		if(cancelId  != 0){
			cancelBtn.setText(cancelId);
		}

		if(openInputMethod){
			Util.isOpen();
		}
		if(cancelLayoutMode == 0){
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Has effect only after onCreate has looked up the button; earlier calls are silently ignored.
	 */
	public void setOkBtnText(String text){
		if(okBtn!=null){
			okBtn.setText(text);
		}
	}
	public void setCancelBtnGone(){
		if(linearLayout!=null){
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The standard listener gets a null DialogInterface with BUTTON_POSITIVE or BUTTON_NEGATIVE,
	 * and the dialog then dismisses itself for either button. MyDialogListener.onOk receives the
	 * dialog itself: for OK it leaves dismissal to the listener, while cancel dismisses. If both
	 * listeners are set, both are called.
	 */
	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			if (listener != null) {
				listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				dismiss();
			}
			if(myListener != null){
				myListener.onOk(this,DialogInterface.BUTTON_POSITIVE);
			}
		} else if (v == cancelBtn) {

			if (listener != null) {
				listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
				dismiss();
			}
			if(myListener != null){
                myListener.onOk(this,DialogInterface.BUTTON_NEGATIVE);
				dismiss();
			}
		}
	}

	/**
	 * Searches only inside the custom content view, so it needs a constructor that supplied one.
	 */
	public View findMyViewById(int id){
		return myContentView.findViewById(id);
	}

    /**
     * The event is always passed on afterwards, so hiding the keyboard never stops the touch from
     * reaching its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)
                        MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in the window. For example, a
     * view at (100,200) sized 300x50 spans x 100 to 400 and y 200 to 250, so a touch at (150,220)
     * returns false and one at (150,300) returns true. Edges count as outside because the tests
     * are strict, and a non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * onOk fires for both buttons; id is BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface MyDialogListener{
		public void onOk(MyAlertDialog dialog,int id);
	}


}
