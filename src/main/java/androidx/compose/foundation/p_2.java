/*
 * Sets a RenderNode's horizontal pivot for its scale and rotation.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;

public final class p_2 {
    public static void b(RenderNode node, float pivotX) {
        node.setPivotX(pivotX);
    }
}
