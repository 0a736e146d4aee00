/*
 * A permission record built by Jackson from the authentication service's JSON. Of its fields, only
 * permisoSimple feeds Shiro authorization, as a string permission such as notas:leer.
 */
package ec.gob.senescyt.sniese.commons.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A permission of a user; permisoSimple is the Shiro permission it grants.
 */
public class Permiso {

    public final Long id;
    public final String modulo;
    public final String recurso;
    public final String accion;
    public final String permisoSimple;

    /**
     * Each argument is matched to a JSON property by name, and a property missing from the JSON
     * leaves its field null.
     */
    @JsonCreator
    public Permiso(@JsonProperty("id") Long id, @JsonProperty("modulo") String modulo,
                   @JsonProperty("recurso") String recurso, @JsonProperty("accion") String accion,
                   @JsonProperty("permisoSimple") String permisoSimple) {
        this.id = id;
        this.modulo = modulo;
        this.recurso = recurso;
        this.accion = accion;
        this.permisoSimple = permisoSimple;
    }
}
