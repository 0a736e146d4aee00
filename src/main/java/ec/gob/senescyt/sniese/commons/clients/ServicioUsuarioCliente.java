/*
 * Fetches the user behind a token from a remote service with a Jersey client, then turns the JSON
 * body into a UsuarioAutenticado with Dropwizard's Jackson mapper. setUrl must be called before
 * any lookup. The client and the mapper are made once per instance and reused by every call.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;

import io.dropwizard.jackson.Jackson;

import java.io.IOException;

import javax.ws.rs.core.HttpHeaders;

/**
 * Asks the authentication service at url for the user of a token: none unless it answers 200.
 */
public class ServicioUsuarioCliente {

    private final Client client = new Client();
    private final ObjectMapper mapper = Jackson.newObjectMapper();
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public Usuario obtenerInformacionUsuarioPorToken(String token) throws IOException {
        ClientResponse respuesta = client.resource(url).header(HttpHeaders.AUTHORIZATION, token)
                .get(ClientResponse.class);
        String cuerpo = respuesta.getEntity(String.class);
        // Any status other than 200, such as the 401 for an unknown token, gives null rather than
        // an exception.
        if (respuesta.getStatus() != 200) {
            return null;
        }
        // Malformed JSON makes readValue throw IOException, which reaches the caller.
        return mapper.readValue(cuerpo, UsuarioAutenticado.class);
    }
}
