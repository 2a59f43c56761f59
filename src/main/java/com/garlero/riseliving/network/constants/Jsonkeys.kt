/*
 * Shared string constants: extra keys passed between screens and one space character.
 */
package com.garlero.riseliving.network.constants

object Jsonkeys {
    const val SCREEN_NAME = "screen_name"
    const val SPACE = " "
    const val IS_FROM_DISCOVER = "is_from_discover"
    const val BUNDLE_POSITION = "bundle_position"
}
