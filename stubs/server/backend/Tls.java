/*
 * Uses the JDK's keytool to make a self-signed RSA key and certificate for the HOSTS names, and
 * makes them again if truststore.p12 or hosts.txt is missing or hosts.txt differs from HOSTS. It
 * then builds one server SSLContext from keystore.p12 and caches it. context() calls trustStore()
 * first so the files exist before it loads them.
 */
package backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The certificate the backend stand-in answers the app's https hosts with. Made once with the JDK's keytool under
 * target/backend-tls: keystore.p12 (the server's key) and truststore.p12 (its certificate, for the app's side to
 * trust through javax.net.ssl.trustStore).
 */
public final class Tls {

    public static final String PASSWORD = "backend";
    /** Every host name the app calls over https (uc.qbox.me: the qiniu SDK's zone query, for the feedback's image upload). */
    static final String HOSTS = "dns:mapi.service.example,dns:mapi.app.example,dns:uc.qbox.me";

    private static SSLContext sContext;

    private Tls() {
    }

    public static Path dir() {
        return Paths.get(System.getProperty("backend.tlsDir", "target/backend-tls")).toAbsolutePath();
    }

    public static Path trustStore() throws IOException {
        Path dir = dir();
        Path trust = dir.resolve("truststore.p12");
        Path hosts = dir.resolve("hosts.txt");
        if (!Files.exists(trust) || !Files.exists(hosts) || !HOSTS.equals(new String(Files.readAllBytes(hosts)))) {
            Files.createDirectories(dir);
            Files.deleteIfExists(trust);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Path key = dir.resolve("keystore.p12");
            Path cert = dir.resolve("backend.cer");
            Files.deleteIfExists(key);
            run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", "san=" + HOSTS, "-storetype", "PKCS12",
                    "-keystore", key.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            run(keytool, "-exportcert", "-alias", "backend", "-keystore", key.toString(), "-storepass", PASSWORD, "-file", cert.toString());
            run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(), "-storetype", "PKCS12",
                    "-keystore", trust.toString(), "-storepass", PASSWORD);
            Files.write(hosts, HOSTS.getBytes()); // made for these hosts: a list that changes makes it again
        }
        return trust;
    }

    static synchronized SSLContext context() throws IOException {
        if (sContext == null) {
            trustStore();
            try (InputStream in = new FileInputStream(dir().resolve("keystore.p12").toFile())) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, PASSWORD.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASSWORD.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                sContext = context;
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return sContext;
    }

    private static void run(String... command) throws IOException {
        List<String> cmd = Arrays.asList(command);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
