/*
 * A search box widget that inflates its layout by resource name and wires up a clear icon, a query
 * field and an optional voice icon, reporting to listeners set by the caller. Typing toggles the
 * icons: non-empty text shows the clear icon (when enabled) and hides the voice icon, while empty
 * text hides the clear icon and lets the language setting decide whether voice is shown. Releasing
 * Enter hides the keyboard and submits the query. onMeasure stretches the inner content view to
 * the widget's measured height.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

public class MPSearchView extends RelativeLayout {
	
	protected final String LOG_TAG = getClass().getSimpleName();
	private RelativeLayout contentView;
	private ImageView closeIcon;
	private ImageView voiceIcon;
	private EditText queryEditText;
	private OnCloseListener onCloseListener;
	private OnQueryTextListener onQueryTextListener;
	private onVoiceClickListener onVoiceClickListener;
	/**
	 * Gates whether typing reveals the clear icon.
	 */
	private boolean closeIconEnable = true;
	/**
	 * Takes effect only when the language is Chinese; otherwise the voice icon stays hidden.
	 */
	private boolean voiceEnable = true;

	public MPSearchView(Context context) {
		super(context);
		setupViews();
	}

	public MPSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}
	
	private void setupViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(CR.getLayoutId(getContext(), "mjet_searchview"), this);
		contentView = (RelativeLayout) findViewById(CR.getIdId(getContext(), "mjet_searchview_contentview"));
		
		closeIcon = (ImageView) findViewById(CR.getIdId(getContext(), "mjet_searchview_closeicon"));
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setText("") fires onTextChanged with empty text, so the query listener sees the
				// empty query before onClose runs.
				queryEditText.setText("");
				closeIcon.setVisibility(View.GONE);
				if (onCloseListener != null) {
					onCloseListener.onClose();
				}
			}
		});

		queryEditText = (EditText) findViewById(CR.getIdId(getContext(), "mjet_searchview_query"));
		queryEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_UP of Enter is handled, so a press submits once. Without a query
				// listener this returns false, and the EditText handles Enter as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
						&& onQueryTextListener != null) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
					return true;//if not deal with by ourselves,please return false
				}
				return false;
			}
		});
		
		//add text changed listeners
		queryEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, "abc" with closeIconEnable true shows the clear icon and hides
				// voice, while "" hides the clear icon and re-applies the language rule. The
				// watcher null-checks voiceIcon because it is looked up only after this listener
				// is added.
				if (s!=null && !s.toString().equals("") && closeIconEnable) {
					closeIcon.setVisibility(View.VISIBLE);
					if (voiceIcon != null) {
						voiceIcon.setVisibility(View.GONE);
					}
				} else {
					closeIcon.setVisibility(View.GONE);
					setVoiceIconVisibilityByLang();
				}
				if ( onQueryTextListener != null) {
					onQueryTextListener.onQueryTextChange(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// The layout may have no voice view, so every voice-related method checks for null.
		voiceIcon = (ImageView) findViewById(CR.getIdId(getContext(), "mjet_searchview_voice"));
		if (voiceIcon != null) {
			voiceIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (MPSearchView.this.onVoiceClickListener != null) {
						MPSearchView.this.onVoiceClickListener.onVoiceClick();
					}
				}
			});
			setVoiceIconVisibilityByLang();
		}
	}
	
	/**
	 * 根据语言设置voice image的可见性.
	 */
	private void setVoiceIconVisibilityByLang() {
		if (voiceIcon != null) {
			// The language code is compared case-insensitively, so "ZH" also matches.
			if ("zh".equalsIgnoreCase(Commons.getLanguage(getContext())) || "cn".equalsIgnoreCase(Commons.getLanguage(getContext()))) {
				if (voiceEnable) {
					voiceIcon.setVisibility(View.VISIBLE);
				} else {
					voiceIcon.setVisibility(View.GONE);
				}
			} else {
				voiceIcon.setVisibility(View.GONE);
			}
		}
	}
	
	//Layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
		// Runs after super.onMeasure so that getMeasuredHeight is already set; the content view
		// then takes the full measured height.
		RelativeLayout.LayoutParams params = getContentLayoutParams();
		params.height = getMeasuredHeight();
		setContentLayoutParams(params);
	}
	
	//Public Operations
	
	public void setQuery(CharSequence text) {
		if (text != null && queryEditText != null) {
			queryEditText.setText(text);
		}
	}
	
	public EditText getInputTextView() {
	    return queryEditText;
	}
	
	public void setQueryTextColor(int color) {
		if (queryEditText != null) {
			queryEditText.setTextColor(color);
		}
	}
	
	public void setQueryTextSize(float size) {
		if (queryEditText != null) {
			queryEditText.setTextSize(size);
		}
	}
	
	/**
	 * Sets the hint text to display in the query text field.
	 * @param hint A string to use a hint.
	 */
	public void setQueryHint(CharSequence hint) {
		if (hint != null && queryEditText != null) {
			queryEditText.setHint(hint);
		}
	}
	
	public void setQueryHintColor(int color) {
		if (queryEditText != null) {
			queryEditText.setHintTextColor(color);
		}
	}

	/**
	 * Enabling shows the clear icon at once, even if the query is empty.
	 */
	public void setCloseEnabled(boolean enable) {
		if (closeIcon == null) {
			return;
		}
		closeIconEnable = enable;
		if (closeIconEnable) {
			closeIcon.setVisibility(View.VISIBLE);
		} else {
			closeIcon.setVisibility(View.GONE);
		}
	}
	
	public void setCloseIcon(Drawable d) {
		if (closeIcon != null && d != null) {
			closeIcon.setImageDrawable(d);
		}
	}
	
	public ImageView getCloseIconView() {
		return this.closeIcon;
	}
	
	public ImageView getVoiceIconView() {
		return this.voiceIcon;
	}
	
	public void setVoiceIcon(Drawable d) {
		if (voiceIcon != null && d != null) {
			// Sets the background, not the image source as setCloseIcon does.
			voiceIcon.setBackgroundDrawable(d);
		}
	}
	
	public void setOnCloseListener(OnCloseListener onClose) {
		this.onCloseListener = onClose;
	}
	
	public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
		this.onQueryTextListener = onQueryTextListener;
	}
	
	public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener onQueryTextFocusChangeListener) {
		if (queryEditText != null && onQueryTextFocusChangeListener != null) {
			queryEditText.setOnFocusChangeListener(onQueryTextFocusChangeListener);
		}
	}
	
	/**
	 * Ignored when there is no voice view or the argument is null, so passing null leaves any
	 * earlier listener in place.
	 */
	public void setOnVoiceClickListener(onVoiceClickListener onVoiceClickListener) {
		if (voiceIcon != null && onVoiceClickListener != null) {
			this.onVoiceClickListener = onVoiceClickListener;
		}
	}
	
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; for example, at density 1.5, 10dp
	 * gives 15.5, which becomes 15.
	 */
	protected int dip2px(float dipValue) {
	    final float scale = getContext().getResources().getDisplayMetrics().density;
	    return (int) (dipValue * scale + 0.5f);
	}
	
	public RelativeLayout.LayoutParams getContentLayoutParams() {
		return (RelativeLayout.LayoutParams) contentView.getLayoutParams();
	}
	
	public void setContentLayoutParams(RelativeLayout.LayoutParams layout) {
		contentView.setLayoutParams(layout);
	}
	
	public String getQueryText() {
		return queryEditText.getText().toString();
	}
	
	/**
	 * Re-applies the language rule immediately instead of waiting for the next text change.
	 */
	public void setVoiceEnable(boolean enable) {
		voiceEnable = enable;
		setVoiceIconVisibilityByLang();
	}
	
	/**
	 * onQueryTextChange fires on every edit, including setQuery and the clear icon, while
	 * onQueryTextSubmit fires only on Enter.
	 */
	public interface OnQueryTextListener {
		void onQueryTextSubmit(CharSequence query);
		void onQueryTextChange(CharSequence query);
	}
	
	public interface OnCloseListener {
		void onClose();
	}
	
	public interface onVoiceClickListener {
		void onVoiceClick();
	}
}
