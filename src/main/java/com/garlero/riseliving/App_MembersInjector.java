/*
 * Sets App's two injected fields from their providers: injectMembers takes one value from each
 * provider per call and assigns mRealm, then featureFlagHelper. The static inject methods write
 * the public fields directly, so each field can also be set on its own without an injector
 * instance.
 */
package com.garlero.riseliving;

import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import io.realm.Realm;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  public final Provider<Realm> mRealmProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public App_MembersInjector(Provider<Realm> mRealmProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    this.mRealmProvider = mRealmProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
  }

  // Static factory that only wraps the constructor with the same two providers.
  public static MembersInjector<App> create(Provider<Realm> mRealmProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    return new App_MembersInjector(mRealmProvider, featureFlagHelperProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // get() is called on each injection, so whether the same Realm instance is reused depends on
    // how the provider supplies it.
    injectMRealm(instance, mRealmProvider.get());
    injectFeatureFlagHelper(instance, featureFlagHelperProvider.get());
  }

  @InjectedFieldSignature("com.garlero.riseliving.App.mRealm")
  public static void injectMRealm(App instance, Realm mRealm) {
    instance.mRealm = mRealm;
  }

  @InjectedFieldSignature("com.garlero.riseliving.App.featureFlagHelper")
  public static void injectFeatureFlagHelper(App instance, FeatureFlagHelper featureFlagHelper) {
    instance.featureFlagHelper = featureFlagHelper;
  }
}
