/*
 * Full-screen Android activity that hosts a P2fPlayer sized to the display, with four mode buttons
 * along the bottom, and acts as the player's MediaSource. onCreate removes the title bar and sets
 * full screen before any content is set. It then records the display metrics, creates params and
 * builds the view tree in setupPlayer. The player calls back into getUrl for the source address
 * and into load to fetch content, either from a directory or through a SourceLoader that reports
 * to a PlayerLoadHandler. It also calls setStatus and onPlayerMessage, which drive the loading
 * dialog and the end-of-page prompts.
 */
package com.cyrolin.p2fPlayerTest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.cyrolin.p2f.p2fplayer.MediaSource;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends Activity implements MediaSource{
	/**
	 * Null whenever no loading dialog is showing; setStatus relies on this so that at most one
	 * dialog opens and it is dismissed only once.
	 */
	ProgressDialog progressDialog = null;
	int playMode = 0; 
	/**
	 * Static, and filled in onCreate before setupPlayer reads its width and height to size the
	 * player to the whole display.
	 */
	public static  DisplayMetrics displayMetrics;
	P2fPlayer p2fPlayer = null;
	String configName = null;
	String fileUrl = null;
	String partUrl = null;
	public  Bitmap bitmap = null;
	/**
	 * Starts at 1, so onCreate builds the player unless this value is changed first.
	 */
	public  int startMode = 1; 
	public   int flag= 0;
	com.cyrolin.util.PlayerHelper helper = null;
	String testUrl="http://203.0.113.10:8088/ota/project/examples/cartoon_ex/test2.json";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window calls come before setupPlayer's setContentView, because requestWindowFeature
		// must be made before content is set.
		hideTitleBar();
		setFullscreen();

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Must exist before load hands it to SourceLoader.load.
		params= new HashMap();
		if(startMode == 1){
			setupPlayer();
		}
	}

	public Map params;
	Handler handler;
	/**
	 * handler and player are replaced on every load call that does not read from a directory.
	 */
	SourceLoader player;

	private View.OnClickListener clickListener = new ModeClickListener(this);   

    private void setupPlayer() {

    	fileUrl = "http://203.0.113.10:8088/ota/project/examples/cartoon_ex/640.p2f";
		partUrl = "http://203.0.113.10:8088/ota/project/examples/cartoon_ex/part0_640.p2f";
		configName = "config.p2fx";
		// Built with the field playMode, which starts at 0; only playMode 4 takes the directory
		// path in load.
		p2fPlayer = new P2fPlayer(this, null,  
				displayMetrics.widthPixels,  displayMetrics.heightPixels,
				playMode,  this,0);
		p2fPlayer.setCurrentPage(0);
		
		// The player fills a RelativeLayout, and the buttons added after it are drawn on top of it
		// along the bottom edge.
		RelativeLayout rn = new RelativeLayout(this);
		LayoutParams rn_Params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rn.setLayoutParams(rn_Params);
		
		rn.addView(p2fPlayer);

		Button btn_pages = new Button(this);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_pages.setLayoutParams(buttonParams);
		// The explicit ids 8 to 11 let each following button use RIGHT_OF on the one before it,
		// chaining all four from left to right; all four share clickListener.
		btn_pages.setId(8);
		btn_pages.setText("混合模式");
		btn_pages.setOnClickListener(clickListener);
		rn.addView(btn_pages);
		
		Button btn_info = new Button(this);
		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.RIGHT_OF, btn_pages.getId());
		btn_info.setLayoutParams(buttonParams);
		btn_info.setId(9);
		btn_info.setText("页模式");
		btn_info.setOnClickListener(clickListener);
		rn.addView(btn_info);
		
		Button btn_sprites = new Button(this);
		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.RIGHT_OF, btn_info.getId());
		btn_sprites.setLayoutParams(buttonParams);
		btn_sprites.setId(10);
		btn_sprites.setText("帧模式");
		btn_sprites.setOnClickListener(clickListener);
		rn.addView(btn_sprites);

		Button btn_screen = new Button(this);
		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.RIGHT_OF, btn_sprites.getId());
		btn_screen.setLayoutParams(buttonParams);
		btn_screen.setId(11);
		btn_screen.setText("内部跳页");
		btn_screen.setOnClickListener(clickListener);
		rn.addView(btn_screen);


		setContentView(rn);
	}
	
	private void hideTitleBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void setFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	@Override
	public String getUrl() {
		// Gives the fixed test address as the media source.
		return testUrl;
	}

	@Override
	public void load(String str, int errCode) {



		// playMode 4 loads str straight from a directory. Every other mode fetches it through a
		// fresh SourceLoader whose results come back through PlayerLoadHandler, using the shared
		// params map.
		if(playMode == 4)
		{
			p2fPlayer.loadFromDirectory(str);
		}
		else
		{
			
			 handler = new PlayerLoadHandler(this);
			player = new SourceLoader(handler, 2);
			player.load(str, 0, 0, params, SourceLoader.DEFAULT_MODE); 

		}


	}
	
	@Override
	public void reportError(Throwable arg0, String arg1) {
		
	}

	@Override
	public void setStatus(int status) {
		// 1 while the player waits for data: a progress dialog shows until it is back to 0.
		if (status == 1 && progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, "加载中...");
		} else if (status == 0 && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onPlayerMessage(int playMode) {
		// The parameter shadows the field playMode, so this switch looks only at the message code:
		// 3 offers a replay through ReplayClickListener, 4 shows a notice, and any other code does
		// nothing.
		switch(playMode)
		{
		case  3:
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("提示").setMessage("已到页末，是否重新观看?")
		    	.setPositiveButton("是", new ReplayClickListener(this))
		    	.setNegativeButton("否", null)
		    	.show();
			break;
			
		case  4:
		    new AlertDialog.Builder(this).setTitle("提示").setMessage("已到页首")
		    .setPositiveButton("确定", null).show();
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the player before the process ends; any other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			p2fPlayer.release();
			System.exit(0);
		} 
		return super.onKeyDown(keyCode, event);
		
	}
}
