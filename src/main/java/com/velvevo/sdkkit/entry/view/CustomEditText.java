/*
 * Wraps an EditText and a clear button inflated from a layout. A text watcher keeps the button
 * shown only while there is text, and the button empties the box. A touch-down anywhere in the
 * widget is reported to an optional listener before the box handles it.
 */
package com.velvevo.sdkkit.entry.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velvevo.sdkkit.util.ResourceUtil;

/**
 * An input box with a clear button (layout gw_custom_edit_text): the button shows while there is
 * text and empties the box.
 */
public class CustomEditText extends FrameLayout {

	private View rl_edit_bg;
	private EditText input;
	private View clear;
	private ClickEdittext clickEdittext;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this FrameLayout makes the layout's views its children, so the findViewById
		// calls below find them; each id is looked up by name through ResourceUtil.
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gw_custom_edit_text"), this, true);
		rl_edit_bg = findViewById(ResourceUtil.getId(context, "gw_cet_bg"));
		input = (EditText) findViewById(ResourceUtil.getId(context, "gw_cet_input"));
		clear = findViewById(ResourceUtil.getId(context, "gw_cet_clear"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The emptied text fires afterTextChanged, which hides this button.
				input.setText("");
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeClear();
			}
		});
	}

	/** Tells the listener when the box is touched; the touch goes on to the box. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs for touches aimed at any child, the clear button included; returning false leaves
		// the event to the children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && clickEdittext != null)
			clickEdittext.onClickForEdittext();
		return false;
	}

	public EditText getInput() {
		return input;
	}

	public View getClear() {
		return clear;
	}

	public View getRl_edit_bg() {
		return rl_edit_bg;
	}

	public String getText() {
		return input.getText().toString();
	}

	public void setText(String text) {
		// Null becomes empty text, which also hides the clear button through the watcher.
		input.setText(text == null ? "" : text);
	}

	public void setHint(String hint) {
		input.setHint(hint);
	}

	/** Shows the clear button while the box holds text. */
	public void changeClear() {
		// Not called from the constructor, so until the text first changes the button keeps the
		// visibility the layout gives it; GONE also frees its space.
		clear.setVisibility(input.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setClickEdittextListener(ClickEdittext listener) {
		clickEdittext = listener;
	}

	public interface ClickEdittext {
		void onClickForEdittext();
	}
}
