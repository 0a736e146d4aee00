/*
 * Builds test users filled with random values, either as UsuarioAutenticado objects or as
 * hand-written JSON. Callers change the public fields through con before calling generar or
 * generarUsuarioJson. Each name in permisosSimples becomes one Permiso whose other fields are
 * random. The permission list is built again on every call, so two outputs from one builder share
 * permission names but not ids.
 */
package ec.gob.senescyt.sniese.commons.tests.builders;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import ec.gob.senescyt.sniese.commons.security.Permiso;
import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;

import io.dropwizard.jackson.Jackson;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class UsuarioAutenticadoBuilder {

    public String nombreUsuario = RandomStringUtils.randomAlphabetic(10);
    public String credenciales = RandomStringUtils.randomAlphabetic(7);
    public String emailInstitucional = RandomStringUtils.randomAlphabetic(5) + "@" + RandomStringUtils.randomAlphabetic(5) + ".com";
    public String nombre = RandomStringUtils.randomAlphabetic(25);
    public Long institucion = RandomUtils.nextLong();
    public List<String> permisosSimples = Lists.newArrayList(RandomStringUtils.randomAlphabetic(10), RandomStringUtils.randomAlphabetic(5));

    /**
     * Runs the lambda on this builder and returns it, so overrides can be chained, for example
     * nuevo().con(b -> b.nombre = "Ana").generar().
     */
    public UsuarioAutenticadoBuilder con(Consumer<UsuarioAutenticadoBuilder> consumer) {
        consumer.accept(this);
        return this;
    }

    public UsuarioAutenticado generar() {
        return new UsuarioAutenticado(nombreUsuario, credenciales,
                emailInstitucional, nombre, institucion, obtenerPermisos());
    }

    /**
     * Makes one Permiso per name in permisosSimples, keeping their order. An empty list gives no
     * permissions.
     */
    private List<Permiso> obtenerPermisos() {
        List<Permiso> permisos = Lists.newArrayList();
        permisosSimples.stream().forEach(permiso -> {
            permisos.add(new Permiso(RandomUtils.nextLong(), RandomStringUtils.randomAlphabetic(5),
                    RandomStringUtils.randomAlphabetic(8), RandomStringUtils.randomAlphabetic(4), permiso));
        });
        return permisos;
    }

    public static UsuarioAutenticadoBuilder nuevo() {
        return new UsuarioAutenticadoBuilder();
    }

    /**
     * Leaves credenciales out of the JSON and writes institucion as a quoted string. Field values
     * are appended without escaping.
     */
    public String generarUsuarioJson() throws JsonProcessingException {
        ObjectMapper mapper = Jackson.newObjectMapper();

        String jsonInicial = new StringBuilder().append("{")
                .append("\"nombreUsuario\":\"").append(nombreUsuario).append("\",")
                .append("\"emailInstitucional\":\"").append(emailInstitucional).append("\",")
                .append("\"nombre\":\"").append(nombre).append("\",")
                .append("\"institucion\":\"").append(institucion).append("\",")
                .append("\"permisos\":[").toString();

        StringBuffer usuarioJson = new StringBuffer(jsonInicial);
        List<Permiso> permisos = obtenerPermisos();

        for (Permiso permiso : permisos) {
            // separate array elements after the first one
            if (usuarioJson.length() > jsonInicial.length()) {
                usuarioJson.append(",");
            }
            usuarioJson.append(mapper.writeValueAsString(permiso));
        }

        // With no permissions this closes an empty array, giving "permisos":[].
        return usuarioJson.append("]}").toString();
    }
}
