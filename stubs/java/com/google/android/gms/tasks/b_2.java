// Stand-in for Play services' task failure listener (obfuscated name b_2): told a Task's exception.
package com.google.android.gms.tasks;

public interface b_2 {
    void onFailure(Exception e);
}
