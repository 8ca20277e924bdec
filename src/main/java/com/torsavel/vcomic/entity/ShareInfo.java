package com.torsavel.vcomic.entity;

import java.io.Serializable;

/** What the old share screen posts about: a comic or one of its chapters ("comic" or "chapter"). */
public class ShareInfo implements Serializable {
	public String type;
	public String comicId;
	public String chapterId;
	public String imageUrl;
}
