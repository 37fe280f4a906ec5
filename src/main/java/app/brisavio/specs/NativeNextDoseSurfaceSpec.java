/*
 * Abstract contract for a native module registered under NAME that subclasses implement.
 * writeSnapshot sends a JSON string and gets no reply, the live-activity calls report through a
 * Promise, and isLiveActivitySupported answers synchronously.
 */
package app.brisavio.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeNextDoseSurfaceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NextDoseSurface";

  public NativeNextDoseSurfaceSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void writeSnapshot(String snapshotJson);

  /**
   * Because this method is blocking and synchronous, JavaScript gets the boolean directly and can
   * check support before calling the Promise-based methods.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isLiveActivitySupported();

  @ReactMethod
  public abstract void startOrUpdateLiveActivity(String stateJson, Promise promise);

  @ReactMethod
  public abstract void endLiveActivities(Promise promise);
}
