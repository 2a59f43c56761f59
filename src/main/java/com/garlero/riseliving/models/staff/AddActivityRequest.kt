package com.garlero.riseliving.models.staff

/** A new staff activity; the app component hands out an empty one for the activity form to fill. */
class AddActivityRequest
