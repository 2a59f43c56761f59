/*
 * Gives the activity-level component a method that fills in a SelectBaseUrlActivity's injected
 * fields. Hilt_SelectBaseUrlActivity casts the component to this interface to call it.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point for hilt.
 * This class represents a set of generated injection hooks for classes that Hilt does not have control over.
 * See https://dagger.dev/api/latest/dagger/hilt/android/lifecycle/HiltViewModel.html for injecting into ViewModel, https://dagger.dev/api/latest/dagger/hilt/android/AndroidEntryPoint.html
 * for injecting into Activity, Fragment, View, Service, or BroadcastReceiver.
 */
@SuppressWarnings("CanonicalAnnotationSyntax")
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SelectBaseUrlActivity.class)
@GeneratedEntryPoint
public interface SelectBaseUrlActivity_GeneratedInjector {
  /**
   * The activity passed in is the one whose fields get set; nothing is returned.
   */
  void injectSelectBaseUrlActivity(SelectBaseUrlActivity selectBaseUrlActivity);
}
