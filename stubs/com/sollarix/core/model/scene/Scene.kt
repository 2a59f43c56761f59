// Stand-in for the Sollarix smart-home SDK's scene entity (the parent row of scene actions).
package com.sollarix.core.model.scene

data class Scene(val id: Long, val name: String?)
