/*
 * Holds compile-time string constants named as flavors. Each value is lowercase except
 * STERLING_BAY's, which keeps a capital B, so a case-sensitive comparison must match it exactly.
 */
package com.garlero.riseliving.network.constants

object Flavors {
  const val INDI_SYDNEY = "indisydney"
  const val LIVING = "living"
  const val BLUEHIVE = "bluehive"
  const val RESIDENT_EXPERIENCE = "residentexp"
  const val OFFICE = "office"
  const val BURBANK = "burbank"
  const val PORTE = "porte"
  const val WORXWELL = "worxwell"
  const val NEMA = "nema"
  const val MADISON_550 = "madison550"
  const val BPSRES = "bpsres"
  const val VTS_ACCELERATE = "vtsaccelerate"
  const val CW_SERVICES = "cwservices"
  const val AMP_ROPERTIES = "amproperties"
  const val NODE = "node"
  const val STERLING_BAY = "sterlingBay"
}
