/*
 * Volley HTTP stack that OAuth-signs every connection it opens. performRequest runs first. For a
 * POST ImmoscoutVolleyRequest it hands the request's percent-encoded parameters plus a realm to
 * the consumer and records the URL in mOauthSignedPosts. createConnection, reached from the base
 * performRequest, then switches a connection whose URL was recorded to POST with output before
 * signing it.
 */
package de.fenvilin.smartmap.neuberliner.search.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

import org.apache.http.HttpResponse;

/**
 * Extension to the Volley stack. Provides functionality to sign this POST request
 * with OAuth.
 */
public class OAuthPostHurlStack extends HurlStack {

    private final OAuthConsumer mConsumer;
    /**
     * URLs of POST requests still waiting for their connection; each match is removed once used.
     */
    private ArrayList<String> mOauthSignedPosts = new ArrayList<>();

    public OAuthPostHurlStack(OAuthConsumer consumer){
        mConsumer = consumer;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
                                       Map<String, String> additionalHeaders) throws IOException, AuthFailureError{

        if (request.getMethod() == Request.Method.POST && request instanceof ImmoscoutVolleyRequest){

            mOauthSignedPosts.add(request.getUrl());

            HttpParameters oauthParams = new HttpParameters();
            Map<String, String> params = ((ImmoscoutVolleyRequest)request).getParams();

            for (String key : params.keySet()){
                String encodedValue = OAuth.percentEncode(params.get(key));
                oauthParams.put(key, encodedValue);
            }
            // The realm is the full request URL.
            oauthParams.put("realm", request.getUrl());
            mConsumer.setAdditionalParameters(oauthParams);
        }

        return super.performRequest(request, additionalHeaders);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        try {

            // Matched by exact URL string; removing the entry keeps a later non-POST request to
            // the same URL from being sent as POST.
            if (mOauthSignedPosts.contains(url.toString())){
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                mOauthSignedPosts.remove(url.toString());
            }

            // Runs for every connection, POST or not, with whatever additional parameters the
            // consumer last received.
            mConsumer.sign(connection);

        } catch (OAuthException e){
            // Signing failures surface as an IOException, the type this method declares.
            throw new IOException("OAuthException");
        }
        return connection;
    }

}
