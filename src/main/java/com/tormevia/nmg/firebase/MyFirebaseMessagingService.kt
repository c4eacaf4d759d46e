package com.tormevia.nmg.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.NotificationActivity
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient

import e.d.a.a.f_2
import e.e.a.o.g.c
import e.e.a.o.h.b
import e.h.d.v.g0

import g.i.a.i_2
import g.i.b.a

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "FCM Service"
    private val channelId = "nmg_channel_01"
    private val channelName = "nmg"
    private val repository = RepositoryImp()


    private fun showNotificationWithImage(
        service: MyFirebaseMessagingService,
        imageUrl: String?,
        remoteView: RemoteViews,
        notificationManager: NotificationManager,
        id: Int,
        notification: Notification
    ) {
        // Load the image as a bitmap, then show the notification with or without it
        e.e.a.c.d(service.applicationContext).f().M(imageUrl)
            .F(object : c<Bitmap>() {
                override fun b(bitmap: Bitmap, transition: b<in Bitmap>?) {
                    remoteView.setImageViewBitmap(R.id.image, bitmap)
                    notificationManager.notify(
                        id,
                        notification
                    )
                }

                override fun i(drawable: Drawable?) {
                    remoteView.setViewVisibility(R.id.image, View.GONE)
                }

                override fun e(errorDrawable: Drawable?) {
                    remoteView.setViewVisibility(R.id.image, View.GONE)
                    notificationManager.notify(
                        id,
                        notification
                    )
                }
            })

    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        var title: String? = ""
        var body: String? = ""
        var imageUrl: String? = ""
        var bundle: Map<String, String>? = null
        if (remoteMessage.c == null && g0.l(remoteMessage.a)) {
            remoteMessage.c = RemoteMessage.b(
                g0(remoteMessage.a),
                null
            )
        }

        remoteMessage.c?.let {
            title = it.a
            body = it.b
            // When it.c is null, the chained toString() gives the text "null" instead of null, so
            // imageUrl is non-empty and the image branch runs.
            imageUrl = it.c?.let { Uri.parse(it).toString() }.toString()

        }
        // Data payload values override the ones from remoteMessage.c, key by key. Absent keys keep
        // the earlier value, and an empty payload leaves bundle null.
        if (remoteMessage.data.isNotEmpty()) {
            bundle = remoteMessage.data
            if (bundle.containsKey("title")) {
                title = bundle["title"]
            }
            if (bundle.containsKey("body")) {
                body = bundle["body"]
            }
            if (bundle.containsKey("image")) {
                imageUrl = bundle["image"]
            }
        }

        val intent = Intent(this, NotificationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title)
        intent.putExtra("body", body)
        // The random request code, from 0 to 999998, gives each notification its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier ones.
        val rnd = (Math.random() * 999999.0).toInt()
        if (bundle != null)
            for (key in bundle.keys) {
                intent.putExtra(key, bundle[key])
            }

        val pendingIntent = PendingIntent.getActivity(
            this, rnd/* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        val remoteView =
            RemoteViews(
                packageName,
                R.layout.layout_remote_view
            )
        // A null or empty title collapses its view rather than leaving a blank line.
        if (!title.isNullOrEmpty()) {
            remoteView.setTextViewText(R.id.title, title)
        } else {
            remoteView.setViewVisibility(R.id.title, View.GONE)
        }
        if (!body.isNullOrEmpty()) {
            remoteView.setTextViewText(R.id.body, body)
        } else {
            remoteView.setViewVisibility(R.id.body, View.GONE)
        }

        val notificationBuilder = i_2(this, channelId)
            .also {
                it.f = pendingIntent
                it.v.icon = R.drawable.notification_icon
                it.v.contentView = remoteView
                it.q = remoteView
                it.n = a.c(
                    baseContext,
                    R.color.colorPrimary
                )
                it.c(true)
                it.e(title ?: "")
                it.d(body ?: "")

            }.a()

        // The random id means repeated messages stack. A collision replaces the earlier
        // notification with that id.
        val notificationId = (Math.random() * 999999.0).toInt()

        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Notification channels exist only from API 26, so the channel must be registered before
        // notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            manager.createNotificationChannel(mChannel)
        }


        // Without an image, the notification is shown right away. Otherwise it is shown only once
        // loading ends. Both b and e call notify, while i only hides the image.
        if (imageUrl.isNullOrEmpty()) {
            remoteView.setViewVisibility(R.id.image, View.GONE)
            manager.notify(notificationId, notificationBuilder)
        } else {
            // The image load is started from the main looper.
            Handler(Looper.getMainLooper()).post {
                showNotificationWithImage(
                    this,
                    imageUrl,
                    remoteView,
                    manager,
                    notificationId,
                    notificationBuilder
                )
            }

        }


    }

    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMessaging", "onNewToken: $token")
        f_2.g {
            val result = repository.relatedPushToken(
                RetrofitClient.deviceToken,
                token
            )

            Log.d(
                logTag, "send push token result: ${result.status}"
            )
        }

    }


}
