/*
 * Binder-side dispatcher for the RemoteSSO interface, registered under the descriptor
 * "com.sina.sso.RemoteSSO". A concrete subclass supplies a(), b() and c(). onTransact maps
 * transaction codes 1, 2 and 3 to those calls and writes each String result into the reply. The
 * static a(IBinder) returns null for a null binder. It returns the local object when
 * queryLocalInterface finds one, and otherwise wraps the binder in a_2.
 */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteSSO$Stub extends Binder implements RemoteSSO {
	private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

	public RemoteSSO$Stub() {
		// Attach this implementation to the interface descriptor.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.sina.sso.RemoteSSO interface,
	 * generating a proxy if needed.
	 */
	public static RemoteSSO a(IBinder binder)

	{
		if (binder == null) {
			return null;
		}
		// 查询本地有没有这个对象的实例
		IInterface i = binder.queryLocalInterface(DESCRIPTOR);
		if ((i != null) && (i instanceof RemoteSSO)) {
			// 如果在本地得到，说明在同一个进程内
			return (RemoteSSO) i;
		}
		// 不在同一个进程中，返回这个对象的代理对象
		return new a_2(binder);
	}

	/**
	 * 根据code对应的transaction做出处理，这些方法主要是为了跨进程访问的时候使用
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case 1: {
			// enforceInterface rejects a parcel whose interface token differs from the descriptor,
			// so a mismatched caller never reaches a(), b() or c().
			data.enforceInterface(DESCRIPTOR);
			String _result = this.a();
			// The no-exception header goes before the result because the receiving side reads that
			// header first.
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case 2: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.b();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case 3: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.c();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
