/*
 * Authenticates a bearer token by asking ServicioUsuarioCliente for its user, then authorizes from
 * that user's permission list. The Usuario is stored as the principal and read back during
 * authorization. Both steps depend on the client being set through the setter first.
 */
package ec.gob.senescyt.sniese.commons.security.shiro;

import ec.gob.senescyt.sniese.commons.clients.ServicioUsuarioCliente;
import ec.gob.senescyt.sniese.commons.security.Usuario;

import java.io.IOException;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * A token is the user its client gives for it, who has his simple permissions.
 */
public class SeguridadRealm extends AuthorizingRealm {

    private ServicioUsuarioCliente servicioUsuarioCliente;

    public SeguridadRealm() {
        // Makes supports() accept only BearerToken, so the cast below holds for the tokens this
        // realm is given.
        setAuthenticationTokenClass(BearerToken.class);
    }

    public void setServicioUsuarioCliente(ServicioUsuarioCliente servicioUsuarioCliente) {
        this.servicioUsuarioCliente = servicioUsuarioCliente;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        String credencial = ((BearerToken) token).getToken();
        Usuario usuario;
        try {
            usuario = servicioUsuarioCliente.obtenerInformacionUsuarioPorToken(credencial);
        } catch (IOException e) {
            // Transport failures become an AuthenticationException, and so do JSON failures.
            // FiltroAutenticacionToken treats that as a failed login and answers 401.
            throw new AuthenticationException(e);
        }
        if (usuario == null) {
            throw new AuthenticationException("Token sin usuario");
        }
        // The stored credential is the token string itself. Shiro's default matcher compares it
        // with the submitted token's equal string, so a user who is found always matches.
        return new SimpleAuthenticationInfo(usuario, credencial, getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        SimpleAuthorizationInfo informacion = new SimpleAuthorizationInfo();
        ((Usuario) principals.getPrimaryPrincipal()).permisos
                .forEach(permiso -> informacion.addStringPermission(permiso.permisoSimple));
        return informacion;
    }
}
