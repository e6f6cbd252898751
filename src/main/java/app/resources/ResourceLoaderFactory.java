package app.resources;

import loader.DataLoader;
import loader.LoaderCallback;
import loader.LoaderRequest;
import loader.ResourceLoader;
import loader.ResourceOpener;
import provider.ValueProvider;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoaderFactory implements LoaderCallback, ResourceOpener, ValueProvider
{
    // Selects which loader createLoader builds
    public final int kind;
    public final Context context;

    public ResourceLoaderFactory(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Returns the connectivity system service; the cast means the result is a ConnectivityManager
     * or null.
     */
    @Override
    public Object get() {
        return (ConnectivityManager) context.getSystemService("connectivity");
    }

    @Override
    public Object loadResource(Resources resources, int id, Resources.Theme theme) {
        // Opens the raw resource as a file descriptor, matching the class reported by
        // getDataClass; callers release it through closeResource.
        return resources.openRawResourceFd(id);
    }

    @Override
    public Class getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    public DataLoader createLoader(LoaderRequest request) {
        // Kind 1 has this object open resources as AssetFileDescriptor; every other kind delegates
        // to an Integer-to-InputStream loader from the request.
        switch (this.kind) {
            case 1:
                return new ResourceLoader(context, this);
            default: {
                DataLoader inputStreamLoader = request.build(Integer.class, InputStream.class);
                return new ResourceLoader(context, inputStreamLoader);
            }
        }
    }

    @Override
    public void closeResource(Object data) throws IOException {
        ((AssetFileDescriptor) data).close();
    }
}
