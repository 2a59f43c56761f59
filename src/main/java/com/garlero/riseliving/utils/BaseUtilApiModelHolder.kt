/*
 * Declares an empty class with no members, state or behavior.
 */
package com.garlero.riseliving.utils

class BaseUtilApiModelHolder
