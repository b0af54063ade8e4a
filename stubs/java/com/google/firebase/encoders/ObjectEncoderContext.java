// Stand-in for Firebase's ObjectEncoderContext: a named field of the object being written.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(String name, Object value) throws IOException;
}
