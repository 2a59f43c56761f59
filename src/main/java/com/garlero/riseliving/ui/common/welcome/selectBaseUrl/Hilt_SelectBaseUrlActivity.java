/*
 * Injects dependencies into a SelectBaseUrlActivity once its Context exists. It does this by
 * asking the activity's generated component for the SelectBaseUrlActivity entry point.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.garlero.riseliving.ui.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated class. If using the Gradle plugin, this is the
 * base class of the generated class.
 */
public abstract class Hilt_SelectBaseUrlActivity extends BaseActivity {
  /**
   * Guards against running injection twice when inject() is reached again.
   */
  public boolean injected = false;

  public Hilt_SelectBaseUrlActivity() {
    // The listener is registered in the constructor, so injection happens as soon as the Context
    // becomes available rather than at construction.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // The flag is set before the injector runs, so a nested or repeated call skips injection.
    if (!injected) {
      injected = true;
      ((SelectBaseUrlActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectSelectBaseUrlActivity((SelectBaseUrlActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
