/*
 * Runs per-thread frame dispatch for animations: callbacks sit in an ordered list, and one
 * Choreographer frame callback walks that list each frame, skipping null slots and callbacks whose
 * delay has not yet passed. Removal elsewhere nulls a slot and sets needsCleanup instead of
 * shrinking the list, so indices stay valid during a walk; the nulls are compacted after it. The
 * frame callback reposts itself while any callback remains, so frames stop once the list is empty.
 * Callbacks is an inner dispatcher that lets providers reach their handler.
 */
package springanimation;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

public final class AnimationHandler {
    /**
     * One handler per thread; DynamicAnimation creates it lazily the first time a finishing
     * animation needs it on that thread.
     */
    public static final ThreadLocal<AnimationHandler> threadInstance = new ThreadLocal<>();
    /**
     * Created lazily in doFrame when callbacks remain after a walk, then reused for every later
     * repost.
     */
    public ChoreographerFrameCallbackProvider provider;
    /**
     * Maps a callback to the uptime in milliseconds after which it becomes due; the entry is
     * dropped the first time the callback runs.
     */
    public final SimpleArrayMap<FrameCallback, Long> delayedCallbacks = new SimpleArrayMap<>();
    /**
     * Callbacks in dispatch order; a null slot marks a removed callback waiting for compaction.
     */
    public final ArrayList<FrameCallback> animationCallbacks = new ArrayList<>();
    /**
     * The single dispatcher handed to every provider this handler creates.
     */
    public final Callbacks callbacks = new Callbacks();
    /**
     * Set whenever a slot is nulled; tells doFrame to compact the list once its walk is done.
     */
    public boolean needsCleanup = false;

    /**
     * Lets a provider reach its owning handler through this dispatcher rather than holding the
     * handler directly.
     */
    public final class Callbacks {
        // The handler this dispatcher belongs to.
        AnimationHandler getHandler() {
            return AnimationHandler.this;
        }
    }

    /**
     * Called once per due frame with the frame time in uptime milliseconds; DynamicAnimation
     * returns true when finished, but doFrame does not read the result.
     */
    public interface FrameCallback {
        boolean doAnimationFrame(long frameTime);
    }

    /**
     * Base for frame sources; keeps the dispatcher used to look up the handler on each frame.
     */
    public abstract static class FrameCallbackProvider {
        public final Callbacks owner;

        public FrameCallbackProvider(Callbacks callbacks) {
            this.owner = callbacks;
        }
    }

    /**
     * Frame source backed by the Choreographer of the creating thread; Choreographer.getInstance
     * requires that thread to have a Looper.
     */
    public static final class ChoreographerFrameCallbackProvider extends FrameCallbackProvider {
        public final Choreographer mChoreographer = Choreographer.getInstance();
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override // android.view.Choreographer.FrameCallback
            public final void doFrame(long frameTimeNanos) {
                Callbacks ownerCallbacks = ChoreographerFrameCallbackProvider.this.owner;
                // Both times come from SystemClock.uptimeMillis, so callbacks get uptime
                // milliseconds, not the Choreographer's nanosecond frame time.
                long frameTime = SystemClock.uptimeMillis();
                AnimationHandler animationHandler = ownerCallbacks.getHandler();
                long currentTime = SystemClock.uptimeMillis();
                int i = 0;
                ArrayList<FrameCallback> arrayList;
                while (true) {
                    arrayList = animationHandler.animationCallbacks;
                    // The size is read again on every pass, so callbacks appended during the walk
                    // also run in this frame.
                    if (i >= arrayList.size()) {
                        break;
                    }
                    FrameCallback callback = arrayList.get(i);
                    if (callback != null) {
                        // No delay entry means due at once; with an entry the callback waits until
                        // the current time passes it, e.g. start 1000 is skipped at 1000 and runs
                        // at 1001, when its entry is removed.
                        Long startTime = animationHandler.delayedCallbacks.getOrDefault(callback, null);
                        boolean due;
                        if (startTime != null) {
                            if (startTime >= currentTime) {
                                due = false;
                            } else {
                                animationHandler.delayedCallbacks.remove(callback);
                                due = true;
                            }
                        } else {
                            due = true;
                        }
                        if (due) {
                            callback.doAnimationFrame(frameTime);
                        }
                    }
                    i++;
                }
                // Compaction runs back to front so removing an index never shifts slots not yet
                // checked.
                if (animationHandler.needsCleanup) {
                    int size = arrayList.size();
                    while (--size >= 0) {
                        if (arrayList.get(size) == null) {
                            arrayList.remove(size);
                        }
                    }
                    animationHandler.needsCleanup = false;
                }
                // A new frame is requested only while callbacks remain; with an empty list the
                // loop stops here.
                if (arrayList.size() > 0) {
                    if (animationHandler.provider == null) {
                        animationHandler.provider = new ChoreographerFrameCallbackProvider(animationHandler.callbacks);
                    }
                    ChoreographerFrameCallbackProvider choreographerFrameCallbackProvider = animationHandler.provider;
                    Choreographer.FrameCallback nextFrameCallback = choreographerFrameCallbackProvider.frameCallback;
                    choreographerFrameCallbackProvider.mChoreographer.postFrameCallback(nextFrameCallback);
                }
            }
        };

        public ChoreographerFrameCallbackProvider(Callbacks callbacks) {
            super(callbacks);
        }
    }
}
