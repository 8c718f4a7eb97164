// Stand-in for the handle Firebase Remote Config returns for an update listener.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {

    void remove();
}
