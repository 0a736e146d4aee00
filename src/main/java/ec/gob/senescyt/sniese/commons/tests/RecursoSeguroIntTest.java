/*
 * Adds security stubbing to the integration base. After the base setup it creates the Mockito
 * mocks. When the configuration has a security section, it then takes the realm named
 * SeguridadRealm from the application's Shiro web environment and puts the mock user service into
 * that realm's servicioUsuarioCliente field. configurarUsuarioAutenticado then makes every token
 * lookup return the given user.
 */
package ec.gob.senescyt.sniese.commons.tests;

import ec.gob.senescyt.sniese.commons.clients.ServicioUsuarioCliente;
import ec.gob.senescyt.sniese.commons.configurations.ConfiguracionSnieseBase;
import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.shiro.SeguridadRealm;
import ec.gob.senescyt.sniese.commons.tests.helpers.InicializadorPropiedades;

import io.dropwizard.setup.Environment;

import java.io.IOException;

import org.apache.shiro.web.env.IniWebEnvironment;
import org.apache.shiro.web.util.WebUtils;
import org.junit.Before;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public abstract class RecursoSeguroIntTest extends AbstractIntegrationTest {

    private static String urlBaseAutenticacion = "https://localhost:8447/";
    private static String urlBasePermisos = "https://localhost:8443/";

    @Mock
    private SeguridadRealm seguridadRealm;

    @Mock
    private ServicioUsuarioCliente servicioUsuarioCliente;

    public RecursoSeguroIntTest(Class applicationClass) {
        super(applicationClass);
    }

    @Override
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        super.setUp();

        // The mocks must exist before configurarSeguridad runs, because the user-service mock is
        // placed into the realm.
        MockitoAnnotations.initMocks(this);

        Environment environment = getRule().getEnvironment();

        if (((ConfiguracionSnieseBase) getRule().getConfiguration()).getConfiguracionSegura() != null) {
            this.configurarSeguridad(environment);
        }
    }

    private void configurarSeguridad(Environment environment) throws NoSuchFieldException, IllegalAccessException {
        IniWebEnvironment env = (IniWebEnvironment) WebUtils.getRequiredWebEnvironment(
                environment.getApplicationContext().getServletContext()
        );

        // Replaces the mocked realm with the application's real realm, so the stub acts on the
        // requests the server handles.
        this.seguridadRealm = env.getObject("SeguridadRealm", SeguridadRealm.class);
        InicializadorPropiedades.asignar(this.seguridadRealm, "servicioUsuarioCliente", servicioUsuarioCliente);
    }

    protected void configurarUsuarioAutenticado(Usuario usuario) throws IOException {
        // Matches any token argument, so the random Authorization header from the base class
        // resolves to this user.
        Mockito.when(servicioUsuarioCliente.obtenerInformacionUsuarioPorToken(Matchers.any())).thenReturn(usuario);
    }
}
