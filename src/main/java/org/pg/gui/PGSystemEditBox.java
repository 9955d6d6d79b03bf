package org.pg.gui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-size layer that holds one EditText at the place and size native code asks for. It tells
 * its listener about text changes, the keyboard's action key, the keyboard closing and the
 * keyboard's height. The int arguments follow Cocos2d-x's edit box: input modes ANY,
 * EMAIL_ADDRESS, NUMERIC, PHONE_NUMBER, URL, DECIMAL, SINGLE_LINE are 0..6, input flags PASSWORD,
 * SENSITIVE, INITIAL_CAPS_WORD, INITIAL_CAPS_SENTENCE, INITIAL_CAPS_ALL_CHARACTERS are 0..4 and
 * return types DEFAULT, DONE, SEND, SEARCH, GO are 0..4.
 */
public class PGSystemEditBox extends FrameLayout {

	public interface EditBoxListener {
		void dismissEditBox(String text, int len);
		void editBoxReturnText(String text, int len);
		void notifySoftkeyboardHeight(int height);
		void notifyEditBoxChanged(String text, int len);
	}

	private EditBoxListener mListener = null;
	private EditText mEditText = null;
	private int mKeyboardHeight = 0;
	/** Set once the text has been reported as returned or dismissed, so it is reported only once. */
	private boolean mFinished = false;

	/**
	 * The keyboard's height is how far the window's visible frame ends above the root view's
	 * bottom. Less than a fifth of the root view's height is taken for the system bars, not a
	 * keyboard. Going back to 0 means the user closed the keyboard.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View root = getRootView();
			Rect frame = new Rect();
			root.getWindowVisibleDisplayFrame(frame);
			int height = root.getHeight() - frame.bottom;
			if (height < root.getHeight() / 5) {
				height = 0;
			}
			if (height != mKeyboardHeight) {
				mKeyboardHeight = height;
				mListener.notifySoftkeyboardHeight(height);
				if (height == 0) {
					finish(false);
				}
			}
		}
	};

	public PGSystemEditBox(Context context) {
		super(context);
	}

	public void setListener(EditBoxListener listener) {
		mListener = listener;
	}

	/**
	 * Puts a new EditText with content at x, y (px from the top left) in width by height, with
	 * title as its hint. maxLength limits the length only when above 0. The other ints are 0 for
	 * no and anything else for yes; isAuto asks the keyboard for auto-correction.
	 */
	public void showEditBox(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength,
			int x, int y, int width, int height, int isMultiline, int isAuto, int fontSizePx, int hintFontSizePx,
			int fontColor, int hintFontColor, int isReadOnly) {
		mFinished = false;
		mEditText = new EditText(getContext()) {
			// The back key reaches the IME after this, and the IME closes on it.
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isSoftkeyboardOpened()) {
					finish(false);
				}
				return super.onKeyPreIme(keyCode, event);
			}
		};

		int type;
		switch (inputMode) {
		case 1:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 2:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case 3:
			type = InputType.TYPE_CLASS_PHONE;
			break;
		case 4:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case 5:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		default:
			type = InputType.TYPE_CLASS_TEXT;
			break;
		}
		boolean number = (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
		if (inputFlag == 0) {
			type = number ? type | InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		// Flags of the text class only.
		if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			if (inputFlag == 1) {
				type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			} else if (inputFlag == 2) {
				type |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			} else if (inputFlag == 3) {
				type |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			} else if (inputFlag == 4) {
				type |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
			if (isMultiline != 0) {
				type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
			if (isAuto != 0) {
				type |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
			}
		}
		// A password type also hides the text.
		mEditText.setInputType(type);

		int action;
		switch (returnType) {
		case 1:
			action = EditorInfo.IME_ACTION_DONE;
			break;
		case 2:
			action = EditorInfo.IME_ACTION_SEND;
			break;
		case 3:
			action = EditorInfo.IME_ACTION_SEARCH;
			break;
		case 4:
			action = EditorInfo.IME_ACTION_GO;
			break;
		default:
			action = EditorInfo.IME_ACTION_NONE;
			break;
		}
		// No full-screen keyboard in landscape, so the box stays in sight over the game.
		mEditText.setImeOptions(action | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (isReadOnly != 0) {
			// Without a key listener the text takes neither keys nor an input connection.
			mEditText.setKeyListener(null);
		}
		if (maxLength > 0) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
		mEditText.setTextColor(fontColor);
		mEditText.setHintTextColor(hintFontColor);
		SpannableString hint = new SpannableString(title);
		hint.setSpan(new AbsoluteSizeSpan(hintFontSizePx), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditText.setHint(hint);
		mEditText.setText(content);
		mEditText.setSelection(mEditText.length());

		// Added after the content, so only later changes are reported.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mListener.notifyEditBoxChanged(s.toString(), s.length());
			}
		});
		// The action key, or enter on a single line.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter as a key event adds a new line in a multi-line box.
				if (event != null && (v.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
					return false;
				}
				finish(true);
				return true;
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		addView(mEditText, params);
	}

	/**
	 * Called once this view is attached: watches the layout for the keyboard, focuses the text
	 * and opens the keyboard when the view has been laid out.
	 */
	public void setSystemEditBox() {
		getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		final EditText editText = mEditText;
		editText.requestFocus();
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		});
	}

	public void setEditBoxText(String text) {
		mEditText.setText(text);
		mEditText.setSelection(mEditText.length());
	}

	public void setEditBoxSize(int width, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
		params.width = width;
		params.height = height;
		mEditText.setLayoutParams(params);
	}

	public void setEditBoxPosition(int x, int y) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		mEditText.setLayoutParams(params);
	}

	public void closeEditTextBox() {
		finish(false);
	}

	/**
	 * Called before this view leaves its parent: stops watching the layout, closes the keyboard
	 * and takes the EditText away. A keyboard height not yet back to 0 is reported as 0 here.
	 */
	public void removeEditBox() {
		getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		removeView(mEditText);
		mEditText = null;
		if (mKeyboardHeight != 0) {
			mKeyboardHeight = 0;
			mListener.notifySoftkeyboardHeight(0);
		}
	}

	public boolean isSoftkeyboardOpened() {
		return mKeyboardHeight > 0;
	}

	/**
	 * Reports the text once, as returned by the action key or as dismissed. len is its length in
	 * chars.
	 */
	private void finish(boolean returned) {
		if (mFinished) {
			return;
		}
		mFinished = true;
		String text = mEditText.getText().toString();
		if (returned) {
			mListener.editBoxReturnText(text, text.length());
		} else {
			mListener.dismissEditBox(text, text.length());
		}
	}
}
