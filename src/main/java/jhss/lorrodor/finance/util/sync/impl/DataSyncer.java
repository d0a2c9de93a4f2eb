/*
 * A DataSyncerBase subclass that only keeps the DataStore given to its constructor and defines no
 * methods using it.
 */
package jhss.lorrodor.finance.util.sync.impl;

import jhss.lorrodor.finance.util.store.DataStore;
import jhss.lorrodor.finance.util.sync.DataSyncerBase;

public class DataSyncer extends DataSyncerBase {

	final DataStore store;

	public DataSyncer(DataStore store) {
		this.store = store;
	}
}
