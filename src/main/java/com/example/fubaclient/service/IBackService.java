/*
 * Declares the single call a bound client can make on BackService. Its Binder Stub registers
 * itself under DESCRIPTOR in its constructor. Clients get the service object through asInterface.
 */
package com.example.fubaclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * BackService 的接口: 经它的长连接给服务器发一条消息。
 * 服务和界面在同一个进程, Stub.asInterface 直接返回服务里的 Stub。
 */
public interface IBackService extends IInterface {

    /** 发送成功返回 true */
    boolean sendMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "com.example.fubaclient.service.IBackService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object only within the same process; in any other
            // process it returns null.
            return (IBackService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
