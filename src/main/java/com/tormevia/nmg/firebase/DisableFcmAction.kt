package com.tormevia.nmg.firebase

import com.google.firebase.iid.FirebaseInstanceId

/**
 * Any exception from disabling is printed and swallowed, so invoking this never throws.
 */
object DisableFcmAction: () -> Unit {
    override fun invoke() {
        disableInstanceId()
    }

    private fun disableInstanceId() {
        try{
            FirebaseInstanceId.g().e()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
