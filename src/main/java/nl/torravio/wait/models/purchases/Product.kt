/*
 * Makes a product mappable to JSON through Moshi and passable between Android components as a
 * Parcelable, writing and reading its four fields in a fixed order.
 */
package nl.torravio.wait.models.purchases

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Product(
        val id: Int,
        val name: String,
        val description: String,
        val price: String
): Parcelable {
        companion object CREATOR: Parcelable.Creator<Product> {
                override fun createFromParcel(parcel: Parcel): Product {
                        // Reads must mirror the order in writeToParcel: id, then name, description
                        // and price. The !! throws if a string slot holds null.
                        return Product(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Product?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(id)
                out.writeString(name)
                out.writeString(description)
                out.writeString(price)
        }
}
