package jhss.lorrodor.finance.favorite;

import android.widget.TextView;

import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.Map;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.event.FavoriteChangedEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/** Adds an article to the user's favorites, or takes it out, on the server and on the device. */
public class AppSessionManager {

	/**
	 * Toggles the article; the button shows the new state once the server has it. The page's
	 * favorite event (eventNames[pageIndex]) is logged for the channel pages.
	 */
	public static void toggleFavorite(final TextView button, int pageIndex, String[] eventNames, final String summary,
			final String infoId, final String channelId, final int source) {
		final boolean add = !FavoriteManager.getInstance().isFavorite(infoId);
		if (pageIndex >= 0 && pageIndex < eventNames.length) {
			Slog.event(eventNames[pageIndex]);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("infoid", infoId);
		params.put("channelid", channelId);
		params.put("summary", summary);
		params.put("flag", add ? "1" : "0");
		HttpRequest.post(ApiUrls.FAVORITE, params).execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				if (add) {
					FavoriteManager.getInstance().add(infoId, channelId, summary, source);
					ToastUtil.show(R.string.favorite_add_succ);
				} else {
					FavoriteManager.getInstance().remove(infoId);
					ToastUtil.show(R.string.favorite_removed);
				}
				button.setBackgroundResource(add ? R.drawable.menu_favorite_selected : R.drawable.menu_favorite);
				BaseApplication.application.controlBus.post(new FavoriteChangedEvent(infoId));
			}
		});
	}
}
