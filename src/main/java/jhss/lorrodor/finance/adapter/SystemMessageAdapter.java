/*
 * Fills MessageRowAdapter's shared row with a system message's title, parsed time and text, and
 * hides the picture. The given list goes to the base class, which uses an empty list in place of
 * null.
 */
package jhss.lorrodor.finance.adapter;

import android.app.Activity;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.pojo.SystemMessageBean.SystemMessage;
import jhss.lorrodor.finance.util.TimeUtil;

/** The system messages: title, time and text. */
public class SystemMessageAdapter extends MessageRowAdapter<SystemMessage> {

	public SystemMessageAdapter(Activity activity, List<SystemMessage> messages) {
		super(activity, messages);
	}

	@Override
	protected void bind(SystemMessage item, Row row) {
		// The picture is hidden on every bind because the shared row layout includes one and rows
		// are reused.
		row.avatar.setVisibility(View.GONE);
		row.name.setText(item.title);
		row.time.setText(TimeUtil.parserTime(item.ctime));
		row.content.setText(item.msg);
	}
}
