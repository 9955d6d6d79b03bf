package org.pg.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a title, a message and up to two buttons that shows itself on construction.
 * A button stays hidden until it is set, and pressing one calls its listener and closes the dialog.
 * Only a button closes it, so native code always hears which one was pressed.
 */
public class PGSystemDialog extends Dialog {

	private TextView myTitleTextView;
	private TextView myMessageTextView;
	private Button myPositiveButton;
	private Button myNegativeButton;
	/** Both buttons: calls the listener that the pressed button holds as its tag, then closes. */
	private View.OnClickListener myButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((View.OnClickListener) v.getTag()).onClick(v);
			dismiss();
		}
	};

	public PGSystemDialog(Context context) {
		super(context);
		setCancelable(false);
		InitUI(context);
		show();
	}

	private void InitUI(Context context) {
		// Must come before setContentView, because requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		myTitleTextView = new TextView(context);
		myMessageTextView = new TextView(context);
		layout.addView(myTitleTextView);
		layout.addView(myMessageTextView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		myPositiveButton = createButton(context);
		myNegativeButton = createButton(context);
		buttons.addView(myPositiveButton);
		buttons.addView(myNegativeButton);
		layout.addView(buttons);

		setContentView(layout);
	}

	public void setTitle(String title) {
		myTitleTextView.setText(title);
	}

	public void setMessage(String message) {
		myMessageTextView.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(myPositiveButton, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(myNegativeButton, text, listener);
	}

	/** A button stays hidden until it is set. */
	private Button createButton(Context context) {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		button.setOnClickListener(myButtonClick);
		return button;
	}

	/**
	 * Sets the button's text and listener and shows it. A null listener changes only the text, and
	 * the button keeps its listener and stays shown or hidden as it was.
	 */
	private static void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		if (listener != null) {
			button.setTag(listener);
			button.setVisibility(View.VISIBLE);
		}
	}
}
