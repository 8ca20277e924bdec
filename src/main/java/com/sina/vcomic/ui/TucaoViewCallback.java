/*
 * Sends a tucao placed on the old page reader's current page and handles the reply. onTucaoPlaced
 * converts the touch point into image coordinates and sends the request with this object as its
 * callback. onItemRequested shows the result as a toast and, on success, clears the tucao cache of
 * the image path kept at send time, then closes the editor. Both error callbacks only show an
 * error toast.
 */
package com.sina.vcomic.ui;

import android.graphics.RectF;

import com.cyrolin.p2f.p2fplayer.PlayerPageState;
import com.torsavel.play.comic.TucaoCallback;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * A tucao bubble placed on the old page reader's page is sent (comic/send_tc) at its point, in
 * pixels of the original image from its centre; once kept, the page's bubbles load again with it.
 */
public class TucaoViewCallback implements TucaoCallback, CacheCallback {
	private final ComicPlayActivity activity;
	/**
	 * Written in onTucaoPlaced and read in onItemRequested; a second send before the first reply
	 * overwrites it.
	 */
	private String imagePath;

	public TucaoViewCallback(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTucaoPlaced(String text, int x, int y) {
		PlayerPageState state = activity.player.getInnerPages();
		int page = activity.player.getInnerPageIndex();
		if (state == null || page >= activity.player.getPages().size()) {
			return;
		}
		imagePath = state.getImagePath();
		RectF rect = activity.getPageBounds();
		int width = state.getImageWidth();
		int height = state.getImageHeight();
		ApiRequest request = new ApiRequest(activity, this);
		request.setUrl("http://api.comicserver.example/client/comic/send_tc");
		request.addParam("image_id", activity.player.getPages().get(page).imageId);
		request.addParam("txt_str", text);
		// Example: page bounds left 100 and width 500, image width 1000, touch x 350 gives 250 *
		// 1000 / 500 - 500 = 0, the centre of the image; a touch at x 100 gives -500.
		request.addParam("x", String.valueOf((int) ((x - rect.left) * width / rect.width() - width / 2f)));
		request.addParam("y", String.valueOf((int) ((y - rect.top) * height / rect.height() - height / 2f)));
		request.send(true);
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		ResponseResult result = (ResponseResult) entity;
		ToastHelper.INSTANCE.show(result.code == 1 ? "吐槽成功" : result.message);
		if (result.code == 1) {
			activity.clearTucaoCache(imagePath);
			activity.closeTucaoEdit();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		ToastHelper.INSTANCE.showError(entity, code);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		ToastHelper.INSTANCE.showError(null, code);
	}
}
