/*
 * Holds one row of the NFSE table (ID, XML text and cancellation flag) and offers static insert,
 * list and delete operations on it. Each operation takes the current thread's connection from
 * DBConnection.getConnection and closes it in try-with-resources. The next call on the same thread
 * therefore finds that connection closed, so DBConnection opens a new one.
 */
package br.eti.ns.nssatclient.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NFSe {

   public long id;

   public String xml;

   public boolean isCancelation;

   public NFSe() {
   }

   /**
    * Used for rows not yet stored: id stays 0 because the database assigns it on insert.
    */
   public NFSe(String xml, boolean isCancelation) {
      this.xml = xml;
      this.isCancelation = isCancelation;
   }

   public NFSe(long id, String xml, boolean isCancelation) {
      this.id = id;
      this.xml = xml;
      this.isCancelation = isCancelation;
   }

   /**
    * Insert NFS-e to database
    * @param nfSe
    * @throws SQLException
    * @throws ClassNotFoundException
    */
   public static void insert(NFSe nfSe) throws SQLException, ClassNotFoundException {
      // ID is left out so SQLite fills it through AUTOINCREMENT; the nfSe.id field is neither read
      // nor updated with the new value.
      final String insertString = "INSERT INTO NFSE (XML, IS_CANCELAMENTO) VALUES (?,?)";
      try (Connection connection = DBConnection.getConnection()) {
         PreparedStatement preparedStatement = connection.prepareStatement(insertString);
         preparedStatement.setString(1, nfSe.xml);
         preparedStatement.setBoolean(2, nfSe.isCancelation);
         preparedStatement.executeUpdate();
      }
   }

   /**
    * List all the NFSe stored in database, sorted by IS_CANCELAMENTO
    * @return
    * @throws SQLException
    * @throws ClassNotFoundException
    */
   public static List<NFSe> listAll() throws SQLException, ClassNotFoundException {
      try (Connection connection = DBConnection.getConnection()) {
         // Rows whose IS_CANCELAMENTO is false come before cancellation rows. Columns are read by
         // name, so the extra ROWID column does not shift them.
         final String selectString = "SELECT ROWID,* FROM NFSE ORDER BY IS_CANCELAMENTO";
         Statement statement = connection.createStatement();
         ResultSet resultSet = statement.executeQuery(selectString);
         List<NFSe> nfSeList = new ArrayList<>();
         while(resultSet.next()) {
            nfSeList.add(
                    new NFSe(
                            resultSet.getLong("ID"),
                            resultSet.getString("XML"),
                            resultSet.getBoolean("IS_CANCELAMENTO")
                    )
            );
         }
         // The whole list is built before returning, because leaving the block closes the
         // connection the result set depends on.
         return nfSeList;
      }
   }

   /**
    * Delete NFSe with the given ids from database
    *
    * @param idList
    * @throws SQLException
    * @throws ClassNotFoundException
    */
   public static void delete(List<Long> idList) throws SQLException, ClassNotFoundException {
      try (Connection connection = DBConnection.getConnection()) {
         Statement statement = connection.createStatement();
         // Ids are joined into a literal list; for example [3, 7] gives "DELETE FROM NFSE WHERE ID
         // IN (3,7)".
         statement.executeUpdate("DELETE FROM NFSE WHERE ID IN (" + StringUtils.join(idList, ",") + ")");
      }
   }

}
