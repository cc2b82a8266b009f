/*
 * Shared test harness. On its first call Base starts, once per JVM, a ReportGenerator on loopback
 * port 2211 and a Jetty server on a free loopback port. Jetty serves the web application under
 * /WebMonReps together with the generated-report folder. Get and Post send requests through
 * HttpURLConnection, so the session cookie lives in the default CookieHandler, which NewSession
 * replaces. Data reads the expected XML fragments from ../stubs/data.
 */
package welderix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import repgen.ReportGenerator;

// Starts, once per test run, the report generator stand-in and the web application in Jetty on loopback
public final class WebApp {

    /**
     * The generator writes reports here. The folder is also added to Jetty's resources, so
     * generated files can be fetched by name.
     */
    public static final File REPORTS = new File("target/test-reports");
    // the web application's folders, its own first; the report folder is served too
    public static String[] farrWebApp = { "src/main/webapp" };
    private static String fsBase;
    public static String fsLastType;

    public static synchronized String Base() throws Exception {
        if (fsBase == null) {
            final ReportGenerator gen = new ReportGenerator(REPORTS);
            // Unlike Jetty, the generator binds a fixed port, and the constructor throws if that
            // port is taken.
            final ServerSocket ss = new ServerSocket(2211, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                try {
                    gen.Serve(ss);
                } catch (Exception e) {
                }
            });
            // A daemon thread lets the JVM exit without stopping the generator.
            t.setDaemon(true);
            t.start();
            Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
            WebAppContext ctx = new WebAppContext();
            ctx.setContextPath("/WebMonReps");
            // Adds one slot for the report folder, placed last so that the web application's own
            // files are found first.
            String[] arrBases = Arrays.copyOf(farrWebApp, farrWebApp.length + 1);
            arrBases[farrWebApp.length] = REPORTS.getPath();
            ctx.setBaseResource(new ResourceCollection(arrBases));
            ctx.setDescriptor(farrWebApp[0] + "/WEB-INF/web.xml");
            // Loads classes from the test classpath before the web application's own.
            ctx.setParentLoaderPriority(true);
            server.setHandler(ctx);
            server.start();
            // The port is read after start, because port 0 asked for any free one.
            fsBase = "http://127.0.0.1:" + server.getURI().getPort() + "/WebMonReps/";
        }
        return fsBase;
    }

    // a new browser: no session cookie yet
    public static void NewSession() {
        // Every later request in this JVM starts without the earlier session cookie.
        CookieHandler.setDefault(new CookieManager());
    }

    // the manager logs on in the current session
    public static void LogOn() throws Exception {
        Get("reports?What=1002a&USER=manager&PWD=secret");
    }

    public static String Get(String sPath) throws Exception {
        return Post(sPath, null, null);
    }

    public static String Post(String sPath, String sBody, String sType) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Base() + sPath).openConnection();
        // Enabling output makes HttpURLConnection send a POST, so only calls with a body are
        // POSTs.
        if (sBody != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", sType);
            OutputStream os = conn.getOutputStream();
            os.write(sBody.getBytes(StandardCharsets.UTF_8));
            os.close();
        }
        // An HTTP error status makes getInputStream throw, which fails the calling test.
        InputStream is = conn.getInputStream();
        fsLastType = conn.getContentType();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        is.transferTo(buf);
        is.close();
        // The body is decoded as UTF-8 whatever charset the header names.
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static String Data(String sServer, String sCall) throws Exception {
        return Files.readString(Paths.get("../stubs/data", sServer, sCall + ".xml"));
    }
}
