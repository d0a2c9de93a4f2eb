/*
 * Shows a list of pushed news items handed over in the launching intent and opens the reader for
 * the tapped one. On creation it clears the notification with id R.string.app_name, reads the list
 * from the extra keyed by NewsMessageService.PUSH_MESSAGE and binds it to the list view through
 * NewsMessageAdapter.
 */
package jhss.lorrodor.finance.broadcast;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.ContentViewActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.pojo.InformationMassage;
import jhss.lorrodor.finance.util.Log4JHSS;

public class NewsMessageActivity extends BaseActivity {

	private NewsMessageAdapter pushMessageAdapter;
	private NotificationManager notificationManager;
	
	protected static final String TAG="NewsMessageActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_layout);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(R.string.app_name);
		// The extra comes back as a Serializable, so the cast to a typed list is unchecked; an
		// absent extra yields null.
		@SuppressWarnings("unchecked")
		ArrayList<InformationMassage> inforList = (ArrayList<InformationMassage>)getIntent().getSerializableExtra(NewsMessageService.PUSH_MESSAGE);
		ListView listView = (ListView) findViewById(R.id.push_message_list);
		pushMessageAdapter = new NewsMessageAdapter(this, inforList);
		listView.setAdapter(pushMessageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log4JHSS.i(TAG, "\u70b9\u51fb\u6d88\u606f\u63a8\u9001\u5217\u8868------------------------------");
				// With no adapter or no items there is nothing to open, so the tap is ignored.
				if (pushMessageAdapter == null
						|| pushMessageAdapter.getCount() <= 0) {
					return;
				} else {	
					InformationMassage massage = (InformationMassage) pushMessageAdapter.getItem(position);					
					// Opens the reader with the item's channel id, news id and xgsj value, the
					// same three values the service's notifications put in their intents.
					ContentViewActivity.invotoReader(NewsMessageActivity.this,
							massage.getCid(), massage.getId(), massage.getXgsj(), true);
				}
			}
		});
		
	}
}
