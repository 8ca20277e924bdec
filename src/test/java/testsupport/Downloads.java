package testsupport;

import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicBean;
import com.sina.vcomic.widget.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/** Chapters of a comic stored for download, as the download picker stores them. */
public final class Downloads {
  private Downloads() {
  }

  /** Chapters comicId + "01", "02", ... named 第1话, 第2话, ... */
  public static void queue(String comicId, int chapters) {
    ComicBean comic = new ComicBean();
    comic.comic_id = comicId;
    comic.comic_name = "漫画" + comicId;
    List<ChapterBean> list = new ArrayList<>();
    for (int i = 1; i <= chapters; i++) {
      ChapterBean chapter = new ChapterBean();
      chapter.chapter_id = comicId + "0" + i;
      chapter.chapter_name = "第" + i + "话";
      list.add(chapter);
    }
    DownloadManager.getInstance().addComicChapters(comic, list);
  }
}
