// Stand-in for the declaration framework's summary of a document, written from its callers in src/.
package dec;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class Info {

    public String _an, _luna, _numeDeclar, _prenumeDeclar, _functieDeclar, _cif, _denumire, _adresa;
    public String _telefon, _fax, _mail, _sumaControl;
    private final Map<String, String> _valori = new LinkedHashMap<>();

    /**
     * Keeps a value that has no field of its own, in the order given.
     */
    public void setValue(String key, String value) {
        _valori.put(key, value);
    }

    /**
     * One line "name = value" for each field, then for each value set.
     */
    public String toString() {
        StringBuilder text = new StringBuilder();
        try {
            for (Field f : Info.class.getFields()) {
                text.append(f.getName()).append(" = ").append(f.get(this)).append('\n');
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        _valori.forEach((k, v) -> text.append(k).append(" = ").append(v).append('\n'));
        return text.toString();
    }
}
