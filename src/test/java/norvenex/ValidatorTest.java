/*
 * Runs norvenex.Validator end to end: each case edits a valid template declaration, writes it to a
 * temporary file and checks the error lines, the version label and the summary. The registration
 * cases first point the settings, through system properties, at a fresh in-memory H2 database
 * built by s1042.sql and at folders under the temporary directory. They then check the stored row
 * and the moved files. One Validator serves all calls of a case, so each call must reset what the
 * last one left.
 */
package norvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorTest {

    /**
     * Each attribute stands after one space with its value in double quotes, the form scrie's
     * pattern needs to find it.
     */
    private static final String SABLON = "<Bilant1042 xmlns=\"mfp:anaf:dgti:s1042:declaratie:v1\" luna=\"12\""
            + " an=\"2013\" data_I=\"01.01.2013\" data_S=\"31.12.2013\" anR12=\"2\" cui=\"12345674\" den=\"EXEMPLU SRL\""
            + " regCom=\"J40/1/2010\" caen=\"6201\" bifaMC=\"0\" bifaDD=\"0\" bifa_art27=\"1\" tipBIL=\"BL\" codTT=\"40\""
            + " codJJ=\"40\" codPP=\"34\" nume_admin=\"Ionescu Ion\" nume_intocmit=\"Popescu Maria\" calit_intocmit=\"11\""
            + " den_audi=\"AUDIT SRL\" nr_audi=\"1/2012\" cif_audi=\"18394560\" totalPlata_A=\"0\"/>";
    private static final String[] V0 = {"xmlns=mfp:anaf:dgti:s1042:declaratie:v0", "an=2012", "data_I=01.01.2012",
        "data_S=31.12.2012", "den_audi", "nr_audi", "cif_audi"};

    @TempDir
    Path dir;
    private final Validator validator = new Validator();
    private int fisiere;

    /** Writes the template with each "name=value" set and each bare "name" left out. */
    private String scrie(String... schimbari) throws Exception {
        String xml = SABLON;
        for (String schimbare : schimbari) {
            String[] p = schimbare.split("=", 2);
            // For "an=2014" the pattern matches an="2013" and puts an="2014" in its place; a bare
            // "den_audi" is replaced by nothing. split with limit 2 keeps an empty value, so
            // "regCom=" writes regCom="" instead of removing it.
            xml = xml.replaceAll(" " + p[0] + "=\"[^\"]*\"", p.length == 1 ? "" : " " + p[0] + "=\"" + p[1] + "\"");
        }
        Path fisier = dir.resolve("d" + fisiere++ + ".xml");
        Files.writeString(fisier, xml);
        return fisier.toString();
    }

    private List<String> valideaza(String... schimbari) throws Exception {
        return validator.validate(scrie(schimbari), false);
    }

    private static void assertErori(List<String> erori, String... continut) {
        // The count is checked first, so any extra error fails the case; each expected text need
        // only appear somewhere in the joined list.
        assertEquals(continut.length, erori.size(), erori.toString());
        for (String c : continut) {
            assertTrue(erori.toString().contains(c), erori + " fara " + c);
        }
    }

    @Test
    void declaratieV1Valida() throws Exception {
        assertErori(valideaza());
        assertEquals("J2.1.6", validator._label);
        assertEquals("34", validator._info._fax);
        assertEquals("6201", validator._info._mail);
        assertTrue(validator._info.toString().contains("cif_audi = 18394560\nnr_audi = 1/2012\nden_audi = AUDIT SRL\n"));
    }

    @Test
    void declaratieV0Valida() throws Exception {
        assertErori(valideaza(V0));
        assertEquals("J1.1.0", validator._label);
    }

    @Test
    void reguliV1() throws Exception {
        // Each line ties one edit to the rules it breaks: the year alone gives R4, data_S or anR12
        // alone gives R5, and anR12=1 with year and data_S both moved to 2014 breaks none.
        assertErori(valideaza("an=2014"), "R4");
        assertErori(valideaza("data_S=30.06.2013"), "R5");
        assertErori(valideaza("anR12=1"), "R5");
        assertErori(valideaza("anR12=1", "an=2014", "data_S=31.12.2014"));
        assertErori(valideaza("luna=13"), "luna (13)", "R2");
        assertErori(valideaza("totalPlata_A=5"), "R11");
    }

    @Test
    void reguliV0() throws Exception {
        // copyOf adds one null slot after the v0 edits. It holds luna=6 first and then an=2011,
        // which overrides V0's an=2012 because edits apply in order; luna is then back to 12.
        String[] luna6 = Arrays.copyOf(V0, 8);
        luna6[7] = "luna=6";
        assertErori(valideaza(luna6), "luna (6)", "R2");
        luna6[7] = "an=2011";
        assertErori(valideaza(luna6), "R4 ERR \u2013 data_I");
    }

    @Test
    void verificariAtribute() throws Exception {
        // One call breaks six checks: an empty regCom, a cui whose control digit fails, tipBIL and
        // bifaMC outside what they allow, day 32, and a value whose quote closes early and slips
        // in an unknown attribute extra.
        assertErori(valideaza("regCom=", "cui=12345675", "tipBIL=ZZ", "bifaMC=2", "data_I=32.01.2013",
                "totalPlata_A=0\" extra=\"1"), "regCom lipseste", "cui (12345675)", "tipBIL (ZZ)", "bifaMC (2)",
                "data_I (32.01.2013)", "atributul extra");
        assertErori(valideaza("xmlns=mfp:anaf:dgti:s1042:declaratie:v0"), "namespace");
        Files.writeString(dir.resolve("rupt.xml"), "<Bilant1042");
        assertErori(validator.validate(dir.resolve("rupt.xml").toString(), false), "rupt.xml");
        // Year 2010 gives an error on an and leaves the label null, so no version took that
        // period.
        assertErori(valideaza("an=2010"), "an (2010)");
        assertNull(validator._label);
    }

    /** A new database per case, so the first id is 1; the sources and the archive share one folder. */
    private Path arhiva(String baza, boolean pdf, boolean zip) throws Exception {
        Path a = Files.createDirectories(dir.resolve(baza));
        Files.createDirectories(a.resolve("01"));
        Files.createDirectories(a.resolve("S1042/74"));
        if (pdf) {
            Files.writeString(a.resolve("1.pdf"), "pdf");
        }
        if (zip) {
            Files.writeString(a.resolve("01/1.zip"), "zip");
        }
        // Every path setting names the same folder, so the sources and the S1042/74 destination
        // sit under it; system properties stay set for later cases in this JVM.
        System.setProperty("dbUrl", url(baza));
        for (String cheie : new String[] {"sursaaixPath", "sursaZipPath", "bilantpdfPath_2013", "bilantPath_2013"}) {
            System.setProperty(cheie, a.toString());
        }
        return a;
    }

    private static String url(String baza) {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the validator closes
        // its connection, so randuri can still read it.
        return "jdbc:h2:mem:" + baza + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:s1042.sql'";
    }

    private static List<String> randuri(String baza) throws Exception {
        List<String> randuri = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url(baza), "sa", "");
             ResultSet rs = c.createStatement().executeQuery(
                     "SELECT cui, numar_inregistrare, data_inregistrare FROM identificare")) {
            while (rs.next()) {
                randuri.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            }
        }
        return randuri;
    }

    @Test
    void inregistrare() throws Exception {
        Path a = arhiva("inregistrare", true, true);
        assertErori(validator.validate(scrie(), true));
        String data = new SimpleDateFormat("ddMMyyyy").format(new Date());
        assertEquals(List.of("12345674 1 " + data), randuri("inregistrare"));
        String nume = "S1042/74/1042_201312_12345674_" + data + "_1";
        assertEquals("pdf", Files.readString(a.resolve(nume + ".pdf")));
        assertEquals("zip", Files.readString(a.resolve(nume + ".zip")));
        assertFalse(Files.exists(a.resolve("01/1.zip")));
    }

    @Test
    void inregistrareEsuata() throws Exception {
        // A missing source gives one error and leaves no row, so the insert was rolled back.
        arhiva("faraPdf", false, true);
        assertErori(validator.validate(scrie(), true), "cale sursa PDF");
        assertEquals(List.of(), randuri("faraPdf"));

        Path a = arhiva("faraZip", true, false);
        assertErori(validator.validate(scrie(), true), "cale sursa ZIP");
        assertEquals(List.of(), randuri("faraZip"));
        try (var copii = Files.list(a.resolve("S1042/74"))) {
            assertEquals(0, copii.count());
        }

        arhiva("an2016", true, true);
        // Only the _2013 path settings exist, so a 2016 declaration finds no PDF destination and
        // nothing is stored.
        assertErori(validator.validate(scrie("an=2016", "data_I=01.01.2016", "data_S=31.12.2016"), true),
                "destinatie PDF (null) necompletate");
        assertEquals(List.of(), randuri("an2016"));
    }
}
