/*
 * Keeps one process-wide Volley request queue whose HTTP stack signs requests with an OAuth
 * consumer. initialize must run once before getInstance returns anything but null. The queue is
 * created on first use, and requests are tagged so pending ones can be cancelled by tag.
 */
package de.fenvilin.smartmap.neuberliner.search.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

import de.fenvilin.content.utils.ParsingUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

public class VolleyQueueProvider {
  public static final String TAG = "VolleyQueueProvider";
  private static VolleyQueueProvider mInstance;
  private RequestQueue mRequestQueue;
  private Context mCtx;
  private OAuthConsumer mOAuthConsumer;

  /**
   * Only the first call has any effect; later calls, even with other keys, leave the existing
   * instance unchanged.
   */
  public static void initialize(Context applicationContext, String consumerKey, String consumerSecret) {
    if (mInstance == null) {
      final OAuthConsumer consumer = new DefaultOAuthConsumer(
          consumerKey, consumerSecret);
      mInstance = new VolleyQueueProvider(applicationContext, consumer);
    }
  }

  public static VolleyQueueProvider getInstance() {
    return mInstance;
  }

  private VolleyQueueProvider(Context applicationContext, OAuthConsumer oAuthConsumer) {
    mCtx = applicationContext;
    mOAuthConsumer = oAuthConsumer;
  }

  /**
   * Created lazily on first use, with a stack that applies the OAuth consumer to each request.
   */
  public RequestQueue getRequestQueue() {
    if (mRequestQueue == null) {
      mRequestQueue = Volley.newRequestQueue(mCtx, new OAuthPostHurlStack(mOAuthConsumer));
    }
    return mRequestQueue;
  }

  public <T> void addToRequestQueue(Request<T> req, String tag) {
    // An empty or null tag falls back to TAG, so such requests can still be cancelled together.
    req.setTag(ParsingUtils.isEmpty(tag) ? TAG : tag);
    VolleyLog.d("Adding request to queue: %s", req.getUrl());
    getRequestQueue().add(req);
  }

  public <T> void addToRequestQueue(Request<T> req) {
    addToRequestQueue(req, TAG);
  }

  /**
   * Does nothing if no request was ever queued, since the queue is then not yet created.
   */
  public void cancelPendingRequests(Object tag) {
    if (mRequestQueue != null) {
      mRequestQueue.cancelAll(tag);
    }
  }
}
