package com.cyrolin.p2f.p2fplayer;

import com.cyrolin.p2f.cartoon.P2fInnerComicPlayer;

import java.util.TimerTask;

/**
 * The player's clock: every 300 ms, while playing, it ticks the inner player.
 */
class PollTask extends TimerTask
{
	private final P2fPlayer player;

	PollTask(P2fPlayer player)
	{
		this.player = player;
	}

	@Override
	public void run()
	{
		P2fInnerComicPlayer innerPlayer = player.innerPlayer;
		if (player.isPlaying() && innerPlayer != null)
		{
			innerPlayer.tick();
		}
	}
}
