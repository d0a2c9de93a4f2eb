/*
 * Empty implementation of DataStore, with no fields, state or behaviour.
 */
package jhss.lorrodor.finance.util.store;

public class DefaultDataStore implements DataStore {
}
