package com.tormevia.nmg.model

data class CoverImage(
    val width: Int, val height: Int, val url: String
) {
    // Stored flag; isValid() computes validity from the image data instead
    @JvmField var isValid: Boolean = false

    /**
     * Zero or negative size, or an empty url, gives false.
     */
    fun isValid(): Boolean {
        return width > 0 && height > 0 && url.isNotEmpty()
    }

    fun setValid(valid: Boolean) {
        isValid = valid
    }
}
