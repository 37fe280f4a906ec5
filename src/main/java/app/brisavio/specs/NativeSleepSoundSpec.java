/*
 * Abstract contract for a native module registered under NAME; every method reports its outcome
 * asynchronously through the Promise it receives, so subclasses must resolve or reject it.
 */
package app.brisavio.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeSleepSoundSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "SleepSound";

  public NativeSleepSoundSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * JavaScript finds the module by the string getName returns, so changing NAME breaks that
   * lookup.
   */
  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void start(Promise promise);

  @ReactMethod
  public abstract void stop(Promise promise);

  @ReactMethod
  public abstract void status(Promise promise);

  @ReactMethod
  public abstract void listNights(Promise promise);

  @ReactMethod
  public abstract void deleteNight(String id, Promise promise);
}
