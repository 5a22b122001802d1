/* Stand-in for the vendor pen service interface android.os.IFifoService ("fifo_service" in ServiceManager, not on this platform): the AIDL-style interface its callers use. */
package android.os;

public interface IFifoService extends IInterface {

    /** The last code frame the pen put in the FIFO (the KEYCODE_F1 press tells one is there). */
    byte[] fifoRecv() throws RemoteException;

    abstract class Stub extends Binder implements IFifoService {
        private static final String DESCRIPTOR = "android.os.IFifoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; else the in-process object that serves this interface. */
        public static IFifoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IFifoService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
