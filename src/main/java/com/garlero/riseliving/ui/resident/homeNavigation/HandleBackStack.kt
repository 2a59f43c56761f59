package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The back stacks of the bottom-navigation tabs of the resident and staff hosts. Every tab keeps
 * its own stack of fragments in the host's one container: only the top of the active tab is shown,
 * the others stay hidden with their state. Screens push onto a tab by its menu id; the host's
 * back press pops the active tab.
 */
object HandleBackStack {

    /** What a host gives the stacks: its fragment manager, container and the tabs' first screens. */
    interface Host {
        val fragmentContainerId: Int
        fun getHostFragmentManager(): FragmentManager
        fun createTabRootFragment(menuId: Int): Fragment?
        fun onTabFragmentChanged(menuId: Int, fragment: Fragment?)
    }

    private var host: Host? = null
    private val stacks = LinkedHashMap<Int, ArrayList<String>>()
    private var tagCounter = 0

    /** The menu id of the tab on screen. */
    @get:JvmName("activeMenuId")
    @set:JvmName("setActiveMenuId")
    var activeMenu: Int = 0

    fun getActiveMenu(): Int = activeMenu

    /** Takes over the stacks for a host; a saved state from the same host is restored. */
    fun attach(host: Host, savedState: Bundle?) {
        this.host = host
        stacks.clear()
        savedState?.getBundle(STATE_KEY)?.let { state ->
            activeMenu = state.getInt("activeMenu")
            tagCounter = state.getInt("tagCounter")
            state.getIntArray("menus")?.forEach { menuId ->
                stacks[menuId] = state.getStringArrayList("stack_$menuId") ?: arrayListOf()
            }
        }
    }

    fun detach(host: Host) {
        if (this.host === host) this.host = null
    }

    fun saveState(outState: Bundle) {
        val state = Bundle()
        state.putInt("activeMenu", activeMenu)
        state.putInt("tagCounter", tagCounter)
        state.putIntArray("menus", stacks.keys.toIntArray())
        stacks.forEach { (menuId, tags) -> state.putStringArrayList("stack_$menuId", tags) }
        outState.putBundle(STATE_KEY, state)
    }

    /** The fragment on top of a tab, or null while the tab is empty. */
    fun getTopFragment(menuId: Int = activeMenu): Fragment? {
        val tag = stacks[menuId]?.lastOrNull() ?: return null
        return host?.getHostFragmentManager()?.findFragmentByTag(tag)
    }

    fun getStackSize(menuId: Int = activeMenu): Int = stacks[menuId]?.size ?: 0

    /**
     * Shows a tab: its top screen, or its first screen when nothing was opened in it yet. A tab
     * whose first screen the host can't make is not shown (false).
     */
    fun switchToMenu(menuId: Int): Boolean {
        val host = host ?: return false
        val manager = host.getHostFragmentManager()
        var top = getTopFragment(menuId)
        val root = if (top == null) host.createTabRootFragment(menuId) ?: return false else null
        val transaction = manager.beginTransaction()
        if (menuId != activeMenu) getTopFragment(activeMenu)?.let { transaction.hide(it) }
        activeMenu = menuId
        if (root != null) {
            val tag = nextTag(menuId)
            stacks.getOrPut(menuId) { arrayListOf() }.add(tag)
            transaction.add(host.fragmentContainerId, root, tag)
            top = root
        } else {
            top?.let { transaction.show(it) }
        }
        transaction.commitNowAllowingStateLoss()
        host.onTabFragmentChanged(menuId, top)
        return true
    }

    /** Pushes a screen onto a tab and shows it there. */
    fun addFragmentAndBackStack(currentContainer: Int, fragment: Fragment) {
        addFragmentAndBackStack(currentContainer, currentContainer, fragment)
    }

    /** Pushes a screen onto newContainer's tab, leaving currentContainer's tab for it. */
    fun addFragmentAndBackStack(currentContainer: Int, newContainer: Int, fragment: Fragment) {
        val host = host ?: return
        val manager = host.getHostFragmentManager()
        val transaction = manager.beginTransaction()
        getTopFragment(currentContainer)?.let { transaction.hide(it) }
        if (activeMenu != currentContainer) getTopFragment(activeMenu)?.let { transaction.hide(it) }
        if (newContainer != currentContainer) getTopFragment(newContainer)?.let { transaction.hide(it) }
        activeMenu = newContainer
        val tag = nextTag(newContainer)
        stacks.getOrPut(newContainer) { arrayListOf() }.add(tag)
        transaction.add(host.fragmentContainerId, fragment, tag)
        transaction.commitNowAllowingStateLoss()
        host.onTabFragmentChanged(newContainer, fragment)
    }

    /** Pops the top screen of a tab (never its first one) and shows the one below. */
    fun removeFragmentFromBackStack(menuId: Int): Boolean {
        val host = host ?: return false
        val stack = stacks[menuId] ?: return false
        if (stack.size <= 1) return false
        val manager = host.getHostFragmentManager()
        val transaction = manager.beginTransaction()
        manager.findFragmentByTag(stack.removeAt(stack.size - 1))?.let { transaction.remove(it) }
        val top = getTopFragment(menuId)
        if (menuId == activeMenu) top?.let { transaction.show(it) }
        transaction.commitNowAllowingStateLoss()
        if (menuId == activeMenu) host.onTabFragmentChanged(menuId, top)
        return true
    }

    /** Drops every screen of every tab, e.g. when the host closes for a log out. */
    fun clear() {
        stacks.clear()
        activeMenu = 0
    }

    private fun nextTag(menuId: Int) = "tab_${menuId}_${tagCounter++}"

    private const val STATE_KEY = "handle_back_stack"
}
