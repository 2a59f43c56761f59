/*
 * Sets the dependencies of an ActivityDetailsActivity from six providers given at construction.
 * injectMembers passes the data manager, Realm and DB helper to the static setters of
 * BaseActivity_MembersInjector, which own the base activity's fields. It then uses this class's
 * setters for serverAPI and the two staff request objects. The server API goes through this
 * class's own setter, so the field it fills is the one declared on ActivityDetailsActivity.
 */
package com.garlero.riseliving.ui.staff.activitiDetails;

import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest;
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import io.realm.Realm;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ActivityDetailsActivity_MembersInjector implements MembersInjector<ActivityDetailsActivity> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<Realm> mRealmProvider;

  public final Provider<DBHelper> dbHelperProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public final Provider<ActivityDetailsRequest> activityDetailsRequestProvider;

  public final Provider<AddActivityCommentRequest> addActivityCommentRequestProvider;

  /**
   * Keeps the providers only, and no dependency is created until injectMembers runs.
   */
  public ActivityDetailsActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ActivityDetailsRequest> activityDetailsRequestProvider,
      Provider<AddActivityCommentRequest> addActivityCommentRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.activityDetailsRequestProvider = activityDetailsRequestProvider;
    this.addActivityCommentRequestProvider = addActivityCommentRequestProvider;
  }

  /**
   * Forwards the six providers in the same order to the constructor.
   */
  public static MembersInjector<ActivityDetailsActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<ActivityDetailsRequest> activityDetailsRequestProvider,
      Provider<AddActivityCommentRequest> addActivityCommentRequestProvider) {
    return new ActivityDetailsActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, activityDetailsRequestProvider, addActivityCommentRequestProvider);
  }

  @Override
  public void injectMembers(ActivityDetailsActivity instance) {
    // Only three fields come from the base class here, and the remaining three are declared on
    // ActivityDetailsActivity itself.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Each get() runs once per injectMembers call, so the two request objects are new or shared
    // exactly as their providers decide.
    injectServerAPI(instance, serverAPIProvider.get());
    injectActivityDetailsRequest(instance, activityDetailsRequestProvider.get());
    injectAddActivityCommentRequest(instance, addActivityCommentRequestProvider.get());
  }

  /**
   * Records the target field, and the public static setter lets the same assignment be done
   * without building an injector.
   */
  @InjectedFieldSignature("com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity.serverAPI")
  public static void injectServerAPI(ActivityDetailsActivity instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity.activityDetailsRequest")
  public static void injectActivityDetailsRequest(ActivityDetailsActivity instance,
      ActivityDetailsRequest activityDetailsRequest) {
    // Overwrites whatever activityDetailsRequest held, and the field must be reachable from this
    // class, so it cannot be private.
    instance.activityDetailsRequest = activityDetailsRequest;
  }

  @InjectedFieldSignature("com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity.addActivityCommentRequest")
  public static void injectAddActivityCommentRequest(ActivityDetailsActivity instance,
      AddActivityCommentRequest addActivityCommentRequest) {
    // Same rule as the other setters: a direct assignment to a non-private field of the activity.
    instance.addActivityCommentRequest = addActivityCommentRequest;
  }
}
