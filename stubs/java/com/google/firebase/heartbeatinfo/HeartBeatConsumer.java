// Stand-in for Firebase's HeartBeatConsumer marker interface.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatConsumer {
}
