/*
 * Lets one factory class stand in for ten Firebase component factories. The kind fixed at
 * construction decides which static registrar method receives the container in create, and that
 * method's result is returned unchanged.
 */
package app.firebase;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

/**
 * Component factory that routes {@code create} to one of several Firebase
 * registrar factory methods, selected by {@code kind}.
 */
public final class RegistrarFactory implements ComponentFactory {

    /**
     * Values 0 to 8 select a listed method; any other value, negatives included, selects
     * DefaultUserAgentPublisher.a.
     */
    public final int kind;

    public RegistrarFactory(int kind) { this.kind = kind; }

    @Override
    public Object create(ComponentContainer container) {
        // Nothing is cached here, so each call to create invokes the selected method again.
        switch (kind) {
            case 0: return AbtRegistrar.a(container);
            case 1: return ExecutorsRegistrar.h(container);
            case 2: return ExecutorsRegistrar.a(container);
            case 3: return ExecutorsRegistrar.f(container);
            case 4: return ExecutorsRegistrar.e(container);
            case 5: return TransportRegistrar.b(container);
            case 6: return TransportRegistrar.c(container);
            case 7: return TransportRegistrar.a(container);
            case 8: return FirebaseInstallationsRegistrar.a(container);
            default: return DefaultUserAgentPublisher.a(container);
        }
    }
}
