// Stand-in for React Native's host (com.facebook.react.bridge).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  void initialize();

  void invalidate();
}
