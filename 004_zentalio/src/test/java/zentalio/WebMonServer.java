package zentalio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

// The web application as the client sees it, on loopback: its answers, recorded from 002 on the
// sample data, are the files under answers/ named by the query; the client's files are 002's.
// It keeps each request (query, cookie, body) and gives a session cookie to requests without one;
// a posted form's fields name the answer as the query's do.
public final class WebMonServer {

    public final List<String> fRequests = new ArrayList<String>();
    public final String fsLocation;
    private int fiSessions = 0;

    public WebMonServer() throws IOException {
        // Port 0 lets the system pick a free port, and loopback keeps the server off the network;
        // the URL below takes the port chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/WebMonReps/", this::Answer);
        server.start();
        fsLocation = "http://127.0.0.1:" + server.getAddress().getPort() + "/WebMonReps/";
    }

    private void Answer(HttpExchange ex) throws IOException {
        String sName = ex.getRequestURI().getPath().substring("/WebMonReps/".length());
        String sQuery = ex.getRequestURI().getRawQuery();
        String sCookie = ex.getRequestHeaders().getFirst("Cookie");
        String sBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Requests are handled on the server's own thread while tests read them through Requests,
        // hence the lock on the list.
        synchronized (fRequests) {
            fRequests.add(sQuery + " | " + sCookie + " | " + sBody);
        }
        if (sCookie == null) {
            // Each request without a cookie starts a new session: s1, s2, and so on.
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s" + (++fiSessions) + "; Path=/WebMonReps");
        }
        // Relative to the working directory, so the tests must run from the 004_zentalio folder.
        File f = new File("src/test/resources/answers", sName);
        if (sName.equals("reports")) {
            // Only this exact Content-Type adds the posted fields to the file name.
            String sFields = "application/x-www-form-urlencoded; charset=utf-8".equals(ex.getRequestHeaders().getFirst("Content-Type")) ? "&" + sBody : "";
            // Every character but an ASCII letter or digit becomes '_': query What=1 with body a=b
            // gives What_1_a_b.xml, and no query gives a name starting null.
            f = new File("src/test/resources/answers", (sQuery + sFields).replaceAll("[^A-Za-z0-9]", "_") + ".xml");
        } else if (sName.startsWith("/")) {
            f = null; // an empty path segment, which 002's Jetty does not find either
        } else if (!f.isFile()) {
            f = new File("../002_welderix/src/main/webapp", sName);
        }
        byte[] arrAnswer = null;
        // Checked before any file, so this query always gets the fixed answer.
        if (sQuery != null && sQuery.startsWith("What=2003a")) {
            arrAnswer = "The message was sent.\n".getBytes(StandardCharsets.UTF_8);
        } else if (f != null && f.isFile()) {
            arrAnswer = Files.readAllBytes(f.toPath());
        }
        // A length of -1 sends no body, which a 404 has none of here.
        ex.sendResponseHeaders(arrAnswer == null ? 404 : 200, arrAnswer == null ? -1 : arrAnswer.length);
        if (arrAnswer != null) {
            OutputStream os = ex.getResponseBody();
            os.write(arrAnswer);
            os.close();
        }
        ex.close();
    }

    public String Requests() {
        synchronized (fRequests) {
            return String.join("\n", fRequests);
        }
    }
}
