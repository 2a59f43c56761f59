/*
 * Builds LoginUserViewModel objects from an Application, an ILoginRepository and a
 * FeatureFlagHelper, each supplied by a Provider. get() resolves the three Providers and passes
 * their values to newInstance, which calls the constructor. No instance is cached here, so every
 * get() call yields a new view model.
 */
package com.garlero.riseliving.ui.common.login.viewModel;

import android.app.Application;

import com.garlero.riseliving.ui.common.login.repository.ILoginRepository;
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LoginUserViewModel_Factory implements Factory<LoginUserViewModel> {
  // The three Providers are kept so that their values are fetched at creation time, not when the
  // factory is built.
  public final Provider<Application> contextProvider;

  public final Provider<ILoginRepository> repoProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public LoginUserViewModel_Factory(Provider<Application> contextProvider,
      Provider<ILoginRepository> repoProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
  }

  // The Providers are read left to right in constructor-argument order, once per call.
  @Override
  public LoginUserViewModel get() {
    return newInstance(contextProvider.get(), repoProvider.get(), featureFlagHelperProvider.get());
  }

  public static LoginUserViewModel_Factory create(Provider<Application> contextProvider,
      Provider<ILoginRepository> repoProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    return new LoginUserViewModel_Factory(contextProvider, repoProvider, featureFlagHelperProvider);
  }

  // Lets a caller that already holds the three values build the view model without going through
  // Providers.
  public static LoginUserViewModel newInstance(Application context, ILoginRepository repo,
      FeatureFlagHelper featureFlagHelper) {
    return new LoginUserViewModel(context, repo, featureFlagHelper);
  }
}
