/*
 * Turns each incoming push message into a custom-layout notification that opens
 * NotificationActivity, and sends refreshed push tokens to a backend. onMessageReceived merges the
 * notification and data payloads and fills a RemoteViews layout. It then builds the notification
 * and its channel, and either posts the notification at once or hands off to
 * showNotificationWithImage. That helper loads the image with Glide and posts the notification
 * from the load callbacks, so the RemoteViews must be fully set up before the hand-off. onNewToken
 * sends the new token with RetrofitClient.deviceToken through the repository and logs the returned
 * status.
 */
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
import com.tormevia.nmg.net.relatedPushToken
import com.tormevia.nmg.net.RetrofitClient

import app.util.launchIo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "FCM Service"
    /**
     * The builder and the channel created on Android O and later both use this id, and they must
     * match for the notification to be shown there.
     */
    private val channelId = "nmg_channel_01"
    private val channelName = "nmg"
    private val repository = RepositoryImp()


    /**
     * The built notification holds this same RemoteViews object, so setting or hiding the image
     * view here changes what the later notify call displays.
     */
    private fun showNotificationWithImage(
        service: MyFirebaseMessagingService,
        imageUrl: String?,
        remoteView: RemoteViews,
        notificationManager: NotificationManager,
        id: Int,
        notification: Notification
    ) {
        // Load the image as a bitmap, then show the notification with or without it
        Glide.with(service.applicationContext).asBitmap().load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    remoteView.setImageViewBitmap(R.id.image, bitmap)
                    notificationManager.notify(
                        id,
                        notification
                    )
                }

                override fun onLoadCleared(drawable: Drawable?) {
                    remoteView.setViewVisibility(R.id.image, View.GONE)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    remoteView.setViewVisibility(R.id.image, View.GONE)
                    notificationManager.notify(
                        id,
                        notification
                    )
                }
            })

    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Each starts empty, so a message with neither payload gives blank strings, while a data
        // lookup can set one to null.
        var title: String? = ""
        var body: String? = ""
        var imageUrl: String? = ""
        var bundle: Map<String, String>? = null
        remoteMessage.notification?.let {
            title = it.title
            body = it.body
            // The notification payload holds the image as a Uri, which is turned into a string to
            // match the data payload's image value.
            imageUrl = it.imageUrl?.toString()

        }
        // Data payload values override the notification ones, key by key. Absent keys keep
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
        // Math.random() is in [0, 1), so this gives 0 to 999998, which keeps PendingIntents for
        // separate messages apart under FLAG_UPDATE_CURRENT.
        val rnd = (Math.random() * 999999.0).toInt()
        if (bundle != null)
            // Every data key is copied into the extras, title and body included, so those keys
            // rewrite the extras set above with the same merged values.
            for (key in bundle.keys) {
                intent.putExtra(key, bundle[key])
            }

        val pendingIntent = PendingIntent.getActivity(
            this, rnd/* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        val remoteView =
            RemoteViews(
                packageName,
                R.layout.layout_remote_view
            )
        // A missing or empty field hides its view instead of leaving a blank line in the layout.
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

        val notification = NotificationCompat.Builder(this, channelId)
            .also {
                it.setContentIntent(pendingIntent)
                it.setSmallIcon(R.drawable.notification_icon)
                // One RemoteViews serves as both the collapsed and the expanded layout, while the
                // title and text set below also stay on the notification as plain fields.
                it.setContent(remoteView)
                it.setCustomBigContentView(remoteView)
                it.setColor(ContextCompat.getColor(
                    baseContext,
                    R.color.colorPrimary
                ))
                it.setAutoCancel(true)
                it.setContentTitle(title ?: "")
                it.setContentText(body ?: "")

            }.build()

        // This random id is separate from the request code, drawn from the same range of 0 to
        // 999998, so each message normally posts a new notification instead of replacing an
        // earlier one.
        val notificationId = (Math.random() * 999999.0).toInt()

        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Notification channels exist only from Android O, and creating an existing channel again
        // keeps its current importance, so this runs for every message.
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
        // loading ends. Both onResourceReady and onLoadFailed call notify, while onLoadCleared only
        // hides the image.
        if (imageUrl.isNullOrEmpty()) {
            remoteView.setViewVisibility(R.id.image, View.GONE)
            manager.notify(notificationId, notification)
        } else {
            // Glide's into must be called on the main thread, and FirebaseMessagingService
            // delivers messages on a background thread, so the load is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                showNotificationWithImage(
                    this,
                    imageUrl,
                    remoteView,
                    manager,
                    notificationId,
                    notification
                )
            }

        }


    }

    /**
     * Firebase calls this whenever a token is issued or rotated, so the backend pairing is sent
     * again each time.
     */
    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMessaging", "onNewToken: $token")
        launchIo {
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
