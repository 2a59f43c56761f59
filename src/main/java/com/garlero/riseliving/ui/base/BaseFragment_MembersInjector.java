/*
 * Copies five objects from the dependency graph into the fields of a BaseFragment. The constructor
 * or create() stores one Provider per field, and injectMembers pulls one value from each Provider
 * and hands it to a static setter. The setters write the fields directly, so those fields must be
 * visible from this package. Because the setters are public and static, other code can set one
 * field without building this injector.
 */
package com.garlero.riseliving.ui.base;

import com.garlero.riseliving.network.ServerAPI;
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
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  /**
   * Each Provider is asked for a value on every injectMembers call, so whether two fragments share
   * one instance depends on the Provider, not on this class.
   */
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<Realm> mRealmProvider;

  public final Provider<DBHelper> dbHelperProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public BaseFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
  }

  /**
   * Does the same as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<BaseFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider) {
    return new BaseFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, featureFlagHelperProvider);
  }

  /**
   * Fields are set in a fixed order: dataManager, mRealm, dbHelper, serverAPI, featureFlagHelper.
   * A null instance fails with a NullPointerException at the first assignment, after
   * dataManagerProvider.get() has already run.
   */
  @Override
  public void injectMembers(BaseFragment instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectMRealm(instance, mRealmProvider.get());
    injectDbHelper(instance, dbHelperProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
    injectFeatureFlagHelper(instance, featureFlagHelperProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this setter writes.
   */
  @InjectedFieldSignature("com.garlero.riseliving.ui.base.BaseFragment.dataManager")
  public static void injectDataManager(BaseFragment instance, DataManager dataManager) {
    // The value is stored as given, with no null check, so a Provider that returns null leaves the
    // field null.
    instance.dataManager = dataManager;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.base.BaseFragment.mRealm")
  public static void injectMRealm(BaseFragment instance, Realm mRealm) {
    instance.mRealm = mRealm;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.base.BaseFragment.dbHelper")
  public static void injectDbHelper(BaseFragment instance, DBHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.base.BaseFragment.serverAPI")
  public static void injectServerAPI(BaseFragment instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.base.BaseFragment.featureFlagHelper")
  public static void injectFeatureFlagHelper(BaseFragment instance,
      FeatureFlagHelper featureFlagHelper) {
    instance.featureFlagHelper = featureFlagHelper;
  }
}
