/*
 * Produces an AddActivityCommentRequest from the application Context by calling
 * provideAddActivityCommentRequest on the RequestModule instance given to the constructor. get()
 * resolves the context provider each time and routes through the static method, which rejects a
 * null result.
 */
package com.garlero.riseliving.di.module.staff;

import android.content.Context;

import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The ApplicationContext qualifier metadata marks appContextProvider as bound to the
 * application-level Context rather than an unqualified one.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RequestModule_ProvideAddActivityCommentRequestFactory implements Factory<AddActivityCommentRequest> {
  public final RequestModule module;

  public final Provider<Context> appContextProvider;

  public RequestModule_ProvideAddActivityCommentRequestFactory(RequestModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AddActivityCommentRequest get() {
    // No request is cached, so each injection goes back to the module for a request object.
    return provideAddActivityCommentRequest(module, appContextProvider.get());
  }

  public static RequestModule_ProvideAddActivityCommentRequestFactory create(RequestModule module,
      Provider<Context> appContextProvider) {
    return new RequestModule_ProvideAddActivityCommentRequestFactory(module, appContextProvider);
  }

  public static AddActivityCommentRequest provideAddActivityCommentRequest(RequestModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideAddActivityCommentRequest(appContext));
  }
}
