package testsupport;

import java.io.IOException;

import sources.retrofit2.ApiHost;
import standin.server.StandInServer;

/**
 * The API stand-in server for tests: started once per test JVM on a free loopback port, with the
 * app's vcomic.server setting pointed at it. Call {@link #start()} before the app first builds its
 * API client, e.g. in a @BeforeClass.
 */
public final class StandIn {
  private static StandInServer server;

  private StandIn() {
  }

  /** The running server; its pay(orderNo) pays an order, reset() drops what tests posted. */
  public static synchronized StandInServer start() {
    if (server == null) {
      try {
        server = new StandInServer().start(0);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
    // test classes of another Robolectric configuration run their own copy of this class and server
    System.setProperty(ApiHost.PROPERTY, server.url());
    return server;
  }
}
