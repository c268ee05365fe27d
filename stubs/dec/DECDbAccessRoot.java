// Stand-in for the declaration framework's database access base, written from its callers in src/.
package dec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DECDbAccessRoot {

    protected Connection _conn;

    /**
     * Opens the connection from the settings dbUrl, dbUser and dbPassword, with auto-commit off.
     */
    public DECDbAccessRoot() {
        try {
            _conn = DriverManager.getConnection(Params.getProperty("dbUrl"), Params.getProperty("dbUser"),
                    Params.getProperty("dbPassword"));
            _conn.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Commits when papCode is 0, else rolls back; closes the connection either way.
     */
    public void endDeclaratie(int papCode) {
        try (Connection conn = _conn) {
            if (papCode == 0) {
                conn.commit();
            } else {
                conn.rollback();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
