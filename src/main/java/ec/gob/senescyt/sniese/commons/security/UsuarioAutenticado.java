/*
 * Holds the full user that ServicioUsuarioCliente deserializes. It adds credentials, email, name
 * and institution to the name and permission list kept by Usuario. Jackson builds it through the
 * annotated constructor, matching properties by name. SeguridadRealm then keeps the instance as
 * the Shiro principal, read back as a Usuario.
 */
package ec.gob.senescyt.sniese.commons.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The user that the authentication service gives for a token.
 */
public class UsuarioAutenticado extends Usuario {

    public final String credenciales;
    public final String emailInstitucional;
    public final String nombre;
    public final Long institucion;

    @JsonCreator
    public UsuarioAutenticado(@JsonProperty("nombreUsuario") String nombreUsuario,
                              @JsonProperty("credenciales") String credenciales,
                              @JsonProperty("emailInstitucional") String emailInstitucional,
                              @JsonProperty("nombre") String nombre,
                              @JsonProperty("institucion") Long institucion,
                              @JsonProperty("permisos") List<Permiso> permisos) {
        super(nombreUsuario, permisos);
        this.credenciales = credenciales;
        this.emailInstitucional = emailInstitucional;
        this.nombre = nombre;
        this.institucion = institucion;
    }
}
