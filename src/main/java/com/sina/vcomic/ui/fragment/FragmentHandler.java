package com.sina.vcomic.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Hands an old fragment's messages to its handleMessage while the fragment lives. */
public class FragmentHandler extends Handler {
	private final WeakReference<AbsBaseFragment> fragment;

	public FragmentHandler(AbsBaseFragment fragment, Looper looper) {
		super(looper);
		this.fragment = new WeakReference<AbsBaseFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		AbsBaseFragment target = fragment.get();
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
