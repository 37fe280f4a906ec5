// Stand-in for React Native's host (com.facebook.react.turbomodule.core.interfaces).
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {}
