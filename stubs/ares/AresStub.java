/*
 * Stand-in for the two ARES registry servers, which this network cannot reach. It is not the
 * registry: an HTTP proxy on localhost that answers only the two lookups AresService makes, from
 * the made-up subjects in subjects.csv beside this file.
 *
 * Run: java stubs/ares/AresStub.java [port]   (port 8089 when none is given)
 *
 * - GET http://wwwinfo.mfcr.cz/cgi-bin/ares/darv_std.cgi?ico=... (a plain proxy request) gets the
 *   XML answer, with no Zaznam for an unknown ico.
 * - CONNECT ares.gov.cz:443 is answered 200, then TLS is ended here with a self-signed certificate
 *   for ares.gov.cz, and GET /ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty/{ico} gets the
 *   JSON answer: 404 for an unknown ico, 400 for one that is not 8 digits.
 *
 * The certificate is made with keytool on the first start into ares.p12 beside this file
 * (password "aresstub"); a JVM trusts it with
 * -Djavax.net.ssl.trustStore=stubs/ares/ares.p12 -Djavax.net.ssl.trustStorePassword=aresstub
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves canned ARES answers from the rows of subjects.csv, which main reads into a map keyed by
 * the ico column, leaving out empty cells. It then loads the ares.p12 key store into a TLS
 * context, first generating the store with keytool if it does not exist. Both are ready before the
 * accept loop starts, and each connection gets its own thread that only reads them. On each
 * connection, serve answers plain GETs of the XML lookup URL with XML built from the map. After a
 * CONNECT to ares.gov.cz:443, serve wraps the same socket in server-side TLS, and from then on
 * only the JSON path is answered. Anything else gets a 404 text reply.
 */
public class AresStub {

    private static final String PASSWORD = "aresstub";
    private static final Pattern XML_LOOKUP = Pattern.compile("http://wwwinfo\\.mfcr\\.cz/cgi-bin/ares/darv_std\\.cgi\\?ico=(.*)");
    private static final Pattern JSON_LOOKUP = Pattern.compile("/ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty/(.*)");

    private static final Map<String, Map<String, String>> subjects = new HashMap<>();
    private static SSLContext tls;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(AresStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        List<String> lines = Files.readAllLines(dir.resolve("subjects.csv"));
        String[] columns = lines.get(0).split(";");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(";", -1);
            Map<String, String> subject = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                if (!values[i].isEmpty()) {
                    subject.put(columns[i], values[i]);
                }
            }
            subjects.put(subject.get("ico"), subject);
        }
        tls = createTls(dir.resolve("ares.p12"));
        try (ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 8089)) {
            System.out.println("ARES stand-in listening on port " + server.getLocalPort());
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    private static SSLContext createTls(Path keyStoreFile) throws Exception {
        if (!Files.exists(keyStoreFile)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "ares.gov.cz", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=ares.gov.cz", "-ext", "SAN=dns:ares.gov.cz", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // a connection carries several requests; a CONNECT turns the rest of it into TLS
    private static void serve(Socket socket) {
        try (socket) {
            Socket connection = socket;
            String[] request;
            while ((request = readRequest(connection.getInputStream())) != null) {
                OutputStream out = connection.getOutputStream();
                Matcher xml = XML_LOOKUP.matcher(request[1]);
                Matcher json = JSON_LOOKUP.matcher(request[1]);
                if (request[0].equals("CONNECT") && request[1].equals("ares.gov.cz:443")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, true);
                    tlsSocket.setUseClientMode(false);
                    connection = tlsSocket;
                } else if (request[0].equals("GET") && connection == socket && xml.matches()) {
                    respond(out, 200, "text/xml; charset=UTF-8", xmlAnswer(xml.group(1)));
                } else if (request[0].equals("GET") && connection != socket && json.matches()) {
                    jsonAnswer(out, json.group(1));
                } else {
                    respond(out, 404, "text/plain", "not a lookup of this stand-in");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // the method and target of the next request, its headers skipped; null at the end of the connection
    private static String[] readRequest(InputStream in) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) {
            return null;
        }
        String header;
        do {
            header = readLine(in);
        } while (header != null && !header.isEmpty());
        String[] parts = requestLine.split(" ");
        return parts.length < 2 ? new String[] {"", ""} : parts;
    }

    // read byte by byte, so that nothing after the CONNECT request is taken from the TLS stream
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
            + "\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String xmlAnswer(String ico) {
        Map<String, String> subject = subjects.get(ico);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<are:Ares_odpovedi xmlns:are=\"http://wwwinfo.mfcr.cz/ares/xml_doc/schemas/ares/ares_answer/v_1.0.1\"")
            .append(" xmlns:dtt=\"http://wwwinfo.mfcr.cz/ares/xml_doc/schemas/ares/ares_datatypes/v_1.0.4\"")
            .append(" odpoved_pocet=\"1\" odpoved_typ=\"Standard\" vystup_format=\"XML\">\n<are:Odpoved>\n");
        if (subject == null) {
            xml.append("<are:Pocet_zaznamu>0</are:Pocet_zaznamu>\n<are:Error><dtt:Error_kod>7</dtt:Error_kod>")
                .append("<dtt:Error_text>nenalezeno</dtt:Error_text></are:Error>\n");
        } else {
            xml.append("<are:Pocet_zaznamu>1</are:Pocet_zaznamu>\n<are:Zaznam>\n")
                .append(element("are:Obchodni_firma", subject.get("obchodniJmeno")))
                .append(element("are:ICO", ico))
                .append("<are:Identifikace>\n<are:Adresa_ARES>\n")
                .append(element("dtt:Nazev_obce", subject.get("nazevObce")))
                .append(element("dtt:Nazev_casti_obce", subject.get("nazevCastiObce")))
                .append(element("dtt:Nazev_mestske_casti", subject.get("nazevMestskehoObvodu")))
                .append(element("dtt:Nazev_ulice", subject.get("nazevUlice")))
                .append(element("dtt:Cislo_domovni", subject.get("cisloDomovni")))
                .append(element("dtt:Cislo_orientacni", subject.get("cisloOrientacni")))
                .append(element("dtt:PSC", subject.get("psc")))
                .append("</are:Adresa_ARES>\n</are:Identifikace>\n</are:Zaznam>\n");
        }
        return xml.append("</are:Odpoved>\n</are:Ares_odpovedi>\n").toString();
    }

    // a part the registry does not know is left out
    private static String element(String name, String value) {
        if (value == null) {
            return "";
        }
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">\n";
    }

    private static void jsonAnswer(OutputStream out, String ico) throws IOException {
        Map<String, String> subject = subjects.get(ico);
        if (!ico.matches("\\d{8}")) {
            respond(out, 400, "application/json", "{\"kod\": \"CHYBA_VSTUPU\", \"popis\": \"Chybný vstup.\"}");
        } else if (subject == null) {
            respond(out, 404, "application/json", "{\"kod\": \"NENALEZENO\", \"popis\": \"Ekonomický subjekt nebyl nalezen.\"}");
        } else {
            StringBuilder sidlo = new StringBuilder("{\"kodStatu\": \"CZ\"");
            for (String key : new String[] {"nazevObce", "nazevMestskehoObvodu", "nazevCastiObce", "nazevUlice",
                "cisloDomovni", "cisloOrientacni", "psc"}) {
                String value = subject.get(key);
                if (value != null) {
                    sidlo.append(", \"").append(key).append("\": ").append(value.matches("\\d+") ? value : quote(value));
                }
            }
            sidlo.append(", \"textovaAdresa\": ").append(quote(textovaAdresa(subject))).append("}");
            respond(out, 200, "application/json", "{\"ico\": " + quote(ico) + ", \"obchodniJmeno\": "
                + quote(subject.get("obchodniJmeno")) + ", \"sidlo\": " + sidlo + "}");
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // e.g. "Londýnská 730/15, Vinohrady, 12000 Praha 2", or "Lipová 12, 78315 Lipová" without a street
    private static String textovaAdresa(Map<String, String> subject) {
        String obec = subject.get("nazevObce");
        String cast = subject.get("nazevCastiObce");
        String cislo = subject.getOrDefault("cisloDomovni", "")
            + (subject.containsKey("cisloOrientacni") ? "/" + subject.get("cisloOrientacni") : "");
        String adresa = subject.getOrDefault("nazevUlice", cast != null ? cast : obec) + " " + cislo;
        if (subject.containsKey("nazevUlice") && cast != null && !cast.equals(obec)) {
            adresa += ", " + cast;
        }
        return adresa.trim() + ", " + subject.get("psc") + " " + subject.getOrDefault("nazevMestskehoObvodu", obec);
    }
}
