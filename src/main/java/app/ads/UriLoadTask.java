package app.ads;

import android.net.Uri;

import core.ServiceRegistry;

import java.util.concurrent.Callable;

/**
 * Implementation of the Callable interface to load a Uri in the background
 */
public final class UriLoadTask implements Callable {
    public final Uri uri;

    public UriLoadTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final Object call() {
        UtilHandler resourceService = SystemUtils.handler;
        SystemUtils resourceLoader = ServiceRegistry.instance.systemUtils;
        // The registry is read when the task runs, not when it is built; the loader's result is
        // returned unchanged.
        return resourceLoader.loadUri(uri);
    }
}
