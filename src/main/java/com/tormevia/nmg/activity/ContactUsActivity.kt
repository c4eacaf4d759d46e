package com.tormevia.nmg.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.jetsonews.R

class ContactUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
    }
}
