// Stand-in for Answers' LoginEvent (Fabric SDK), which is not served here: keeps method and
// success as the caller gives them.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    private String method;
    private Boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "{method:\"" + method + "\", success:" + success + ", customAttributes:" + customAttributes + "}";
    }
}
