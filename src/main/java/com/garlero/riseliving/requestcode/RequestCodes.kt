/*
 * Holds six distinct integer request codes as compile-time constants for callers to compare
 * against.
 */
package com.garlero.riseliving.requestcode

object RequestCodes {
  const val CHANGE_NAME_GROUP_CODE = 1
  const val ADD_PARTICIPANT = 1004
  const val ADD_ADMIN = 1005
  const val MESSAGE_LIST_REQUEST_CODE = 1007
  const val ADD_PARTICIPANTS_REQUEST = 1023
  const val RESTART_CAMERA = 1027

}
