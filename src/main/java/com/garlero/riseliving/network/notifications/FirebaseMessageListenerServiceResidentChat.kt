/*
 * Passes a chat push to the open ChatActivity. An isDeleted of exactly "true" calls chatDeleted;
 * anything else, including null, calls updateChat.
 */
package com.garlero.riseliving.network.notifications

import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity

fun updateResidentChat(
  isDeleted: String?,
  activity: ChatActivity,
  stateId: String?,
  chatType: Int?
) {
  if (isDeleted != null && isDeleted == "true") {
    activity.chatDeleted(stateId, chatType)
  } else {
    activity.updateChat(stateId, chatType)
  }
}
