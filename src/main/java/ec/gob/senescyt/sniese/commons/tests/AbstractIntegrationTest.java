package ec.gob.senescyt.sniese.commons.tests;

import com.google.common.io.Resources;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.applications.DecoradorAplicacion;
import ec.gob.senescyt.sniese.commons.configurations.ConfiguracionSnieseBase;
import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import io.dropwizard.testing.junit.DropwizardAppRule;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.RandomStringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.context.internal.ManagedSessionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

public abstract class AbstractIntegrationTest<T extends ConfiguracionSnieseBase, A extends DecoradorAplicacion<T>> {
    private final DropwizardAppRule<T> rule;
    protected static final String CONFIGURACION = "test-integracion.yml";

    /**
     * The rule is built per test instance, and JUnit 4 creates one instance per test method, so
     * the application is started and stopped around every test.
     */
    public AbstractIntegrationTest(Class<A> applicationClass) {
        rule = new DropwizardAppRule<>(
                applicationClass,
                resourceFilePath(CONFIGURACION));
    }

    /**
     * JUnit reads the rule from this getter, which lets subclasses reach the running configuration
     * and environment.
     */
    @Rule
    public DropwizardAppRule<T> getRule() {
        return rule;
    }

    /**
     * Resolves a classpath resource to an absolute file path and returns null if its URL cannot be
     * turned into a URI.
     */
    protected static String resourceFilePath(String resourceClassPathLocation) {
        try {
            return new File(Resources.getResource(resourceClassPathLocation).toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    protected SessionFactory sessionFactory;
    protected Session session;
    protected final Client client = new Client();
    protected String defaultSchema;
    protected Map<String, String> headersDefecto;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Without a database the session stays null, so tearDown only closes it when it exists.
        if (getRule().getConfiguration().getConfiguracionPersistente().getDatabase() != null) {
            defaultSchema = getRule().getConfiguration().getConfiguracionPersistente().getDefaultSchema();
            sessionFactory = getSessionFactory();
            this.session = sessionFactory.openSession();
            // Binding makes this session the current one for the factory, so code using the
            // managed session context shares the test's session.
            ManagedSessionContext.bind(this.session);
        }

        headersDefecto = new HashMap<>(1);
        // A new random ten-letter token is made for every test, so tests don't share credentials.
        headersDefecto.put(HttpHeaders.AUTHORIZATION, RandomStringUtils.randomAlphabetic(10));
    }

    protected abstract SessionFactory getSessionFactory();

    @After
    public void tearDown() {
        // Runs even when setUp skipped the database, so unbind is then called with a null factory.
        ManagedSessionContext.unbind(sessionFactory);
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    protected ClientResponse hacerPost(String recurso, EntidadBase entidad) {
        return construirRecursoWeb(recurso, null, headersDefecto)
                .post(ClientResponse.class, entidad);
    }

    /**
     * Both POST overloads send the same request; which one runs depends only on the argument's
     * static type.
     */
    protected ClientResponse hacerPost(String recurso, Object entidad) {
        return construirRecursoWeb(recurso, null, headersDefecto)
                .post(ClientResponse.class, entidad);
    }

    protected ClientResponse hacerPut(String recurso, EntidadBase entidad) {
        return construirRecursoWeb(recurso, null, headersDefecto)
                .put(ClientResponse.class, entidad);
    }

    protected ClientResponse hacerPut(String recurso, List<EntidadBase> entidades) {
        return construirRecursoWeb(recurso, null, headersDefecto).put(ClientResponse.class, entidades);
    }

    protected ClientResponse hacerDelete(String recurso) {
        return construirRecursoWeb(recurso, null, headersDefecto).delete(ClientResponse.class);
    }

    protected ClientResponse hacerGet(String recurso, MultivaluedMap<String, String> parametros) {
        return construirRecursoWeb(recurso, parametros, headersDefecto).get(ClientResponse.class);
    }

    protected ClientResponse hacerGetConHeaders(String recurso, Map<String, String> headers) {
        return construirRecursoWeb(recurso, null, headers).get(ClientResponse.class);
    }

    protected ClientResponse hacerGet(String recurso) {
        return construirRecursoWeb(recurso, null, headersDefecto).get(ClientResponse.class);
    }

    /**
     * Query parameters are added only when given, and the caller's headers are added after the
     * JSON Content-Type.
     */
    private WebResource.Builder construirRecursoWeb(String recurso, MultivaluedMap<String, String> parametros, Map<String, String> headers) {
        WebResource resource = client.resource(getURL(recurso));
        if (parametros != null) {
            resource = resource.queryParams(parametros);
        }

        WebResource.Builder builder = resource
                .header("Content-Type", "application/json");

        headers.forEach((llave, valor) -> {
            builder.header(llave, valor);
        });

        return builder;
    }

    protected String getURL(String recurso) {
        return String.format("https://localhost:%s/%s", getRule().getConfiguration().getPuertoHttps(), recurso);
    }

}
