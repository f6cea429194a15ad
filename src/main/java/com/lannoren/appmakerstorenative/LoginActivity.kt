/*
 * Signs in using the email and password fields. The request runs on a single-thread runner. On
 * success, the user and a UserToken holding its auth token are written to the user realm in one
 * transaction, the session token moves to the user, and the activity returns RESULT_OK. On
 * failure, BaseErrorRequestListener shows the error and the screen stays open.
 */
package com.lannoren.appmakerstorenative

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.user_realm.RealmUser
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.data.user_realm.UserToken
import com.lannoren.appmakerstorenative.managers.RealmUtils

/**
 * Signs the end user in with email and password; the user and its token are kept in the user
 * realm and the anonymous session token moves to the user.
 */
class LoginActivity : AppCompatActivity() {

    private val spiceManager = AppSpiceManager(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        spiceManager.start(AMSApplication.get(this).apiComponent.api)
        findViewById<android.view.View>(R.id.btnLogin).setOnClickListener { login() }
    }

    private fun login() {
        val model = LoginModel(
            findViewById<EditText>(R.id.etEmail).text.toString(),
            findViewById<EditText>(R.id.etPassword).text.toString()
        )
        spiceManager.execute(ApiRequest { it.endUserLogin(model) }, object : BaseErrorRequestListener<RealmUser>(this) {
            override fun onRequestSuccess(result: RealmUser) {
                val realm = RealmUtils.getUserRealm()
                // The write happens before assignSessionTokenToUser and finish, so later reads of
                // the user realm find both the user and its token.
                realm.executeTransaction {
                    it.insertOrUpdate(result)
                    it.insertOrUpdate(UserToken(result.authToken))
                }
                realm.close()
                SessionToken.assignSessionTokenToUser(result)
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun onDestroy() {
        // Stopping here drops a reply that arrives after the activity is gone, so the listener
        // never finishes a destroyed activity.
        spiceManager.shouldStop()
        super.onDestroy()
    }
}
