/*
 * Deletes the Firebase instance ID when invoked as a function, printing and swallowing any
 * exception the call throws.
 */
package com.tormevia.nmg.firebase

import com.google.firebase.iid.FirebaseInstanceId

object DisableFcmAction: () -> Unit {
    override fun invoke() {
        disableInstanceId()
    }

    private fun disableInstanceId() {
        try{
            FirebaseInstanceId.getInstance().deleteInstanceId()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
