package com.garlero.riseliving.models.common


/** Whether a screen lets screenshots be taken: Idle until a screen asks for one or the other. */
enum class ScreenshotState { Disabled, Enabled, Idle }
