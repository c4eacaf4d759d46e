/*
 * Declares an empty class with no fields or members.
 */
package com.tormevia.nmg.model

class AdData
