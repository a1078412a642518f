package br.eti.ns.nscommons.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrintServiceUtils {

    /**
     * Print service installed with exactly this name, or null when there is none.
     */
    public static PrintService getPrintService(String printerName) {
        for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (printService.getName().equals(printerName)) {
                return printService;
            }
        }
        return null;
    }
}
