// Stand-in for the missing com.nzh.cmn library: an on/off switch that reports only the user's clicks.
package com.nzh.cmn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
	private OnSwitchChangedListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	/** setChecked and toggle stay silent; only a click is reported. */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null)
			listener.onSwitchChange(this, isChecked());
		return handled;
	}

	public interface OnSwitchChangedListener {
		void onSwitchChange(SwitchButton v, boolean checked);
	}
}
