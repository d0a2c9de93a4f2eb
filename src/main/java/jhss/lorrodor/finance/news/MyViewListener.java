/*
 * checkPraised looks up the local praised mark for the article's id and shows the count held in
 * the shared ArticleInfo. praise sends the request. Once the server accepts, it stores the mark
 * locally, takes the count, reruns checkPraised and shows the "+1" view for one second. Every
 * outcome re-enables the button that was passed in.
 */
package jhss.lorrodor.finance.news;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrara.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.PraiseBean;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The article page's praise: the count, whether the article was praised here (GalDBHelper's
 * marks), and the praise request with its "+1".
 */
public class MyViewListener {

	private final Activity activity;
	private final ContentViewActivity.ArticleInfo articleInfo;
	private final TextView praiseButton;
	private final TextView animationView;
	private final TextView numView;

	public MyViewListener(Activity activity, ContentViewActivity.ArticleInfo articleInfo, TextView praiseButton,
			TextView animationView, TextView numView) {
		this.activity = activity;
		this.articleInfo = articleInfo;
		this.praiseButton = praiseButton;
		this.animationView = animationView;
		this.numView = numView;
	}

	/** Shows the count and the praised look; true when the article was praised here. */
	public boolean checkPraised() {
		// A null id is looked up as the empty string instead of failing.
		String id = articleInfo.infoId == null ? "" : articleInfo.infoId;
		boolean praised = GalDBHelper.getInstance(activity).getPraiseNewsId(id).contains(id);
		numView.setText(String.valueOf(articleInfo.likeCount));
		praiseButton.setSelected(praised);
		return praised;
	}

	/** Praises the article (lx = type); the count is the server's once it accepts. */
	public void praise(final TextView button, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelid", articleInfo.channelId);
		params.put("infoid", articleInfo.infoId);
		params.put("lx", String.valueOf(type));
		HttpRequest.build(ApiUrls.PRAISE, params).execute(PraiseBean.class, new ResponseCallback<PraiseBean>() {
			@Override
			public void onSuccess(PraiseBean bean) {
				// The button is re-enabled before the finishing check, so it is usable again even
				// when the rest is skipped.
				button.setEnabled(true);
				if (activity.isFinishing()) {
					return;
				}
				Information item = new Information();
				item.setId(articleInfo.infoId);
				GalDBHelper db = GalDBHelper.getInstance(activity);
				db.insertNews(item);
				db.updateNewsZan(articleInfo.infoId);
				// The server's count wins. When praiseNum is null or not a number, parseInt throws
				// and the local count goes up by one, so 12 becomes 13.
				try {
					articleInfo.likeCount = Integer.parseInt(bean.getPraiseNum());
				} catch (NumberFormatException e) {
					articleInfo.likeCount++;
				}
				// Runs after the mark is stored, so the button now shows as praised.
				checkPraised();
				animationView.setVisibility(View.VISIBLE);
				// The "+1" view is hidden again after 1000 ms.
				animationView.postDelayed(new Runnable() {
					@Override
					public void run() {
						animationView.setVisibility(View.INVISIBLE);
					}
				}, 1000);
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				button.setEnabled(true);
				super.onError(rootPojo, error);
			}

			@Override
			public void onFailed() {
				button.setEnabled(true);
				ToastUtil.showRequestFailed();
			}
		});
	}
}
