package com.tormevia.nmg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.links.PageInfo
import com.tormevia.jetsonews.R

class HomePage : Fragment(), PageInfo {
    var categoryName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.tab_home, container, false)

    fun onPageVisible() {}

    override fun getTitle(): String = ""

    override fun getLink(): String = "/"
}
