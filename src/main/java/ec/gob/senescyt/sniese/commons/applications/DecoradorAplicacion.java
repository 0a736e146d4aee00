/*
 * Installs Apache Shiro in a Dropwizard service when the configuration names a Shiro ini. The
 * location goes into the servlet context's config-locations parameter. At startup the listener
 * builds Shiro's web environment from it. The filter is mapped to every path and every dispatcher
 * type, and checks requests against that environment.
 */
package ec.gob.senescyt.sniese.commons.applications;

import ec.gob.senescyt.sniese.commons.configurations.ConfiguracionSnieseBase;

import io.dropwizard.Application;
import io.dropwizard.setup.Environment;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.shiro.web.env.EnvironmentLoader;
import org.apache.shiro.web.env.EnvironmentLoaderListener;
import org.apache.shiro.web.servlet.ShiroFilter;

/**
 * Base of a service: with a secure section, Shiro guards every path, set up from the ini it names.
 */
public abstract class DecoradorAplicacion<T extends ConfiguracionSnieseBase> extends Application<T> {

    @Override
    public void run(T configuracion, Environment environment) throws Exception {
        // Without a secure section nothing is registered, so every path is open.
        if (configuracion.getConfiguracionSegura() != null) {
            environment.servlets().setInitParameter(EnvironmentLoader.CONFIG_LOCATIONS_PARAM,
                    configuracion.getConfiguracionSegura());
            environment.servlets().addServletListeners(new EnvironmentLoaderListener());
            environment.servlets().addFilter("ShiroFilter", new ShiroFilter())
                    .addMappingForUrlPatterns(EnumSet.allOf(DispatcherType.class), true, "/*");
        }
    }
}
