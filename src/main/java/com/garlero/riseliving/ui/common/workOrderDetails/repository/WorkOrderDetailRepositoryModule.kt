package com.garlero.riseliving.ui.common.workOrderDetails.repository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Gives the work-order detail view models their repository by its interface. */
@Module
@InstallIn(SingletonComponent::class)
abstract class WorkOrderDetailRepositoryModule {
    @Binds
    abstract fun bindWorkOrderDetailRepository(impl: WorkOrderDetailRepositoryImpl): IWorkOrderDetailRepository
}
