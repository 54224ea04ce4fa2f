package com.lanvaren.app.model.feed;

import com.lanvaren.app.model.user.User;

/**
 * What a podcast and an ad share for the player's media session.
 */
public interface BaseFeedItem {

	User getUser();

	String getTitle();
}
