/*
 * Registers an account through signUp, sending the marketing-mail opt-in as the string "1" or "0".
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.LoginResult

suspend fun RepositoryImp.signup(
    deviceToken: String,
    email: String,
    pwd: String,
    isMarketingMailSubscribed: Boolean
): LoginResult =
    RetrofitClient.reqApi.signUp(
        deviceToken,
        email,
        pwd,
        if (isMarketingMailSubscribed) "1" else "0"
    )
