/*
 * Describes navigation from the magazine iterations screen to the magazine screen. It carries the
 * chosen literature item and magazine iteration, and packs them into a Bundle under fixed keys
 * when the navigation component reads the arguments.
 */
package nl.torravio.wait.ui.magazine.iterations

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.MagazineIteration

data class ActionMagazineIterationsFragmentToMagazineFragment(
    val literatureItem: LiteratureItem,
    val magazineIteration: MagazineIteration
) : NavDirections {
    /**
     * The navigation graph action id; it must name an action whose destination reads both keys
     * below.
     */
    override val actionId: Int
        get() = R.id.action_magazineIterationsFragment_to_magazineFragment

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check is made on the declared class, not on the runtime instance, so one branch
            // is picked for every value; Parcelable wins when a type implements both interfaces.
            if (Parcelable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
                result.putParcelable("literatureItem", this.literatureItem as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
                result.putSerializable("literatureItem", this.literatureItem as Serializable)
            } else {
                // Reached only if the type implements neither interface, so building the Bundle,
                // and hence navigating, fails every time.
                throw UnsupportedOperationException(LiteratureItem::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(MagazineIteration::class.java)) {
                result.putParcelable("magazineIteration", this.magazineIteration as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(MagazineIteration::class.java)) {
                result.putSerializable("magazineIteration", this.magazineIteration as Serializable)
            } else {
                throw UnsupportedOperationException(MagazineIteration::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The keys "literatureItem" and "magazineIteration" must match the names the receiving
            // screen looks up.
            return result
        }
}
