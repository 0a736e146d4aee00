/*
 * Integration tests that start AplicacionEjemplo through RecursoSeguroIntTest and check the
 * helpers it offers. These are a Hibernate session, HTTP helpers that carry bodies, parameters and
 * headers, and a configured authenticated user. The overridden getSessionFactory returns the
 * running application's bundle factory. The first test shows that what the session saves is what
 * the service reads.
 */
package ec.gob.senescyt.sniese.ejemplo;

import static ec.gob.senescyt.sniese.commons.tests.builders.UsuarioAutenticadoBuilder.nuevo;
import static javax.ws.rs.core.HttpHeaders.AUTHORIZATION;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;
import ec.gob.senescyt.sniese.commons.tests.RecursoSeguroIntTest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.junit.Test;

public class EjemploIntTest extends RecursoSeguroIntTest {

    public EjemploIntTest() {
        super(AplicacionEjemplo.class);
    }

    @Override
    protected SessionFactory getSessionFactory() {
        return ((AplicacionEjemplo) getRule().getApplication()).hibernate.getSessionFactory();
    }

    /**
     * Commits the note before the GET so that the service's own unit of work can read it. The test
     * also expects the default schema to be ejemplo and tearDown to close the session.
     */
    @Test
    public void elServicioIniciadoLeeLoQueSeGuardaEnLaSesion() throws IOException {
        configurarUsuarioAutenticado(nuevo().generar());
        Nota nota = new Nota();
        nota.texto = "guardada";
        session.beginTransaction();
        session.save(nota);
        session.getTransaction().commit();

        assertEquals("guardada", hacerGet("notas/" + nota.id).getEntity(Map.class).get("texto"));
        assertEquals("ejemplo", defaultSchema);
        tearDown();
        assertEquals(false, session.isOpen());
    }

    @Test
    public void losHelpersLlevanAlServicioLoQueReciben() throws IOException {
        configurarUsuarioAutenticado(nuevo().generar());
        Nota nota = new Nota();
        nota.texto = "enviada";
        assertEquals("enviada", hacerPost("eco", nota).getEntity(Map.class).get("texto"));
        // A plain map round-trips too, since the echo endpoints accept any JSON node.
        assertEquals(ImmutableMap.of("a", "b"), hacerPost("eco", ImmutableMap.of("a", "b")).getEntity(Map.class));
        assertEquals("enviada", hacerPut("eco", nota).getEntity(Map.class).get("texto"));
        List<Map> lista = hacerPut("eco", ImmutableList.of(nota)).getEntity(List.class);
        assertEquals("enviada", lista.get(0).get("texto"));
        // The id comes back as a string because borrar takes the path segment as text.
        assertEquals("7", hacerDelete("eco/7").getEntity(Map.class).get("id"));

        MultivaluedMapImpl parametros = new MultivaluedMapImpl();
        parametros.add("q", "x");
        Map eco = hacerGet("eco", parametros).getEntity(Map.class);
        assertEquals("x", eco.get("q"));
        // With no explicit headers, the GET carries the Authorization value from headersDefecto,
        // and the echo returns it.
        assertEquals(headersDefecto.get(AUTHORIZATION), eco.get(AUTHORIZATION));

        // Explicit headers replace the default Authorization value.
        eco = hacerGetConHeaders("eco", ImmutableMap.of(AUTHORIZATION, "propio", "X-Prueba", "1")).getEntity(Map.class);
        assertEquals("propio", eco.get(AUTHORIZATION));
        assertEquals("1", eco.get("X-Prueba"));
    }

    /**
     * This runs in three steps. With no configured user, the filter answers 401. The builder's
     * default user passes login but lacks notas:leer, so the resource answers 403. Granting
     * notas:leer returns the user's name.
     */
    @Test
    public void soloPasaElUsuarioConfiguradoConElPermiso() throws IOException {
        assertEquals(401, hacerGet("usuario").getStatus());

        configurarUsuarioAutenticado(nuevo().generar());
        assertEquals(403, hacerGet("usuario").getStatus());

        UsuarioAutenticado usuario = nuevo().con(b -> b.permisosSimples = ImmutableList.of("notas:leer")).generar();
        configurarUsuarioAutenticado(usuario);
        assertEquals(usuario.nombreUsuario, hacerGet("usuario").getEntity(String.class));
    }
}
