package br.eti.ns.nssatclient.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to check, update and create schema if necessary to fix new or old database
 */
public class DBSchema {

   private final static Logger logger = Logger.getLogger(DBSchema.class);

   private final static int DB_USER_VERSION = 1;

   /**
    * Main method that check db version and update schema to newer version
    *
    * @throws SQLException
    * @throws ClassNotFoundException
    */
   public static void updateDBSchema() throws SQLException, ClassNotFoundException {
      final String selectUserVersion = "PRAGMA user_version";
      //execute query and get db version
      try (Connection con = DBConnection.getConnection(); Statement statement = con.createStatement();) {
         ResultSet resultSet = statement.executeQuery(selectUserVersion);
         resultSet.next();
         //if db version is outdated update the schema
         int dbVersion = resultSet.getInt(1);
         if(dbVersion<DB_USER_VERSION) {
            logger.info(String.format("Banco esta na versao %d. Sera atualizado para versao %s", dbVersion, DB_USER_VERSION));
            // Query errors are only logged inside updateSchema, so the version below is written
            // even when one of the queries failed.
            updateSchema(statement, dbVersion);
            updateDBVersion(statement);
         }
      }

   }

   /**
    * Executes the update queries for the given db version, errors on single queries are only logged
    *
    * @param statement
    * @param dbVersion
    * @throws SQLException
    */
   private static void updateSchema(Statement statement, int dbVersion) throws SQLException {
      //execute queries in order
      List<String> updateQueries = getUpdateQueryListFromVersion(dbVersion);
      for(String updateQuery:updateQueries) {
         try {
            // Each query runs separately, so one failing does not stop the ones after it.
            statement.execute(updateQuery);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }
      }
   }

   /**
    * After update db schema its necessary to update the database version to avoid re process on next time
    *
    * @param statement
    * @throws SQLException
    */
   private static void updateDBVersion(Statement statement) throws SQLException {
      String updateDBVersion = "PRAGMA user_version="+DB_USER_VERSION;
      statement.execute(updateDBVersion);
   }


   /**
    * Update db schema queries for the given current db version
    *
    * @param dbVersion
    * @return
    */
   private static List<String> getUpdateQueryListFromVersion(int dbVersion) {
      List<String> queryList = new ArrayList<>();
      // Only the steps for the exact current version are returned. Version 0 creates NFSE, and any
      // other version gets an empty list. IF NOT EXISTS lets the create run again on a database
      // that already has the table.
      switch(dbVersion) {
         case 0:
            queryList.add("CREATE TABLE IF NOT EXISTS NFSE (ID INTEGER PRIMARY KEY AUTOINCREMENT, XML BLOB, IS_CANCELAMENTO BOOLEAN)");
            break;
         default:
            break;
      }
      return queryList;
   }

}
