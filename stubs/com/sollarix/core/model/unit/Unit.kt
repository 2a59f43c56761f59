// Stand-in for the Sollarix smart-home SDK's unit entity (the parent row of door codes).
package com.sollarix.core.model.unit

data class Unit(val id: Long, val name: String?)
