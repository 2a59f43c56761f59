package com.garlero.riseliving.di.module

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the repositories that screens and view models take by their interface.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule
