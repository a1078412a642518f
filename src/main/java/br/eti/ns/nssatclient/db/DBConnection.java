package br.eti.ns.nssatclient.db;

import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class to start a connection to database
 * Each thread keeps its own connection, a new one is opened when none exists or the previous was closed
 */
public class DBConnection {

   private static final String DB_NAME = "nssat.data";

   private static final ThreadLocal<Connection> connectionThreadLocal = new ThreadLocal<>();

   public static Connection getConnection() throws SQLException, ClassNotFoundException {
      // A closed connection stays in this thread's slot, so isClosed is checked as well as null
      // and a fresh one replaces it.
      if(connectionThreadLocal.get() == null || connectionThreadLocal.get().isClosed()) {
         createNewConnection();
      }
      return connectionThreadLocal.get();
   }

   private static void createNewConnection() throws ClassNotFoundException, SQLException {
      // Loads the SQLite JDBC driver so DriverManager can resolve the "jdbc:sqlite:" URL below.
      Class.forName("org.sqlite.JDBC");
      final String dbPath = AppConfiguration.getPathRoot() + File.separator + DB_NAME;
      Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
      connectionThreadLocal.set(con);
   }

}
