/*
 * Tests BinderProxy by pairing a small subclass with an in-process Binder that plays the remote
 * side. The proxy writes its request through createRequest, calls transact and reads the reply.
 * The remote enforces the same interface descriptor and writes either a result or an exception,
 * which the caller must see rethrown.
 */
package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {

    /**
     * The proxy and the remote share this descriptor; enforceInterface on the remote side rejects
     * a request whose token differs.
     */
    private static final String DESCRIPTOR = "test.IEcho";

    /** A caller's proxy: one call that sends a string and reads the reply. */
    private static final class EchoProxy extends BinderProxy {
        EchoProxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }

        /**
         * The reply returned by transact is recycled in finally, so the caller owns it and
         * releases it even when reading fails.
         */
        String echo(String text) throws RemoteException {
            Parcel data = createRequest();
            data.writeString(text);
            Parcel reply = transact(IBinder.FIRST_CALL_TRANSACTION, data);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    /** The remote side: checks the token, answers in upper case, and writes an exception for "". */
    private static final Binder REMOTE = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Reading the token first only works if createRequest wrote it at the start of the
            // parcel, which is what the first test proves.
            data.enforceInterface(DESCRIPTOR);
            String text = data.readString();
            if (text.isEmpty()) {
                // writeException stores the exception in the reply's standard form, and the
                // proxy's transact is expected to read it back and throw IllegalArgumentException.
                reply.writeException(new IllegalArgumentException("empty"));
            } else {
                reply.writeNoException();
                reply.writeString(text.toUpperCase());
            }
            // Returning true tells the binder that this code was handled.
            return true;
        }
    };

    @Test
    public void callCarriesTheTokenAndReturnsTheReply() throws RemoteException {
        assertEquals("HELLO", new EchoProxy(REMOTE).echo("hello"));
    }

    @Test
    public void exceptionWrittenByTheRemoteIsRethrown() {
        assertThrows(IllegalArgumentException.class, () -> new EchoProxy(REMOTE).echo(""));
    }
}
