package callbacks;

import com.elrifen.impl.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The activity lifecycle callbacks PluginManager registers on the application: the plugins it
 * holds are destroyed with an activity, so none keeps a view or dialog of a gone activity.
 */
public final class NetworkInterceptor implements InvocationHandler {
    public final PluginManager pluginManager;

    public NetworkInterceptor(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onActivityDestroyed")) {
            pluginManager.destroyPlugins();
        }
        return null;
    }
}
