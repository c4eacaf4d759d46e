/*
 * Describes one content item by type, size, targets and optional ad settings, with a @Transient
 * weak reference to an ad view that does not keep the view alive. createTopAnchor builds an "html"
 * item with empty or zero fields, meant to pass isTopAnchor.
 */
package com.tormevia.nmg.model

import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

data class Content (
    val properties: Properties?,
    val type: String,
    val targets: List<Target>,
    val width: Int,
    val height: Int,
    val valid_ad_sizes: List<AdSizeData>?,
    val link: String?,
    @Transient
    var adView: WeakReference<AdManagerAdView>?, //from DFP
)
{
    fun isTopAnchor() : Boolean{
        if(type == "html"){
            // Null properties skip this block, so such items are never top anchors.
            properties?.let {
                if(it.anchor == "top"){
                    return true
                }
            }
        }
        return false
    }

    companion object{                               //Static
        fun createTopAnchor() : Content{
            return Content(properties =  Properties(emptyList(), "", "", "", "", "", "", "top", null, null),
                type = "html", targets = emptyList(),
                width = 0, height = 0,
                valid_ad_sizes = null,
                link = null, null)
        }
    }
}
