package com.garlero.riseliving.di.module

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the domain use cases.
 */
@Module
@InstallIn(SingletonComponent::class)
class UseCaseModule
