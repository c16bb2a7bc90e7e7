package androidx.compose.ui.node

// Descending by m_2, ties broken by hash code.
object m0_2 : Comparator<LayoutNode> {
    /**
     * Distinct nodes with equal m_2 and equal hash codes compare as 0.
     */
    override fun compare(a: LayoutNode, b: LayoutNode): Int =
        b.m_2.compareTo(a.m_2).let { if (it != 0) it else a.hashCode().compareTo(b.hashCode()) }
}
