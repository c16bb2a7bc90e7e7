/*
 * Provides a base bottom-sheet dialog that subclasses tune through open hooks for full-screen
 * sizing, window animation, bottom inset padding and dragging. onStart sizes the window and sheet,
 * then posts a step that runs after layout to set the peek height and draggability. onViewCreated
 * applies the animation and padding, and onDismiss forwards to one optional listener.
 */
package nl.torravio.wait.util

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import nl.torravio.wait.R

open class WaitDialogFragment: BottomSheetDialogFragment() {
    open fun forceSize() = true
    open fun getDialogWindowAnimations(): Int? = R.style.AppTheme_Slide
    open fun shouldInsetViewSystemOffset() = false
    open fun draggable() = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog

        if (dialog != null) {
            if (forceSize()) {
                val window = dialog.window
                window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }

            // design_bottom_sheet is the Material container around the fragment's view, and with
            // forceSize it is stretched to full height like the window.
            val view = dialog.findViewById<View>(R.id.design_bottom_sheet)

            if (forceSize()) {
                view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Posted so it runs after layout, when measuredHeight holds the content's real height;
            // using it as peekHeight lets the collapsed sheet show the whole content.
            this.view?.post {
                val contentView = this.view ?: return@post
                val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
                val bottomSheetBehavior = params.behavior as BottomSheetBehavior<*>?

                if (forceSize() && bottomSheetBehavior != null) {
                    bottomSheetBehavior.peekHeight = contentView.measuredHeight
                }

                (view.parent.run { this as? View })?.setBackgroundColor(Color.TRANSPARENT)

                bottomSheetBehavior?.isDraggable = draggable()

                val callback = object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) { }
                    override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                }

                bottomSheetBehavior?.addBottomSheetCallback(callback)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getDialogWindowAnimations()?.let {
            // Set after the dialog exists so it replaces the style's animations, while a null hook
            // result keeps the theme's.
            dialog?.window?.attributes?.windowAnimations = it
        }

        if (shouldInsetViewSystemOffset()) {
            // Tied to viewLifecycleOwner so updates stop with the view, and each inset change
            // resets the bottom padding to the system bar height.
            WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) {
                val systemBarsInsets = it.getInsets(WindowInsetsCompat.Type.systemBars())

                view.updatePadding(bottom = systemBarsInsets.bottom)
            }
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after the framework's dismiss handling, and only one listener is held, so a new one
        // replaces the old.
        dismissListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun setOnDismissListener(listener: ((DialogInterface) -> Unit)?) {
        // A null lambda still installs a wrapper that does nothing.
        setOnDismissListener(DialogInterface.OnDismissListener {
            listener?.invoke(it)
        })
    }
}
