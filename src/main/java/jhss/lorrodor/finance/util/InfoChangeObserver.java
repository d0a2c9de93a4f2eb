/*
 * Lets views subscribe to change events and receive a ChangedInfo key/value map when something
 * they show changes. Listeners are held through weak references, so registering does not keep a
 * listener alive, and entries whose listener has been collected are pruned during both notify and
 * unregister. All reads and writes of the list are synchronized on the list itself.
 */
package jhss.lorrodor.finance.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoChangeObserver {

	List<InnerKVWeakReference> list = new ArrayList<InnerKVWeakReference>();

	/**
	 * 通知所有订阅该更新的view刷新
	 * @param type
	 * @param info 内部可存放任意对象
	 */
    public void notifyChanged(final RegType type, ChangedInfo info) {
        synchronized (list) {
            // Walking from the end lets list.remove(i) drop stale entries without shifting the
            // indexes still to be visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                InnerKVWeakReference inner = list.get(i);
                if (inner == null || inner.get() == null) {
                    list.remove(i);
                } else {
                    // The referent is read again and null-checked because it can be cleared
                    // between the two get() calls. Every live listener is called, whatever type it
                    // registered under.
                    IOnChanged cb = inner.get();
                    if (cb != null) {
                        // Callbacks run on the caller's thread while the list lock is held.
                        cb.onChanged(info);
                    }
                }
            }
        }
    }

	/**
	 * 注册该监听
	 * @param type
	 * @param cb
	 */
    public void register(final RegType type, final IOnChanged cb) {
        synchronized (list) {
        	// Nothing stops duplicates: the same listener registered twice gets two entries and is
        	// notified twice.
        	InnerKVWeakReference i = new InnerKVWeakReference(type, cb);
            list.add(i);
        }
    }

    /**
     * 删除该监听
     * @param type
     * @param cb
     */
    public void unregister(RegType type, IOnChanged cb) {
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
            	InnerKVWeakReference inner = list.get(i);
                if (inner == null || inner.get() == null) {
                    list.remove(i);
                } else {
                    // Listener and type are compared by identity, and the loop goes on after a
                    // match, so every matching entry, duplicates included, is removed.
                    if (cb == inner.get() && type == inner.type) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Mutable map of changed values keyed by string; a later put with the same key overwrites the
     * earlier value.
     */
    public static class ChangedInfo {
        Map<String, Object> changes = new HashMap<String, Object>();

        public boolean containsKey(Object key) {
            return changes.containsKey(key);
        }

        public Object get(Object key) {
            return changes.get(key);
        }

        public void put(String key, Object value) {
            changes.put(key, value);
        }
    }

    /**
     * Weak reference to a listener that also remembers the RegType it was registered under, which
     * unregister matches on.
     */
    private static class InnerKVWeakReference extends WeakReference<IOnChanged> {
    	RegType type;
		public InnerKVWeakReference(RegType type, IOnChanged referent) {
			super(referent);
			this.type = type;
		}
		
    	
    }

    public interface IOnChanged {
        void onChanged(final ChangedInfo changedInfo);
    }

    public enum RegType {news,post,myinfo}
    public static class news {
    	public static final String NEWS_ID = "artical_id";
    	public static final String PRAISE_NUM = "praise_num";
    	public static final String COMMENT_NUM = "comment_num";
    	public static final String IS_PRAISED = "is_praised";
    	public static final String CHANNEL_ID = "channel_id";
    }
    public static class post {
    	public static final String POST_ID = "id_card";
    	public static final String PRAISE_NUM = "praise_num";
    	public static final String COMMENT_NUM = "comment_num";
    	public static final String IS_PRAISED = "is_praised";
    }
}
