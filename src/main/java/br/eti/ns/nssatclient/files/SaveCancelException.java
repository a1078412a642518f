package br.eti.ns.nssatclient.files;

/**
 * Generic exception to signal a issue on the save cancel file to a specific folder configured
 */
public class SaveCancelException extends Exception {
   
   private Exception suppressedException;

   /**
    * Used when the cancel folder cannot be created, so it carries no message or cause.
    */
   public SaveCancelException() {
   }

   public SaveCancelException(String message) {
      super(message);
   }

   /**
    * The wrapped exception is kept in its own field, not as the Throwable cause, so getCause()
    * stays null.
    */
   public SaveCancelException(Exception suppressedException) {
      this.suppressedException = suppressedException;
   }

   public Exception getSuppressedException() {
      return suppressedException;
   }
}
