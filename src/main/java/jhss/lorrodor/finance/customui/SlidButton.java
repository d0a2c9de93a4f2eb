package jhss.lorrodor.finance.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

/**
 * An on/off switch of the settings: setCheck sets the state quietly, a tap flips it and tells the
 * OnChangedListener.
 */
public class SlidButton extends ToggleButton {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState, View v);
	}

	/** The newer screens' listener: told the new state after a tap. */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked, View view);
	}

	private OnChangedListener listener;
	private OnCheckedChangeListener checkedListener;

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOn("开");
		setTextOff("关");
		setChecked(isChecked());
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	public void setCheck(boolean check) {
		setChecked(check);
	}

	/** Sets the state without telling the listeners, as setCheck (the switch does not move). */
	public void setChecked(boolean check, boolean animate) {
		setChecked(check);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.OnChanged(isChecked(), this);
		}
		if (checkedListener != null) {
			checkedListener.onCheckedChanged(isChecked(), this);
		}
		return handled;
	}
}
