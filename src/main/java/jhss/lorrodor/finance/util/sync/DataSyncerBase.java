package jhss.lorrodor.finance.util.sync;

/**
 * Held by BaseApplication; nothing in the app reads it.
 */
public abstract class DataSyncerBase {
}
