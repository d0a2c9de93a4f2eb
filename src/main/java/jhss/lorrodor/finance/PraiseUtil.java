package jhss.lorrodor.finance;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.PraiseBean;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Praise ("赞") of articles and forum posts: the count with its praised look, the "+1"
 * animation, and the praise requests (ZIXUN_EVAL for an article, upTalk for a post), remembered
 * in GalDBHelper so that each is praised once.
 */
public class PraiseUtil {

	/** A forum post that can be praised. */
	public interface Praiseable {
		int getPraiseNum();

		void incrPraiseNum();

		long getPraisedObjectId();

		boolean isPraisedbyMe();

		void setPraised();
	}

	private final Context context;
	private final ContentViewActivity.ArticleInfo articleInfo;
	private final Button praiseButton;
	private final TextView animationView;
	private final TextView numView;
	private final Handler handler = new Handler();
	private boolean praiseRequesting;

	/** The praise of the article page. */
	public PraiseUtil(Context context, ContentViewActivity.ArticleInfo articleInfo, Button praiseButton,
			TextView animationView, TextView numView) {
		this.context = context;
		this.articleInfo = articleInfo;
		this.praiseButton = praiseButton;
		this.animationView = animationView;
		this.numView = numView;
	}

	private boolean isPraised() {
		return GalDBHelper.getInstance(context).getPraiseNewsId(articleInfo.articalId).contains(articleInfo.articalId);
	}

	/** Shows the article's count and whether it is praised here. */
	public void init() {
		boolean praised = isPraised();
		setPraised(context, praised, numView, articleInfo.numPraise);
		praiseButton.setSelected(praised);
		animationView.setVisibility(View.INVISIBLE);
	}

	/** Praises the article once; the count rises when the server accepts it. */
	public void requestPraise() {
		if (isPraised() || praiseRequesting) {
			return;
		}
		praiseRequesting = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channelid", articleInfo.channelId);
		params.put("infoid", articleInfo.articalId);
		params.put("lx", "1");
		GalHttpRequest.requestWithURL(context, UrlStatic.ZIXUN_EVAL, params).startAsynRequestObject(PraiseBean.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						praiseRequesting = false;
						if (object == null || !"0000".equals(((PraiseBean) object).getStatus())) {
							return;
						}
						Information item = new Information();
						item.setId(articleInfo.articalId);
						GalDBHelper db = GalDBHelper.getInstance(context);
						if (!db.updateNewsZan(articleInfo.articalId)) {
							db.insertNews(item);
							db.updateNewsZan(articleInfo.articalId);
						}
						articleInfo.numPraise++;
						init();
						animationView.setVisibility(View.VISIBLE);
						startAddPraiseAnimation(context, animationView, handler);
					}
				});
	}

	public static void setPraised(Context context, boolean praised, TextView numView, String num) {
		numView.setText(num == null ? "0" : num);
		numView.setBackgroundResource(praised ? R.drawable.good_down : R.drawable.good_up);
	}

	public static void setPraised(Context context, boolean praised, TextView numView, int num) {
		setPraised(context, praised, numView, String.valueOf(num));
	}

	/** The "+1" pop of a new praise; the view goes back to its size when it ends. */
	public static void startAddPraiseAnimation(Context context, final View view, Handler handler) {
		ScaleAnimation pop = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		pop.setDuration(300);
		view.startAnimation(pop);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.clearAnimation();
			}
		}, 300);
	}

	/** Shows a post's count; a tap praises it once through upTalk. */
	public static void initPraise(final Context context, final TextView numView, final Praiseable item,
			final Handler handler) {
		setPraised(context, item.isPraisedbyMe(), numView, item.getPraiseNum());
		if (item.isPraisedbyMe()) {
			numView.setOnClickListener(null);
			return;
		}
		numView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numView.setOnClickListener(null);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("talkid", String.valueOf(item.getPraisedObjectId()));
				GalHttpRequest.requestWithURL(context, UrlStatic.upTalk, params).startAsynRequestObject(RootPojo.class,
						new GalHttpRequest.GalHttpLoadObjectCallBack() {
							@Override
							public void objectLoaded(Object object) {
								if (object != null && "0000".equals(((RootPojo) object).getStatus())) {
									item.incrPraiseNum();
									item.setPraised();
									GalDBHelper.getInstance(context).insertPostZan(item.getPraisedObjectId());
									startAddPraiseAnimation(context, numView, handler);
								}
								initPraise(context, numView, item, handler);
							}
						});
			}
		});
	}
}
