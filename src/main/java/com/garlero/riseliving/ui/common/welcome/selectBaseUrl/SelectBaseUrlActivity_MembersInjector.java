/*
 * Fills the injected fields of a SelectBaseUrlActivity from four Providers. dataManager, mRealm
 * and dbHelper are inherited from BaseActivity, so their setters come from
 * BaseActivity_MembersInjector. featureFlagHelper is written by this class's own static setter, on
 * the field of SelectBaseUrlActivity. No serverAPI is injected here, so that field is left as the
 * superclass construction leaves it.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl;

import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import io.realm.Realm;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SelectBaseUrlActivity_MembersInjector implements MembersInjector<SelectBaseUrlActivity> {
  /**
   * Each Provider is read once per injectMembers call.
   */
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<Realm> mRealmProvider;

  public final Provider<DBHelper> dbHelperProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public SelectBaseUrlActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
  }

  /**
   * Does the same as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<SelectBaseUrlActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    return new SelectBaseUrlActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, featureFlagHelperProvider);
  }

  /**
   * The superclass fields are set first, then this class's own field. Each Provider's get() runs
   * just before its setter.
   */
  @Override
  public void injectMembers(SelectBaseUrlActivity instance) {
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectFeatureFlagHelper(instance, featureFlagHelperProvider.get());
  }

  /**
   * The annotation names the SelectBaseUrlActivity field, not a BaseActivity one.
   */
  @InjectedFieldSignature("com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity.featureFlagHelper")
  public static void injectFeatureFlagHelper(SelectBaseUrlActivity instance,
      FeatureFlagHelper featureFlagHelper) {
    instance.featureFlagHelper = featureFlagHelper;
  }
}
