/*
 * Empty object named for feature-flag keys; it declares no members.
 */
package com.garlero.riseliving.utils.featureFlags

object FeatureFlagKeys {
}
