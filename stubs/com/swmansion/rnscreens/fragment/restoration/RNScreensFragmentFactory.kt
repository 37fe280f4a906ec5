// Stand-in for react-native-screens' fragment factory: screens are never restored from saved
// state here, so it creates fragments as the default factory does.
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
