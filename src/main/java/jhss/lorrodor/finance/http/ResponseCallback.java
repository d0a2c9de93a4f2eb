package jhss.lorrodor.finance.http;

import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * What a request hands back, on the main thread (see {@link HttpRequest#execute}). The "still
 * alive" hooks answer true here; screens override the one they call before touching their views.
 */
public abstract class ResponseCallback<T> {

	public void onSuccess(T result) {
		onResponse(result);
	}

	public void onResponse(T result) {
	}

	/** Called with each good answer just before onSuccess, so that a screen can keep it. */
	public void onCache(T result) {
	}

	/** The server could not be reached. */
	public void onFailed() {
		ToastUtil.showRequestFailed();
	}

	/** The server answered with another status than "0000" (rootPojo), or with a body that does not parse (error). */
	public void onError(RootPojo rootPojo, Throwable error) {
		if (rootPojo != null && !StringUtil.isEmpty(rootPojo.message)) {
			ToastUtil.show(rootPojo.message);
		} else {
			ToastUtil.showRequestFailed();
		}
	}

	/** A status that the screen shows as it is (the fund server's "0101"). */
	public void showStatusMessage(String message) {
		if (!StringUtil.isEmpty(message)) {
			ToastUtil.show(message);
		}
	}

	public boolean isActive() {
		return true;
	}

	public boolean isErrorHandled() {
		return isActive();
	}

	/** Shows the server's message about the error. */
	public void showErrorMessage(String message) {
		ToastUtil.show(message);
	}

	public boolean isValid() {
		return isActive();
	}

	public boolean canShowResult() {
		return isActive();
	}

	public boolean canUpdate() {
		return isActive();
	}

	public boolean canHandleResponse() {
		return isActive();
	}

	public boolean canHandleResult() {
		return isActive();
	}

	public boolean checkActive() {
		return isActive();
	}

	public boolean checkAlive() {
		return isActive();
	}

	public boolean shouldHandle() {
		return isActive();
	}
}
