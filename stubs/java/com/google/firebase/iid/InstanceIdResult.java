// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid.InstanceIdResult), which is
// not served here: the push token of this app instance.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
