/*
 * Declares the login flow's steps: checking whether an email uses Auth0, getting a Firebase token,
 * logging in, saving the user to the database and reading an Auth0 profile. The suspend functions
 * report through Result rather than throwing; the database save reports through a listener.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * What the login screen needs from the server, Firebase, Auth0 and the local database.
 */
interface ILoginRepository {
    val dataManager: DataManager

    fun getAndSaveHomeCheck()

    suspend fun checkAuth0(email: String?, client: String?, action: String?): Result<CheckAuth0Response>

    suspend fun getTokenFromFirebase(): Result<String?>

    suspend fun loginUser(loginRequest: LoginRequest): Result<LoginResponse>

    fun saveUserDataToDB(userData: UsersData?, onDBDataLoadedListener: OnDBDataLoadedListener)

    /**
     * The pair holds the profile's name and email, as Auth0CallBackListener receives them.
     */
    suspend fun getProfile(accessToken: String): Result<Pair<String?, String?>?>

    /**
     * Returns the same name and email pair, or null.
     */
    suspend fun startAuth0Integration(activity: Activity?, email: String): Result<Pair<String?, String?>?>
}
