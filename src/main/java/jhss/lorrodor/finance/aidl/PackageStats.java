/*
 * Declares a Binder interface with no calls of its own, used as a typed handle that can cross
 * processes, as IPackageStatsObserver does when it writes one into a Parcel. Stub.asInterface
 * returns the local object when the binder lives in this process and otherwise a Proxy that only
 * holds the remote binder.
 */
package jhss.lorrodor.finance.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageStats extends IInterface {
	
	public static abstract class Stub extends Binder implements PackageStats {

		private static final String DESCRIPTOR = "jhss.lorrodor.finance.aidl.PackageStats";

        public Stub()
        {
        	this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an PackageStats interface,
         * generating a proxy if needed.
         */
        public static PackageStats asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PackageStats))) {
                return ((PackageStats)iin);
            }
            return new PackageStats.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws RemoteException
        {
            switch (code)
            {
                // Only the descriptor query is answered here; every other code falls through to
                // Binder.onTransact.
                case INTERFACE_TRANSACTION:
                {
                	reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PackageStats
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returning the remote binder lets a caller write this proxy into a Parcel again
                // unchanged.
                return mRemote;
            }
        }
	}
}
