/*
 * Shows a channel's slides as a paged header above its list and turns them on a timer. attach must
 * run first, because it creates the header and the ViewFlow that setData, resume and run use.
 * Until setData brings slides, the header stays GONE. resume starts a 4000 ms self-reposting run,
 * and pause stops it. Each slide view is built fresh on every data change and opens its link
 * through HomeListAdapter.toClickAction.
 */
package com.sina.vcomic.ui.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.HomeInfo;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.view.CircleFlowIndicator;
import com.torsavel.vcomic.view.ViewFlow;
import com.torsavel.vcomic.view.xlview.PlaXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner over a comic channel's list: its slides turn every four seconds while resumed; a
 * tap opens the slide's comic or web page. It stays empty for a channel without slides.
 */
public class HomeHeaderController extends PagerAdapter implements Runnable {
	private final Context context;
	private final List<JSONObject> slides = new ArrayList<JSONObject>();
	private View header;
	private ViewFlow flow;
	private boolean resumed;

	public HomeHeaderController(Context context, String categoryName) {
		this.context = context;
	}

	public void attach(PlaXListView listView) {
		header = LayoutInflater.from(context).inflate(R.layout.home_banner_header, null);
		flow = (ViewFlow) header.findViewById(R.id.home_banner);
		flow.setAdapter(this);
		flow.setFlowIndicator((CircleFlowIndicator) header.findViewById(R.id.home_banner_indicator));
		// Hidden until setData finds at least one slide, so an empty channel shows no blank
		// banner.
		header.setVisibility(View.GONE);
		listView.addHeaderView(header);
	}

	public void setData(HomeInfo info) {
		slides.clear();
		slides.addAll(info.slides);
		notifyDataSetChanged();
		// Visibility follows the new slide count, so a channel that loses all its slides hides the
		// header again.
		header.setVisibility(slides.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void resume() {
		resumed = true;
		// Removing first keeps repeated resume calls from stacking several timers on the flow.
		flow.removeCallbacks(this);
		flow.postDelayed(this, 4000);
	}

	public void pause() {
		resumed = false;
		if (flow != null) {
			flow.removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		// The timer stops for good when paused or with one slide or none; a later resume restarts
		// it.
		if (resumed && slides.size() > 1) {
			// Wraps to the first slide: with 3 slides at index 2, (2 + 1) % 3 gives 0.
			flow.setCurrentItem((flow.getCurrentItem() + 1) % slides.size());
			flow.postDelayed(this, 4000);
		}
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a view matches only its
		// own object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final JSONObject slide = slides.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(slide.getString("image_url"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtils.openClickAction(context, HomeListAdapter.toClickAction(slide));
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone, so notifyDataSetChanged rebuilds all slides instead of
		// keeping views of old data.
		return POSITION_NONE;
	}
}
