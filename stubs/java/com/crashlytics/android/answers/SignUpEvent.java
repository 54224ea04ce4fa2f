// Stand-in for Answers' SignUpEvent (Fabric SDK), which is not served here: keeps success as
// the caller gives it.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    private Boolean success;

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "{success:" + success + ", customAttributes:" + customAttributes + "}";
    }
}
