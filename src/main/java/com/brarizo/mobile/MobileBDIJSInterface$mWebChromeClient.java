/*
 * Wraps another WebChromeClient and forwards window, dialog, progress, icon, title and focus
 * callbacks to it. JavaScript prompt() calls double as a channel from the page to native code: the
 * prompt message names an action and the default value carries a JSON payload. Seven action names
 * are recognised, and each payload is parsed and passed with the owning interface's context to a
 * StatsReporter method. Those prompts are confirmed and consumed, while any other prompt goes to
 * the wrapped client.
 */
package com.brarizo.mobile;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class MobileBDIJSInterface$mWebChromeClient extends WebChromeClient
{
  /**
   * A null client is replaced by a plain WebChromeClient, so every forwarding method can call
   * through without a null check.
   */
  public MobileBDIJSInterface$mWebChromeClient(MobileBDIJSInterface jsInterface, WebChromeClient client)
  {
    this.jsInterface = jsInterface;
    if (client == null)
      this.webChromeClient = new WebChromeClient();
    else {
      this.webChromeClient = client;
    }
  }

  /**
   * Only its context is used, as the first argument of every StatsReporter call.
   */
  final MobileBDIJSInterface jsInterface;

  /**
   * Never null after construction, and receives every callback this class does not consume.
   */
  WebChromeClient webChromeClient;

  public void onCloseWindow(WebView view)
  {
    this.webChromeClient.onCloseWindow(view);
  }

  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
  {
    return this.webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
  }

  public boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    return this.webChromeClient.onJsAlert(view, url, message, result);
  }

  public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
  {
    return this.webChromeClient.onJsBeforeUnload(view, url, message, result);
  }

  public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
  {
    return this.webChromeClient.onJsConfirm(view, url, message, result);
  }

  /**
   * For a recognised message, a malformed payload or a missing required key throws JSONException.
   * The exception is printed, nothing is reported, and the prompt is still confirmed with true
   * returned, so the WebView shows no dialog.
   */
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    if ("addItem".equals(message)) {
      try {
        JSONObject json = new JSONObject(defaultValue);

        String itemId = json.getString("itemId");
        String title = json.getString("title");
        // "params" is read as a string and parsed a second time into its own object.
        String paramsString = json.getString("params");

        JSONObject params = new JSONObject(paramsString);
        HashMap map = new HashMap();
        // The six known keys are converted to typed values and removed, so the loop below copies
        // only the leftover keys, each as a string. Example: {"ptime":1500,"tag":"x"} yields
        // ptime→1500L and tag→"x". A key that is absent or JSON null is skipped.
        if (!params.isNull("ptime")) {
          map.put("ptime", Long.valueOf(params.getLong("ptime")));
          params.remove("ptime");
        }
        if (!params.isNull("ccnt")) {
          map.put("ccnt", Integer.valueOf(params.getInt("ccnt")));
          params.remove("ccnt");
        }
        if (!params.isNull("vcnt")) {
          map.put("vcnt", Integer.valueOf(params.getInt("vcnt")));
          params.remove("vcnt");
        }
        if (!params.isNull("size")) {
          map.put("size", Integer.valueOf(params.getInt("size")));
          params.remove("size");
        }
        if (!params.isNull("ranking")) {
          map.put("ranking", Integer.valueOf(params.getInt("ranking")));
          params.remove("ranking");
        }
        if (!params.isNull("status")) {
          map.put("status", Boolean.valueOf(params.getBoolean("status")));
          params.remove("status");
        }

        // keys() is used through a raw Iterator, so each key is cast to String.
        Iterator iterator = params.keys();
        while (iterator.hasNext()) {
          String key = (String)iterator.next();
          String value = params.getString(key);
          map.put(key, value);
        }
        StatsReporter.a(this.jsInterface.context, itemId, title, map);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("clickChapter".equals(message)) {
      try {
        JSONObject json = new JSONObject(defaultValue);
        String itemId = json.getString("itemId");
        String chapterId = json.getString("chapterId");
        String chapterName = json.getString("chapterName");
        int position = json.getInt("position");
        double price = json.getDouble("price");
        StatsReporter.a(this.jsInterface.context, itemId, chapterId, chapterName, position, price);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("beginVisitChapter".equals(message)) {
      try {
        JSONObject json = new JSONObject(defaultValue);
        String itemId = json.getString("itemId");
        String chapterId = json.getString("chapterId");
        String chapterName = json.getString("chapterName");
        int position = json.getInt("position");
        double price = json.getDouble("price");
        StatsReporter.b(this.jsInterface.context, itemId, chapterId, chapterName, position, price);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("endVisitChapter".equals(message)) {
      try {
        JSONObject json = new JSONObject(defaultValue);
        String itemId = json.getString("itemId");
        String chapterId = json.getString("chapterId");
        String chapterName = json.getString("chapterName");
        int position = json.getInt("position");
        double price = json.getDouble("price");
        StatsReporter.c(this.jsInterface.context, itemId, chapterId, chapterName, position, price);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("orderChapter".equals(message)) {
      try {
        JSONObject json = new JSONObject(defaultValue);
        String itemId = json.getString("itemId");
        String chapterId = json.getString("chapterId");
        String chapterName = json.getString("chapterName");
        int position = json.getInt("position");
        double price = json.getDouble("price");
        StatsReporter.d(this.jsInterface.context, itemId, chapterId, chapterName, position, price);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("favorItem".equals(message)) {
      // A favorite needs only itemId; any other fields in the payload are ignored.
      try {
        JSONObject json = new JSONObject(defaultValue);
        String itemId = json.getString("itemId");
        StatsReporter.c(this.jsInterface.context, itemId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if ("event".equals(message)) {
      // Both params and duration are optional. Example: {"eventId":"share"} reports an empty map
      // with duration 0. Param values are stringified, unlike the typed keys of addItem.
      try {
        JSONObject json = new JSONObject(defaultValue);
        HashMap map = new HashMap();
        String eventId = json.getString("eventId");
        if (!json.isNull("params")) {
          JSONObject paraJson = new JSONObject(json.getString("params"));
          @SuppressWarnings("unchecked")
          Iterator<String> iter = paraJson.keys();
          while (iter.hasNext()) {
            String key = (String) iter.next();
            String val = paraJson.getString(key);
            map.put(key, val);
          }
        }
        int duration = 0;
        if (json.isNull("duration")) {
          duration = 0;
        } else {
          duration = json.getInt("duration");
        }
        StatsReporter.a(this.jsInterface.context, eventId, map, duration);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      // The wrapped client's return value is passed back unchanged, and it becomes responsible for
      // resolving result.
      return this.webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
    }
    // Confirming releases the page's blocked prompt() call; returning true tells the WebView the
    // prompt was handled here.
    result.confirm();
    return true;
  }

  public void onProgressChanged(WebView view, int newProgress)
  {
    this.webChromeClient.onProgressChanged(view, newProgress);
  }

  public void onReceivedIcon(WebView view, Bitmap icon)
  {
    this.webChromeClient.onReceivedIcon(view, icon);
  }

  public void onReceivedTitle(WebView view, String title)
  {
    this.webChromeClient.onReceivedTitle(view, title);
  }

  public void onRequestFocus(WebView view)
  {
    this.webChromeClient.onRequestFocus(view);
  }
}
