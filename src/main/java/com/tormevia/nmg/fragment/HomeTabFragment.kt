package com.tormevia.nmg.fragment

import androidx.fragment.app.Fragment

class HomeTabFragment : Fragment() {
    companion object {
        @JvmStatic
        val cardViewStyle = "card_view"
    }
}
