/*
 * Turns Branch referring params into a QR action on MainActivity. It reads the required "qr"
 * value, an optional "qr_message" and a "requires_contact_info" flag. It then either shows a
 * contact form carrying a MainActivityQrListener or opens the QR directly. Every exception is
 * caught and printed, so a bad deep link produces nothing beyond log output.
 */
package nl.torravio.wait.activities

import io.branch.referral.Branch
import io.branch.referral.BranchError
import kotlin.jvm.internal.Ref
import nl.torravio.wait.util.WaitUtil
import org.json.JSONObject

/**
 * The Branch session listener of MainActivity (target): a deep link carrying a QR code opens it.
 */
class MainActivityBranchListener(target: Any?, kind: Int) :
    Branch.BranchReferralInitListener {
    @JvmField
    val kind: Int = kind

    @JvmField
    val target: Any? = target

    /**
     * The error argument is ignored. Null params fail at json!! and are only printed.
     */
    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) = handleReferringParams(referringParams)

    fun handleReferringParams(json: JSONObject?) {
        val activity = target as MainActivity
        System.out.println(json?.toString(4))
        var qr: String = ""
        val qrMessage = Ref.ObjectRef<String?>()
        var requiresContactInfo: Boolean = false
        try {
            // A missing "qr" key throws here, which skips the QR handling entirely.
            qr = json!!.getString("qr")
            if (json.has("qr_message")) {
                // Stays null when the key is absent, and that null is passed on to
                // openQRFromDeeplink or the listener.
                qrMessage.element = json.getString("qr_message")
            }
            println("QR FOUND: $qr")
            requiresContactInfo = try {
                // A missing key counts as false instead of aborting.
                json.getString("requires_contact_info") == "true"
            } catch (e: Exception) {
                false
            }
            handleQr(activity, json, qr, qrMessage, requiresContactInfo)
        } catch (e: Exception) {
            println(e.message)
        }
    }

    private fun handleQr(
        activity: MainActivity,
        json: JSONObject,
        qr: String,
        qrMessage: Ref.ObjectRef<String?>,
        requiresContactInfo: Boolean
    ) {
        try {
            var referringLink: String = "https://link.qrgifts.example/gift/null"
            // Keeps the default link when "~referring_link" is missing.
            referringLink = try {
                json.getString("~referring_link")
            } catch (e: Exception) {
                referringLink
            }

            if (requiresContactInfo) {
                val listener = MainActivityQrListener(
                    activity,
                    qr,
                    qrMessage
                )
                WaitUtil.showQRContactForm(referringLink, listener)
            } else {
                activity.openQRFromDeeplink(qr, qrMessage.element)
            }
        } catch (e: Exception) {
            println(e.message)
        }
    }
}
