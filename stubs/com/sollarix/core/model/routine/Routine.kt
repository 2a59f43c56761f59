// Stand-in for the Sollarix smart-home SDK's routine entity (the parent row of routine actions and triggers).
package com.sollarix.core.model.routine

data class Routine(val id: Long, val name: String?)
