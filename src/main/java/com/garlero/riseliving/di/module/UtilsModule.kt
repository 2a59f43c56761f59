/*
 * A singleton-component module that supplies the application Context, the "loginData" preferences,
 * one FeatureFlagHelper and a Realm. Only FeatureFlagHelper is scoped. The other providers run
 * again at each injection.
 */
package com.garlero.riseliving.di.module

import android.content.Context
import android.content.SharedPreferences
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.realm.Realm
import io.realm.RealmConfiguration
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class UtilsModule {

    @Provides
    fun provideApplication(@ApplicationContext context: Context): Context {
        return context
    }

    @Provides
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        // This is the same file name RequestModule reads, so both see the same stored login
        // values.
        return context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
    }
    @Provides
    @Singleton
    fun provideFeatureFlagHelper(dataManager: DataManager) = FeatureFlagHelper(dataManager)

    @Provides
    fun provideRealm(@ApplicationContext context: Context): Realm {
        // Realm.init must come before getInstance. Because this provider is unscoped, it runs at
        // each injection.
        Realm.init(context)
        val config =
                RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true)
                        .allowQueriesOnUiThread(true)
                        .build()
        return Realm.getInstance(config)
    }

}
