/*
 * Holds the push reminder's optional title and description.
 */
package com.tormevia.nmg.model

data class PushReminder(val reminder_title: String? = null, val reminder_description: String? = null)
