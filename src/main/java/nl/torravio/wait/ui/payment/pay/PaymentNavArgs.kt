/*
 * Hand-written navigation arguments and directions for the pay graph. payBundle writes all four
 * values under fixed keys, and the fromBundle readers read them back through parcel, so the key
 * strings must match on both sides. Product, issuer and gift user may be absent. Method is read
 * with !!, so a bundle without it throws in both arg classes that need it.
 */
package nl.torravio.wait.ui.payment.pay

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import nl.torravio.wait.R
import nl.torravio.wait.models.purchases.IdealIssuer
import nl.torravio.wait.models.purchases.Method
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.user.GiftUser

// The pay graph's arguments and actions (pay_navigation), as Safe Args would generate them.

private fun payBundle(product: Product?, method: Method?, issuer: IdealIssuer?, giftUser: GiftUser?) = Bundle().apply {
    // Null values are stored too, so every key is present; the readers treat a null as absent.
    putParcelable("product", product)
    putParcelable("method", method)
    putParcelable("issuer", issuer)
    putParcelable("giftUser", giftUser)
}

@Suppress("DEPRECATION")
private inline fun <reified T : android.os.Parcelable> Bundle.parcel(key: String): T? {
    // The class loader of T is set first so the bundle can unmarshal the app's own Parcelable
    // classes.
    setClassLoader(T::class.java.classLoader)
    return getParcelable(key)
}

/** paymentMethodFragment: what is bought and, for a gift, for whom. */
data class PaymentMethodFragmentArgs(val product: Product?, val giftUser: GiftUser?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentMethodFragmentArgs(bundle.parcel("product"), bundle.parcel("giftUser"))
    }
}

/** idealIssuerFragment: the purchase and the chosen method. */
data class PayFragmentArgs(val product: Product?, val method: Method, val giftUser: GiftUser?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PayFragmentArgs(bundle.parcel("product"), bundle.parcel("method")!!, bundle.parcel("giftUser"))
    }
}

/** paymentFragment: the purchase, the method and, for iDEAL, the bank. */
data class PaymentFragmentArgs(val product: Product?, val method: Method, val issuer: IdealIssuer?, val giftUser: GiftUser?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentFragmentArgs(
            bundle.parcel("product"), bundle.parcel("method")!!, bundle.parcel("issuer"), bundle.parcel("giftUser"))
    }
}

data class ActionToPaymentFragment(val product: Product?, val method: Method, val issuer: IdealIssuer?, val giftUser: GiftUser?) : NavDirections {
    override val actionId = R.id.action_idealIssuerFragment_to_paymentFragment
    /**
     * A getter, so each read builds a new bundle.
     */
    override val arguments get() = payBundle(product, method, issuer, giftUser)
}

object PaymentMethodFragmentDirections {
    /**
     * Holds a bundle built once at creation, unlike ActionToPaymentFragment.
     */
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    /**
     * Both actions pass null for the issuer; only ActionToPaymentFragment carries one.
     */
    fun actionPaymentMethodFragmentToIdealIssuerFragment(product: Product?, method: Method, giftUser: GiftUser?): NavDirections =
        Action(R.id.action_paymentMethodFragment_to_idealIssuerFragment, payBundle(product, method, null, giftUser))

    fun actionPaymentMethodFragmentToPaymentFragment(product: Product?, method: Method, giftUser: GiftUser?): NavDirections =
        Action(R.id.action_paymentMethodFragment_to_paymentFragment, payBundle(product, method, null, giftUser))
}
