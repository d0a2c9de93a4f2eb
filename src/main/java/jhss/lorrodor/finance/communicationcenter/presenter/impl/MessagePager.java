/*
 * Pages a user's messages of one kind from a list address and deletes them at a delete address,
 * for subclasses that say how to pull the items and an item's id out of the parsed bean and where
 * a page goes. load sends the cursor id and a count of 20, and the string "0" marks a refresh.
 * Every outcome goes back through the MessagePageView. loadMore and delete take the list the
 * screen now shows, so that list must hold the pages in the order they were appended.
 */
package jhss.lorrodor.finance.communicationcenter.presenter.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.communicationcenter.view.MessagePageView;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The user's messages of one kind, newest first, a page of 20 after the id of the last one shown
 * ("0": the first page, a refresh), and their delete: what the system message and fund alarm
 * presenters share.
 */
abstract class MessagePager<T, B extends RootPojo> {

	private final MessagePageView view;
	private final String listUrl, deleteUrl;
	private final Class<B> beanClass;

	MessagePager(MessagePageView view, String listUrl, String deleteUrl, Class<B> beanClass) {
		this.view = view;
		this.listUrl = listUrl;
		this.deleteUrl = deleteUrl;
		this.beanClass = beanClass;
	}

	/**
	 * May return null; load treats a null list as an empty page.
	 */
	abstract List<T> itemsOf(B bean);

	/**
	 * The id is both the cursor for the next page and the key sent to delete.
	 */
	abstract long idOf(T item);

	abstract void onPage(List<T> items, boolean refresh);

	public void load(String fromId) {
		// Only the exact string "0" counts as a refresh; the flag is fixed before the request so
		// every callback reports the same kind of load.
		final boolean refresh = "0".equals(fromId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fromId", fromId);
		params.put("count", "20");
		HttpRequest.create(listUrl, params).execute(beanClass, new ResponseCallback<B>() {
			@Override
			public void onSuccess(B bean) {
				List<T> items = itemsOf(bean) != null ? itemsOf(bean) : new ArrayList<T>();
				// A refresh with 0 items gives true, and a load-more with 0 items gives false, so
				// only an empty first page shows the empty state.
				view.onEmptyChanged(refresh && items.isEmpty());
				onPage(items, refresh);
				view.onLoadFinished();
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				// A refused request and an unreachable server end the same way, told apart only by
				// the refresh flag.
				view.onLoadFailed(refresh);
			}

			@Override
			public void onFailed() {
				view.onLoadFailed(refresh);
			}
		});
	}

	public void loadMore(List<T> shown) {
		// The cursor is the id of the last shown item: with last id 1234 this calls load("1234"),
		// while an empty list turns into a refresh.
		load(shown.isEmpty() ? "0" : String.valueOf(idOf(shown.get(shown.size() - 1))));
	}

	public void delete(int position, List<T> shown) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Position must index into shown; the list itself is not changed here, and the view only
		// hears onMessageRemoved once the request succeeds.
		params.put("id", String.valueOf(idOf(shown.get(position))));
		HttpRequest.create(deleteUrl, params).execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				view.onMessageRemoved();
			}
		});
	}
}
