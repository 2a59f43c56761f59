/*
 * Sets the dependencies of a ParticipantFragment from six providers held since construction.
 * injectMembers hands five of them to the static setters of BaseFragment_MembersInjector, which
 * fill the fields declared on the base fragment, then sets serverAPIResident through this class's
 * own setter. Each provider's get() is called once per injection, so whether instances are shared
 * across fragments depends on how each provider is bound.
 */
package com.garlero.riseliving.ui.resident.messages.participants.participant;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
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
public final class ParticipantFragment_MembersInjector implements MembersInjector<ParticipantFragment> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<Realm> mRealmProvider;

  public final Provider<DBHelper> dbHelperProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public final Provider<ServerResidentAPI> serverAPIResidentProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved until injectMembers runs.
   */
  public ParticipantFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
  }

  /**
   * Static entry point that forwards the same six providers, in the same order, to the
   * constructor.
   */
  public static MembersInjector<ParticipantFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    return new ParticipantFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, featureFlagHelperProvider, serverAPIResidentProvider);
  }

  @Override
  public void injectMembers(ParticipantFragment instance) {
    // Base-class fields are filled before the subclass field, in the order of the constructor
    // parameters, and each get() here supplies the value for this one injection only.
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    BaseFragment_MembersInjector.injectFeatureFlagHelper(instance, featureFlagHelperProvider.get());
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
  }

  /**
   * The annotation names the exact field this setter writes, and because the setter is public and
   * static the same assignment can be made without an injector instance.
   */
  @InjectedFieldSignature("com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment.serverAPIResident")
  public static void injectServerAPIResident(ParticipantFragment instance,
      ServerResidentAPI serverAPIResident) {
    // Plain field assignment, so serverAPIResident must not be private, and any earlier value is
    // overwritten.
    instance.serverAPIResident = serverAPIResident;
  }
}
