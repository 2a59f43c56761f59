/*
 * Provides the FeatureFlagHelper by passing a DataManager from its provider to
 * provideFeatureFlagHelper on a UtilsModule instance supplied at construction. Unlike the
 * repository factories, it calls a module object held in a field rather than a shared INSTANCE.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The Singleton scope is only recorded as metadata; get() below calls the module on every
 * invocation, so reuse of a single helper has to come from whatever wraps this factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UtilsModule_ProvideFeatureFlagHelperFactory implements Factory<FeatureFlagHelper> {
  public final UtilsModule module;

  public final Provider<DataManager> dataManagerProvider;

  public UtilsModule_ProvideFeatureFlagHelperFactory(UtilsModule module,
      Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public FeatureFlagHelper get() {
    return provideFeatureFlagHelper(module, dataManagerProvider.get());
  }

  public static UtilsModule_ProvideFeatureFlagHelperFactory create(UtilsModule module,
      Provider<DataManager> dataManagerProvider) {
    return new UtilsModule_ProvideFeatureFlagHelperFactory(module, dataManagerProvider);
  }

  public static FeatureFlagHelper provideFeatureFlagHelper(UtilsModule instance,
      DataManager dataManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureFlagHelper(dataManager));
  }
}
