/*
 * Keeps up to five recently used user names, newest first, in the local cache under the key
 * "UserNamesWrapper". recordRecentUser loads the stored wrapper, moves or inserts the name at the
 * front and saves it back under that key. loadUserNames reads the same key and passes the wrapper
 * to the caller's callback.
 */
package jhss.lorrodor.finance.database;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.pojo.RootPojo;

public class UserNameCache {

    public static void recordRecentUser(final String name) {
        BaseActivity.loadCache("UserNamesWrapper", UserNamesWrapper.class,
                Long.MAX_VALUE, false, new BaseActivity.LoadCallback<UserNamesWrapper>() {
                    @Override
                    public void onLoaded(UserNamesWrapper wrapper) {
                        // A null result starts from an empty list, so the first recorded name is
                        // still saved.
                        if (wrapper == null) {
                            wrapper = new UserNamesWrapper();
                        }
                        // Keeps at most five names, the most recent one first
                        final List<String> list = wrapper.list;
                        // A name already present only moves to the front, so the size is unchanged
                        // and nothing needs trimming: [a, b, c] with b gives [b, a, c].
                        if (list.remove(name)) {
                            list.add(0, name);
                        } else {
                            final int maxLength = 5;
                            // Trims before inserting, so with [a, b, c, d, e] and a new name f, e
                            // drops and the list becomes [f, a, b, c, d].
                            while (list.size() >= maxLength) {
                                list.remove(list.size() - 1);
                            }
                            list.add(0, name);
                        }
                        new LocalCache().save(4, "UserNamesWrapper", wrapper);
                    }
                });
    }

    public static void loadUserNames(BaseActivity.LoadCallback<UserNamesWrapper> callback) {
        BaseActivity.loadCache("UserNamesWrapper", UserNamesWrapper.class, Long.MAX_VALUE, false,
                callback);
    }

    public static class UserNamesWrapper extends RootPojo {
        public List<String> list = new ArrayList<String>();
    }
}
