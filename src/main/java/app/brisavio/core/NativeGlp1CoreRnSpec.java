/*
 * Abstract contract a concrete native module extends to be exposed to JavaScript under NAME;
 * subclasses implement both synchronous calls.
 */
package app.brisavio.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeGlp1CoreRnSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "Glp1CoreRn";

  public NativeGlp1CoreRnSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Because this method is blocking and synchronous, the boolean goes straight back to the waiting
   * JavaScript caller, with no Promise involved.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean installRustCrate();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean cleanupRustCrate();
}
