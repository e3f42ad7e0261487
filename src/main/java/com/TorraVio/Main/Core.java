package com.TorraVio.Main;

import com.TorraVio.Data.ProcMen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program: answers each request file named on the command line (standard input when none)
 * on its own connection, and serves the core settings (core.properties on the classpath, or the
 * file named by -Dcore.properties).
 */
public class Core {

    private static Core instance;

    private final Properties settings = new Properties();

    private Core() {
        String archivo = System.getProperty("core.properties");
        try (InputStream in = archivo != null ? Files.newInputStream(Paths.get(archivo))
                : Core.class.getClassLoader().getResourceAsStream("core.properties")) {
            if (in != null) settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("core.properties: " + e.getMessage(), e);
        }
    }

    public static synchronized Core getInstance() {
        if (instance == null) instance = new Core();
        return instance;
    }

    public Properties getSettings() {
        return settings;
    }

    /** Whether provisions are rounded (setting redondea.provision). */
    public boolean getRedondeaProvision() {
        return Boolean.parseBoolean(settings.getProperty("redondea.provision", "true"));
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println(procesar(System.in.readAllBytes()));
        }
        for (String archivo : args) {
            System.out.println(procesar(Files.readAllBytes(Paths.get(archivo))));
        }
    }

    /** Answers one request on a connection of its own. */
    static String procesar(byte[] peticion) throws Exception {
        Connect cnt = new Connect("STAND_ALONE");
        try {
            return new ProcMen(cnt, true).invokeCore(new String(peticion, codificacion(peticion)));
        } finally {
            cnt.doClose();
        }
    }

    /** The encoding named by the XML declaration, UTF-8 when none. */
    private static Charset codificacion(byte[] peticion) {
        String inicio = new String(peticion, 0, Math.min(peticion.length, 100), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']").matcher(inicio);
        return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
    }
}
