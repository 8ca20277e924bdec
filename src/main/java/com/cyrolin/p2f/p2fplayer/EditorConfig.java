package com.cyrolin.p2f.p2fplayer;

/**
 * The editor settings of a P2F index (header.editorCfg).
 */
public class EditorConfig
{
	public int displayStyle;
	public int imageQuality;
	public int waterPrint;
	public int pageFrom;
	public int pageStart;
	public int packetType;
}
