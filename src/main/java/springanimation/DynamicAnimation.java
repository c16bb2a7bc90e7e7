/*
 * Drives a float property of a target with spring physics one frame at a time, notifying update
 * listeners after each write and end listeners when it settles. doAnimationFrame treats this
 * object as a SpringAnimation and reads its spring, pendingStart and pendingFinalPosition. In that
 * method maxValue carries the current position and value the velocity; each frame advances them
 * through SpringForce.updateState, clamps the position, writes it to the property and, once
 * settled, unregisters from the thread's AnimationHandler. minVisibleChange is chosen by comparing
 * the property against the ViewProperty constants.
 */
package springanimation;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import animation.AnimationProperties;

import java.util.ArrayList;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> implements AnimationHandler.FrameCallback {
    /**
     * Each view constant casts its target to View, so any other target type throws
     * ClassCastException.
     */
    public static final ViewProperty SCALE_X = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getScaleX();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setScaleX(newValue);
        }
    };
    public static final ViewProperty SCALE_Y = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getScaleY();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setScaleY(newValue);
        }
    };
    public static final ViewProperty ROTATION = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getRotation();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setRotation(newValue);
        }
    };
    public static final ViewProperty ROTATION_X = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getRotationX();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setRotationX(newValue);
        }
    };
    public static final ViewProperty ROTATION_Y = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getRotationY();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setRotationY(newValue);
        }
    };
    public static final ViewProperty ALPHA = new ViewProperty() {
        @Override
        public final float getValue(Object object) {
            return ((View) object).getAlpha();
        }

        @Override
        public final void setValue(Object object, float newValue) {
            ((View) object).setAlpha(newValue);
        }
    };
    /**
     * Uptime in milliseconds of the last frame; 0 means no frame seen yet, so the next frame only
     * records the time and writes the position.
     */
    public long lastUpdateTime = 0;
    /**
     * Read and written as the current position by doAnimationFrame and passed to setPropertyValue;
     * it starts at Float.MAX_VALUE.
     */
    public float maxValue = Float.MAX_VALUE;
    /**
     * Lower clamp for the position; at -Float.MAX_VALUE it only turns a -Infinity position into
     * the most negative finite float.
     */
    public final float minValue = -Float.MAX_VALUE;
    public boolean started = false;
    public final Object target;
    public final FloatPropertyCompat<Object> property = AnimationProperties.springProperty;
    /**
     * Used as the current velocity in position units per second, since SpringForce converts
     * elapsed time to seconds.
     */
    public float value = 0.0f;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate();
    }

    /**
     * Mutable pair returned by SpringForce.updateState; that method reuses one instance, so read
     * its fields before calling it again.
     */
    public static final class MassState {
        public float value;
        public float velocity;
    }

    /**
     * The property field is set by its initializer before this body runs, so the comparisons see
     * its final value.
     */
    public DynamicAnimation(Object obj) {
        this.target = obj;
        // Rotations get 0.1, alpha and scale get 1/256 (0.00390625), and any other property gets
        // 1.
        if (property == ROTATION || property == ROTATION_X || property == ROTATION_Y) {
            this.minVisibleChange = 0.1f;
        } else if (property == ALPHA) {
            this.minVisibleChange = 0.00390625f;
        } else if (property == SCALE_X || property == SCALE_Y) {
            this.minVisibleChange = 0.00390625f;
        } else {
            this.minVisibleChange = 1.0f;
        }
    }

    public boolean ended = false;
    /**
     * For both listener lists, null entries are skipped during dispatch and removed after each
     * pass.
     */
    public final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();
    public final ArrayList<OnAnimationUpdateListener> updateListeners = new ArrayList<>();
    public final float minVisibleChange;

    /**
     * Writes to the target first, then notifies update listeners in order; the size is read again
     * each step, so listeners added during dispatch also run this time.
     */
    public final void setPropertyValue(float newValue) {
        this.property.setValue(this.target, newValue);
        int i = 0;
        ArrayList<OnAnimationUpdateListener> arrayList;
        while (true) {
            arrayList = this.updateListeners;
            if (i >= arrayList.size()) {
                break;
            }
            if (arrayList.get(i) != null) {
                arrayList.get(i).onAnimationUpdate();
            }
            i++;
        }
        // Nulls are removed back to front so removal does not shift entries not yet checked.
        int size = arrayList.size();
        while (true) {
            size--;
            if (size < 0) {
                return;
            }
            if (arrayList.get(size) == null) {
                arrayList.remove(size);
            }
        }
    }

    @Override // springanimation.AnimationHandler.FrameCallback
    public final boolean doAnimationFrame(long frameTime) {
        long previousTime = this.lastUpdateTime;
        boolean finished = false;
        // First frame after a start: only the time is stored and the current position written, no
        // physics step runs, and false keeps the animation registered.
        if (previousTime == 0) {
            this.lastUpdateTime = frameTime;
            setPropertyValue(this.maxValue);
            return false;
        }
        // Elapsed milliseconds since the last frame, e.g. frames at 1000 and 1016 give 16.
        long deltaTime = frameTime - previousTime;
        this.lastUpdateTime = frameTime;
        SpringAnimation springAnimation = (SpringAnimation) this;
        // A pending start jumps to the spring's final position, applying any pending final
        // position first, sets velocity to zero and finishes on this same frame.
        if (springAnimation.pendingStart) {
            float pendingPosition = springAnimation.pendingFinalPosition;
            // Float.MAX_VALUE is the marker for no pending final position.
            if (pendingPosition != Float.MAX_VALUE) {
                springAnimation.spring.finalPosition = pendingPosition;
                springAnimation.pendingFinalPosition = Float.MAX_VALUE;
            }
            springAnimation.maxValue = (float) springAnimation.spring.finalPosition;
            springAnimation.value = 0.0f;
            springAnimation.pendingStart = false;
            finished = true;
        } else {
            // A final position changed mid-flight is applied halfway through the frame: the first
            // half steps against the old target, the second against the new one, e.g. 16 ms
            // becomes two 8 ms steps, while integer division turns 17 ms into 8 and 8.
            if (springAnimation.pendingFinalPosition != Float.MAX_VALUE) {
                SpringForce springForce = springAnimation.spring;
                double previousFinalPosition = springForce.finalPosition;
                double currentValue = springAnimation.maxValue;
                double currentVelocity = springAnimation.value;
                long halfDelta = deltaTime / 2;
                MassState updateState = springForce.updateState(currentValue, currentVelocity, halfDelta);
                SpringForce springForce2 = springAnimation.spring;
                springForce2.finalPosition = springAnimation.pendingFinalPosition;
                springAnimation.pendingFinalPosition = Float.MAX_VALUE;
                // The first state's fields are read as arguments before this call, so its reuse of
                // the shared MassState cannot corrupt them.
                MassState updateState2 = springForce2.updateState(updateState.value, updateState.velocity, halfDelta);
                springAnimation.maxValue = updateState2.value;
                springAnimation.value = updateState2.velocity;
            } else {
                MassState updateState3 = springAnimation.spring.updateState(springAnimation.maxValue, springAnimation.value, deltaTime);
                springAnimation.maxValue = updateState3.value;
                springAnimation.value = updateState3.velocity;
            }
            // Keeps the position inside the finite float range before the settle test.
            springAnimation.maxValue = Math.max(springAnimation.maxValue, springAnimation.minValue);
            springAnimation.maxValue = Math.min(springAnimation.maxValue, Float.MAX_VALUE);
            float velocity = springAnimation.value;
            SpringForce springForce3 = springAnimation.spring;
            // Settled only when both the speed and the distance to the target fall strictly below
            // the spring's thresholds, e.g. velocity 0.5 and distance 0.001 settle only if
            // velocityThreshold exceeds 0.5 and valueThreshold exceeds 0.001.
            if (Math.abs(velocity) < springForce3.velocityThreshold && Math.abs(springAnimation.maxValue - ((float) springForce3.finalPosition)) < springForce3.valueThreshold) {
                finished = true;
            }
            // On settling the position snaps exactly to the target and the velocity to zero, so
            // the final write leaves no residual offset.
            if (finished) {
                springAnimation.maxValue = (float) springAnimation.spring.finalPosition;
                springAnimation.value = 0.0f;
            }
        }
        // Clamped again here because the pending-start branch skips the clamp above.
        float min = Math.min(this.maxValue, Float.MAX_VALUE);
        this.maxValue = min;
        this.maxValue = Math.max(min, this.minValue);
        setPropertyValue(this.maxValue);
        if (finished) {
            this.ended = false;
            ThreadLocal<AnimationHandler> threadLocal = AnimationHandler.threadInstance;
            if (threadLocal.get() == null) {
                threadLocal.set(new AnimationHandler());
            }
            AnimationHandler animationHandler = threadLocal.get();
            // Its slot is nulled instead of removed because this can run inside AnimationHandler's
            // frame walk, where removal would shift the indices still to be visited.
            animationHandler.delayedCallbacks.remove(this);
            ArrayList<AnimationHandler.FrameCallback> arrayList = animationHandler.animationCallbacks;
            int indexOf = arrayList.indexOf(this);
            if (indexOf >= 0) {
                arrayList.set(indexOf, null);
                animationHandler.needsCleanup = true;
            }
            // Zeroing the time makes the next start begin with a timing-only first frame.
            this.lastUpdateTime = 0L;
            this.started = false;
            int i = 0;
            ArrayList<OnAnimationEndListener> arrayList2;
            while (true) {
                arrayList2 = this.endListeners;
                if (i >= arrayList2.size()) {
                    break;
                }
                if (arrayList2.get(i) != null) {
                    arrayList2.get(i).onAnimationEnd();
                }
                i++;
            }
            // Same back-to-front compaction of nulled end listeners as in setPropertyValue.
            int size = arrayList2.size();
            while (true) {
                size--;
                if (size < 0) {
                    break;
                } else if (arrayList2.get(size) == null) {
                    arrayList2.remove(size);
                }
            }
        }
        return finished;
    }

    /**
     * Every view constant shares the name viewProperty, so the constructor tells them apart by
     * identity, not by name.
     */
    public abstract static class ViewProperty extends FloatPropertyCompat<Object> {
        public ViewProperty() {
            super("viewProperty");
        }
    }
}
