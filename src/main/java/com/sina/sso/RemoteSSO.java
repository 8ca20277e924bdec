/*
 * Binder interface with three calls, each returning a String and possibly throwing
 * RemoteException.
 */
package com.sina.sso;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {
	public String a() throws RemoteException;

	public String b() throws RemoteException;

	public String c() throws RemoteException;
}
