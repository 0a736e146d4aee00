/*
 * Extends Dropwizard's configuration with a persistence section, the location of a Shiro ini and a
 * lookup of the HTTPS port, all read from the service's YAML file. @Valid makes Dropwizard's
 * validation descend into the persistence section and its data source.
 */
package ec.gob.senescyt.sniese.commons.configurations;

import io.dropwizard.Configuration;
import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.jetty.HttpsConnectorFactory;
import io.dropwizard.server.DefaultServerFactory;

import javax.validation.Valid;

/**
 * Configuration of a service; its secure section, if any, is where its Shiro ini is.
 */
public class ConfiguracionSnieseBase extends Configuration {

    @Valid
    private ConfiguracionPersistente configuracionPersistente = new ConfiguracionPersistente();

    /**
     * Null when the YAML leaves it out, which DecoradorAplicacion takes to mean no security.
     */
    private String configuracionSegura;

    public ConfiguracionPersistente getConfiguracionPersistente() {
        return configuracionPersistente;
    }

    public String getConfiguracionSegura() {
        return configuracionSegura;
    }

    /**
     * Assumes the default server factory, otherwise the cast throws ClassCastException. It returns
     * the port of the first HTTPS application connector, and getAsInt throws
     * NoSuchElementException when there is none.
     */
    public int getPuertoHttps() {
        return ((DefaultServerFactory) getServerFactory()).getApplicationConnectors().stream()
                .filter(conector -> conector instanceof HttpsConnectorFactory)
                .mapToInt(conector -> ((HttpsConnectorFactory) conector).getPort())
                .findFirst().getAsInt();
    }

    public static class ConfiguracionPersistente {

        @Valid
        private DataSourceFactory database;

        private String defaultSchema;

        public DataSourceFactory getDatabase() {
            return database;
        }

        public String getDefaultSchema() {
            return defaultSchema;
        }
    }
}
