// Stand-in for Answers' event base (com.crashlytics.android.answers.AnswersEvent, Fabric SDK),
// which is not served here. It keeps the custom attributes an event is given.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {
    final Map<String, Object> customAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + customAttributes;
    }
}
