package com.garlero.riseliving.di.module.resident

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the request objects shared by resident screens.
 */
@Module
@InstallIn(SingletonComponent::class)
class CommonModule
