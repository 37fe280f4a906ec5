/*
 * Abstract contract for a native module registered under NAME; getToken and getInitialLink hand
 * back their results through the Promise, and subclasses implement every method.
 */
package app.brisavio.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeJiroPushSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "JiroPush";

  public NativeJiroPushSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void getToken(Promise promise);

  @ReactMethod
  public abstract void getInitialLink(Promise promise);

  /**
   * React Native's NativeEventEmitter calls addListener and removeListeners when JavaScript
   * subscribes or unsubscribes; count is a double because JavaScript numbers cross the bridge as
   * doubles.
   */
  @ReactMethod
  public abstract void addListener(String eventName);

  @ReactMethod
  public abstract void removeListeners(double count);
}
