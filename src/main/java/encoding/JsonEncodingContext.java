/*
 * Encodes values into the JsonWriter. Numbers, booleans, text, collections, arrays and maps are
 * written directly, and nested elements go back through add. Any other value goes first to a value
 * encoder, then to an object encoder registered for its exact class, and otherwise to the fallback
 * encoder. Encoders write their output by calling the add methods on this same context. Inline
 * adds share a single open object, which closeNesting must end after the last inline add.
 */
package encoding;

import android.util.JsonWriter;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: plain values and containers directly, other objects through the
 * encoder registered for their class, else the fallback encoder.
 */
public final class JsonEncodingContext implements ObjectEncoderContext, ValueEncoderContext {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    /**
     * Applies only to named adds; add(value, inline) with null still writes a JSON null.
     */
    private final boolean ignoreNullValues;
    /** Set while an inline add has opened an object that closeNesting must end. */
    private boolean inlineOpen;

    public JsonEncodingContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * With inline set, an encoded object's fields go into one shared object that stays open
     * until closeNesting, instead of an object of its own.
     */
    public JsonEncodingContext add(Object value, boolean inline) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character) {
            jsonWriter.value(value.toString());
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                // Elements are always added non-inline, so each encoded object inside an array
                // gets its own braces.
                add(item, false);
            }
            jsonWriter.endArray();
        } else if (value.getClass().isArray()) {
            jsonWriter.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                add(Array.get(value, i), false);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are converted with String.valueOf, and values go through the named add, so
                // null values are dropped when ignoreNullValues is set.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
        } else {
            // The lookups use getClass, so a subclass does not match an encoder registered for its
            // superclass. A value encoder writes one bare value and needs no braces, so it returns
            // early.
            ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(value.getClass());
            if (valueEncoder != null) {
                valueEncoder.encode(value, this);
                return this;
            }
            ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            // Example: add(a, true) opens {, and a following add(b, true) writes b's fields into
            // that same object; closeNesting then writes } and the result is one object holding
            // the fields of both a and b.
            if (!inline) {
                jsonWriter.beginObject();
            } else if (!inlineOpen) {
                jsonWriter.beginObject();
                inlineOpen = true;
            }
            encoder.encode(value, this);
            // Inline objects are left open here because closeNesting closes them.
            if (!inline) {
                jsonWriter.endObject();
            }
        }
        return this;
    }

    /**
     * Ends the object that inline adds opened, if any.
     */
    public void closeNesting() throws IOException {
        if (inlineOpen) {
            jsonWriter.endObject();
            inlineOpen = false;
        }
    }

    @Override
    public ObjectEncoderContext add(String name, Object value) throws IOException {
        // The name is skipped as well, since a name with no value after it would leave the writer
        // in an invalid state.
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(name);
        return add(value, false);
    }

    @Override
    public ValueEncoderContext add(String value) throws IOException {
        // Writes a bare value with no name; value encoders use it to emit the single value they
        // stand for.
        jsonWriter.value(value);
        return this;
    }

    @Override
    public ValueEncoderContext add(long value) throws IOException {
        jsonWriter.value(value);
        return this;
    }
}
