/*
 * Unit tests for UsuarioAutenticadoBuilder and ServicioUsuarioCliente. They check that the
 * builder's fields reach the generated user and that con mutates and returns its own builder. They
 * also check that the client reads the user JSON the stub serves for a registered token.
 */
package ec.gob.senescyt.sniese.ejemplo;

import static ec.gob.senescyt.sniese.commons.tests.builders.UsuarioAutenticadoBuilder.nuevo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import autenticacion.ServicioAutenticacionStub;

import ec.gob.senescyt.sniese.commons.clients.ServicioUsuarioCliente;
import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;
import ec.gob.senescyt.sniese.commons.tests.builders.UsuarioAutenticadoBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

public class UsuariosTest {

    /**
     * Compares each field the builder sets except credentials, which only the first test checks.
     * Permissions are compared as their simple strings, in order.
     */
    private static void assertMismoUsuario(UsuarioAutenticadoBuilder builder, UsuarioAutenticado usuario) {
        assertEquals(builder.nombreUsuario, usuario.nombreUsuario);
        assertEquals(builder.emailInstitucional, usuario.emailInstitucional);
        assertEquals(builder.nombre, usuario.nombre);
        assertEquals(builder.institucion, usuario.institucion);
        assertEquals(builder.permisosSimples, usuario.permisos.stream().map(p -> p.permisoSimple).collect(Collectors.toList()));
    }

    @Test
    public void generaElUsuarioConLosCamposDelBuilder() {
        UsuarioAutenticadoBuilder builder = nuevo().con(b -> b.permisosSimples = Arrays.asList("a:b", "c:d"));
        UsuarioAutenticado usuario = builder.generar();

        assertMismoUsuario(builder, usuario);
        assertEquals(builder.credenciales, usuario.credenciales);
    }

    @Test
    public void conCambiaElBuilderSobreElQueSeLlama() {
        UsuarioAutenticadoBuilder primero = nuevo();
        UsuarioAutenticadoBuilder segundo = nuevo();
        String nombre = segundo.nombre;

        assertSame(primero, primero.con(b -> b.nombre = "Ana"));
        assertEquals("Ana", primero.nombre);
        // The second builder keeps its own name, so con changes only the builder it is called on.
        assertEquals(nombre, segundo.nombre);
    }

    @Test
    public void elClienteLeeElUsuarioQueElServicioDeAutenticacionDaPorElToken() throws IOException {
        // Port 0 lets the system pick a free port, which getUrl then reports.
        ServicioAutenticacionStub autenticacion = new ServicioAutenticacionStub(0);
        UsuarioAutenticadoBuilder builder = nuevo();
        autenticacion.registrar("token", builder.generarUsuarioJson());
        ServicioUsuarioCliente cliente = new ServicioUsuarioCliente();
        cliente.setUrl(autenticacion.getUrl());

        assertMismoUsuario(builder, (UsuarioAutenticado) cliente.obtenerInformacionUsuarioPorToken("token"));
        // An unregistered token gets a 401 from the stub, which the client turns into null.
        assertNull(cliente.obtenerInformacionUsuarioPorToken("otro"));
        autenticacion.detener();
    }
}
