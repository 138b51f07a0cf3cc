package com.lordalia.stvgamesdk.plugin.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * For answers in the envelope {code, msg, data}: data is parsed into T when code is 200, any other
 * code reaches onError with msg.
 */
public abstract class JsonCallback<T> implements Api.ApiCallback<T> {

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
