/*
 * Holds one key and value string pair, both empty by default.
 */
package com.tormevia.nmg.model

data class Target(val key: String = "", val value: String = "")
