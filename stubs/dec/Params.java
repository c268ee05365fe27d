// Stand-in for the declaration framework's settings, written from their callers in src/.
package dec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Params {

    private static Properties _setari;
    public String[] _caenList = lista("caenList");
    public String[] _tipBil = lista("tipBil");
    public String[] _judete1 = lista("judete1");
    public String[] _judete2 = lista("judete2");
    public String[] _formeProp = lista("formeProp");
    public String[] _calit = lista("calit");

    /**
     * A -Dkey=... system property wins, else params.properties from the classpath; null when neither
     * has the key.
     */
    public static String getProperty(String key) {
        if (System.getProperty(key) != null) {
            return System.getProperty(key);
        }
        if (_setari == null) {
            _setari = new Properties();
            try (InputStream in = Params.class.getResourceAsStream("/params.properties")) {
                if (in != null) {
                    _setari.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return _setari.getProperty(key);
    }

    private static String[] lista(String key) {
        String valoare = getProperty(key);
        return valoare == null ? new String[0] : valoare.trim().split("\\s*,\\s*");
    }
}
