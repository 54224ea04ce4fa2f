// Stand-in for Twitter Kit's Callback (com.twitter.sdk.android.core.Callback), which is not
// served here: the app's own answer receiver for sign-in.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
