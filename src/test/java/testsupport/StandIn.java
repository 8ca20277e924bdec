package testsupport;

import java.io.IOException;

import sources.retrofit2.ApiHost;
import standin.server.StandInServer;

/**
 * The API stand-in server for tests: started once per Robolectric sandbox on a free loopback port,
 * with the app's vcomic.server setting pointed at it on every call (a test class in another sandbox
 * may have pointed it at that sandbox's server). Call {@link #start()} before the app first builds
 * its API client, e.g. in a @BeforeClass.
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
    System.setProperty(ApiHost.PROPERTY, server.url());
    return server;
  }
}
