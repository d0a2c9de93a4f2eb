/*
 * Defines a one-way Binder callback that delivers a PackageStats binder and a success flag.
 * Stub.asInterface turns an IBinder into this interface, returning either the local Stub or a
 * Proxy. The Proxy writes the interface token, the stats binder and the flag as an int into a
 * Parcel. The receiving Stub's onTransact reads them back in that order and calls
 * onGetStatsCompleted, so both sides must agree on DESCRIPTOR and the call code.
 */
package jhss.lorrodor.finance.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPackageStatsObserver extends IInterface {
	
	public static abstract class Stub extends Binder implements IPackageStatsObserver {

		private static final String DESCRIPTOR = "jhss.lorrodor.finance.aidl.IPackageStatsObserver";
		

        static final int TRANSACTION_onGetStatsCompleted = IBinder.FIRST_CALL_TRANSACTION;
		
		public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object inside the
            // same process, so asInterface skips the Proxy there.
            this.attachInterface(this, DESCRIPTOR);
        }
		
		/**
         * Cast an IBinder object into an IPackageStatsObserver interface,
         * generating a proxy if needed.
         */
        public static IPackageStatsObserver asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IPackageStatsObserver))) {
                return ((IPackageStatsObserver)iin);
            }
            return new IPackageStatsObserver.Stub.Proxy(obj);
        }
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
			switch (code)
	        {
	            case TRANSACTION_onGetStatsCompleted:
	            {
	            	// Throws if the sender's token differs from DESCRIPTOR, so parcels meant for
	            	// another interface are rejected before any field is read.
	            	data.enforceInterface(DESCRIPTOR);
	            	PackageStats _arg0;
	            	IBinder iBinder = data.readStrongBinder();
	            	// A null binder gives a null PackageStats; a local one is returned as is, and
	            	// any other is wrapped in a PackageStats proxy.
	            	_arg0 = PackageStats.Stub.asInterface(iBinder);
	            	boolean _arg1;
	            	// Any non-zero int counts as true, matching the 1 or 0 the Proxy writes.
	            	_arg1 = (0 != data.readInt());
	            	onGetStatsCompleted(_arg0, _arg1);
	                return true;
	            }
	            case INTERFACE_TRANSACTION:
	            {
	            	reply.writeString(DESCRIPTOR);
	                return true;
	            }
        }
        return super.onTransact(code, data, reply, flags);
		}
		
		
		private static class Proxy implements IPackageStatsObserver
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder iBinder = (pStats != null ? pStats.asBinder() : null);
                    _data.writeStrongBinder(iBinder);
                    _data.writeInt((succeeded ? 1 : 0));
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the remote method, so no result or remote exception comes back.
                    mRemote.transact(Stub.TRANSACTION_onGetStatsCompleted, _data, null, FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }
            
        }
	}
	
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

}
