/*
 * Abstract contract for a native module registered under NAME; JavaScript calls its methods and
 * subclasses supply the bodies. Methods taking a Promise report results asynchronously by
 * resolving or rejecting it, while startMotion, stopMotion, speak and stopSpeaking return nothing
 * to the caller.
 */
package app.brisavio.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBodyScanSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "BodyScan";

  public NativeBodyScanSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void cameraFieldOfView(Promise promise);

  /**
   * waist arrives as a double because JavaScript numbers cross the bridge as doubles; nothing here
   * constrains its range or units.
   */
  @ReactMethod
  public abstract void detect(String imagePath, double waist, Promise promise);

  @ReactMethod
  public abstract void detectPose(String imagePath, Promise promise);

  @ReactMethod
  public abstract void readGravity(Promise promise);

  @ReactMethod
  public abstract void startMotion();

  @ReactMethod
  public abstract void stopMotion();

  @ReactMethod
  public abstract void isVoiceAvailable(String locale, Promise promise);

  @ReactMethod
  public abstract void speak(String text, String locale);

  @ReactMethod
  public abstract void stopSpeaking();
}
