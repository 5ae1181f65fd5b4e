package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the data-binding runtime (com.android.databinding:library), which isn't served here:
 * inflates a layout and hands its root (or the roots it added to the parent) to the app's generated
 * mapper, {@code android.databinding.DataBinderMapper}, which makes the binding of that layout. The
 * mapper is looked up by name, as later versions of the library do with their generated mapper; with
 * no mapper in the build, or for a layout it doesn't know, the binding is null.
 */
public class DataBindingUtil {
    private static Object sMapper;

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        // The library passes its default component here, settable through setDefaultComponent.
        // This stub passes null and has no default.
        return inflate(inflater, layoutId, parent, attachToParent, null);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return bind(component, view, layoutId);
        }
        final int added = parent.getChildCount() - startChildren;
        if (added == 1) {
            return bind(component, parent.getChildAt(parent.getChildCount() - 1), layoutId);
        }
        View[] children = new View[added];
        for (int i = 0; i < added; i++) {
            children[i] = parent.getChildAt(startChildren + i);
        }
        return bind(component, children, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, Object roots, int layoutId) {
        Object mapper = mapper();
        if (mapper == null) {
            return null;
        }
        try {
            Method method = mapper.getClass().getDeclaredMethod("getDataBinder", DataBindingComponent.class,
                    roots instanceof View[] ? View[].class : View.class, int.class);
            method.setAccessible(true);
            return (T) method.invoke(mapper, component, roots, layoutId);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("data binding mapper without getDataBinder", e);
        }
    }

    private static synchronized Object mapper() {
        if (sMapper == null) {
            try {
                java.lang.reflect.Constructor<?> constructor =
                        Class.forName("android.databinding.DataBinderMapper").getDeclaredConstructor();
                constructor.setAccessible(true);
                sMapper = constructor.newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("data binding mapper can't be made", e);
            }
        }
        return sMapper;
    }
}
