// Stand-in for the declaration framework's entry point, written from its callers in src/: picks the
// version of a document by its period and runs that version's passes.
package dec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorRoot {

    /** The label of the version that validated the last file, and its summary. */
    public String _label;
    public Info _info;
    private String[] _table;
    private final Map<String, DECValidatorRoot> _versiuni = new HashMap<>();

    /**
     * Keeps the version table: each row reads "period label version ...".
     */
    protected void initialize(String name, String[] table) {
        _table = table;
    }

    /**
     * Reads the period with the newest version, validates with the version that the period picks
     * and, when writeDB is set and no error was found, registers the declaration. Returns the errors.
     */
    public List<String> validate(String fileName, boolean writeDB) {
        DECValidatorRoot versiune = versiune(_table[_table.length - 1].split(" ")[2]);
        versiune._extractValuesFlag = 1;
        Info extras = new Info();
        List<String> erori = versiune.parse(fileName, extras);
        String perioada = extras._an + "-" + (extras._luna.length() == 1 ? "0" : "") + extras._luna;
        String[] rand = null;
        for (String r : _table) {
            if (perioada.matches("\\d{4}-\\d{2}") && r.substring(0, 7).compareTo(perioada) <= 0) {
                rand = r.split(" ");
            }
        }
        _label = null;
        _info = null;
        if (rand == null) {
            return erori;
        }
        _label = rand[1];
        _info = new Info();
        versiune = versiune(rand[2]);
        erori = versiune.parse(fileName, _info);
        if (writeDB && erori.isEmpty()) {
            DECDbAccessRoot db = null;
            try {
                db = versiune.getDbAccess();
                versiune._writeDB = true;
                versiune.parse(fileName, new Info());
            } catch (RuntimeException e) {
                versiune.addError(1, "", "eroare la inregistrare", e.toString());
            }
            versiune._writeDB = false;
            erori = versiune._errors;
            if (db != null) {
                versiune.endDeclaratie(erori.isEmpty() ? 0 : versiune._papCode);
            }
        }
        return erori;
    }

    private DECValidatorRoot versiune(String numar) {
        return _versiuni.computeIfAbsent(numar, n -> {
            try {
                return (DECValidatorRoot) Class.forName(getClass().getPackageName() + ".v" + n + ".ValidatorImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
