/*
 * Drives the app through connectivity changes with Robolectric and checks how MainActivity, the
 * read statistics and the download manager respond. The network helper swaps the shadowed
 * ConnectivityManager's active network and then broadcasts CONNECTIVITY_ACTION. Reads recorded
 * with no network stay as ReadStatistics rows and must reach the server once Wi-Fi appears. A
 * queued comic either stops or asks the user when the device moves to mobile data, depending on
 * the isWifiDownLoad preference. The server from StandIn.start() is started once and shared by all
 * tests.
 */
package com.sina.vcomic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.sina.vcomic.db.ReadStatistics;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.download.DownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.Downloads;
import testsupport.StandIn;
import testsupport.Wait;

/** Connectivity changes while the main screen is up. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeTest {
  /**
   * Set once in up(); the upload test queries this server's url() over HTTP to see what was
   * received.
   */
  private static StandInServer server;

  @BeforeClass
  public static void up() {
    server = StandIn.start();
  }

  /** The device's network becomes the given one (null: none), and the system says so. */
  private static void network(Integer type) {
    Application app = RuntimeEnvironment.getApplication();
    // A null type clears the active network, so the app sees no connection. Otherwise a CONNECTED
    // NetworkInfo of that type (subtype 0, available) is installed before the broadcast, so
    // receivers read the new state.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Broadcast receivers run on the main looper, so it is drained here; without this, the
    // assertions right after a change would run before the app reacted.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void backOnlineTheReadingKeptOfflineReachesTheServer() throws Exception {
    // The history query at the end uses this same uid and token, 1001 and test-token-1001.
    PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    network(null);
    // Called with no network, the read is kept as exactly one local row, which the next line
    // checks.
    ReadStatistics.upload(null, "104", "10402", 3, 2, 3);
    assertEquals(1, ReadStatistics.count(ReadStatistics.class));
    // MainActivity is started after the offline read, so it is already up when the Wi-Fi change
    // arrives.
    Robolectric.buildActivity(MainActivity.class).setup();

    network(ConnectivityManager.TYPE_WIFI);
    // Wait.until polls until the row count falls to zero, the sign that the kept read was handed
    // on.
    Wait.until(() -> ReadStatistics.count(ReadStatistics.class) == 0);
    try (InputStream in = new URL(server.url() + "/client/comic/read_history?uid=1001&token=test-token-1001").openStream()) {
      // The \A delimiter makes Scanner return the whole body as one token; chapter 10402, read
      // offline, must appear as the history chapter.
      assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"history_chapter_id\":\"10402\""));
    }
  }

  @Test
  public void twoChaptersOfAComicReadOfflineAreBothKept() {
    PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    network(null);
    // Two chapters of the same comic 104 must give two rows, not one row replaced by the other.
    ReadStatistics.upload(null, "104", "10401", 3, 3, 3);
    ReadStatistics.upload(null, "104", "10402", 3, 2, 3);
    assertEquals(2, ReadStatistics.count(ReadStatistics.class));
  }

  /** Comic 105 downloading, the main screen up, then the device moves to mobile data. */
  private static void downloadingThenMobileData() {
    // Comic 105 is queued with one entry and marked in the download manager before MainActivity
    // starts, so the change to mobile data finds it there.
    Downloads.queue("105", 1);
    DownloadManager.getInstance().markComicPaused("105");
    Robolectric.buildActivity(MainActivity.class).setup();
    network(ConnectivityManager.TYPE_MOBILE);
  }

  @Test
  public void onMobileDataWithWifiOnlyTheDownloadsStop() {
    downloadingThenMobileData();
    // With the default preference the comic ends at status 5 and the pause toast is shown.
    assertEquals(5, DownloadManager.getInstance().getComicStatus("105"));
    assertEquals("网络环境变化，已暂停下载！", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void onMobileDataWithMobileDownloadsAllowedTheUserIsAskedFirst() {
    // With mobile downloads allowed, the status stays at 3 while the dialog waits. Clicking its
    // positive button and draining the looper then brings it to 5, the status the Wi-Fi-only case
    // reaches at once.
    PrefsManager.getInstance().putBoolean("isWifiDownLoad", false);
    downloadingThenMobileData();
    assertEquals(3, DownloadManager.getInstance().getComicStatus("105"));
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(5, DownloadManager.getInstance().getComicStatus("105"));
  }
}
