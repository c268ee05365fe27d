// Stand-in for the declaration framework's validator base, written from its callers in src/: reads
// one document with SAX, hands each element to the version's hooks and checks the attributes they ask for.
package dec;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot extends DefaultHandler {

    private static final DateTimeFormatter FORMAT_DATA =
            DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    public int _extractValuesFlag;
    public long _integerValue;
    public Date _dateValue;
    protected boolean _writeDB;
    /** The attributes of the element being handled, and the names that a next... call read. */
    public Attributes _attributes;
    public final Set<String> _readAttributes = new HashSet<>();

    List<String> _errors = new ArrayList<>();
    int _papCode;
    private DECTag[] _tags;
    private final Set<Long> _precedence = new HashSet<>();
    private String _namespace;
    private final Deque<Integer> _deschise = new ArrayDeque<>();
    private int _ultimulDeschis;

    public abstract void initializareDocument();

    public abstract void finalizareDocument(Info info);

    public abstract int validareStartTag(int idx);

    public abstract int validareEndTag(int idx);

    protected DECDbAccessRoot getDbAccess() {
        return null;
    }

    public void endDeclaratie(int papCode) {
    }

    /**
     * Keeps the version's elements, the openings and closings they may make, and its namespace.
     */
    protected void init(DECTag[] tags, long[] precedence, String namespace) {
        _tags = tags;
        for (long p : precedence) {
            _precedence.add(p);
        }
        _namespace = namespace;
    }

    /** Tag i may open the document. */
    protected static long start(int i) {
        return endStart(i, -1);
    }

    /** Tag i may close right after tag j opened. */
    protected static long endStart(int i, int j) {
        return ((long) i << 32) | (j & 0xFFFFFFFFL);
    }

    /**
     * Reads the file and runs initializareDocument, each element's hooks, then finalizareDocument;
     * returns the error lines.
     */
    List<String> parse(String fileName, Info info) {
        _errors = new ArrayList<>();
        _papCode = 0;
        _deschise.clear();
        initializareDocument();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(fileName), this);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            addError(1, "", "fisier incorect", fillParams("fisierul @0@ nu poate fi citit: @1@",
                    new Object[] {fileName, e.getMessage()}));
        }
        finalizareDocument(info);
        return _errors;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        int id = -1;
        for (DECTag tag : _tags) {
            if (tag._name.equals(localName)) {
                id = tag._id;
            }
        }
        if (!_namespace.equals(uri)) {
            addError(1, "", "namespace incorect", fillParams("elementul @0@ nu este in namespace-ul @1@",
                    new Object[] {qName, _namespace}));
        }
        if (id < 0) {
            addError(1, "", "element necunoscut", fillParams("elementul @0@ nu face parte din declaratie",
                    new Object[] {qName}));
        } else if (!_deschise.isEmpty() || !_precedence.contains(start(id))) {
            addError(1, "", "element nepermis", fillParams("elementul @0@ nu poate fi deschis aici",
                    new Object[] {qName}));
        }
        _deschise.push(id);
        if (id >= 0) {
            _ultimulDeschis = id;
            _attributes = attributes;
            validareStartTag(id);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        int id = _deschise.pop();
        if (id >= 0) {
            if (!_precedence.contains(endStart(id, _ultimulDeschis))) {
                addError(1, "", "element nepermis", fillParams("elementul @0@ nu poate fi inchis aici",
                        new Object[] {qName}));
            }
            validareEndTag(id);
        }
    }

    /**
     * Returns the attribute's text, or null when it is absent, empty or wrong. len is the longest
     * length allowed (0 for any); type 1 is a whole number, 3 a date dd.MM.yyyy, 4 text.
     */
    public String nextAttribute(String name, int len, int type, int mandatory) {
        _integerValue = 0;
        _dateValue = null;
        _readAttributes.add(name);
        String valoare = _attributes.getValue(name);
        if (valoare == null || valoare.isEmpty()) {
            if (mandatory == 1) {
                addError(1, "", "atribut obligatoriu", fillParams("atributul @0@ lipseste sau este necompletat",
                        new Object[] {name}));
            }
            return null;
        }
        if (len > 0 && valoare.length() > len) {
            return gresit(name, valoare, "are mai mult de " + len + " caractere");
        }
        try {
            if (type == 1) {
                _integerValue = Long.parseLong(valoare);
            } else if (type == 3) {
                _dateValue = Date.from(LocalDate.parse(valoare, FORMAT_DATA).atStartOfDay(ZoneId.systemDefault()).toInstant());
            }
        } catch (RuntimeException e) {
            return gresit(name, valoare, type == 1 ? "nu este un numar intreg" : "nu este o data zz.ll.aaaa");
        }
        return valoare;
    }

    /** As nextAttribute, and the number must lie in [min, max]. */
    public String nextAttributeInInterval(long min, long max, String name, int len, int type, int mandatory) {
        String valoare = nextAttribute(name, len, type, mandatory);
        if (valoare != null && (_integerValue < min || _integerValue > max)) {
            return gresit(name, valoare, "nu este in intervalul [" + min + "," + max + "]");
        }
        return valoare;
    }

    /** As nextAttribute, and the value must be one of the list. */
    public String nextAttributeInList(String[] list, String name, int len, int type, int mandatory) {
        String valoare = nextAttribute(name, len, type, mandatory);
        if (valoare != null && !Arrays.asList(list).contains(valoare)) {
            return gresit(name, valoare, "nu este in nomenclator");
        }
        return valoare;
    }

    /**
     * A fiscal code of 2 to 10 digits whose last is the control digit: the key 753217532, aligned to
     * the right of the other digits, gives the sum of products; times 10 modulo 11, and 10 counts as 0.
     */
    public String nextAttributeAsCui(String name, int mandatory) {
        String valoare = nextAttribute(name, 10, 1, mandatory);
        if (valoare == null) {
            return null;
        }
        int suma = 0;
        String cheie = "753217532".substring(Math.min(10 - valoare.length(), 9));
        for (int i = 0; i < cheie.length(); i++) {
            suma += (valoare.charAt(i) - '0') * (cheie.charAt(i) - '0');
        }
        if (!valoare.matches("[0-9]{2,10}") || suma * 10 % 11 % 10 != valoare.charAt(valoare.length() - 1) - '0') {
            return gresit(name, valoare, "nu este un cod fiscal valid");
        }
        return valoare;
    }

    private String gresit(String name, String valoare, String motiv) {
        addError(1, "", "valoare incorecta", fillParams("atributul @0@ (@1@) @2@", new Object[] {name, valoare, motiv}));
        return null;
    }

    public void addError(int severity, String code, String title, String detail) {
        addError(severity, code, title, detail, 1);
    }

    /** Adds one error line; papCode is what endDeclaratie gets when this is the last error. */
    public void addError(int severity, String code, String title, String detail, int papCode) {
        _errors.add(("eroare " + severity + " " + code).trim() + " " + title + ": " + detail);
        _papCode = papCode;
    }

    /** Puts each value in place of @i@. */
    public String fillParams(String text, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            text = text.replace("@" + i + "@", String.valueOf(values[i]));
        }
        return text;
    }

    /** "" for null, else the trimmed text. */
    public String adjustString(String text) {
        return text == null ? "" : text.trim();
    }
}
