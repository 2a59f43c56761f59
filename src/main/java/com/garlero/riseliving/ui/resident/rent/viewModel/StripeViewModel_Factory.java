/*
 * Builds StripeViewModel objects for dependency injection, pulling an IPaymentRepository from the
 * stored provider each time get() is called.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class StripeViewModel_Factory implements Factory<StripeViewModel> {
  public final Provider<IPaymentRepository> repoProvider;

  public StripeViewModel_Factory(Provider<IPaymentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public StripeViewModel get() {
    // Every call creates a new view model, and the repository is fetched from the provider at that
    // moment rather than at construction.
    return newInstance(repoProvider.get());
  }

  public static StripeViewModel_Factory create(Provider<IPaymentRepository> repoProvider) {
    return new StripeViewModel_Factory(repoProvider);
  }

  /**
   * Static constructor helper, usable when a repository is already at hand.
   */
  public static StripeViewModel newInstance(IPaymentRepository repo) {
    return new StripeViewModel(repo);
  }
}
