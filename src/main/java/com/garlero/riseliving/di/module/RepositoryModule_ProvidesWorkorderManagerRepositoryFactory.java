/*
 * Supplies IWorkOrderManagerRepository from three injected inputs, a Context, a DataManager and a
 * ServerAPI, each held as an unresolved provider. get() resolves them in that order and passes
 * them to the static providesWorkorderManagerRepository, which forwards to
 * RepositoryModule.INSTANCE and checks the result for null.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.IWorkOrderManagerRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvidesWorkorderManagerRepositoryFactory implements Factory<IWorkOrderManagerRepository> {
  public final Provider<Context> contextProvider;

  public final Provider<DataManager> managerProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  // The constructor and create() take the three providers in the same order as the module method's
  // parameters: context, manager, serverAPI.
  public RepositoryModule_ProvidesWorkorderManagerRepositoryFactory(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  // The factory keeps no instance, so every call asks all three providers and then the module
  // again.
  @Override
  public IWorkOrderManagerRepository get() {
    return providesWorkorderManagerRepository(contextProvider.get(), managerProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesWorkorderManagerRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesWorkorderManagerRepositoryFactory(contextProvider, managerProvider, serverAPIProvider);
  }

  // Usable without providers when the three values are already at hand; if the module returns
  // null, this throws instead of returning it.
  public static IWorkOrderManagerRepository providesWorkorderManagerRepository(Context context,
      DataManager manager, ServerAPI serverAPI) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesWorkorderManagerRepository(context, manager, serverAPI));
  }
}
