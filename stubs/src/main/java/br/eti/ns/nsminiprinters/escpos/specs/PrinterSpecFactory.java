// Stand-in for the maker's ESC/POS mini-printer library (br.eti.ns.nsminiprinters), which cannot
// be had: the PrinterSpec of each MiniPrinterModel.
package br.eti.ns.nsminiprinters.escpos.specs;

import br.eti.ns.nsminiprinters.MiniPrinterModel;

public class PrinterSpecFactory {

    /**
     * @param modelName a MiniPrinterModel name, as stored in the configuration
     */
    public static PrinterSpec getByModel(String modelName) {
        for (MiniPrinterModel model : MiniPrinterModel.values()) {
            if (model.getName().equals(modelName)) {
                return getByModel(model);
            }
        }
        throw new IllegalArgumentException("Modelo de mini impressora nao suportado: " + modelName);
    }

    // Font B is 56 columns on the DR800 and 64 on the others; the feed before the cut covers the
    // distance from the print head to the cutter.
    private static PrinterSpec getByModel(MiniPrinterModel model) {
        switch (model) {
            case DARUMA_DR800:
                return new PrinterSpec(48, 56, 4);
            case BEMATECH_MP4200TH:
                return new PrinterSpec(48, 64, 5);
            default:
                return new PrinterSpec(48, 64, 4);
        }
    }

}
