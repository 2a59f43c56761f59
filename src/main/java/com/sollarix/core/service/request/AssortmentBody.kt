/*
 * Tree of sort orders: each node orders ids of one entity type, with optional parent and children.
 */
package com.sollarix.core.service.request

data class AssortmentBody(private val parentId: String? = null, private val parentType: String? = null, private val entityType: String, private val sortedIds: MutableList<String>, private val children: MutableList<AssortmentBody>? = null)
