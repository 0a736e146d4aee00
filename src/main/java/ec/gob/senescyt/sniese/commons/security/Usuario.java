package ec.gob.senescyt.sniese.commons.security;

import java.util.List;

/**
 * A user as the security of a service sees it: its name and its permissions.
 */
public abstract class Usuario {

    public final String nombreUsuario;
    /**
     * Read on every authorization check, so a null list there throws.
     */
    public final List<Permiso> permisos;

    protected Usuario(String nombreUsuario, List<Permiso> permisos) {
        this.nombreUsuario = nombreUsuario;
        this.permisos = permisos;
    }
}
