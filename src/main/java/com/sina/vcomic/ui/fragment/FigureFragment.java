/*
 * Shows a paged list of pictures, either the full list (listType 0) or one author's pictures
 * (listType 1), and runs an optional bulk download through CacheManager. onCreateView builds the
 * list, footer and adapter and starts a load through FigureLoadListener. loadPictures builds the
 * request for the page number held in the list's tag object. The download dialog follows
 * downloadState, which onClick advances and updateDownloadDialog renders, while
 * FigureDownloadListener and refreshDialog feed progress back. A download queued through
 * startDownload waits until loadData finds a network.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sina.vcomic.R;
import com.sina.vcomic.cache.download.CacheManager;
import com.sina.vcomic.cache.download.DownloadListener;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.ui.BaseActivity;
import com.torsavel.play.comic.CustomDialog;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.view.xlview.PlaXListView;

public class FigureFragment extends BaseFragment implements View.OnClickListener {
	BaseActivity activity;
	PlaXListView listView;
	ImageLoader imageLoader2;
	private FigureLoadListener scrollListener;
	FigureAdapter pictureAdapter;
	int pageCount;
	int page = 1;

    private RelativeLayout footerView;
    private ImageView footerImage;
	//1:作者原图列表
	int listType = 0;
	boolean autoLoad = true;
	boolean loading = false;
    boolean footerShown = false;
	private ComicPageInfo picAuthor;
	private boolean hasNetwork = false;
	boolean requested = false;

	private Handler handler = new Handler();

	private View rootView;

    /**
     * The constructors take the activity directly, because init needs it at construction time to
     * read its image loader and register with CacheManager.
     */
    public FigureFragment(BaseActivity activity) {
		init(activity, 0);
	}

	/**
	 * picAuthor supplies authorUid for the author request URL, so it must be non-null when
	 * listType is 1.
	 */
	public FigureFragment(BaseActivity activity, ComicPageInfo pic) {
		init(activity, 1);
		this.picAuthor = pic;
	}

	// Accessors used by the helper classes of this package.
	static DisplayImageOptions access$1500(FigureFragment fragment, int[] rect) {
		return fragment.createImageOptions(rect);
	}

	static void access$2000(FigureFragment fragment, int total) {
		fragment.setPageCount(total);
	}

	static void access$2100(FigureFragment fragment, boolean append) {
		fragment.loadPictures(append);
	}

	/**
	 * rect is handed to the downloader as extra data, and a new options object is built on every
	 * call.
	 */
	private DisplayImageOptions createImageOptions(int[] rect) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.figure_image_default)
				.showImageForEmptyUri(R.drawable.figure_image_default)
				.showImageOnFail(R.drawable.figure_image_default).cacheInMemory().cacheOnDisc()
                .extraForDownloader(rect)
                .considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		return options;
	}

	/**
	 * Counts pages of ten, rounded up, with a minimum of 1: 25 gives 2 + 1 = 3, 20 gives 2, and 0
	 * or less gives 1.
	 */
	private void setPageCount(int total) {
		if (total <= 0) {
			pageCount = 1;
		} else {
			int page = total / 10;
			pageCount = page + (total % 10 == 0 ? 0 : 1);
		}
	}

	private void init(BaseActivity activity, int listType) {
		this.activity = activity;
		this.listType = listType;
		imageLoader2 = activity.imageLoader;
		// Field initializers run before constructor bodies, so downloadListener is already
		// non-null here.
		CacheManager.getInstance(this.activity).addListener(downloadListener);
        hasNetwork = isNetworkAvailable();
	}

	/** Loads the list again from its first page. */
	public void init() {
		// Does nothing before onCreateView has created the list.
		if (listView != null) {
			listView.startLoad(scrollListener, true);
		}
	}

	private void loadPictures(boolean append) {
		String messageContent;
		loading = true;

		// A fresh load resets the list's page tag to 1; an append keeps whatever page the tag
		// already holds.
		if (!append) {
			listView.setTagObject(1);
		}

		// The tag must hold an Integer; onCreateView sets it to 1.
		int pageInt = (Integer) listView.getTagObject();
        if (listType == 0) {
            messageContent =  String.format("http://api.comics.example/client/picture/pic_list?page=%s&limit=%s",
                    pageInt, 10);
        } else {
            messageContent = String.format(
                    "http://api.comics.example/client/picture/user_pic_list?page=%s&limit=%s&author_uid=%s",
                    pageInt, 10, picAuthor.authorUid);
        }

        // Both branches send request code 59 with the same URL. Only the load type differs: 1002
        // for an append, 1001 for a fresh load.
        if (append) {
            ApiRequest request = new ApiRequest(this.activity, this.listView);
            request.setRequestCode(59);
            request.setLoadType(1002);
            request.setUrl(messageContent);
            request.send(false);
        } else {
            ApiRequest request = new ApiRequest(this.activity, this.listView);
            request.setRequestCode(59);
            request.setLoadType(1001);
            request.setUrl(messageContent);
            request.send(false);
        }

	}

	/**
	 * Makes the footer as tall as the screen height stored in AppConfig2 and shows the given icon
	 * in it.
	 */
	final void showFooter(int iconId) {
        int footerHeight = AppConfig2.screenHeight;
        footerImage.setVisibility(View.VISIBLE);
        PLA_AbsListView.LayoutParams params = new PLA_AbsListView.LayoutParams(-1, footerHeight);
        this.footerImage.setImageResource(iconId);
        this.footerView.setLayoutParams(params);
	}

	boolean pendingDownload = false;

	final boolean isNetworkAvailable() {
        int networkType = NetworkUtils.getNetworkType(this.activity);
		// Network types 0 and 4 count as no network.
		return networkType != 4 && networkType != 0;
	}

    /**
     * The footer starts with its image hidden, but it stays attached to the list.
     */
    private void initFooter() {
        this.footerView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.figure_list_footer, (ViewGroup) null);
        this.footerImage = (ImageView) this.footerView.findViewById(R.id.figure_footer_image);
        this.footerImage.setVisibility(View.GONE);
        this.listView.addFooterView(this.footerView);
    }

    final void hideFooter() {
        // Does nothing unless footerShown is set; once hidden, the footer view is detached from
        // the list and sized to zero height.
        if (this.footerShown) {
            this.listView.removeFooterView(this.footerView);
            this.footerImage.setVisibility(View.GONE);
            PLA_AbsListView.LayoutParams params = new PLA_AbsListView.LayoutParams(-1, 0);
            this.footerView.setLayoutParams(params);
            this.footerShown = false;
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_figure, (ViewGroup) null);
		listView = (PlaXListView) findView(rootView, R.id.figure_list);
		listView.setFooterLoading(true);

		// The load listener is created once and reused when the view is recreated.
		if (scrollListener == null) {
			scrollListener = new FigureLoadListener(this);
		}
		// Each new view restarts paging from page 1.
		page = 1;
		listView.setTagObject(page);

		listView.setOnScrollListener(new FigureScrollListener(this));

        this.initFooter();

		pictureAdapter = new FigureAdapter(this, activity);
		listView.setAdapterWithPaging(pictureAdapter, false);

		if (autoLoad) {
			loading = true;
			listView.startLoad(scrollListener, true);
		}
		return rootView;
	}

    @Override
    public void loadData(){
        // Restarts the load when the footer is shown, or when autoLoad is on and no load is
        // running.
        if ((footerShown || (autoLoad && !loading) ) && (listView != null))
        {
            listView.startLoad(scrollListener, true);
        }
        // A download queued by startDownload starts here once a network is available, for page *
        // 10 items, which is 10 when page is 1.
        if (pendingDownload) {
            if (this.isNetworkAvailable()) {
                pendingDownload = false;
                CacheManager.getInstance(this.activity).startDownload(page * 10);
            }
        }
	}

	/**
	 * Builds a plain message dialog: the title, cancel button and button bar are hidden, leaving
	 * the message and a confirm button wired to DismissClickListener.
	 */
	public void showMessageDialog(String content) {
		View view = View.inflate(this.activity, R.layout.dialog_confirm, null);

		TextView titleView = (TextView) findView(view, R.id.dialog_title);
		titleView.setVisibility(View.GONE);

		TextView messageView = (TextView) findView(view, R.id.dialog_message);
		messageView.setText(content);

		Button confirmButton = (Button) findView(view, R.id.dialog_confirm);
		Button cancelButton = (Button) findView(view, R.id.dialog_cancel);
		View buttonBar = findView(view, R.id.dialog_button_bar);
		cancelButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.GONE);

		CustomDialog dialog = new CustomDialog(this.activity, R.style.CustomDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		confirmButton.setOnClickListener(new DismissClickListener(this, dialog));
	}

	private DownloadListener downloadListener = new FigureDownloadListener(this);

	public int downloadedCount = 0;
	public int totalCount = 0;
	// 0:未下载  1:正在下载 2:下载完毕 3:下载出错
	int downloadState = 0;

    CustomDialog dialog;
    private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private View buttonBar;
	private String dialogMessage;
	private View dialogView;

    public void onDownloadStart() {
	}

	/**
	 * Posts the refresh to the handler created with this fragment, so it runs on that thread's
	 * looper. Nothing happens when no dialog is open.
	 */
	public void refreshDialog() {
		if (dialog != null) {
			handler.post(new DialogRefreshTask(this));
		}
	}

	/**
	 * Needs the view fields that showDownloadDialog binds. States 0 and 3 offer download and
	 * cancel, while 1 and 2 hide the button bar and show downloadedCount. Any other state keeps
	 * the current texts but still rebinds both click listeners.
	 */
	final void updateDownloadDialog() {
		if (downloadState == 0 ) {
			buttonBar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			confirmButton.setText("下载");
			cancelButton.setText("取消");
			dialogMessage="在网络流畅的情况下, 您可以预先下载作者的漫画内容到本地哦~";
			messageView.setText(dialogMessage);
		} else if (downloadState == 1) {
			buttonBar.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			confirmButton.setText("知道了");
            dialogMessage = "正在拼命下载中~\n已下载漫画内容 " + downloadedCount + " 条";
			messageView.setText(dialogMessage);
		} else if(downloadState==2){
			buttonBar.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			confirmButton.setText("知道了");
			dialogMessage="您已成功下载漫画内容"+downloadedCount+"条";
			messageView.setText(dialogMessage);
		}
		else if(downloadState==3){
			buttonBar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			confirmButton.setText("下载");
			cancelButton.setText("取消");
			dialogMessage="发生网络错误，下载到漫画内容"+downloadedCount+"条";
			messageView.setText(dialogMessage);
		}
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void showDownloadDialog() {
		// The network is checked again on every call; without one, only a toast appears and no
		// dialog is built.
		hasNetwork = isNetworkAvailable();

		if (hasNetwork == false) {
            ToastHelper.INSTANCE.show("没有网络，下载不了漫画内容~");
		} else {
			dialogView = View.inflate(this.activity, R.layout.dialog_confirm, null);
			titleView = (TextView) findView(dialogView, R.id.dialog_title);
			messageView = (TextView) findView(dialogView, R.id.dialog_message);
			confirmButton = (Button) findView(dialogView, R.id.dialog_confirm);
			cancelButton = (Button) findView(dialogView, R.id.dialog_cancel);
			buttonBar = findView(dialogView, R.id.dialog_button_bar);
			updateDownloadDialog();

			dialog = new CustomDialog(this.activity, R.style.CustomDialogTheme);
			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// DialogCancelListener handles a cancel by the back key or by a touch outside the
			// dialog.
			dialog.setOnCancelListener(new DialogCancelListener(this));
		}
	}

	/**
	 * Only queues the download: CacheManager is reset and the state returns to 0, and loadData
	 * starts the transfer later.
	 */
	public void startDownload(){
		pendingDownload = true;
		CacheManager.getInstance(this.activity).reset();
		downloadState = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			dialog.dismiss();
			dialog = null;
			break;
		// Confirm in state 0 or 3 starts a download of 100 items and moves to state 1; in state 1
		// or 2 it dismisses the dialog.
		case R.id.dialog_confirm:
			if (downloadState ==0 ) {
				downloadState=1;
				CacheManager.getInstance(this.activity).startDownload(100);
				updateDownloadDialog();
			}else if(downloadState==1){
				dialog.dismiss();
				dialog = null;
			}else if(downloadState==3){
				downloadState=1;
				CacheManager.getInstance(this.activity).startDownload(100);
				updateDownloadDialog();
			}else if(downloadState==2)
			{
				dialog.dismiss();
				dialog = null;
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the author list (listType 1) releases CacheManager, with argument 1, when
		// destroyed.
		if (listType == 1) {
			CacheManager.getInstance(this.activity).release(1);
		}
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
