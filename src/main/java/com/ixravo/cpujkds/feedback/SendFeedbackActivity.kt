package com.ixravo.cpujkds.feedback

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.ixravo.cpujkds.R
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseActivity

/**
 * Feedback goes out through the mail or share app the user picks; empty text is refused.
 */
class SendFeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_send_feedback

    override fun initView() {
        findViewById<Button>(R.id.send).setOnClickListener {
            val text = findViewById<EditText>(R.id.feedbackText).text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "${BaseConstant.appName} ${getString(R.string.feedback)} ${BaseConstant.versionName}")
                .putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(send, getString(R.string.feedback)))
        }
    }
}
