package com.garlero.riseliving.di.module.staff

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the request objects of the staff detail screens.
 */
@Module
@InstallIn(SingletonComponent::class)
class DetailsRequestModule
