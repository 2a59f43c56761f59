/*
 * Builds the IAddEditMaterialRepository binding from a Context and a ServerAPI, both taken from
 * providers passed in at construction. get() and the static create() are the entry points used by
 * injection, while the real construction is left to RepositoryModule.INSTANCE through the static
 * providesAddEditMaterialRepository.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.IAddEditMaterialRepository;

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
public final class RepositoryModule_ProvidesAddEditMaterialRepositoryFactory implements Factory<IAddEditMaterialRepository> {
  // Held as providers rather than values, so each dependency is resolved only when a repository is
  // requested.
  public final Provider<Context> contextProvider;

  public final Provider<ServerAPI> serverAPIProvider;

  public RepositoryModule_ProvidesAddEditMaterialRepositoryFactory(
      Provider<Context> contextProvider, Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  // No instance is kept between calls; every get() goes back through both providers and the
  // module.
  @Override
  public IAddEditMaterialRepository get() {
    return providesAddEditMaterialRepository(contextProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesAddEditMaterialRepositoryFactory create(
      Provider<Context> contextProvider, Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesAddEditMaterialRepositoryFactory(contextProvider, serverAPIProvider);
  }

  // A null from the module ends in an exception here rather than being passed on to callers.
  public static IAddEditMaterialRepository providesAddEditMaterialRepository(Context context,
      ServerAPI serverAPI) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesAddEditMaterialRepository(context, serverAPI));
  }
}
