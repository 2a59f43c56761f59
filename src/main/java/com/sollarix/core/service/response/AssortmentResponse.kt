/*
 * Describes a tree of sorted ids, where children holds nested AssortmentResponse nodes or null.
 */
package com.sollarix.core.service.response

data class AssortmentResponse(
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>,
    val children: List<AssortmentResponse>?
)
