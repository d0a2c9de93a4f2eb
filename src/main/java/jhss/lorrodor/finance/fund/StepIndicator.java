package jhss.lorrodor.finance.fund;

import android.view.View;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

/**
 * The account opening's three steps over its screens; the steps reached so far are marked.
 */
public class StepIndicator {

	private final TextView[] steps;

	public StepIndicator(View root, int step) {
		steps = new TextView[] { (TextView) root.findViewById(R.id.tv_step1), (TextView) root.findViewById(R.id.tv_step2),
				(TextView) root.findViewById(R.id.tv_step3) };
		setStep(step);
	}

	public void setStep(int step) {
		for (int i = 0; i < steps.length; i++) {
			steps[i].setTextColor(steps[i].getResources().getColor(i < step ? R.color.red : R.color.color_step_normal));
		}
	}
}
