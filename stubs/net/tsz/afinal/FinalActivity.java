// Stand-in for afinal's FinalActivity (the library is not served): setContentView injects every
// @ViewInject field with the view of its id and binds its named click method.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

    /**
     * Only this layout-id overload injects in this stub, while afinal's FinalActivity also injects
     * after setContentView(View) and setContentView(View, LayoutParams).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView(this);
    }

    public static void initInjectedView(Activity activity) {
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    public static void initInjectedView(Object injectedSource, View sourceView) {
        for (Class<?> c = injectedSource.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = sourceView.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(injectedSource, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (inject.click().length() > 0) {
                    view.setOnClickListener(new ClickHandler(injectedSource, inject.click()));
                }
            }
        }
    }

    private static class ClickHandler implements View.OnClickListener {
        private final Object target;
        private final String methodName;

        ClickHandler(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            try {
                Method method = findMethod(target.getClass());
                method.setAccessible(true);
                method.invoke(target, v);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private Method findMethod(Class<?> c) throws NoSuchMethodException {
            for (; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredMethod(methodName, View.class);
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw new NoSuchMethodException(methodName);
        }
    }
}
