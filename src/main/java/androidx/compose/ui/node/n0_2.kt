/*
 * Walks a LayoutNode tree depth-first, clearing P on every node. For a node whose H state is Idle
 * with H.c and H.d false and w true, it first calls y on the j_2 entries in its G.e chain whose e
 * has bit 0x100.
 */
package androidx.compose.ui.node

class n0_2 {
    @JvmField
    val pendingNodes = u.e_2<LayoutNode>(arrayOfNulls<LayoutNode>(16))

    companion object {
        @JvmStatic
        fun processNode(node: LayoutNode) {
            val lookaheadDelegate = node.H
            if (lookaheadDelegate.b == LayoutNode.LayoutState.Idle && !lookaheadDelegate.d && !lookaheadDelegate.c && node.w) {
                var current = node.G.e
                // The walk starts only if the head's f has bit 0x100 (256) and stops at the first
                // entry whose f lacks it.
                if ((current.f and 0x100) != 0) {
                    while (current != null) {
                        if ((current.e and 0x100) != 0 && current is j_2) {
                            current.y(d_2.d(current, 256))
                        }
                        if ((current.f and 0x100) == 0) {
                            break
                        }
                        current = current.h
                    }
                }
            }
            node.P = false
            val children = node.C()
            val size = children.f
            if (size > 0) {
                val content = children.d
                var i = 0
                do {
                    processNode(content[i] as LayoutNode)
                } while (++i < size)
            }
        }
    }
}
