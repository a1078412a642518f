package br.eti.ns.nssatclient.files;

/**
 * Generic exception to signal a issue on the backup process
 */
public class BackupException extends Exception {

   private Exception suppressedException;

   public BackupException() {
   }

   public BackupException(String message) {
      super(message);
   }

   /**
    * The wrapped exception is kept in its own field, not as the Throwable cause. Read it through
    * getSuppressedException.
    */
   public BackupException(Exception suppressedException) {
      this.suppressedException = suppressedException;
   }

   public Exception getSuppressedException() {
      return suppressedException;
   }
}
