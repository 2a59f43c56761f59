/*
 * Wires factories for five services, a mutable configuration and an action provider into one SDK
 * configuration, which sdkConfiguration hands out. Each create or build call makes a new, separate
 * graph.
 */
package com.telmetia.accesssdk.actions;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerAlSdkConfigurationFactory implements AlSdkConfigurationFactory {
  public final AlServiceProvider_Factory alServiceProvider = AlServiceProvider_Factory.create(AlEnrollmentService_Factory.create(), AlRightsService_Factory.create(), AlStorageService_Factory.create(), AlDeviceSearchService_Factory.create(), AlAuthenticationService_Factory.create());

  public final Provider<AlSdkConfiguration> alSdkConfigurationProvider;

  public DaggerAlSdkConfigurationFactory() {

    // DoubleCheck keeps the first object that get returns, so every sdkConfiguration call on this
    // instance returns the same configuration.
    this.alSdkConfigurationProvider = DoubleCheck.provider(AlSdkConfiguration_Factory.create(AlMutableSdkConfiguration_Factory.create(), alServiceProvider, AlActionProvider_Factory.create()));

  }

  public static Builder builder() {
    return new Builder();
  }

  public static AlSdkConfigurationFactory create() {
    return new Builder().build();
  }

  @Override
  public AlSdkConfiguration sdkConfiguration() {
    return alSdkConfigurationProvider.get();
  }

  public static final class Builder {

    /**
     * Takes no settings; each call builds an independent factory with its own cached
     * configuration.
     */
    public AlSdkConfigurationFactory build() {
      return new DaggerAlSdkConfigurationFactory();
    }
  }
}
