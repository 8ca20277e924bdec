/*
 * Runs an in-memory HTTP server on 127.0.0.1. serve puts the query and any non-JSON body into a
 * Req, then picks a branch by path prefix. Work under /client/ and /2/ runs while holding the
 * server's monitor, which pay, setLatestVersion and reset also take, so those calls take turns on
 * the maps that reset fills from data.json and that the endpoints then change. Each /client/ call
 * looks up or creates the caller with user(Req), then calls api. A null result becomes a 404, and
 * a thrown Biz becomes its own code, message and data in the envelope. start must run before url()
 * reports the bound port, and before stop.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

/**
 * Stand-in for the servers the app talks to and that can't be had: the comic API server under
 * /client/ (the code spells its host api.comic.example, api.comics.example and
 * api.comicserver.example), the Weibo open API calls (/2/comments/show.json, /2/comments/create.json,
 * /2/statuses/repost.json), the APK download (/dl/), the P2F test files (/ota/...), a web page for
 * links (/web/) and every image that its JSON names (/img/). It serves the small data set beside it
 * (data.json and the placeholder images in img/) and keeps what is posted in memory.
 *
 * <p>Every /client/ answer is {code, message, data}; code 1 is success and business errors keep
 * HTTP 200. Params are read from the query string and a form body alike, for GET and POST. A caller
 * is signed in when it sends a non-empty uid and token (the common params of the app's requests);
 * unknown uids get a new account. Orders stay unpaid: only {@link #pay(String)}, a Java call that a
 * test makes, pays one.
 */
public class StandInServer {
  private static final long T0 = 1514764800L; // 2018-01-01, base of the seeded times
  private static final int PAGE_W = 360, PAGE_H = 540, PAGES = 3;

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final Map<String, byte[]> images = new HashMap<>();
  private HttpServer http;
  private String base = "http://127.0.0.1:8090";

  private JsonObject seed;
  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, Comic> comics = new LinkedHashMap<>();
  private final Map<String, Chapter> chapters = new HashMap<>();
  private final List<Comment> comments = new ArrayList<>();
  private final List<Comment> newsComments = new ArrayList<>();
  private final List<Comment> weiboComments = new ArrayList<>();
  private final List<Tucao> tucaos = new ArrayList<>();
  private final List<News> news = new ArrayList<>();
  private final List<Pic> pics = new ArrayList<>();
  private final Map<String, Order> orders = new LinkedHashMap<>();
  private final Map<String, Map<String, Integer>> votes = new HashMap<>();
  /** Comment id to the uids that reported it (old comment list). */
  private final Map<String, List<String>> reports = new HashMap<>();
  private String version, updateMessage, imageVer;
  private long versionCode;
  private int seq;

  public StandInServer() {
    reset();
  }

  /** Starts it on 127.0.0.1 and the given port (0 takes a free one). */
  public synchronized StandInServer start(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    http.createContext("/", ex -> {
      try {
        serve(ex);
      } catch (Exception e) {
        e.printStackTrace();
        send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
      } finally {
        ex.close();
      }
    });
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in server");
      t.setDaemon(true);
      return t;
    }));
    // started from a daemon thread, so that its dispatcher thread is one too and keeps no JVM alive
    Thread starter = new Thread(http::start);
    starter.setDaemon(true);
    starter.start();
    try {
      starter.join();
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
    base = "http://127.0.0.1:" + http.getAddress().getPort();
    return this;
  }

  public synchronized void stop() {
    http.stop(0);
  }

  /** The root URL, e.g. http://127.0.0.1:8090, for the app's vcomic.server setting. */
  public String url() {
    return base;
  }

  /** Marks an order paid and gives its buyer the comic or chapters; false for an unknown order. */
  public synchronized boolean pay(String orderNo) {
    Order o = orders.get(orderNo);
    if (o == null) {
      return false;
    }
    if (o.paid == 0) {
      o.paid = now();
      User u = users.get(o.uid);
      if (o.chapterIds.isEmpty()) {
        u.comics.add(o.comicId);
      } else {
        u.chapters.addAll(o.chapterIds);
      }
    }
    return true;
  }

  /** The latest app version that home/android_config offers (by default the app's own, 1.0 / 1). */
  public synchronized void setLatestVersion(String name, long code) {
    version = name;
    versionCode = code;
  }

  /** Drops everything posted and loads the data set again. */
  public synchronized void reset() {
    seed = new JsonParser().parse(new InputStreamReader(resource("data.json"), StandardCharsets.UTF_8))
        .getAsJsonObject();
    users.clear(); comics.clear(); chapters.clear(); comments.clear(); newsComments.clear();
    weiboComments.clear(); tucaos.clear(); news.clear(); pics.clear(); orders.clear(); votes.clear(); reports.clear();
    seq = 1000;
    JsonObject cfg = seed.getAsJsonObject("config");
    version = str(cfg, "version");
    versionCode = cfg.get("code").getAsLong();
    updateMessage = str(cfg, "update_message");
    imageVer = str(cfg, "image_ver");
    for (JsonElement e : seed.getAsJsonArray("comics")) {
      JsonObject j = e.getAsJsonObject();
      Comic c = new Comic();
      c.id = str(j, "id");
      c.name = str(j, "name");
      c.author = str(j, "author");
      c.channel = str(j, "channel");
      c.focus = str(j, "focus");
      c.end = j.has("end");
      c.cates = strings(j.getAsJsonArray("cates"));
      c.tags = strings(j.getAsJsonArray("tags"));
      c.price = j.has("price") ? str(j, "price") : null;
      int n = Integer.parseInt(c.id);
      c.clicks = 1000 + n * 7919L % 9000;
      c.shares = n * 37L % 500;
      c.tickets = n * 13L % 50;
      c.favs = n * 17L % 300;
      int count = j.has("chapters") ? j.get("chapters").getAsInt() : 3;
      int free = j.has("free") ? j.get("free").getAsInt() : count;
      for (int k = 1; k <= count; k++) {
        Chapter ch = new Chapter();
        ch.id = c.id + (k < 10 ? "0" : "") + k;
        ch.comic = c;
        ch.name = "第" + k + "话";
        ch.time = T0 + (n * 7L % 25) * 86400 + (k - 1) * 7 * 86400L;
        ch.price = k <= free ? "0" : str(j, "chapter_price");
        c.chapters.add(ch);
        chapters.put(ch.id, ch);
      }
      comics.put(c.id, c);
    }
    for (JsonElement e : seed.getAsJsonArray("users")) {
      JsonObject j = e.getAsJsonObject();
      User u = user(str(j, "uid"));
      u.name = str(j, "name");
      u.credit = j.get("credit").getAsInt();
      u.tickets = j.get("tickets").getAsInt();
      u.des = j.has("des") ? str(j, "des") : null;
      u.verified = j.has("verified") ? j.get("verified").getAsInt() : 0;
      for (String id : strings(j.getAsJsonArray("favs"))) {
        u.favs.put(id, T0);
      }
      u.subs.addAll(strings(j.getAsJsonArray("subs")));
      if (j.has("history")) {
        for (Map.Entry<String, JsonElement> h : j.getAsJsonObject("history").entrySet()) {
          u.history.put(chapters.get(h.getKey()).comic.id, new Hist(h.getKey(), h.getValue().getAsInt(), T0 + 86400));
        }
      }
    }
    seedComments("comments", "comic", comments);
    seedComments("news_comments", "news", newsComments);
    seedComments("weibo_comments", "picture", weiboComments);
    int i = 0;
    for (JsonElement e : seed.getAsJsonArray("news")) {
      JsonObject j = e.getAsJsonObject();
      News nw = new News();
      nw.id = str(j, "id");
      nw.by = str(j, "by");
      nw.title = str(j, "title");
      nw.images = j.get("images").getAsInt();
      nw.time = T0 + ++i * 86400L;
      nw.zans = Integer.parseInt(nw.id) * 7 % 50;
      news.add(nw);
    }
    i = 0;
    for (JsonElement e : seed.getAsJsonArray("pictures")) {
      JsonObject j = e.getAsJsonObject();
      Pic p = new Pic();
      p.id = str(j, "id");
      p.author = str(j, "author");
      p.text = str(j, "text");
      p.pics = j.get("pics").getAsInt();
      p.weiboId = "4000000000" + p.id;
      p.time = T0 + ++i * 5 * 3600L;
      pics.add(p);
    }
    for (Comment cm : weiboComments) { // seeded under the picture id: keyed by its weibo id
      cm.objectId = "4000000000" + cm.objectId;
    }
  }

  private void seedComments(String key, String objectKey, List<Comment> into) {
    int i = 0;
    for (JsonElement e : seed.getAsJsonArray(key)) {
      JsonObject j = e.getAsJsonObject();
      Comment cm = new Comment();
      cm.id = String.valueOf(++seq);
      cm.objectId = str(j, objectKey);
      cm.uid = str(j, "uid");
      cm.content = str(j, "content");
      cm.time = T0 + ++i * 3600L;
      cm.parentId = j.has("reply_to") ? into.get(j.get("reply_to").getAsInt() - 1).id : "0";
      if (cm.parentId.equals("0")) {
        cm.floor = (int) into.stream().filter(o -> o.objectId.equals(cm.objectId) && o.parentId.equals("0")).count() + 1;
      } else {
        find(into, cm.parentId).lastReply = cm.time;
      }
      into.add(cm);
    }
  }

  // ---------------------------------------------------------------- HTTP

  private void serve(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> p = new HashMap<>();
    parseParams(ex.getRequestURI().getRawQuery(), p);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    copy(ex.getRequestBody(), body);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (body.size() > 0 && (type == null || !type.contains("json"))) {
      parseParams(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
    }
    Req r = new Req(p);
    if (path.startsWith("/client/")) {
      Map<String, Object> answer;
      synchronized (this) {
        r.user = user(r);
        try {
          Object data = api(path.substring("/client/".length()), r);
          if (data == null) {
            send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
          }
          answer = m("code", 1, "message", "成功", "data", data);
        } catch (Biz b) {
          answer = m("code", b.code, "message", b.getMessage(), "data", b.data);
        }
      }
      json(ex, 200, answer);
    } else if (path.startsWith("/2/")) {
      synchronized (this) {
        weibo(ex, path, r);
      }
    } else if (path.startsWith("/img/")) {
      send(ex, 200, "image/jpeg", image(path));
    } else if (path.endsWith("/test2.json")) {
      Map<String, Object> content;
      synchronized (this) {
        content = content(chapters.get("10101"), true);
      }
      json(ex, 200, m("code", 1, "message", "成功", "data", m("json_content", content)));
    } else if (path.startsWith("/dl/") && path.endsWith(".apk")) {
      // an empty zip: an APK that no installer takes
      send(ex, 200, "application/vnd.android.package-archive", Arrays.copyOf(new byte[] {0x50, 0x4b, 5, 6}, 22));
    } else if (path.startsWith("/web/")) {
      send(ex, 200, "text/html; charset=utf-8",
          "<html><body><h1>漫画活动</h1><p>这是替身服务器的网页。</p></body></html>".getBytes(StandardCharsets.UTF_8));
    } else {
      send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void parseParams(String s, Map<String, String> into) throws IOException {
    if (s == null) {
      return;
    }
    for (String pair : s.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      } else if (!pair.isEmpty()) {
        into.put(URLDecoder.decode(pair, "UTF-8"), "");
      }
    }
  }

  private void json(HttpExchange ex, int status, Object o) throws IOException {
    send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    boolean head = "HEAD".equals(ex.getRequestMethod());
    ex.sendResponseHeaders(status, head ? -1 : bytes.length);
    OutputStream out = ex.getResponseBody();
    if (!head) {
      out.write(bytes);
    }
    out.close();
  }

  /** Pages and pictures are 360x540 in three colours, covers 150x200 in three, avatars 64x64. */
  private byte[] image(String path) throws IOException {
    String name = path.substring(path.lastIndexOf('/') + 1);
    name = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
    String file;
    if (path.startsWith("/img/page/") || path.startsWith("/img/pic/") || path.startsWith("/img/news/")
        || path.startsWith("/img/guide/")) {
      file = "page" + Math.abs(number(name.substring(name.lastIndexOf('_') + 1)) - 1) % 3;
    } else if (path.startsWith("/img/avatar/")) {
      file = "avatar";
    } else {
      file = "cover" + number(name.split("_")[0]) % 3;
    }
    synchronized (images) {
      byte[] bytes = images.get(file);
      if (bytes == null) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(resource("img/" + file + ".jpg"), out);
        images.put(file, bytes = out.toByteArray());
      }
      return bytes;
    }
  }

  private static int number(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static InputStream resource(String name) {
    return StandInServer.class.getResourceAsStream(name);
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    in.close();
  }

  // ---------------------------------------------------------------- the API under /client/

  private Object api(String api, Req r) {
    User u = r.user;
    switch (api) {
      case "home/index":
        return homeIndex();
      case "home/male":
      case "home/female":
        String channel = api.substring(5);
        return m(channel + "_recommend", recItems(filter(c -> c.channel.equals(channel))));
      case "home/recommend_list":
        return recommendList(r.s("location_en"));
      case "home/rank_read":
        return m("week", weekRows(sorted(c -> c.clicks)));
      case "home/rank_share":
        return m("week", weekRows(sorted(c -> c.shares)));
      case "home/rank":
        return m("week", weekRows(sorted(c -> c.tickets)));
      case "home/rank_order":
        return m("20170725_rank_order_week", recItems(sorted(c -> orders.values().stream()
            .filter(o -> o.paid > 0 && o.comicId.equals(c.id)).count())));
      case "home/cate_list":
        List<Object> cates = list();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
          JsonObject j = e.getAsJsonObject();
          cates.add(m("cate_id", str(j, "id"), "cate_name", str(j, "name"), "click_type", 1,
              "img", base + "/img/cate/" + str(j, "id") + "_m.jpg", "en_name", str(j, "en"), "parent_id", "0", "cate_url", ""));
        }
        return cates;
      case "comic/comic_list":
      case "comic/comic_new":
        List<Comic> found = filter(c -> r.s("cate_id").isEmpty() || c.cates.contains(r.s("cate_id")));
        found.sort(Comparator.comparingLong((Comic c) -> -last(c).time));
        List<Object> rows = list();
        for (Comic c : found) {
          rows.add(m("comic_id", c.id, "name", c.name, "cover", cover(c), "click_num", c.clicks,
              "create_time", last(c).time, "share_num", c.shares, "sina_nickname", nick(c.author),
              "sina_user_id", c.author, "watching_focus", c.focus));
        }
        return pageA(rows, r.i("page_num", 1), r.i("row_num", 20));
      case "home/hot_words":
        List<Object> words = list();
        for (Comic c : sorted(c -> c.clicks).subList(0, 14)) {
          words.add(m("title", c.name, "object_id", c.id, "click_type", "1", "link_url", ""));
        }
        return words;
      case "home/search":
        return search(r);
      case "home/default_data":
        String mca = r.s("api_mca").replaceFirst("^client/", "");
        return mca.startsWith("home/") && !mca.equals("home/default_data") ? api(mca, r) : null;
      case "home/android_config":
        return m("android_latest_version", m("cfg_val", version, "cfg_code", versionCode, "cfg",
                m("app_download_url", base + "/dl/vcomic_" + versionCode + ".apk",
                    "app_update_message", updateMessage, "app_update_force", "no")),
            "contribute_url", base + "/web/contribute.html", "app_image_ver", imageVer,
            "check_status", "0", "bfd_switch", "0", "guide_close", "0",
            "copyright_info", "图片版权归作者所有，仅供欣赏，未经许可请勿转载。",
            "guide_image", list(m("image_b", base + "/img/guide/g_1.jpg", "image_m", base + "/img/guide/g_2.jpg",
                "image_s", base + "/img/guide/g_3.jpg", "image_url", base + "/img/guide/g_1.jpg",
                "click_type", 1, "click_param", m("object_id", 101))));
      case "home/wx/is_mind_new":
        return m("count", winnow(r.s("id"), true).size());
      case "home/wx/winnow_list":
        List<Pic> feed = winnow(r.s("last_id"), false);
        int skip = r.s("last_id").isEmpty() ? Math.min(feed.size(), Math.max(0, r.i("offset", 0))) : 0;
        List<Object> statuses = list();
        for (Pic pic : feed.subList(skip, Math.min(feed.size(), skip + Math.max(1, r.i("count", 20))))) {
          User a = users.get(pic.author);
          statuses.add(m("id", pic.weiboId, "text", pic.text, "created_at", weiboDate(pic.time),
              "user", m("id", a.uid, "name", a.name, "profile_image_url", avatar(a.uid)),
              "thumbnail_pic", base + "/img/pic/" + pic.id + "_1.jpg",
              "comments_count", weiboComments.stream().filter(c -> c.objectId.equals(pic.weiboId)).count()));
        }
        return m("total_count", pics.size(), "statuses", statuses);
      case "comic/show":
        return comicShow(comic(r.s("comic_id")), u);
      case "comic/play":
        Chapter ch = chapters.get(r.s("chapter_id"));
        if (ch == null) {
          throw new Biz(0, "章节不存在");
        }
        return m("user_comic_pay_status", payStatus(ch.comic, u, ch), "chapter", chapter(ch),
            "json_content", canRead(u, ch) ? content(ch, false) : m("page", list(), "header", header(0)));
      case "comic/comment_list":
        return r.s("comic_id").isEmpty() ? myComments(login(u), r) : commentList(r);
      case "comic/reply_list":
        Comment parent = find(comments, r.s("comment_id"));
        List<Object> replies = list();
        for (Comment cm : replies(comments, parent.id)) {
          replies.add(comment(cm));
        }
        return m("curr_page_num", 1, "row_num", Math.max(1, replies.size()), "total_num", replies.size(), "data", replies);
      case "comic/send_comment":
      case "comic/send_reply":
        return sendComment(login(u), r, api.endsWith("reply"));
      case "comic/delete_comment":
        delete(comments, find(comments, r.s("comment_id")), login(u));
        return m();
      case "comic/report_comment":
        reports.computeIfAbsent(find(comments, r.s("comment_id")).id, k -> new ArrayList<>()).add(login(u).uid);
        return m();
      case "comic/tc_batch_list":
        return tucaoList(r);
      case "comic/send_tc":
        return sendTucao(login(u), r);
      case "comic/credit_ticket_rank":
        return creditRank(comic(r.s("comic_id")));
      case "comic/add_credit_ticket":
        return vote(login(u), comic(r.s("comic_id")), r.i("ticket_number", 0));
      case "tongji/read_chapter":
        readChapters(u, r.s("read_json"));
        return m();
      case "comic/fav_list":
        return m("fav_list", favList(login(u)));
      case "comic/fav_comic":
        Comic fav = comic(r.s("comic_id"));
        if (login(u).favs.containsKey(fav.id)) {
          throw new Biz(4, "已收藏");
        }
        u.favs.put(fav.id, now());
        fav.favs++;
        throw new Biz(1, "收藏成功");
      case "comic/del_fav":
        boolean removed = false;
        for (String id : r.s("comic_id").split("\\|")) {
          if (login(u).favs.remove(id) != null) {
            comics.get(id).favs--;
            removed = true;
          }
        }
        throw removed ? new Biz(2, "取消收藏成功") : new Biz(3, "未收藏");
      case "comic/read_history": // the old screens page it by offset and row_num
        List<Object> read = history(login(u));
        int from = Math.min(read.size(), r.i("offset", 0));
        return r.s("row_num").isEmpty() ? read : new ArrayList<>(read.subList(from, Math.min(read.size(), from + r.i("row_num", 20))));
      case "comic/del_read_history": // old screens
        if (login(u).history.remove(r.s("comic_id")) == null) {
          throw new Biz(0, "记录不存在");
        }
        throw new Biz(1, "ok");
      case "comic/fav_page": // old screens: the favourites page by page
        throw new Biz(1, "ok", pageA(favList(login(u)), r.i("page_num", 1), r.i("row_num", 10)));
      case "user/login_user_info":
        if (!r.s("content").isEmpty()) {
          share(login(u), r);
        }
        return m("user_info", userInfo(login(u)));
      case "comic/share_comic":
      case "comic/share_chapter":
        return m("bonus", share(login(u), r), "user_info", userInfo(u));
      case "user/login_callback":
        String today = LocalDate.now().toString();
        if (today.equals(login(u).bonusDay)) {
          return m("add_credit_num", 0);
        }
        u.bonusDay = today;
        u.credit += 10;
        return m("add_credit_num", 10);
      case "user/save_device_token":
        if (u != null) {
          u.pushSubscribed = r.s("is_subscribe");
        }
        return m();
      case "picture/pic_list":
      case "picture/user_pic_list":
        List<Object> items = list();
        for (int k = pics.size() - 1; k >= 0; k--) {
          if (api.equals("picture/pic_list") || pics.get(k).author.equals(r.s("author_uid"))) {
            items.add(pic(pics.get(k), u));
          }
        }
        int limit = Math.max(1, r.i("limit", 10));
        Map<String, Object> page = pageA(items, r.i("page", 1), limit);
        return m("page_num", page.get("curr_page_num"), "row_num", limit, "total_num", items.size(), "data", page.get("data"));
      case "picture/show":
        return picShow(r.s("wb_id"), u);
      case "picture/subscribe":
      case "picture/cancel_subscribe":
        User author = users.get(r.s("author_id"));
        if (author == null || author.des == null) {
          throw new Biz(0, "作者不存在");
        }
        if (api.endsWith("/subscribe")) {
          login(u).subs.add(author.uid);
        } else {
          login(u).subs.remove(author.uid);
        }
        return m();
      case "picture/subscribe_author_list":
        List<Object> subscribed = list(), others = list();
        int id = 0;
        for (User a : users.values()) {
          if (a.des != null) {
            (login(u).subs.contains(a.uid) ? subscribed : others).add(m("id", ++id, "author_id", Long.parseLong(a.uid),
                "author_name", a.name, "author_des", a.des, "photo", avatar(a.uid), "verified", a.verified,
                "mbtype", 0, "status", 1, "create_time", T0, "vmanhua_uid", Long.parseLong(a.uid)));
          }
        }
        return m("author", subscribed, "recommend", others);
      case "news/news_list":
        return newsList(r, u);
      case "news/zan":
        News liked = news(r.s("object_id"));
        if (!login(u).zans.add(liked.id)) {
          throw new Biz(3, "已赞过");
        }
        liked.zans++;
        return m();
      case "news/news_comment_list":
        news(r.s("news_id"));
        return newsComments(filterComments(newsComments, c -> c.objectId.equals(r.s("news_id")) && c.parentId.equals("0"), true),
            "comment_list", r.i("page_num", 1));
      case "news/news_reply_list":
        return newsComments(replies(newsComments, find(newsComments, r.s("comment_id")).id), "reply_list", r.i("page_num", 1));
      case "news/send_comment":
        add(newsComments, login(u), news(r.s("news_id")).id, "0", r.s("content"));
        return m();
      case "news/send_reply":
        Comment top = find(newsComments, r.s("comment_id"));
        top.lastReply = add(newsComments, login(u), top.objectId, top.id, r.s("content")).time;
        return m();
      case "news/delete_comment":
      case "news/delete_reply":
        delete(newsComments, find(newsComments, r.s(api.endsWith("comment") ? "comment_id" : "reply_id")), login(u));
        return m();
      case "order_comic/create_order":
      case "order_chapter/create_order":
        return createOrder(login(u), r, api.startsWith("order_chapter"));
      case "order_comic/order_info":
      case "order_chapter/order_info":
        Order o = orders.get(r.s("order_no"));
        if (o == null || o.chapterIds.isEmpty() != api.startsWith("order_comic")) {
          throw new Biz(0, "订单不存在");
        }
        if (o.paid == 0) {
          throw new Biz(2, "未支付");
        }
        return m("orderNum", o.no);
      case "order_comic/order_list":
      case "order_chapter/order_chapter_list":
        return orderList(login(u), api.startsWith("order_chapter"), r.i("page_num", 1));
      default:
        return null;
    }
  }

  private Object homeIndex() {
    List<Object> locations = list();
    Map<String, Object> data = m("location_list", locations);
    for (JsonElement e : seed.getAsJsonArray("home")) {
      JsonObject j = e.getAsJsonObject();
      String en = str(j, "en");
      locations.add(m("location_id", String.valueOf(locations.size() + 1), "location_cn", str(j, "cn"), "location_en", en,
          "type", en.equals("index_slide") ? "index_slide" : "recommend", "remark", ""));
      List<Object> items = recItems(comicsOf(j.getAsJsonArray("ids")));
      List<String> ids = strings(j.getAsJsonArray("ids"));
      if (ids.contains("web")) { // a banner that opens a web page
        items.add(ids.indexOf("web"), m("click_type", 4, "title", "漫画活动", "link_url", base + "/web/event.html",
            "rank_no", ids.indexOf("web") + 1, "image_url", base + "/img/banner/0_m.jpg", "extra", m()));
      }
      data.put(en, items);
    }
    return data;
  }

  /** The full list of a home location, for its "more" page. */
  private Object recommendList(String en) {
    for (JsonElement e : seed.getAsJsonArray("home")) {
      if (str(e.getAsJsonObject(), "en").equals(en)) {
        return m(en, recItems(comicsOf(e.getAsJsonObject().getAsJsonArray("ids"))));
      }
    }
    return m(en, list());
  }

  private List<Object> recItems(List<Comic> list) {
    List<Object> items = list();
    for (Comic c : list) {
      items.add(m("click_type", 1, "title", c.name, "link_url", "", "rank_no", items.size() + 1, "image_url", cover(c),
          "extra", m("comic_id", c.id, "name", c.name, "cover", cover(c), "sina_nickname", nick(c.author),
              "chapter_num", c.chapters.size(), "watching_focus", c.focus)));
    }
    return items;
  }

  private List<Object> weekRows(List<Comic> list) {
    List<Object> rows = list();
    for (Comic c : list) {
      rows.add(m("comic_id", c.id, "name", c.name, "cover", cover(c), "watching_focus", c.focus, "rank_no", rows.size() + 1,
          "read_num", String.valueOf(c.clicks), "share_num", c.shares, "sina_nickname", nick(c.author), "sina_user_id", c.author));
    }
    return rows;
  }

  private Object search(Req r) {
    String word = r.s("word").trim().toLowerCase(Locale.ROOT);
    List<Object> rows = list();
    for (Comic c : comics.values()) {
      boolean hit = !word.isEmpty() && (c.name.toLowerCase(Locale.ROOT).contains(word)
          || nick(c.author).toLowerCase(Locale.ROOT).contains(word)
          || c.tags.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(word)));
      if (hit) {
        rows.add(m("comic_id", Long.parseLong(c.id), "name", c.name, "cover", cover(c), "click_num", c.clicks,
            "sina_nickname", nick(c.author), "sina_user_id", Long.parseLong(c.author), "tag_name", c.tags));
      }
    }
    Map<String, Object> page = pageA(rows, r.i("page_num", 1), r.i("row_num", 10));
    page.put("total", String.valueOf(rows.size()));
    return page;
  }

  private Object comicShow(Comic c, User u) {
    Map<String, Object> user = m("is_fav_comic", u != null && u.favs.containsKey(c.id) ? "yes" : "no");
    Hist h = u == null ? null : u.history.get(c.id);
    if (h != null) {
      user.put("read_history", m("chapter_id", h.chapterId, "current_page", h.page));
    }
    List<Object> cates = list(), list = list();
    for (JsonElement e : seed.getAsJsonArray("categories")) {
      if (c.cates.contains(str(e.getAsJsonObject(), "id"))) {
        cates.add(m("cate_id", str(e.getAsJsonObject(), "id"), "cate_name", str(e.getAsJsonObject(), "name"),
            "en_name", str(e.getAsJsonObject(), "en"), "parent_id", "0", "cate_url", ""));
      }
    }
    for (Chapter ch : c.chapters) {
      list.add(chapter(ch));
    }
    long commentNum = comments.stream().filter(cm -> cm.objectId.equals(c.id)).count();
    return m("comic", m("comic_id", c.id, "name", c.name, "cover", cover(c), "sina_user_id", c.author,
            "sina_nickname", nick(c.author), "sina_object_id", "", "is_end", c.end ? 1 : 0, "channel_show", c.channel,
            "upload_type", "1", "description", c.focus + "。", "status", "1"),
        "comic_extra", m("click_num", c.clicks, "favorite_num", c.favs, "comment_num", commentNum, "credit_ticket_num", c.tickets),
        "user", user, "comic_cate", cates, "user_comic_pay_status", payStatus(c, u, null), "chapter_list", list);
  }

  private Map<String, Object> chapter(Chapter ch) {
    return m("chapter_id", ch.id, "chapter_name", ch.name, "is_new", ch == last(ch.comic) ? "yes" : "no",
        "image_num", PAGES, "create_time", ch.time, "comic_id", ch.comic.id, "price", ch.price);
  }

  /** PayStatus as the app reads it: a charged comic locks each chapter that is not free, bought, or in a bought comic. */
  private Object payStatus(Comic c, User u, Chapter ch) {
    boolean charged = c.price != null, owned = u != null && u.comics.contains(c.id);
    List<Object> bought = list(), free = list();
    for (Chapter k : c.chapters) {
      if (u != null && u.chapters.contains(k.id)) {
        bought.add(k.id);
      }
      if (charged && k.price.equals("0")) {
        free.add(k.id);
      }
    }
    String price = ch != null ? ch.price : charged ? c.chapters.get(c.chapters.size() - 1).price : "0";
    String buy = charged && !owned ? "2" : "1";
    return m("is_chapter_read", charged && !owned ? "0" : "1", "read_type", charged ? "2" : "1",
        "sina_user_id", u == null ? "" : u.uid,
        "chapter", m("current_chapter_price", price, "chapter_buy", buy),
        "chapter_order", m("chapter_id_arr", bought),
        "comic", m("pay_price", charged ? c.price : "0", "pay_status", charged ? "2" : "1", "comic_buy", buy,
            "icon_type", charged && !owned ? list("lock") : list(), "try_read_chapters", free),
        "comic_order", m("order_status", owned ? "2" : "1"));
  }

  private boolean canRead(User u, Chapter ch) {
    return ch.price.equals("0") || u != null && (u.comics.contains(ch.comic.id) || u.chapters.contains(ch.id));
  }

  /** The pages of a chapter; the P2F test file also gets two frames a page. */
  private Map<String, Object> content(Chapter ch, boolean frames) {
    List<Object> pages = list();
    for (int k = 1; k <= PAGES; k++) {
      Map<String, Object> page = m("image_id", ch.id + "0" + k, "mobileImgUrl", base + "/img/page/" + ch.id + "_" + k + ".jpg",
          "mobileImgWidth", PAGE_W, "mobileImgHeight", PAGE_H, "newImgWidth", PAGE_W, "newImgHeight", PAGE_H,
          "imgWidth", PAGE_W, "imgHeight", PAGE_H, "frameNum", frames ? 2 : 0);
      if (frames) {
        page.put("frame", list(m("rect", "0,0,1,0.5"), m("rect", "0,0.5,1,0.5")));
      }
      pages.add(page);
    }
    return m("page", pages, "header", header(PAGES));
  }

  private static Map<String, Object> header(int pages) {
    return m("pageNum", pages, "version", m("major", 1, "minor", 0), "editorCfg", m("disPlayStyle", 1, "imgQuality", 1,
        "isWaterPrint", 0, "pageFrom", 0, "pageStart", 0, "paketType", 0));
  }

  private Object commentList(Req r) {
    Comic c = comic(r.s("comic_id"));
    String chapterId = r.s("chapter_id");
    List<Object> rows = list();
    for (Comment cm : filterComments(comments, o -> o.objectId.equals(c.id) && o.parentId.equals("0")
        && (chapterId.isEmpty() || chapterId.equals("0") || chapterId.equals(o.chapterId)), true)) {
      rows.add(comment(cm));
    }
    return pageA(rows, r.i("page_num", 1), r.i("row_num", 10));
  }

  private Object myComments(User u, Req r) {
    List<Object> rows = list();
    for (Comment cm : filterComments(comments, o -> o.uid.equals(u.uid), true)) {
      rows.add(comment(cm));
    }
    return pageA(rows, r.i("page_num", 1), r.i("row_num", 20));
  }

  private Map<String, Object> comment(Comment cm) {
    List<Object> replies = list();
    if (cm.parentId.equals("0")) {
      for (Comment reply : replies(comments, cm.id)) {
        replies.add(comment(reply));
      }
    }
    return m("comment_id", cm.id, "object_id", cm.objectId, "parent_id", cm.parentId, "chapter_id", cm.chapterId,
        "content", cm.content, "create_time", String.valueOf(cm.time), "floor", String.valueOf(cm.floor),
        "user_info", m("avatar", avatar(cm.uid), "sina_nickname", nick(cm.uid), "sina_user_id", cm.uid), "reply_list", replies);
  }

  private Object sendComment(User u, Req r, boolean reply) {
    String objectId = r.s("object_id"), parentId = "0";
    if (reply) {
      Comment parent = find(comments, r.s("parent_id"));
      objectId = parent.objectId;
      parentId = parent.id;
    } else {
      comic(objectId);
    }
    Comment cm = add(comments, u, objectId, parentId, r.s("content"));
    cm.chapterId = r.s("chapter_id").isEmpty() ? "0" : r.s("chapter_id");
    return m("comment_id", cm.id);
  }

  private Comment add(List<Comment> into, User u, String objectId, String parentId, String content) {
    if (content.trim().isEmpty()) {
      throw new Biz(0, "内容不能为空");
    }
    Comment cm = new Comment();
    cm.id = String.valueOf(++seq);
    cm.objectId = objectId;
    cm.parentId = parentId;
    cm.uid = u.uid;
    cm.content = content;
    cm.time = now();
    cm.floor = (int) into.stream().filter(o -> o.objectId.equals(objectId) && o.parentId.equals(parentId)).count() + 1;
    into.add(cm);
    return cm;
  }

  private static void delete(List<Comment> from, Comment cm, User u) {
    if (!cm.uid.equals(u.uid)) {
      throw new Biz(0, "只能删除自己的评论");
    }
    from.removeIf(o -> o == cm || o.parentId.equals(cm.id));
  }

  private static Comment find(List<Comment> in, String id) {
    for (Comment cm : in) {
      if (cm.id.equals(id)) {
        return cm;
      }
    }
    throw new Biz(0, "评论不存在");
  }

  private static List<Comment> replies(List<Comment> in, String parentId) {
    return filterComments(in, o -> o.parentId.equals(parentId), false);
  }

  private static List<Comment> filterComments(List<Comment> in, Predicate<Comment> p, boolean newestFirst) {
    List<Comment> out = new ArrayList<>();
    for (Comment cm : in) {
      if (p.test(cm)) {
        out.add(cm);
      }
    }
    if (newestFirst) {
      Collections.reverse(out);
    }
    return out;
  }

  private Object tucaoList(Req r) {
    Map<String, Object> data = m();
    int rows = Math.max(1, r.i("row_num", 20));
    for (String imageId : r.s("image_id_list").split("[,|]")) {
      if (imageId.isEmpty()) {
        continue;
      }
      List<Object> items = list();
      for (int k = tucaos.size() - 1; k >= 0 && items.size() < rows; k--) {
        Tucao t = tucaos.get(k);
        if (t.imageId.equals(imageId)) {
          items.add(m("image_id", t.imageId, "txtstr", t.text, "x", t.x, "y", t.y, "user_info", m("avatar", avatar(t.uid))));
        }
      }
      data.put(imageId, items);
    }
    return data;
  }

  private Object sendTucao(User u, Req r) {
    if (r.s("txt_str").trim().isEmpty() || r.s("image_id").isEmpty()) {
      throw new Biz(0, "吐槽内容不能为空");
    }
    Tucao t = new Tucao();
    t.id = String.valueOf(++seq);
    t.imageId = r.s("image_id");
    t.uid = u.uid;
    t.text = r.s("txt_str");
    t.x = r.s("x");
    t.y = r.s("y");
    tucaos.add(t);
    return m("tucao_id", t.id);
  }

  private Object creditRank(Comic c) {
    Map<String, Integer> byUser = votes.containsKey(c.id) ? votes.get(c.id) : new HashMap<String, Integer>();
    List<Map.Entry<String, Integer>> entries = new ArrayList<>(byUser.entrySet());
    entries.sort((a, b) -> b.getValue() - a.getValue());
    List<Object> rank = list();
    for (Map.Entry<String, Integer> e : entries) {
      rank.add(m("sina_nickname", nick(e.getKey()), "avatar", avatar(e.getKey()), "sina_user_id", e.getKey(),
          "badge_issued_v3", "", "total_num", String.valueOf(e.getValue())));
    }
    return m("vote_credit_num", c.tickets, "vote_user_num", byUser.size(), "rank_list", rank);
  }

  /** Spends the user's tickets first, then 50 credit a ticket. */
  private Object vote(User u, Comic c, int n) {
    int fromTickets = Math.min(u.tickets, Math.max(n, 0)), cost = (n - fromTickets) * 50;
    if (n <= 0 || cost > u.credit) {
      throw new Biz(2, "票数不足");
    }
    u.tickets -= fromTickets;
    u.credit -= cost;
    c.tickets += n;
    votes.computeIfAbsent(c.id, k -> new HashMap<>()).merge(u.uid, n, Integer::sum);
    return m("comicAuthor", nick(c.author), "exchangeTicketCredit", 50, "lastSysTicketNumber", u.tickets, "userCredit", u.credit);
  }

  /** read_json: an array of {chapter_id, current_page, read_num, is_full}, or an object holding it. */
  private void readChapters(User u, String readJson) {
    JsonElement e;
    try {
      e = new JsonParser().parse(readJson);
      if (e.isJsonObject()) {
        e = e.getAsJsonObject().get("read_json");
      }
      if (e != null && e.isJsonPrimitive()) {
        e = new JsonParser().parse(e.getAsString());
      }
    } catch (RuntimeException bad) {
      throw new Biz(0, "read_json 格式错误");
    }
    if (e == null || !e.isJsonArray()) {
      throw new Biz(0, "read_json 格式错误");
    }
    for (JsonElement item : e.getAsJsonArray()) {
      JsonObject j = item.getAsJsonObject();
      Chapter ch = j.has("chapter_id") ? chapters.get(str(j, "chapter_id")) : null;
      if (ch != null) {
        ch.comic.clicks++;
        if (u != null) {
          u.history.put(ch.comic.id, new Hist(ch.id, j.has("current_page") ? j.get("current_page").getAsInt() : 0, now()));
        }
      }
    }
  }

  private List<Object> favList(User u) {
    List<Comic> favs = filter(c -> u.favs.containsKey(c.id));
    favs.sort(Comparator.comparingLong((Comic c) -> -last(c).time));
    List<Object> rows = list();
    for (Comic c : favs) {
      Chapter last = last(c);
      rows.add(m("comic_id", c.id, "name", c.name, "cover", cover(c), "chapter_num", c.chapters.size(), "copyright_audit", "1",
          "last_chapter_id", last.id, "sina_nickname", nick(c.author), "sina_user_id", c.author, "update_time", last.time,
          "upload_type", "1", "new_chapter", m("chapter_id", last.id, "chapter_name", last.name, "create_time", last.time),
          "new_id", last.id, "new_time", last.time));
    }
    return rows;
  }

  private List<Object> history(User u) {
    List<Map.Entry<String, Hist>> entries = new ArrayList<>(u.history.entrySet());
    entries.sort(Comparator.comparingLong(e -> -e.getValue().time));
    List<Object> rows = list();
    for (Map.Entry<String, Hist> e : entries) {
      Comic c = comics.get(e.getKey());
      Chapter read = chapters.get(e.getValue().chapterId), last = last(c);
      rows.add(m("comic_id", c.id, "name", c.name, "cover", cover(c), "copyright_audit", "1", "update_time", last.time,
          "history_chapter_id", read.id, "history_chapter_name", read.name, "history_chapter_time", e.getValue().time,
          "history_current_page", e.getValue().page, "sina_nickname", nick(c.author), "sina_user_id", c.author,
          "last_chapter_id", last.id, "last_chapter_name", last.name));
    }
    return rows;
  }

  /** A share gives 5 credit, once a day for each comic or chapter. */
  /** The credit a share gains: 5 for the first share of a comic or chapter a day, else 0. */
  private int share(User u, Req r) {
    String key = r.s("chapter_id").isEmpty() ? "comic " + r.s("comic_id") : "chapter " + r.s("chapter_id");
    if (u.shares.add(LocalDate.now() + " " + key)) {
      u.credit += 5;
      Chapter ch = chapters.get(r.s("chapter_id"));
      Comic c = ch != null ? ch.comic : comics.get(r.s("comic_id"));
      if (c != null) {
        c.shares++;
      }
      return 5;
    }
    return 0;
  }

  private Map<String, Object> userInfo(User u) {
    return m("sina_nickname", u.name, "sina_user_id", u.uid, "avatar", avatar(u.uid), "credit_ticket_num", u.tickets,
        "credit", u.credit, "is_vip", 0);
  }

  private Map<String, Object> pic(Pic p, User u) {
    User a = users.get(p.author);
    List<Object> imgs = list();
    for (int k = 1; k <= p.pics; k++) {
      imgs.add(m("img_url", base + "/img/pic/" + p.id + "_" + k + ".jpg", "width", PAGE_W, "height", PAGE_H));
    }
    return m("id", p.id, "author_id", a.uid, "author_name", a.name, "author_des", a.des, "photo", avatar(a.uid),
        "mbtype", "0", "verified", String.valueOf(a.verified), "status", "1", "create_time", String.valueOf(p.time),
        "pic_num", p.pics, "subscribe", u != null && u.subs.contains(a.uid) ? 1 : 0, "weibo_content", p.text,
        "weibo_id", p.weiboId, "img_json", imgs);
  }

  /** The curated Weibo feed (the pictures' posts), newest first: those newer than an id, or older than one. */
  private List<Pic> winnow(String id, boolean newer) {
    long mark = id.matches("\\d+") ? Long.parseLong(id) : -1;
    List<Pic> feed = new ArrayList<>();
    for (Pic p : pics) {
      long own = Long.parseLong(p.weiboId);
      if (mark < 0 ? !newer : newer ? own > mark : own < mark) {
        feed.add(p);
      }
    }
    feed.sort(Comparator.comparingLong((Pic p) -> -Long.parseLong(p.weiboId)));
    return feed;
  }

  private Object picShow(String weiboId, User u) {
    for (Pic p : pics) {
      if (p.weiboId.equals(weiboId)) {
        List<Object> recommend = list();
        for (int k = pics.size() - 1; k >= 0 && recommend.size() < 6; k--) {
          if (pics.get(k) != p && pics.get(k).author.equals(p.author)) {
            recommend.add(pic(pics.get(k), u));
          }
        }
        return m("data", pic(p, u), "recommend", recommend);
      }
    }
    throw new Biz(0, "图片不存在");
  }

  private Object newsList(Req r, User u) {
    List<Object> rows = list();
    for (int k = news.size() - 1; k >= 0; k--) {
      News nw = news.get(k);
      List<Object> imgs = list();
      for (int i = 1; i <= nw.images; i++) {
        imgs.add(base + "/img/news/" + nw.id + "_" + i + ".jpg");
      }
      User by = users.get(nw.by);
      long commentNum = newsComments.stream().filter(c -> c.objectId.equals(nw.id) && c.parentId.equals("0")).count();
      rows.add(m("news_id", nw.id, "news_title", nw.title, "content", nw.title + "：这里是资讯正文。", "create_time", String.valueOf(nw.time),
          "update_time", String.valueOf(nw.time), "news_status", "1", "comment_num", String.valueOf(commentNum),
          "zan_num", String.valueOf(nw.zans), "images", imgs, "weibo_id", "3000000000" + nw.id, "weibo_user_id", by.uid,
          "weibo_user_name", by.name, "weibo_user_profile", avatar(by.uid), "retweeted_content", "", "retweeted_user_id", "",
          "retweeted_user_name", "", "retweeted_user_profile", "", "retweeted_weibo_id", ""));
    }
    Map<String, Object> zans = m();
    if (u != null) {
      for (String id : u.zans) {
        zans.put(id, m("news_id", id));
      }
    }
    return m("news_list", pageB(rows, r.i("page_num", 1), 10), "zan_list", zans);
  }

  private Object newsComments(List<Comment> list, String key, int pageNum) {
    List<Object> rows = list();
    Map<String, Object> userList = m();
    for (Comment cm : list) {
      boolean top = cm.parentId.equals("0");
      rows.add(m("comment_id", top ? cm.id : cm.parentId, "reply_id", top ? "" : cm.id, "news_id", cm.objectId,
          "content", cm.content, "create_time", String.valueOf(cm.time), "update_time", String.valueOf(cm.time),
          "last_reply_time", String.valueOf(Math.max(cm.time, cm.lastReply)),
          "reply_num", String.valueOf(top ? replies(newsComments, cm.id).size() : 0), "source", "", "vmh_uid", cm.uid));
    }
    Map<String, Object> page = pageB(rows, pageNum, 10);
    for (Object row : (List<?>) page.get("data")) {
      String uid = (String) ((Map<?, ?>) row).get("vmh_uid");
      userList.put(uid, m("gender", "1", "sina_avatar", avatar(uid), "sina_nickname", nick(uid), "sina_user_id", uid, "user_id", uid));
    }
    page.put("data", m(key, page.get("data"), "user_list", userList));
    return page;
  }

  private Object createOrder(User u, Req r, boolean byChapter) {
    Order o = new Order();
    BigDecimal price = BigDecimal.ZERO;
    if (byChapter) {
      for (String id : r.s("chapter_ids").split("[|,]")) {
        Chapter ch = chapters.get(id);
        if (ch == null || canRead(u, ch) || o.chapterIds.contains(id)) {
          throw new Biz(0, "章节无需购买");
        }
        o.chapterIds.add(id);
        o.comicId = ch.comic.id;
        price = price.add(new BigDecimal(ch.price));
      }
      if (o.chapterIds.size() > 30) {
        throw new Biz(0, "一次最多购买30章");
      }
    } else {
      Comic c = comic(r.s("comic_id"));
      if (c.price == null || u.comics.contains(c.id)) {
        throw new Biz(0, "漫画无需购买");
      }
      o.comicId = c.id;
      price = new BigDecimal(c.price);
    }
    o.no = "SO" + ++seq;
    o.uid = u.uid;
    o.price = price.stripTrailingZeros().toPlainString();
    orders.put(o.no, o);
    boolean alipay = r.s("pay_type").equals("1");
    // The payment fields hold fixed values and no computed signature, so nothing here comes from a
    // payment provider. A real WeChat Pay prepay answer carries a prepay id issued by WeChat and a
    // sign computed over its fields, and a real Alipay order string is signed as well.
    return m("order_no", o.no, "res_data", alipay ? "partner=\"standin\"&amp;out_trade_no=\"" + o.no + "\"&amp;total_fee=\"" + o.price + "\"" : "",
        "appid", alipay ? "" : "standin", "partner_id", alipay ? "" : "standin", "prepay_id", alipay ? "" : "wx" + o.no,
        "package", alipay ? "" : "Sign=WXPay", "noncestr", alipay ? "" : o.no, "timestamp", alipay ? "" : String.valueOf(now()),
        "sign", alipay ? "" : "standin");
  }

  private Object orderList(User u, boolean byChapter, int pageNum) {
    List<Order> paid = new ArrayList<>();
    for (Order o : orders.values()) {
      if (o.paid > 0 && o.uid.equals(u.uid) && o.chapterIds.isEmpty() != byChapter) {
        paid.add(0, o);
      }
    }
    List<Object> rows = list();
    for (Order o : paid) {
      Comic c = comics.get(o.comicId);
      Chapter last = last(c);
      List<Object> bought = list();
      for (String id : o.chapterIds) {
        Chapter ch = chapters.get(id);
        bought.add(m("chapter_id", ch.id, "chapter_name", ch.name, "create_time", ch.time));
      }
      rows.add(m("comic_id", c.id, "pay_price", o.price, "pay_time", o.paid,
          "comic", m("comic_id", c.id, "name", c.name, "cover", cover(c), "sina_user_id", c.author, "sina_nickname", nick(c.author),
              "copyright_audit", 1, "upload_type", 1, "status", 1, "last_chapter_id", last.id),
          "new_chapter", m("chapter_id", last.id, "chapter_name", last.name, "create_time", last.time), "chapter_list", bought));
    }
    return pageB(rows, pageNum, 10);
  }

  // ---------------------------------------------------------------- the Weibo open API

  private void weibo(HttpExchange ex, String path, Req r) throws IOException {
    String token = r.s("access_token");
    // Unlike the Weibo open API, this stub needs no access_token to read comments; the token is
    // only checked on the two write calls below. It also ignores the other Weibo paging and filter
    // parameters apart from since_id, max_id, page and count.
    if (path.equals("/2/comments/show.json")) {
      List<Object> rows = list();
      List<Comment> all = filterComments(weiboComments, c -> c.objectId.equals(r.s("id")), false);
      long since = r.i("since_id", 0), max = r.i("max_id", 0);
      for (int k = all.size() - 1; k >= 0; k--) {
        long id = Long.parseLong(all.get(k).id);
        if (id > since && (max <= 0 || id <= max)) {
          rows.add(weiboComment(all.get(k), k + 1));
        }
      }
      Map<String, Object> page = pageA(rows, r.i("page", 1), Math.max(1, r.i("count", 50)));
      // next_cursor and previous_cursor are always 0 here, whereas the Weibo API returns real
      // cursors for moving through the comment list.
      json(ex, 200, m("comments", page.get("data"), "total_number", all.size(), "next_cursor", 0, "previous_cursor", 0));
      return;
    }
    if (!path.equals("/2/comments/create.json") && !path.equals("/2/statuses/repost.json")) {
      json(ex, 404, m("error", "Request Api not found!", "error_code", 10014, "request", path));
      return;
    }
    if (token.isEmpty()) {
      json(ex, 403, m("error", "auth faild!", "error_code", 21301, "request", path));
      return;
    }
    // Any non-empty access_token is accepted. A token seen before maps back to the account that
    // first used it. An unseen one creates an account with a "wb" uid made from its hash, and two
    // different tokens with the same hash share that uid. The Weibo API instead rejects tokens it
    // did not issue with an auth error.
    User u = null;
    for (User o : users.values()) {
      if (token.equals(o.token)) {
        u = o;
      }
    }
    if (u == null) {
      u = user("wb" + Math.abs(token.hashCode()));
      u.token = token;
      u.name = "微博用户";
    }
    boolean known = pics.stream().anyMatch(p -> p.weiboId.equals(r.s("id")));
    if (path.equals("/2/statuses/repost.json")) {
      // The repost answer holds only id, created_at, text and user. The Weibo API returns a full
      // status object, including the reposted one. A repost here also adds no comment and changes
      // no count, so comments_count in the feed stays the same.
      json(ex, known ? 200 : 400, known ? m("id", ++seq, "created_at", weiboDate(now()), "text", r.s("status").isEmpty() ? "转发微博" : r.s("status"),
          "user", m("id", u.uid, "name", u.name, "profile_image_url", avatar(u.uid)))
          : m("error", "target weibo does not exist!", "error_code", 20101, "request", path));
    } else if (!known || r.s("comment").trim().isEmpty()) {
      json(ex, 400, m("error", known ? "content is null!" : "target weibo does not exist!", "error_code", known ? 20008 : 20101, "request", path));
    } else {
      Comment cm = add(weiboComments, u, r.s("id"), "0", r.s("comment"));
      json(ex, 200, weiboComment(cm, weiboComments.stream().filter(c -> c.objectId.equals(cm.objectId)).count()));
    }
  }

  private Map<String, Object> weiboComment(Comment cm, long floor) {
    return m("id", Long.parseLong(cm.id), "created_at", weiboDate(cm.time), "text", cm.content, "floor_number", floor,
        "user", m("id", cm.uid, "name", nick(cm.uid), "profile_image_url", avatar(cm.uid)),
        "status", m("id", cm.objectId, "comments_count", weiboComments.stream().filter(c -> c.objectId.equals(cm.objectId)).count()));
  }

  private static String weiboDate(long time) {
    return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(time * 1000));
  }

  // ---------------------------------------------------------------- helpers

  private User user(Req r) {
    String uid = r.s("uid"), token = r.s("token");
    if (uid.isEmpty() || uid.equals("0") || token.isEmpty() || token.equals("0")) {
      return null;
    }
    User u = user(uid);
    u.token = token;
    return u;
  }

  private User user(String uid) {
    User u = users.get(uid);
    if (u == null) {
      u = new User();
      u.uid = uid;
      u.name = "用户" + uid;
      u.credit = 100;
      u.tickets = 5;
      users.put(uid, u);
    }
    return u;
  }

  private static User login(User u) {
    if (u == null) {
      throw new Biz(-1, "请先登录");
    }
    return u;
  }

  private Comic comic(String id) {
    Comic c = comics.get(id);
    if (c == null) {
      throw new Biz(0, "漫画不存在");
    }
    return c;
  }

  private News news(String id) {
    for (News nw : news) {
      if (nw.id.equals(id)) {
        return nw;
      }
    }
    throw new Biz(0, "资讯不存在");
  }

  private List<Comic> comicsOf(JsonArray ids) {
    List<Comic> list = new ArrayList<>();
    for (JsonElement e : ids) {
      if (comics.containsKey(str(e))) {
        list.add(comics.get(str(e)));
      }
    }
    return list;
  }

  private List<Comic> filter(Predicate<Comic> p) {
    List<Comic> list = new ArrayList<>();
    for (Comic c : comics.values()) {
      if (p.test(c)) {
        list.add(c);
      }
    }
    return list;
  }

  /** All comics, the highest key first. */
  private List<Comic> sorted(ToLongFunction<Comic> key) {
    List<Comic> list = new ArrayList<>(comics.values());
    list.sort(Comparator.comparingLong((Comic c) -> -key.applyAsLong(c)));
    return list;
  }

  private static Chapter last(Comic c) {
    return c.chapters.get(c.chapters.size() - 1);
  }

  private String nick(String uid) {
    return users.containsKey(uid) ? users.get(uid).name : "用户" + uid;
  }

  private String avatar(String uid) {
    return base + "/img/avatar/" + uid + ".jpg";
  }

  private String cover(Comic c) {
    return base + "/img/cover/" + c.id + "_m.jpg";
  }

  /** Paging with curr_page_num, row_num, total_num; pages count from 1, past the end is empty. */
  private static Map<String, Object> pageA(List<Object> rows, int page, int perPage) {
    perPage = Math.max(1, perPage);
    page = Math.max(1, page);
    int from = Math.min(rows.size(), (page - 1) * perPage);
    return m("curr_page_num", page, "row_num", perPage, "total_num", rows.size(),
        "data", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + perPage))));
  }

  /** Paging with page_num, rows_num, rows_total, page_total. */
  private static Map<String, Object> pageB(List<Object> rows, int page, int perPage) {
    Map<String, Object> a = pageA(rows, page, perPage);
    return m("page_num", a.get("curr_page_num"), "rows_num", perPage, "rows_total", rows.size(),
        "page_total", Math.max(1, (rows.size() + perPage - 1) / perPage), "data", a.get("data"));
  }

  private static Map<String, Object> m(Object... kv) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      map.put((String) kv[i], kv[i + 1]);
    }
    return map;
  }

  private static List<Object> list(Object... items) {
    return new ArrayList<>(Arrays.asList(items));
  }

  private static List<String> strings(JsonArray a) {
    List<String> list = new ArrayList<>();
    if (a != null) {
      for (JsonElement e : a) {
        list.add(str(e));
      }
    }
    return list;
  }

  private static String str(JsonObject j, String key) {
    return str(j.get(key));
  }

  private static String str(JsonElement e) {
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static long now() {
    return System.currentTimeMillis() / 1000;
  }

  /** Runs it until the process ends: java ... standin.server.StandInServer [port, default 8090]. */
  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    System.out.println("stand-in server at " + server.url() + " (set -Dvcomic.server=" + server.url() + ")");
    Thread.currentThread().join();
  }

  // ---------------------------------------------------------------- the store

  private static final class Req {
    final Map<String, String> p;
    User user;

    Req(Map<String, String> p) {
      this.p = p;
    }

    String s(String key) {
      String v = p.get(key);
      return v == null ? "" : v;
    }

    int i(String key, int def) {
      try {
        return Integer.parseInt(s(key).trim());
      } catch (NumberFormatException e) {
        return def;
      }
    }
  }

  /** A business answer other than plain success: code and message go into the envelope. */
  private static final class Biz extends RuntimeException {
    final int code;
    final Object data;

    Biz(int code, String message) {
      this(code, message, m());
    }

    /** An answer with its own message (the old screens' "ok") and data. */
    Biz(int code, String message, Object data) {
      super(message);
      this.code = code;
      this.data = data;
    }
  }

  private static final class User {
    String uid, name, token, des, bonusDay, pushSubscribed;
    int credit, tickets, verified;
    final Map<String, Long> favs = new LinkedHashMap<>();
    final Map<String, Hist> history = new HashMap<>();
    final Set<String> subs = new HashSet<>(), zans = new HashSet<>(), shares = new HashSet<>();
    final Set<String> comics = new HashSet<>(), chapters = new HashSet<>();
  }

  private static final class Hist {
    final String chapterId;
    final int page;
    final long time;

    Hist(String chapterId, int page, long time) {
      this.chapterId = chapterId;
      this.page = page;
      this.time = time;
    }
  }

  private static final class Comic {
    String id, name, author, channel, focus, price;
    boolean end;
    List<String> cates, tags;
    long clicks, shares, tickets, favs;
    final List<Chapter> chapters = new ArrayList<>();
  }

  private static final class Chapter {
    String id, name, price;
    Comic comic;
    long time;
  }

  private static final class Comment {
    String id, objectId, parentId, uid, content, chapterId = "0";
    long time, lastReply;
    int floor;
  }

  private static final class Tucao {
    String id, imageId, uid, text, x, y;
  }

  private static final class News {
    String id, by, title;
    int images, zans;
    long time;
  }

  private static final class Pic {
    String id, author, text, weiboId;
    int pics;
    long time;
  }

  private static final class Order {
    String no, uid, comicId, price;
    final List<String> chapterIds = new ArrayList<>();
    long paid;
  }
}
