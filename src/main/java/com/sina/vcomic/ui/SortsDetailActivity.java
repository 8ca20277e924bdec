package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.fragment.SortsDetailFragment;

/**
 * Hosts a SortsDetailFragment for the category passed in "cate_id" and "cate_name".
 */
public class SortsDetailActivity extends BaseActivity {

	public static void start(Context context, String catId, String catName){
		// A tracking event is sent on every launch, before the activity starts.
		EventTracker.INSTANCE.onEvent(context, "Search_CateDetail");
		Intent intent = new Intent(context, SortsDetailActivity.class);
		intent.putExtra("cate_id", catId);
		intent.putExtra("cate_name", catName);
		context.startActivity(intent);
	}
	
	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sorts_detail);
		Intent intent = getIntent();
		String catId = intent.getStringExtra("cate_id");
		String catName = intent.getStringExtra("cate_name");
		// The fragment is added only on a fresh start. After recreation the FragmentManager
		// restores the existing one, and adding it again would stack a duplicate; only its
		// category is set again.
		if (savedInstanceState == null) {
			SortsDetailFragment fragment = new SortsDetailFragment(this);
			fragment.setCategory(catId, catName);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sorts_detail, fragment).commit();
		} else {
			((SortsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.sorts_detail)).setCategory(catId, catName);
		}
	}

}
