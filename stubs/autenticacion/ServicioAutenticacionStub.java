package autenticacion;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the authentication service, outside this project: at any path it answers the user
 * JSON registered for the Authorization token, and 401 for any other token.
 */
public class ServicioAutenticacionStub {

    private final Map<String, String> usuarios = new ConcurrentHashMap<>();
    private final HttpServer servidor;

    public ServicioAutenticacionStub(int puerto) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/", intercambio -> {
            String token = intercambio.getRequestHeaders().getFirst("Authorization");
            String usuario = token == null ? null : usuarios.get(token);
            if (usuario == null) {
                intercambio.sendResponseHeaders(401, -1);
            } else {
                byte[] cuerpo = usuario.getBytes(StandardCharsets.UTF_8);
                intercambio.sendResponseHeaders(200, cuerpo.length);
                intercambio.getResponseBody().write(cuerpo);
            }
            intercambio.close();
        });
        servidor.start();
    }

    public String getUrl() {
        return "http://localhost:" + servidor.getAddress().getPort() + "/usuarios/token";
    }

    public void registrar(String token, String usuarioJson) {
        usuarios.put(token, usuarioJson);
    }

    public void detener() {
        servidor.stop(0);
    }
}
