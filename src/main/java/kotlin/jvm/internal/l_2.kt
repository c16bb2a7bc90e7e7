/*
 * Builds one DoubleArray from two slots: a DoubleArray in b adds all of its elements, while a null
 * slot adds the value at the same index in c.
 */
package kotlin.jvm.internal

class l_2 {

    var a : Int = 0
    val b: Array<Any?> = arrayOfNulls<Any>(2)
    val c: DoubleArray = DoubleArray(2)


    /*
     * Returns array consisting of builder contents.
     */
    fun a(): DoubleArray {
        val localSlots = b
        var totalSize = 0
        for (slot in 0..1) {
            // Null slots count as one element, so b = [null, [7.0, 8.0]] gives size 3.
            totalSize += (localSlots[slot] as DoubleArray?)?.size ?: 1
        }
        val array = DoubleArray(totalSize)
        val localValues = c
        var lastIndex = 0
        var currentIndex = 0
        for (slot in 0..1) {
            val arr = localSlots[slot] as DoubleArray?
            if (arr != null) {
                // Copy waiting single values first; with c[0] = 1.0, the example yields [1.0, 7.0,
                // 8.0].
                if (lastIndex < slot) {
                    val restore = slot - lastIndex
                    java.lang.System.arraycopy(localValues, lastIndex, array, currentIndex, restore)
                    currentIndex += restore
                }
                val arraySlotSize = arr.size
                java.lang.System.arraycopy(arr, 0, array, currentIndex, arraySlotSize)
                currentIndex += arraySlotSize
                lastIndex = slot + 1
            }
        }
        // Copies the single values left after the last array slot.
        if (lastIndex < 2) {
            java.lang.System.arraycopy(localValues, lastIndex, array, currentIndex, 2 - lastIndex)
        }
        return array
    }
}
