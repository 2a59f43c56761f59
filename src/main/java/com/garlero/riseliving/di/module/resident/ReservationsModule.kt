package com.garlero.riseliving.di.module.resident

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the resident reservation repositories.
 */
@Module
@InstallIn(SingletonComponent::class)
class ReservationsModule
