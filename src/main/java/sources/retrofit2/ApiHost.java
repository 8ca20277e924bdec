package sources.retrofit2;

/**
 * The one setting that points the app at its servers. The API server (spelled api.comic.example,
 * api.comics.example and api.comicserver.example, all under /client/), the Weibo open API, the
 * downloads host and the P2F test host are all answered by the server that the system property
 * {@code vcomic.server} names (by default a stand-in on this machine, http://127.0.0.1:8090).
 */
public final class ApiHost {
  public static final String PROPERTY = "vcomic.server";
  private static final String DEFAULT_SERVER = "http://127.0.0.1:8090";
  private static final String[] HOSTS = {
      "api.comic.example", "api.comics.example", "api.comicserver.example", "api.weibo.com",
      "downloads.example", "203.0.113.10:8088"};

  private ApiHost() {
  }

  /** The server's root, without a trailing slash, e.g. http://127.0.0.1:8090. */
  public static String server() {
    String server = System.getProperty(PROPERTY, DEFAULT_SERVER);
    return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
  }

  /** The URL with a named host (any scheme) replaced by {@link #server()}; other URLs as they are. */
  public static String rewrite(String url) {
    if (url == null) {
      return null;
    }
    int start = url.indexOf("://");
    if (start < 0) {
      return url;
    }
    start += 3;
    int end = url.indexOf('/', start);
    String host = end < 0 ? url.substring(start) : url.substring(start, end);
    for (String named : HOSTS) {
      if (named.equals(host)) {
        return server() + (end < 0 ? "/" : url.substring(end));
      }
    }
    return url;
  }
}
