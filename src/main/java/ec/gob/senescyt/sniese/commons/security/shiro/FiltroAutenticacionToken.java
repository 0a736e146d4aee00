/*
 * Fits into Shiro's AuthenticatingFilter flow. When a request's subject is not authenticated,
 * onAccessDenied runs. executeLogin then calls createToken and subject.login, which reaches the
 * configured realm.
 */
package ec.gob.senescyt.sniese.commons.security.shiro;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.HttpHeaders;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * Logs each request in with its raw Authorization value as the token, and answers 401 when that
 * fails.
 */
public class FiltroAutenticacionToken extends AuthenticatingFilter {

    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        // A missing header gives a token holding null, which is passed on to the realm unchanged.
        return new BearerToken(WebUtils.toHttp(request).getHeader(HttpHeaders.AUTHORIZATION));
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        if (executeLogin(request, response)) {
            return true;
        }
        // Returning false stops the filter chain, so the resource never runs once the 401 is sent.
        WebUtils.toHttp(response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
        return false;
    }
}
