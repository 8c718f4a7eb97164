// Stand-in for Firebase Remote Config's update notice (no config server here, so none arrives).
package com.google.firebase.remoteconfig;

public final class ConfigUpdate {
}
