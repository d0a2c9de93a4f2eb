package jhss.lorrodor.finance.util.store;

/**
 * Held by BaseApplication; nothing in the app reads it.
 */
public interface DataStore {
}
