/*
 * Screen that lets a user choose between two ways of registering and opens the matching
 * registration screen. onCreate lays out the view, builds the title bar and routes both button
 * clicks to onClick. applyNightModeTheme recolours every view and enlarges the start of each
 * button label. It reads the title bar built in onCreate. A FinishEvent delivered through onEvent
 * closes the screen.
 */
package jhss.lorrodor.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welrara.base.util.PhoneUtils;

import com.welrara.base.autowire.AndroidView;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.config.ThemeHelper;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.FinishEvent;
import jhss.lorrodor.finance.set.PhoneRegisterActivity;
import jhss.lorrodor.finance.set.RegisterActivity;
import jhss.lorrodor.finance.util.ThemeResources;

public class RegistSelectActivity extends ModeChangeActivity implements View.OnClickListener {
    @AndroidView(R.id.rootLayout)
    View rootLayout;
    @AndroidView(R.id.user_center_set_register_button)
    TextView userRegisterButton;
    @AndroidView(R.id.user_center_set_phone_register_button)
    TextView phoneRegisterButton;
    @AndroidView(R.id.title_text)
    TextView titleText;
    @AndroidView(R.id.register_select_help_text)
    TextView helpText;
    /**
     * Created in onCreate and themed in applyNightModeTheme, so it is null until onCreate has run.
     */
    private TitleBar registerDialog;

    /**
     * Must run after onCreate; before that registerDialog is null and applyTheme would throw a
     * NullPointerException.
     */
    @Override
    public void applyNightModeTheme() {
        registerDialog.applyTheme();
        ThemeHelper.applyBackgroundColor(rootLayout, ThemeResources.rootBackground);
        ThemeHelper.applyTextColor(titleText, ThemeResources.titleTextColor);
        ThemeHelper.applyBackground((View) phoneRegisterButton, ThemeResources.phoneButtonBackground);
        ThemeHelper.applyTextColor(phoneRegisterButton, ThemeResources.phoneButtonTextColor);

        ThemeHelper.applyBackground((View) userRegisterButton, ThemeResources.userButtonBackground);
        ThemeHelper.applyTextColor(userRegisterButton, ThemeResources.userButtonTextColor);

        ThemeHelper.applyTextColor(helpText, ThemeResources.helpTextColor);

        ThemeHelper.applyCompoundDrawables(phoneRegisterButton, ThemeResources.phoneButtonDrawable, ThemeResources.noDrawable, ThemeResources.noDrawable, ThemeResources.noDrawable);
        ThemeHelper.applyCompoundDrawables(userRegisterButton, ThemeResources.userButtonDrawable, ThemeResources.noDrawable, ThemeResources.noDrawable, ThemeResources.noDrawable);

        // Highlight the leading characters of each button label in a larger, colored font
        SpannableStringBuilder spannableString = new SpannableStringBuilder(phoneRegisterButton.getText().toString());
        // Spans cover the first five characters of the phone label and the first four of the user
        // label. A shorter label makes setSpan throw an IndexOutOfBoundsException. The label is
        // rebuilt from its plain text, so earlier spans are dropped rather than stacked.
        spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getResourceValue(this, "color", ThemeResources.phoneButtonHighlightColor)), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The current size in pixels is scaled by 1.5 and truncated, then converted by
        // PixelsToDip. With dip=true the span reads the result as dp: a 30 px size becomes 45
        // before conversion.
        spannableString.setSpan(new AbsoluteSizeSpan((int) PhoneUtils.PixelsToDip((int) (phoneRegisterButton.getTextSize() * 1.5)), true), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        phoneRegisterButton.setText(spannableString);
        spannableString = new SpannableStringBuilder(userRegisterButton.getText().toString());
        spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getResourceValue(this, "color", ThemeResources.userButtonHighlightColor)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) PhoneUtils.PixelsToDip((int) (userRegisterButton.getTextSize() * 1.5)), true), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        userRegisterButton.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.user_center_set_register_button:
                RegisterActivity.launch(this, 1);
                break;
            case R.id.user_center_set_phone_register_button:
                startActivity(new Intent(this, PhoneRegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Built after setContentView, so the title bar is created once the layout has been set.
        registerDialog = new TitleBar(this, "注册新用户", "确定", 3);
        registerDialog.setup();
        phoneRegisterButton.setOnClickListener(this);
        userRegisterButton.setOnClickListener(this);
    }

    @Override
    public void onEvent(BaseEvent event) {
        // The base class handles the event first; only a FinishEvent also finishes this activity.
        super.onEvent(event);
        if (event instanceof FinishEvent) {
            finish();
        }
    }
}
