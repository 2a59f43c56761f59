/*
 * Implements the login repository by bridging coroutine callers to the REST API, Firebase
 * Messaging, Auth0 and the local database. Server calls run on the IO dispatcher, while the
 * Firebase and Auth0 callback APIs are wrapped in suspendCoroutine so each callback resumes the
 * caller exactly once. Saving user data or the home check triggers a further load of base info
 * from the server into the database through DataManager and DBHelper. Auth0 operations initialise
 * the shared Auth0Helper with dataManager before using it.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject

class LoginRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dbHelper: DBHelper,
    override val dataManager: DataManager
) : ILoginRepository, OnDBDataLoadedListener {

    /**
     * The repository passes itself as the database listener, so its onDBDataSaved below is the
     * callback for this save.
     */
    override fun getAndSaveHomeCheck() {
        BaseServerDataHelper.getHomeCheckAndSave(context, showProgress = false, dbListener = null, dataManager, this)
    }

    override suspend fun checkAuth0(
        email: String?,
        client: String?,
        action: String?
    ): Result<CheckAuth0Response> = withContext(Dispatchers.IO) {
        serverAPI.checkAuth0(email, client, action).extractValue()
    }

    /**
     * A failed token fetch is still reported as Result.Success with an empty string, so callers
     * never receive Result.Error from this method and must treat "" as "no token".
     */
    override suspend fun getTokenFromFirebase(): Result<String?> {
        return suspendCoroutine { res ->
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                // Only whether the token is non-empty is logged, not the token value itself.
                Timber.d("LoginRepositoryImpl - getTokenFromFirebase - token is generated: ${!it.isNullOrEmpty()}")
                res.resume(Result.Success(it))
            }
            FirebaseMessaging.getInstance().token.addOnFailureListener {
                it.printStackTrace()
                Timber.e("LoginRepositoryImpl - getTokenFromFirebase - token generation is failed, errMessage: ${it.message}")
                res.resume(Result.Success(""))
            }
        }
    }

    override suspend fun loginUser(loginRequest: LoginRequest): Result<LoginResponse> = withContext(Dispatchers.IO) {
        serverAPI.loginUser(loginRequest).extractValue()
    }

    /**
     * After the home check is saved, this callback starts the base info load from the server.
     */
    override fun onDBDataSaved() {
        Timber.d("LoginRepositoryImpl - onDBDataSaved - callback")
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(context, dataManager, dbHelper)
    }

    /**
     * Order matters inside the save callback: the previous user's integration is checked and the
     * base info load is started before the caller's listener is notified.
     */
    override fun saveUserDataToDB(userData: UsersData?, onDBDataLoadedListener: OnDBDataLoadedListener) {
        dbHelper.saveObjectToDBAsync(userData, object : OnDBDataLoadedListener {
            override fun onDBDataSaved() {
                Timber.d("LoginRepositoryImpl - saveUserDataToDB - callback")
                IntegrationHelper.getInstance(context).checkPreviousUserIntegration()
                App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(
                    context, dataManager, dbHelper
                )
                onDBDataLoadedListener.onDBDataSaved()
            }
        })
    }

    /**
     * Auth0Helper must be initialised with dataManager before getProfile is called; the success
     * callback yields a (name, email) pair and the error callback wraps its message in an
     * Exception.
     */
    override suspend fun getProfile(accessToken: String): Result<Pair<String?, String?>?> {
        return suspendCoroutine { res ->
            val instance = Auth0Helper.getInstance(context)
            instance.initAuth0Helper(dataManager)
            instance.getProfile(accessToken, object : Auth0CallBackListener {
                override fun onAuth0Callback(name: String?, email: String?) {
                    res.resume(Result.Success(Pair(name, email)))
                }
                override fun onAuth0Error(errorMessage: String?) {
                    res.resume(Result.Error(Exception(errorMessage)))
                }
            })
        }
    }

    /**
     * With a null activity the method returns Result.Error immediately without touching Auth0;
     * otherwise a non-null errorData selects the error branch, for example errorData "cancelled"
     * gives Result.Error(Exception("cancelled")).
     */
    override suspend fun startAuth0Integration(activity: Activity?, email: String): Result<Pair<String?, String?>?> {
        return suspendCoroutine { res ->
            if (activity != null) {
                val instance = Auth0Helper.getInstance(context)
                instance.initAuth0Helper(dataManager)
                instance.login(activity, email, dataManager.auth0Audience, object :
                    Auth0LoginCallbackListener {
                    override fun onLoginCallback(errorData: String?, name: String?, email: String?) {
                        if (errorData != null) {
                            res.resume(Result.Error(Exception(errorData)))
                        } else {
                            res.resume(Result.Success(Pair(name, email)))
                        }
                    }
                })
            } else {
                res.resume(Result.Error(Exception("Activity is null")))
            }
        }
    }
}
