/*
 * JAX-RS resource that AplicacionEjemplo registers at the root path; every method answers JSON
 * except usuario. Only leer touches the database, through the bundle's session factory. usuario
 * reads the Shiro subject that the filter logged in for the same request.
 */
package ec.gob.senescyt.sniese.ejemplo;

import com.fasterxml.jackson.databind.JsonNode;

import ec.gob.senescyt.sniese.commons.security.Usuario;

import io.dropwizard.hibernate.UnitOfWork;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.hibernate.SessionFactory;

/**
 * Reads notes, echoes what it gets, and names the user who may read notes.
 */
@Path("/")
@Produces(MediaType.APPLICATION_JSON)
public class RecursoEjemplo {

    private final SessionFactory sessionFactory;

    public RecursoEjemplo(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @GET
    @Path("notas/{id}")
    @UnitOfWork
    public Nota leer(@PathParam("id") Long id) {
        // @UnitOfWork binds the session that getCurrentSession returns; without it the call fails.
        // An unknown id gives null, which Jersey sends as an empty 204.
        return (Nota) sessionFactory.getCurrentSession().get(Nota.class, id);
    }

    @POST
    @Path("eco")
    public JsonNode recibir(JsonNode cuerpo) {
        return cuerpo;
    }

    @PUT
    @Path("eco")
    public JsonNode reemplazar(JsonNode cuerpo) {
        return cuerpo;
    }

    @DELETE
    @Path("eco/{id}")
    public Map<String, String> borrar(@PathParam("id") String id) {
        return Collections.singletonMap("id", id);
    }

    @GET
    @Path("eco")
    public Map<String, String> consultar(@Context UriInfo uri, @Context HttpHeaders headers) {
        Map<String, String> eco = new HashMap<>();
        // Only the first value of each parameter and header is kept, and a header named like a
        // parameter overwrites it.
        uri.getQueryParameters().forEach((llave, valores) -> eco.put(llave, valores.get(0)));
        headers.getRequestHeaders().forEach((llave, valores) -> eco.put(llave, valores.get(0)));
        return eco;
    }

    @GET
    @Path("usuario")
    @Produces(MediaType.TEXT_PLAIN)
    public String usuario() {
        Subject sujeto = SecurityUtils.getSubject();
        // The permission comes from SeguridadRealm's authorization info, built from the user's
        // simple permissions.
        if (!sujeto.isPermitted("notas:leer")) {
            throw new WebApplicationException(403);
        }
        // The principal is the Usuario that SeguridadRealm stored at login.
        return ((Usuario) sujeto.getPrincipal()).nombreUsuario;
    }
}
