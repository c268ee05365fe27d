/*
 * Writes a declaration to the identificare table in two steps. insertIdentificare stores the
 * attribute values and keeps the generated key in id. validariFinale must come after it: it stamps
 * that same row with today's date and the next value of seq_numar_inregistrare. Both work on the
 * inherited connection _conn and turn a SQLException into an IllegalStateException; nothing here
 * commits.
 */
package norvenex.v1;

import dec.DECDbAccessRoot;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers a valid declaration: its identification row, then its registration date and number.
 */
public class DbAccessImpl extends DECDbAccessRoot {

    private long id;
    private String data_inregistrare;
    private String numar_inregistrare;

    /**
     * Inserts every value that Identificare read and keeps the generated id.
     */
    public void insertIdentificare(Identificare _identificare) {
        // Same order as the column list below: parameter i + 1 takes valori[i], so a new column
        // goes in at the same position in both, with one more ?.
        String[] valori = {_identificare.luna, _identificare.an, _identificare.data_I, _identificare.data_S,
            _identificare.cui, _identificare.den, _identificare.adresa, _identificare.telefon, _identificare.regCom,
            _identificare.caen, _identificare.bifaMC, _identificare.bifaDD, _identificare.bifa_art27,
            _identificare.tipBIL, _identificare.anR12, _identificare.codTT, _identificare.codJJ, _identificare.codPP,
            _identificare.nume_admin, _identificare.nume_intocmit, _identificare.calit_intocmit,
            _identificare.nri_intocmit, _identificare.den_audi, _identificare.nr_audi, _identificare.cif_audi,
            _identificare.totalPlata_A};
        String sql = "INSERT INTO identificare (luna, an, data_I, data_S, cui, den, adresa, telefon, regCom, caen, "
                + "bifaMC, bifaDD, bifa_art27, tipBIL, anR12, codTT, codJJ, codPP, nume_admin, nume_intocmit, "
                + "calit_intocmit, nri_intocmit, den_audi, nr_audi, cif_audi, totalPlata_A) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = _conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < valori.length; i++) {
                // Every value, numbers and dates included, is bound as text.
                ps.setString(i + 1, valori[i]);
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                // Kept for validariFinale, which finds the row by it.
                id = rs.getLong(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the row its registration date (today, ddMMyyyy) and number (the next of the sequence).
     */
    public void validariFinale() {
        // Day, month and four-digit year without separators, in the default time zone; the test
        // builds the same string to check the row and the archive name.
        data_inregistrare = new SimpleDateFormat("ddMMyyyy").format(new Date());
        try (Statement st = _conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR seq_numar_inregistrare");
             PreparedStatement ps = _conn.prepareStatement(
                     "UPDATE identificare SET data_inregistrare = ?, numar_inregistrare = ? WHERE id = ?")) {
            rs.next();
            numar_inregistrare = rs.getString(1);
            ps.setString(1, data_inregistrare);
            ps.setString(2, numar_inregistrare);
            // id is still 0 when insertIdentificare has not run on this instance, so the two calls
            // must come in that order.
            ps.setLong(3, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getId() {
        return id;
    }

    /**
     * Null until validariFinale runs.
     */
    public String getData_inregistrare() {
        return data_inregistrare;
    }

    public String getNumar_inregistrare() {
        return numar_inregistrare;
    }
}
