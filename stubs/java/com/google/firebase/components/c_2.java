// Stand-in for a Firebase components interface (obfuscated name c_2); nothing calls through it.
package com.google.firebase.components;

public interface c_2 {
}
