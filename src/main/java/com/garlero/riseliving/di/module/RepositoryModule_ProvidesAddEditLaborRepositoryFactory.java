/*
 * Supplies an IAddEditLaborRepository for injection by pulling a Context and a ServerAPI from
 * their providers and handing both to RepositoryModule.INSTANCE. get() resolves the providers and
 * delegates to the static providesAddEditLaborRepository, which callers that already hold the two
 * values can also call directly.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.IAddEditLaborRepository;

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
public final class RepositoryModule_ProvidesAddEditLaborRepositoryFactory implements Factory<IAddEditLaborRepository> {
  // Both providers are stored unresolved, so neither the Context nor the ServerAPI is obtained
  // until get() runs.
  public final Provider<Context> contextProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public RepositoryModule_ProvidesAddEditLaborRepositoryFactory(Provider<Context> contextProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  // Nothing is cached here: each call re-reads both providers, context first and then serverAPI,
  // and asks the module again.
  @Override
  public IAddEditLaborRepository get() {
    return providesAddEditLaborRepository(contextProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesAddEditLaborRepositoryFactory create(
      Provider<Context> contextProvider, Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesAddEditLaborRepositoryFactory(contextProvider, serverAPIProvider);
  }

  // A null result from the module raises an exception here instead of reaching injection sites.
  public static IAddEditLaborRepository providesAddEditLaborRepository(Context context,
      ServerAPI serverAPI) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesAddEditLaborRepository(context, serverAPI));
  }
}
