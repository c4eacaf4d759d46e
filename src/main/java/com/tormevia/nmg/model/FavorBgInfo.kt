/*
 * Declares an empty class with no properties and no behavior.
 */
package com.tormevia.nmg.model

class FavorBgInfo
