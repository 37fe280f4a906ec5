// Stand-in for React Native's host (com.facebook.react.turbomodule.core.interfaces): the JS call
// invoker, which only a running JS runtime has.
package com.facebook.react.turbomodule.core.interfaces;

public interface CallInvokerHolder {}
