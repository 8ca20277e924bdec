/*
 * A RelativeLayout that loads a comic through a MediaSource and hosts a P2fInnerComicPlayer that
 * draws it. Replies from the source arrive in onDataReceived, which routes them by loadState. At
 * state 0, playMode 0 parses the comic JSON into pages and frames and then requests the first
 * resource. At state 1, bytes are stored in pageData and message 0 is posted to messageHandler,
 * except that a version 1.1 background sound is cached to a file first. At state 2, data goes
 * straight to the inner player. startPlayer builds that player, moves to state 2 and starts a 300
 * ms PollTask timer, and release cancels pending messages, the timer and the inner player.
 */
package com.cyrolin.p2f.p2fplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrolin.p2f.cartoon.CacheFiles;
import com.cyrolin.p2f.cartoon.P2fInnerComicPlayer;
import com.cyrolin.p2f.cartoon.PageInfo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class P2fPlayer extends RelativeLayout
{
	/**
	 * Byte count used only when building a message to post to messageHandler.
	 */
	private int offset = 0;
	
	/*
	 * 0代表图片资源还未加入缓冲队列,
	 * 1:代表图片资源已经加入缓冲队列，但还未转换成位图
	 * 2:已经将图片数据转换成位图，开始绘制
	 */
	private int loadState = 0; 
	
	private int bufferSize = 51200;		//缓冲大小
	private Vector<Integer> history = new Vector<Integer>();	//历史值
	private Vector<PageInfo> pages = new Vector<PageInfo>();	//漫画页集合

	private int counter = 0;
	
	/**
	 * Set to true only by startTimer, when playback is not stopped.
	 */
	boolean playing = false; //播放状态
	
	private Context context; //上下文
	
	/**
	 * 0 makes the first reply be parsed as comic JSON; 4 marks playback stopped in
	 * loadCurrentPage.
	 */
	private int playMode = 0;	//播放模式
	/**
	 * Not range-checked when set; it is clamped into 0..pageCount-1 only where a page is fetched.
	 */
	private int currentPage = 0; //当前页码
	/**
	 * Comes from the size of the page array or the file count, not from header.pageNum.
	 */
	private int pageCount = 0;  //总页数
	private int startIndex = 0;
	private int endIndex = 0;
	private int viewWidth;	//视图宽
	private int viewHeight;	//视图高
	
	private PlayerCallback listener; //播放回调
	
	private Bitmap coverBitmap; //封面
	
	/**
	 * Most recent reply bytes, handed to the inner player when it is created.
	 */
	private byte[] pageData = null;
	
	/**
	 * Starts as the constructor value, is switched to 2 by parseJson for any tall page, and is
	 * reset to 1 by playMode 4.
	 */
	private int layoutMode = 1;
	
	/**
	 * Whether the version 1.1 background sound reply has already been consumed for the current
	 * load.
	 */
	private boolean soundCached = false;
	/**
	 * Clamped page index whose bin is requested once the background sound has arrived.
	 */
	private int pageIndex = 0;
	
	public int sequence = 0;
	
	/**
	 * When true, startTimer does not run and the inner player is told it is stopped.
	 */
	private boolean playbackStopped;
	
	public boolean locked = false;
	
	public P2fInnerComicPlayer innerPlayer;
	
	/**
	 * Cache file name of the background sound, given to the inner player in version 1.1.
	 */
	String soundFileName = null;
	
	//是否准备好
	public boolean ready = false;
	
	//漫画配置
	public EditorConfig config = new EditorConfig();	
	//漫画头
	public ComicHeader header = new ComicHeader();
	
	//文件来源
	private MediaSource source;
	
	/**
	 * Daemon timer that drives PollTask; created or replaced only by startTimer and cleared by
	 * release.
	 */
	Timer timer = null;
	//启动播放
	TimerTask timerTask = new PollTask(this);
	
	//系统handler
	private Handler messageHandler = new MessageHandler(this);
	
	/**
	 * 初始化播放器
	 */
	public P2fPlayer(Context context, Bitmap coverBitmap, int viewWidth, int viewHeight, int playMode, MediaSource source, int layoutMode)
	{
		super(context);
		this.context = context;
		this.layoutMode = layoutMode;
		// layoutMode is stored before init, which leaves it untouched.
		init(coverBitmap, viewWidth, viewHeight, playMode, source);
	}
	public P2fPlayer(Context context, AttributeSet attrs)
	{
		// These two constructors only pass through to RelativeLayout. init must be called before
		// loading, since source, sizes and mode stay unset; the context field also stays null.
		super(context, attrs);
	}
	public P2fPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置P2fPlayer的位置及大小
	 * @param frameLayout
	 */
	private void matchLayout(View frameLayout) {
		// Copies the view's current size and position into margins. Example: after
		// layout(10,20,110,220), this gives width 100, height 200, left 10, top 20, right -110 and
		// bottom -220.
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				frameLayout.getWidth(),
				frameLayout.getHeight());
		layoutParams.width = frameLayout.getWidth();
		layoutParams.height= frameLayout.getHeight();
		layoutParams.leftMargin = frameLayout.getLeft();
		layoutParams.topMargin = frameLayout.getTop();
		layoutParams.rightMargin = -frameLayout.getRight();
		layoutParams.bottomMargin = -frameLayout.getBottom();
		setLayoutParams(layoutParams);
	}
	
    /**
     * 解析json数据
     *@param jsonStr json字符串
     */
	private void parseJson(String jsonStr)
	{
		// Expects {data:{json_content:{header:{...},page:[...]}}}. A non-object top level throws
		// ClassCastException, which onPageDataLoaded swallows. A missing data key or a non-object
		// json_content leaves pages and pageCount unchanged.
		Object jsonElement = JSON.parse(jsonStr);
		JSONObject json = (JSONObject) jsonElement;
		
		JSONObject data = json.getJSONObject("data");
		if(data != null)
		{
			//绘本数据
			Object jsonContent = data.get("json_content");
			//判断是否为Json对象
			if (jsonContent instanceof JSONObject)
			{
				JSONObject jsonObj = (JSONObject)jsonContent;
				//1、绘本头
				JSONObject header = jsonObj.getJSONObject("header");
				this.header.pageNum = header.getIntValue("pageNum");

				JSONArray paragraphs;
				paragraphs = jsonObj.getJSONArray("page");
				
				pageCount = paragraphs.size();

				JSONObject versionJson = header.getJSONObject("version");
				this.header.major = versionJson.getIntValue("major");
				this.header.minor = versionJson.getIntValue("minor");
				
				// Only version 1.1 carries a background sound URL, per-page bin URLs and per-frame
				// sound and shake values.
				if(this.header.major == 1 && this.header.minor == 1)
				{
					this.header.bgSoundUrl = header.getString("bgSoundUrl");
				}
	
				JSONObject editorCfg = header.getJSONObject("editorCfg");
				// The keys must be spelled exactly as they appear in the JSON, including
				// "disPlayStyle" and "paketType".
				this.config.displayStyle = editorCfg.getIntValue("disPlayStyle");
				this.config.imageQuality = editorCfg.getIntValue("imgQuality");
				this.config.waterPrint = editorCfg.getIntValue("isWaterPrint");
				this.config.pageFrom = editorCfg.getIntValue("pageFrom");
				this.config.pageStart = editorCfg.getIntValue("pageStart");
				this.config.packetType = editorCfg.getIntValue("paketType");
	
				for(int i = 0; i < pageCount ; ++i)
				{
					PageInfo newPage = new PageInfo();
					newPage.index = i;
					JSONObject paragraph = paragraphs.getJSONObject(i);
	
					newPage.imageUrl = paragraph.getString("mobileImgUrl");
					
					if(this.header.major == 1 && this.header.minor == 1)
					{
						newPage.binUrl = paragraph.getString("binUrl");
					}
					
					newPage.loaded = false;
					//4、加载帧数
					newPage.frameCount = paragraph.getIntValue("frameNum");
					
					if(this.header.major == 1 && this.header.minor == 1)
					{
						// Version 1.1 names are the low 32 bits of the millisecond clock in
						// decimal, so a name can be negative.
						newPage.fileName = Integer.toString((int) System.currentTimeMillis());
					} 
					else
					{
						int index = newPage.imageUrl.split("\\?")[0].lastIndexOf("/");
						
						String fileName = newPage.imageUrl.substring(index + 1, newPage.imageUrl.length());
						int fakePos = fileName.indexOf("?");
						if (fakePos >= 0)
						{
							newPage.fileName = fileName.substring(0, fakePos);
						}
						else
						{
							newPage.fileName = fileName;
						}
					}
					
					newPage.frames = new Vector<FrameInfo>();
					
					newPage.mobileWidth = paragraph.getIntValue("mobileImgWidth");
					newPage.mobileHeight = paragraph.getIntValue("mobileImgHeight");
					
					// Example: a 720x2000 page gives a ratio of about 2.78, which switches to
					// layout 2. A width of 0 gives Infinity, which also switches, while 0x0 gives
					// NaN, which does not.
					float ratio = newPage.mobileHeight*1.0f/newPage.mobileWidth;
					
					if (ratio > 2.5f)
					{
						layoutMode = 2;
					}
		
					//5、加载分镜
					newPage.imageWidth = paragraph.getIntValue("imgWidth");
					newPage.imageHeight = paragraph.getIntValue("imgHeight");
					
					newPage.imageId = paragraph.getString("image_id");
		
					// frameNum must not exceed the length of the page's frame array.
					for(int index = 0 ; index < newPage.frameCount; ++index)
					{
						FrameInfo nf = new FrameInfo();
						JSONObject frame = paragraph.getJSONArray("frame").getJSONObject(index);
						
						if (this.header.major == 1 && this.header.minor == 1)
						{
							nf.soundIndex = frame.getIntValue("soundIndex");
							nf.picShake = frame.getIntValue("picShake");
							nf.phoneShake = frame.getIntValue("phoneShake");
							nf.id = Integer.toString((int) System.currentTimeMillis());
						}
						
						// "rect" holds four comma-separated fractions (x, y, width, height), each
						// clamped to 0..1 and scaled by the mobile image size. Example:
						// "0.1,0.2,0.5,1.3" on 720x1280 gives 72, 256, 360 and 1280. Fewer than
						// four parts throws.
						String rectStr = frame.getString("rect");
						String[] val = rectStr.split(",");
						
						nf.rect = new FrameRect();
						
						float valA = Float.parseFloat(val[0]);
						
						if(valA > 1)
						{
							valA = 1;
						}
						if(valA < 0)
						{
							valA = 0;
						}
						
						float valB = Float.parseFloat(val[1]);
						
						if(valB > 1)
						{
							valB = 1;
						}
						if(valB < 0)
						{
							valB = 0;
						}
						
						float valC = Float.parseFloat(val[2]);
						
						if(valC > 1)
						{
							valC = 1;
						}
						if(valC < 0)
						{
							valC = 0;
						}
						
						float valD = Float.parseFloat(val[3]);
						
						if(valD > 1)
						{
							valD = 1;
						}
						if(valD < 0)
						{
							valD = 0;
						}
						
						nf.rect.x = valA*newPage.mobileWidth;
						nf.rect.y = valB*newPage.mobileHeight;
						nf.rect.width = valC*newPage.mobileWidth;
						nf.rect.height = valD*newPage.mobileHeight;
						nf.index = index;
						
						newPage.frames.add(nf);
					}
					pages.add(newPage);
				}
			}
		}
	}
	
	/**
	 * 加载页数据
	 * @param data
	 */
	private void onPageDataLoaded(byte[] data)
	{		
		try
		{	
			// Any exception, including one from parseJson or the clamp below, is swallowed, so
			// nothing is requested for that reply.
			String json = null;
			try
			{
				json = new String(data, 0, data.length, "UTF-8");
			}
			catch (Exception exception)
			{
				return;
			}
			
			
			parseJson(json);
			pageIndex = currentPage;
			loadState = 1;
			// Example: currentPage 7 with pageCount 5 gives 4. With pageCount 0 the result is -1,
			// and get throws.
			pageIndex = Math.min(Math.max(0, pageIndex), pageCount -1);
			PageInfo page = (PageInfo)pages.get(pageIndex);
			soundCached = false;
			// The first request is the background sound if there is one, then the page bin; for
			// other versions it is the page image.
			if(this.header.major == 1 && this.header.minor == 1)
			{
				if (this.header.bgSoundUrl.length() > 0)
				{
					source.load(this.header.bgSoundUrl, 0);
				}
				else
				{
					source.load(page.binUrl, 0);
				}
			}
			else
			{
				source.load(page.imageUrl, 0);
			}
		} catch (Exception exceptiono)
		{
		}
	}
	
	private void loadCurrentPage()
	{		
		// Modes 0, 2, 3 and 4 all re-request the source's current URL. Any other mode only sets
		// the status and requests nothing.
		source.setStatus(1);
		String url = source.getUrl();
		
		if(playMode == 0)
		{
			source.load(url, 0);
		}
		else if(playMode == 2)
		{
			source.load(url, 0);
		}
		else if(playMode == 3)
		{
			source.load(url, 0);
		}
		else if(playMode == 4)
		{
			source.load(url, 0);
			
			playbackStopped = true;
			layoutMode = 1;
		}
	}
	
	/**
	 * 创建内部播放器并开始播放
	 */
	final void startPlayer()
	{
		// The order matters. displayPage needs innerPlayer to exist, and loadState 2 sends every
		// later reply straight to the inner player.
		innerPlayer = new P2fInnerComicPlayer(
				this, context, viewWidth, viewHeight, source, playMode);
		
		addView(innerPlayer);
		
		innerPlayer.setListener(listener);
		innerPlayer.setMode(1);
		
		innerPlayer.receiveData(pageData);
		
		innerPlayer.setStopped(playbackStopped);
		
		source.setStatus(0);

		displayPage(layoutMode);
		
		ready = true;
		loadState = 2;
		
		startTimer();
		
		
		if(this.header.major == 1 && this.header.minor == 1)
		{
			innerPlayer.setSoundFile(soundFileName);
		}
		
	}
	
	/**
	 * 开启线程
	 */
	private void startTimer() {
		
		// A new PollTask is built each time because a TimerTask that was already scheduled cannot
		// be scheduled again. Cancelling the old timer keeps at most one running.
		if (!playbackStopped){
			playing = true;
			
			if(timer == null) {
				timer = new Timer(true);
				
			} else {
				timer.cancel();
				timer =null;
				timer = new Timer(true);
			}
			
			timerTask = new PollTask(this);
			timer.schedule(timerTask, 1, 300);
		}
	}
	
	final void createInnerPlayer()
	{
		// Unlike startPlayer, this passes pageData to the constructor and leaves ready, loadState
		// and the timer unchanged.
		innerPlayer = new P2fInnerComicPlayer(
			this, this.context, this.viewWidth, this.viewHeight,  source, pageData, playMode);
		
		addView(innerPlayer);
		
		innerPlayer.setListener(listener);
		source.setStatus(0);
	}
	
	public Bitmap decodeBitmap(byte[] byteArray, int start, int length)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		try
		{
			// Set by reflection so that, when the field is absent, a stack trace is printed and
			// decoding still proceeds.
			options.getClass().getField("inPurgeable").setBoolean(options, Boolean.valueOf(true));
		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
		
		try
		{
			//将字节数组转成位图
			bitmap = BitmapFactory.decodeByteArray(byteArray, start, length, options);
		}
		catch (OutOfMemoryError error)
		{
			// On OutOfMemoryError, the error is reported, the inner player is notified, the whole
			// player is released and null is returned, so callers must handle null.
			source.reportError(error, "decode byteArray fail");

			if (this.innerPlayer != null) {
			
				this.innerPlayer.onOutOfMemory();
			}
			release();
		}
		return bitmap;
	}
	
	/**
	 * 设置当前页码
	 *@param pageIndex
	 */
	public void setCurrentPage(int pageIndex)
	{
		// The index is not checked here; loadCurrentPage requests the source's current URL.
		this.currentPage = pageIndex;
		loadCurrentPage();
	}
	
	public void setBounds(int left, int top, int right, int bottom)
	{
		layout(left, top, right, bottom);
		// Must follow layout(), because matchLayout reads the geometry just applied.
		matchLayout(this);
	}
	
	/**
	 * 回收位图资源
	 *@param bitmap
	 */
	public void recycleBitmap(Bitmap bitmap)
	{
		if ((bitmap != null) && (!bitmap.isRecycled()))
			bitmap.recycle();
	}
	
	public void init(Bitmap coverBitmap, int viewWidth, int viewHeight, int playMode, MediaSource source)
	{
		this.coverBitmap = coverBitmap;
		this.source = source;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.playMode = playMode;
	}

	/**
	 * 绑定播放器的回调函数
	 *@param listener
	 */
	public void setListener(PlayerCallback listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 从文件加载
	 *@param dir
	 */
	public void loadFromDirectory(String dir)
	{
		File file = new File(dir);
		if (file.exists())
		{
			if (file.isDirectory())
			{
				//获取目录下的全部文件
				File[] files = file.listFiles();
				
				this.pageCount = files.length;
				
				if (this.pageCount == 0)
				{
					return;
				}
				
				int index = this.currentPage;
				
				for(int i = 0 ; i < this.pageCount ; ++i)
				{
					File f = files[i];

					PageInfo newPage = new PageInfo();
					newPage.index = i;
					newPage.imageUrl = f.getPath();
					newPage.frameCount = 0;
					
					int idx = newPage.imageUrl.lastIndexOf("/");
					newPage.fileName = newPage.imageUrl.substring(idx + 1, newPage.imageUrl.length());
					
					pages.add(newPage);
				}
				
				loadState = 1;
				
				// Example: currentPage 3 with two files gives 1. Because loadState is already 1,
				// onDataReceived treats the read bytes as page data, and a failed read passes
				// null.
				index = Math.min(Math.max(0, index), pageCount -1);
				PageInfo page = (PageInfo)pages.get(index);
				
				byte[] data = null;
				try {
					data = CacheFiles.read(this.context, ((PageInfo)pages.get(index)).imageUrl);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				onDataReceived(data);
			}

		}
	}
	
	public void setPlaying(boolean isplay){
		playing = isplay;
	}
	
	/**
	 * 处理获取的数据
	 *@param data
	 */
	public void onDataReceived(byte[] data)
	{
		if (this.loadState == 0)
		{
			if (this.playMode == 0)
			{
				// loadState becomes 1 even if parsing failed.
				onPageDataLoaded(data);
				this.loadState = 1;
			}
			else
			{
				// In non-zero modes the raw bytes are kept and message 1 is handed to
				// messageHandler.
				this.pageData = data;
				
				Message message = new Message();
				message.what = 1;
				
				messageHandler.sendMessage(message);
				
			}
		}
		else if (this.loadState == 1)
		{
			this.pageData = data;
			if(this.header.major == 1 && this.header.minor == 1)
			{
				// For version 1.1 with a background sound, the first reply is the sound file. It
				// is cached under the URL's last segment and the page bin is requested next. Even
				// if the write fails, the reply counts as the sound and is not expected again.
				if(!this.soundCached && header.bgSoundUrl.length() > 0)
				{
					int idx = header.bgSoundUrl.lastIndexOf("/");
					this.soundFileName = header.bgSoundUrl.substring(idx + 1, header.bgSoundUrl.length());					
					try
					{
						CacheFiles.write(this.context, this.soundFileName, this.pageData);
					} catch (Exception exception)
					{
						exception.printStackTrace();
					}
					this.soundCached = true;
					
					PageInfo page = (PageInfo)pages.get(this.pageIndex);
					source.load(page.binUrl, 0);
				}
				else
				{
					try	{
						
						Message message = new Message();
						message.what = 0;
						
						messageHandler.sendMessage(message);
						
					} catch (Exception exception)	{
						
						exception.printStackTrace();
					}
				}
			}
			else
			{
				try
				{
					Message message = new Message();
					message.what = 0;
					
					messageHandler.sendMessage(message);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
		else if(this.loadState == 2)
		{
			// innerPlayer exists here because startPlayer assigns it before setting state 2.
			this.innerPlayer.receiveData(data);
		}
	}
	public boolean isPlaying()
	{
		
		return this.playing;
	}
	public int getPageCount() {
		
		return pageCount;
	}
	
	//跳转到指定页
	public void goToPage(int index)
	{
		if (this.innerPlayer != null) {
			
			this.innerPlayer.goToPage(index);
		}
	}
	public Vector<PageInfo> getPages()
	{
		return pages;
	}
	public void displayPage(int layoutMode)
	{
		innerPlayer.setPageLayout(layoutMode);
	}
	public int getCurrentPage() 
	{
		return currentPage;
	}
	public Vector<Integer> getHistory()
	{
		return history;
	}
	public void resetToStart()
	{
		this.currentPage = 0;
		loadCurrentPage();
	}
	
	public void release(){
		// Dropping queued messages 0 and 1 keeps them from being handled after release. loadState
		// and ready are left as they are.
		if(messageHandler.hasMessages(0)){
		      messageHandler.removeMessages(0);
		}
		if(messageHandler.hasMessages(1)){
		      messageHandler.removeMessages(1);
		}
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		if (this.innerPlayer != null) {
			
			this.innerPlayer.release();
		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause()
	{
		// Valid only after an inner player exists; pause, resume and stopInner dereference it
		// directly.
		this.innerPlayer.pause();
	}
	
	/**
	 * 重新开始播放
	 */
	public void resume()
	{
		this.innerPlayer.resume();
	}
	
	/**
	 * 获取总页数
	 *@return 总页数
	 */
	public int getTotalPages()
	{
		return this.pageCount;
	}
	
	/**
	 * 获取当前的主页页码
	 *@return 主页页码
	 */
	public int getInnerPageIndex()
	{
		// Returns 0 before an inner player exists.
		return (this.innerPlayer != null) ? this.innerPlayer.getPageIndex() : 0;
	}
	
	/**
	 * 获取子页总数
	 *@return 子页总数
	 */
	public int getInnerPageCount()
	{
		return (this.innerPlayer != null) ? this.innerPlayer.getPageCount() : 0;
	}
	
	/**
	 * 获取子页状态
	 *@return 子页状态
	 */
	public PlayerPageState getInnerPages()
	{
		// Returns null before an inner player exists.
		return (this.innerPlayer != null) ? this.innerPlayer.getPageState() : null;
	}
	
	/**
	 *获取Editor配置
	 */
	public EditorConfig getConfig()
	{
		return this.config;
	}
	
	/**
	 * 关闭内部播放
	 */
	public void stopInner()
	{
		this.innerPlayer.stop();
	}
}
