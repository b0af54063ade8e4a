// Stand-in for a Firebase Messaging intent handler (obfuscated name g): records each intent it is given.
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class g {
    public static final List<Intent> handled = Collections.synchronizedList(new ArrayList<>());

    public static void a(Intent intent) {
        handled.add(intent);
    }
}
