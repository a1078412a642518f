// Stand-in for the maker's ESC/POS mini-printer library (br.eti.ns.nsminiprinters), which cannot
// be had: the mini-printer models offered by the configuration app.
package br.eti.ns.nsminiprinters;

/**
 * The name is what the configuration stores and what PrinterSpecFactory.getByModel and
 * MiniImpressoraModelo.getByName receive.
 */
public enum MiniPrinterModel {

    BEMATECH_MP4200TH("BEMATECH MP-4200 TH"),
    DARUMA_DR800("DARUMA DR800"),
    ELGIN_I9("ELGIN I9"),
    EPSON_TM_T20("EPSON TM-T20");

    private final String name;

    MiniPrinterModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
