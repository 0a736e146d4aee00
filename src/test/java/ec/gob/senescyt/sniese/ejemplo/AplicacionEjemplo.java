/*
 * Sample service used by the tests. A Hibernate bundle maps Nota to the data source of the
 * persistence section, and run registers RecursoEjemplo with the bundle's session factory.
 */
package ec.gob.senescyt.sniese.ejemplo;

import ec.gob.senescyt.sniese.commons.applications.DecoradorAplicacion;
import ec.gob.senescyt.sniese.commons.configurations.ConfiguracionSnieseBase;

import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.hibernate.HibernateBundle;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

/**
 * The example service, as a caller of the library writes it.
 */
public class AplicacionEjemplo extends DecoradorAplicacion<ConfiguracionSnieseBase> {

    final HibernateBundle<ConfiguracionSnieseBase> hibernate = new HibernateBundle<ConfiguracionSnieseBase>(Nota.class) {
        @Override
        public DataSourceFactory getDataSourceFactory(ConfiguracionSnieseBase configuracion) {
            return configuracion.getConfiguracionPersistente().getDatabase();
        }
    };

    @Override
    public void initialize(Bootstrap<ConfiguracionSnieseBase> bootstrap) {
        // The bundle must be added here so that it builds its session factory before run reads it.
        bootstrap.addBundle(hibernate);
    }

    @Override
    public void run(ConfiguracionSnieseBase configuracion, Environment environment) throws Exception {
        // Skipping this call would leave the service without the Shiro filter.
        super.run(configuracion, environment);
        environment.jersey().register(new RecursoEjemplo(hibernate.getSessionFactory()));
    }
}
