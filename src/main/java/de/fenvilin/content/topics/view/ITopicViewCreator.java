package de.fenvilin.content.topics.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.activeandroid.Model;

import de.fenvilin.content.IContentFragmentListener;

/**
 * Maps one model, together with the fragment listener, an inflater, a parent and a WebViewClient,
 * to the View that renders it.
 */
public interface ITopicViewCreator {
    View getViewForModel(Model model, IContentFragmentListener listener, LayoutInflater layoutInflater, ViewGroup viewGroup, WebViewClient webViewClient);
}
