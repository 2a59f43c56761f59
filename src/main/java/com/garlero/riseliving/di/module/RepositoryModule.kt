/*
 * Hilt module in the singleton component that maps each repository interface to its
 * implementation. Some providers build the implementation by hand from the API services,
 * DataManager and a Context. The rest take an implementation Hilt has already built through its
 * own constructor and return it under the interface. None of these providers is scoped, so each
 * hand-built repository is new for every injection. Because NetworkModule's Retrofit and API
 * providers are unscoped too, a repository built after the base URL changes uses the new URL.
 */
package com.garlero.riseliving.di.module

import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageRepositoryImpl
import com.garlero.riseliving.ui.common.change_language.IChangeLanguageRepository
import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository
import com.garlero.riseliving.ui.resident.contacts.repository.PropertyContactRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the repositories that screens and view models take by their interface.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    /**
     * Built by hand with ServerAPI and DataManager, in the order the implementation's constructor
     * takes them. Each screen that injects the interface gets its own instance.
     */
    @Provides
    fun providesChangeLanguageRepository(serverAPI: ServerAPI, dataManager: DataManager): IChangeLanguageRepository =
        ChangeLanguageRepositoryImpl(serverAPI, dataManager)

    // Resident home, notifications, Discover, property contacts

    @Provides
    fun providesPropertyContactRepository(
        serverResidentAPI: ServerResidentAPI,
        dataManager: DataManager
    ): IPropertyContactRepository = PropertyContactRepository(serverResidentAPI, dataManager)

    // payments

    @Provides
    fun providesPaymentRepository(
        @dagger.hilt.android.qualifiers.ApplicationContext context: android.content.Context,
        dataManager: DataManager,
        serverResidentAPI: ServerResidentAPI
    ): com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository =
        com.garlero.riseliving.ui.resident.rent.repository.PaymentRepositoryImpl(context, dataManager, serverResidentAPI)
    // work orders and materials

    @Provides
    fun providesWorkorderManagerRepository(
        context: android.content.Context,
        manager: DataManager,
        serverAPI: ServerAPI
    ): com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.IWorkOrderManagerRepository =
        com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkOrderManagerRepositoryImpl(context, serverAPI, manager)

    /**
     * Built by hand from a Context and ServerAPI only, so material edits go through ServerAPI
     * rather than ServerResidentAPI.
     */
    @Provides
    fun providesAddEditMaterialRepository(
        context: android.content.Context,
        serverAPI: ServerAPI
    ): com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.IAddEditMaterialRepository =
        com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.AddEditMaterialRepositoryImpl(context, serverAPI)

    /**
     * Hilt builds the implementation and passes it in, and this provider only narrows its type to
     * the interface. Whether the same instance is reused depends on the implementation class, not
     * on this method.
     */
    @Provides
    fun providesSelectPropertyRepository(impl: com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.repository.SelectPropertyRepositoryImpl): com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.repository.ISelectPropertyRepository = impl

    /**
     * Follows the same pattern as the property picker. Changing which class backs the interface
     * only needs the parameter type here to change.
     */
    @Provides
    fun providesSelectResidentRepository(impl: com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository.SelectResidentRepositoryImpl): com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository.ISelectResidentRepository = impl

    /**
     * Built by hand like the material repository, from the same Context and ServerAPI pair, and it
     * is new for each injection.
     */
    @Provides
    fun providesAddEditLaborRepository(
        context: android.content.Context,
        serverAPI: ServerAPI
    ): com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.IAddEditLaborRepository =
        com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.AddEditLaborRepositoryImpl(context, serverAPI)

    /**
     * The implementation's own dependencies are resolved from its constructor, so nothing it needs
     * has to be listed in this module.
     */
    @Provides
    fun providesEstimateReportRepository(impl: com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.repository.EstimateReportRepositoryImpl): com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.repository.IEstimateReportRepository = impl

    // sign-in, resident home, reservations, staff tasks: the implementations are built by their @Inject constructors

    @Provides
    fun providesLoginRepository(impl: com.garlero.riseliving.ui.common.login.repository.LoginRepositoryImpl): com.garlero.riseliving.ui.common.login.repository.ILoginRepository = impl

    /**
     * Reservation confirmation implementation, handed back as the interface that its screen asks
     * for.
     */
    @Provides
    fun providesConfirmReservationRepository(impl: com.garlero.riseliving.ui.common.reservation.confirmation.ConfirmReservationRepository): com.garlero.riseliving.ui.common.reservation.confirmation.IConfirmReservationRepository = impl

    /**
     * Any caching the resident home implementation keeps is shared between screens only if that
     * class is scoped, because this provider adds no scope.
     */
    @Provides
    fun providesResidentHomeRepository(impl: com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository): com.garlero.riseliving.ui.resident.home.repository.IResidentHomeRepository = impl

    /**
     * Booked reservations list implementation, bound to its interface like the others in this
     * group.
     */
    @Provides
    fun providesResidentReservationListRepository(impl: com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListRepository): com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository = impl

    /**
     * Handed back unchanged, typed as the add or edit task interface.
     */
    @Provides
    fun providesAddEditTaskRepository(impl: com.garlero.riseliving.ui.staff.taskManager.addTask.repository.AddEditTaskRepositoryImpl): com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository = impl

    /**
     * Task completion implementation, handed back under its interface.
     */
    @Provides
    fun providesCompleteTaskRepository(impl: com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl): com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.ICompleteTaskRepository = impl

    /**
     * Task list implementation, handed back under its interface.
     */
    @Provides
    fun providesTaskListRepository(impl: com.garlero.riseliving.ui.staff.taskManager.taskList.repository.TaskListRepositoryImpl): com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository = impl

    /**
     * Task detail implementation returned as ITaskDetailsRepository. The class name says
     * TaskDetail and the interface says TaskDetails, so use both names as written.
     */
    @Provides
    fun providesTaskDetailsRepository(impl: com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl): com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository = impl
}
