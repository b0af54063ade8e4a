// Stand-in for Firebase's JsonDataEncoderBuilder: the encoders a JSON DataEncoder (TaskHolder) writes with.
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposes raw encoder maps; unlike Firebase's builder, it has no registerEncoder or build method.
 */
public final class JsonDataEncoderBuilder {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    public ObjectEncoder<Object> fallbackEncoder = (value, context) -> {
        throw new IOException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };
    public boolean ignoreNullValues;
}
