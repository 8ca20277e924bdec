package com.cyrolin.p2f.p2fplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Builds the inner player on the main thread once its first data is in: message 0 starts it with a
 * page's data, message 1 creates it with the whole data.
 */
class MessageHandler extends Handler
{
	private final P2fPlayer player;

	MessageHandler(P2fPlayer player)
	{
		super(Looper.getMainLooper());
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 0)
		{
			player.startPlayer();
		}
		else if (msg.what == 1)
		{
			player.createInnerPlayer();
		}
	}
}
