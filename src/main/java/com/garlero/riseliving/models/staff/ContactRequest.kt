package com.garlero.riseliving.models.staff

import javax.inject.Inject

/** The contact list's request object, provided by the app component; its filters are built into the list URL. */
class ContactRequest @Inject constructor()
