package jhss.lorrodor.finance.forum;

/**
 * An action on a list row: isDelete true asks to delete the row at position, false to open it;
 * item is the row's object.
 */
public interface ItemActionCallback {
	void onItemAction(boolean isDelete, int position, Object item);
}
