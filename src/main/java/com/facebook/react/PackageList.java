/*
 * Hands the React host its native packages: each getPackages call builds a new list holding a new
 * Glp1CoreRnPackage and a new NitroSpeechPackage, in that order.
 */
package com.facebook.react;

import android.app.Application;
import app.brisavio.core.Glp1CoreRnPackage;
import com.jalderix.nitro.nitrospeech.NitroSpeechPackage;
import java.util.ArrayList;
import java.util.Arrays;

/** Autolinking's package list: the native packages of this app's JS dependencies. */
public class PackageList {
  private final Application application;

  public PackageList(Application application) {
    this.application = application;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new Glp1CoreRnPackage(),
      new NitroSpeechPackage()
    ));
  }
}
