/*
 * Sets the dependencies of a ResidentContactsListFragment from six providers kept since
 * construction. injectMembers passes five of them to the static setters of
 * BaseFragment_MembersInjector for the fields declared on the base fragment. It sets
 * contactRequest last, through this class's own setter. Each provider is asked once per injection,
 * so whether instances are shared follows each provider's binding.
 */
package com.garlero.riseliving.ui.staff.contactList;

import com.garlero.riseliving.models.staff.ContactRequest;
import com.garlero.riseliving.network.ServerAPI;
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
public final class ResidentContactsListFragment_MembersInjector implements MembersInjector<ResidentContactsListFragment> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<Realm> mRealmProvider;

  public final Provider<DBHelper> dbHelperProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public final Provider<FeatureFlagHelper> featureFlagHelperProvider;

  public final Provider<ContactRequest> contactRequestProvider;

  /**
   * Holds the providers only, and resolving them is deferred to injectMembers.
   */
  public ResidentContactsListFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<FeatureFlagHelper> featureFlagHelperProvider,
      Provider<ContactRequest> contactRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.featureFlagHelperProvider = featureFlagHelperProvider;
    this.contactRequestProvider = contactRequestProvider;
  }

  /**
   * Static factory that forwards the six providers unchanged and in order.
   */
  public static MembersInjector<ResidentContactsListFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<FeatureFlagHelper> featureFlagHelperProvider,
      Provider<ContactRequest> contactRequestProvider) {
    return new ResidentContactsListFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, featureFlagHelperProvider, contactRequestProvider);
  }

  @Override
  public void injectMembers(ResidentContactsListFragment instance) {
    // Base-class dependencies go first, in the same order as the constructor parameters.
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    BaseFragment_MembersInjector.injectFeatureFlagHelper(instance, featureFlagHelperProvider.get());
    // contactRequest is the only field declared on the fragment itself that this injector fills.
    injectContactRequest(instance, contactRequestProvider.get());
  }

  /**
   * Names the field written below, and because the setter is public and static it can also be
   * called on its own without an injector.
   */
  @InjectedFieldSignature("com.garlero.riseliving.ui.staff.contactList.ResidentContactsListFragment.contactRequest")
  public static void injectContactRequest(ResidentContactsListFragment instance,
      ContactRequest contactRequest) {
    // Direct assignment replaces any previous value and needs contactRequest to be non-private.
    instance.contactRequest = contactRequest;
  }
}
