/* Stand-in for the vendor pen service interface android.os.IFifoService ("fifo_service" in ServiceManager, not on this platform): the AIDL-style interface its callers use. */
package android.os;

public interface IFifoService extends IInterface {

    /** The last code frame the pen put in the FIFO (the KEYCODE_F1 press tells one is there). */
    byte[] fifoRecv() throws RemoteException;

    abstract class Stub extends Binder implements IFifoService {
        private static final String DESCRIPTOR = "android.os.IFifoService";
        static final int TRANSACTION_fifoRecv = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object when in process, else a proxy. */
        public static IFifoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFifoService) {
                return (IFifoService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_fifoRecv) {
                data.enforceInterface(DESCRIPTOR);
                byte[] result = fifoRecv();
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFifoService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public byte[] fifoRecv() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_fifoRecv, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
