/*
 * Drives the P2F player without a network. A recording MediaSource keeps each URL the player asks
 * for and each message it sends, and the test feeds the index JSON and PNG bytes back through
 * onDataReceived as if they had been fetched. The first test checks how the index becomes pages,
 * frames and the first shown page. The second steps through frames and pages and checks that
 * returning to a loaded page asks for nothing new.
 */
package com.cyrolin.p2f.p2fplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyrolin.p2f.cartoon.P2fInnerComicPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The P2F player: an index read into pages and frames, then played stop by stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2fPlayerTest {
  /**
   * Two pages: page a has two frames given as fractions, one reaching outside the image, and page
   * b is tall and has no frames.
   */
  private static final String INDEX = "{\"code\":1,\"data\":{\"json_content\":{"
      + "\"header\":{\"pageNum\":2,\"version\":{\"major\":1,\"minor\":0},\"editorCfg\":{\"disPlayStyle\":1,"
      + "\"imgQuality\":80,\"isWaterPrint\":0,\"pageFrom\":0,\"pageStart\":0,\"paketType\":0}},\"page\":["
      + "{\"mobileImgUrl\":\"http://h/p/a.png?v=2\",\"frameNum\":2,\"mobileImgWidth\":640,\"mobileImgHeight\":960,"
      + "\"imgWidth\":1280,\"imgHeight\":1920,\"image_id\":\"11\",\"frame\":[{\"rect\":\"0.5,0.25,0.5,0.5\"},"
      + "{\"rect\":\"-1,0,2,0.5\"}]},"
      + "{\"mobileImgUrl\":\"http://h/p/b.png\",\"frameNum\":0,\"mobileImgWidth\":640,\"mobileImgHeight\":2000,"
      + "\"imgWidth\":640,\"imgHeight\":2000,\"image_id\":\"12\"}]}}}";

  private final List<String> asked = new ArrayList<>();
  private final List<Integer> told = new ArrayList<>();
  private P2fPlayer player;

  private final MediaSource source = new MediaSource() {
    @Override public String getUrl() { return "http://h/index.json"; }
    // load only records the URL; the test answers each request itself, in the order asked.
    @Override public void load(String url, int flag) { asked.add(url); }
    @Override public void setStatus(int status) { }
    // Any error the player reports fails the test at once, with the player's message.
    @Override public void reportError(Throwable error, String message) { throw new AssertionError(message, error); }
    @Override public void onPlayerMessage(int message) { told.add(message); }
  };

  @After
  public void release() {
    player.release();
  }

  private static byte[] png(int width, int height) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  private P2fInnerComicPlayer start() throws Exception {
    player = new P2fPlayer(RuntimeEnvironment.getApplication(), null, 640, 960, 0, source, 1);
    player.setCurrentPage(0);
    // The index must arrive first, because the player asks for page a's image only after it has
    // parsed the index, as the asked list shows.
    player.onDataReceived(INDEX.getBytes("UTF-8"));
    player.onDataReceived(png(64, 96));
    // Runs the work the player posted to the main looper, so the first page is shown before
    // anything is checked.
    shadowOf(Looper.getMainLooper()).idle();
    player.setPlaying(false); // no auto-play steps while the test steps
    return player.innerPlayer;
  }

  @Test
  public void indexBecomesPagesAndFramesAndFirstPageShows() throws Exception {
    start();
    assertEquals(Arrays.asList("http://h/index.json", "http://h/p/a.png?v=2"), asked);
    assertEquals(2, player.getTotalPages());
    FrameRect rect = player.getPages().get(0).frames.get(0).rect;
    // The fractions are scaled by 640 and 960: 0.5, 0.25, 0.5, 0.5 give 320, 240, 320, 480.
    assertEquals(Arrays.asList(320f, 240f, 320f, 480f), Arrays.asList(rect.x, rect.y, rect.width, rect.height));
    FrameRect clamped = player.getPages().get(0).frames.get(1).rect;
    // -1 and 2 give x -640 and width 1280, which are clamped to the 640-wide page: x 0, width 640.
    assertEquals(Arrays.asList(0f, 640f), Arrays.asList(clamped.x, clamped.width));
    assertEquals("a.png", player.getPages().get(0).fileName);
    assertEquals(80, player.getConfig().imageQuality);
    assertEquals(Arrays.asList(PlayerCallback.PAGE_SHOWN), told);
    PlayerPageState state = player.getInnerPages();
    assertEquals("a.png", state.getImagePath());
    // This is the full image's width of 1280, not the mobile image's 640.
    assertEquals(1280, state.getImageWidth());
    assertNull(state.zoomRect);
  }

  @Test
  public void stepsGoThroughFramesAndPagesAndReusesLoadedPages() throws Exception {
    P2fInnerComicPlayer inner = start();
    inner.setMode(P2fInnerComicPlayer.MODE_MIXED);
    // previous at the first stop goes nowhere, so the three calls to next that follow go to frame
    // 0, then frame 1, then page b.
    inner.previous();
    inner.next();
    assertNotNull(player.getInnerPages().zoomRect);
    inner.next();
    inner.next();
    assertEquals("http://h/p/b.png", asked.get(2));
    player.onDataReceived(png(64, 200)); // a tall page: three screen-high parts
    for (int i = 0; i < 3; i++) {
      inner.next();
    }
    for (int i = 0; i < 3; i++) {
      inner.previous();
    }
    shadowOf(Looper.getMainLooper()).idle();
    // There are still three requests, because walking back from page b to page a reuses the image
    // already loaded.
    assertEquals(3, asked.size());
    assertEquals(0, player.getInnerPageIndex());
    assertNotNull(player.getInnerPages().zoomRect);
    assertEquals(Arrays.asList(1, 4, 1, 3, 1), told);
  }
}
