/*
 * Callbacks a hosting activity implements so content fragments can ask it to show the map, topics,
 * points of interest or contacts, and to set the title.
 */
package de.fenvilin.content;

import de.fenvilin.content.topics.CLContact;
import de.fenvilin.content.topics.Poi;

public interface IContentFragmentListener {
	public void onShowMap();
	public void onShowPoiOnMap(Poi poi);
	public void onShowContactOnMap(CLContact contact);
	public void onShowTopic(long topicId);
	public void onSetTitle(String title);
}
