/*
 * Binder contract for handing draft operations across a process boundary: four void calls each
 * take a payload, an extras Bundle and a draft struct, and sendDraft also takes a preSend flag.
 * The nested stub is what a service returns from onBind, and asInterface gives callers either the
 * local object or a proxy. The proxy writes arguments into a Parcel and transacts with codes 1 to
 * 4, and onTransact reads them back in the same order and calls the matching method. Both sides
 * must therefore agree on code numbers, argument order and the presence-flag encoding.
 */
package com.sina.weibochaohua.composer.send;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

/**
 * Every method may throw RemoteException when the call crosses processes; on the local path the
 * implementation is called directly.
 */
public interface SendManager extends IInterface {
    void sendDraft(SendPayload payload, boolean preSend, Bundle param, DraftStruct struct) throws RemoteException;

    void saveDraft(SendPayload payload, Bundle param, DraftStruct struct) throws RemoteException;

    void publishDraft(SendPayload payload, Bundle param, DraftStruct struct) throws RemoteException;

    void cancelDraft(final SendPayload payload, final Bundle param, final DraftStruct struct) throws RemoteException;

    /**
     * Service-side base class; subclasses supply the four operations, and the Binder plumbing
     * below routes incoming transactions to them.
     */
    abstract class SendManagerStub extends Binder implements SendManager {
        public SendManagerStub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it, which is what lets asInterface skip the proxy in-process.
            attachInterface(this, "com.sina.weibochaohua.composer.send.ISendManager");
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a new proxy wrapping it.
         */
        public static SendManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor string must match the one used in the constructor,
            // writeInterfaceToken and enforceInterface, or local lookups and remote checks fail.
            IInterface iin = obj.queryLocalInterface("com.sina.weibochaohua.composer.send.ISendManager");
            if (((iin != null) && (iin instanceof SendManager))) {
                return ((SendManager) iin);
            }
            return new SendManagerProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread for remote calls; each case reads arguments in exactly the order
         * the proxy wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query sent by the framework; answering with the descriptor
                // identifies this interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.sina.weibochaohua.composer.send.ISendManager");
                    return true;
                }
                // Code 1 is sendDraft, read as payload, preSend flag, Bundle, then struct.
                case 1: {
                    // Rejects the transaction if the caller's interface token differs from this
                    // descriptor.
                    data.enforceInterface("com.sina.weibochaohua.composer.send.ISendManager");
                    SendPayload _arg0;
                    // Each object argument is preceded by an int: non-zero means the object
                    // follows, zero means it was null, so a null sent arrives as null here.
                    if (0 != data.readInt()) {
                        _arg0 = SendPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    // Booleans travel as ints, and any non-zero value reads as true.
                    _arg1 = (0 != data.readInt());
                    Bundle _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    DraftStruct _arg3;
                    if (0 != data.readInt()) {
                        _arg3 = DraftStruct.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    sendDraft(_arg0, _arg1, _arg2, _arg3);
                    // Marks the reply as successful; the proxy's readException reads this header
                    // before returning.
                    reply.writeNoException();
                    return true;
                }
                // Code 2 is saveDraft, with the same three-object layout as codes 3 and 4 and no
                // boolean.
                case 2: {
                    data.enforceInterface("com.sina.weibochaohua.composer.send.ISendManager");
                    SendPayload _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = SendPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Bundle _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    DraftStruct _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = DraftStruct.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    saveDraft(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 3 is publishDraft.
                case 3: {
                    data.enforceInterface("com.sina.weibochaohua.composer.send.ISendManager");
                    SendPayload _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = SendPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Bundle _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    DraftStruct _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = DraftStruct.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    publishDraft(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 4 is cancelDraft.
                case 4:{
                    data.enforceInterface("com.sina.weibochaohua.composer.send.ISendManager");
                    SendPayload _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = SendPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Bundle _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    DraftStruct _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = DraftStruct.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    cancelDraft(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation for a binder in another process; it holds no state besides
         * the remote binder.
         */
        private static class SendManagerProxy implements SendManager {
            private IBinder remote;

            SendManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy, so it can be passed on or
                // wrapped again by asInterface.
                return remote;
            }

            @Override
            public void sendDraft(SendPayload payload, boolean preSend, Bundle param, DraftStruct struct) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so they must
                // not be used after this method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token written first is what enforceInterface checks on the receiving
                    // side.
                    _data.writeInterfaceToken("com.sina.weibochaohua.composer.send.ISendManager");
                    // Writes 1 followed by the payload, or a lone 0 for null; the readInt checks
                    // in onTransact mirror this exactly.
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Encodes preSend as 1 or 0 in the second slot, where case 1 reads it.
                    _data.writeInt(((preSend) ? 1 : 0));
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (struct != null) {
                        _data.writeInt(1);
                        struct.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for onTransact to finish on
                    // the other side.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows in this thread an exception that the receiving side reported in the
                    // reply; with none it just returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveDraft(SendPayload payload, Bundle param, DraftStruct struct) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sina.weibochaohua.composer.send.ISendManager");
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (struct != null) {
                        _data.writeInt(1);
                        struct.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 must stay paired with saveDraft in onTransact.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publishDraft(SendPayload payload, Bundle param, DraftStruct struct) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sina.weibochaohua.composer.send.ISendManager");
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (struct != null) {
                        _data.writeInt(1);
                        struct.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 3 pairs with publishDraft.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelDraft(SendPayload payload, Bundle param, DraftStruct struct) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sina.weibochaohua.composer.send.ISendManager");
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (struct != null) {
                        _data.writeInt(1);
                        struct.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 4 pairs with cancelDraft.
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
