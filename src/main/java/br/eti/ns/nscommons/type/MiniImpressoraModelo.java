package br.eti.ns.nscommons.type;

/**
 * Modelos de mini impressora suportados. The names are the ones saved as the printer name in the
 * configuration and shown by the configuration app.
 */
public enum MiniImpressoraModelo {

    BEMATECH_MP4200_TH("BEMATECH MP-4200 TH"),
    DARUMA_DR800("DARUMA DR800"),
    ELGIN_I9("ELGIN I9"),
    EPSON_TM_T20("EPSON TM-T20");

    private final String name;

    private MiniImpressoraModelo(String name) {
        this.name = name;
    }

    /**
     * Exact match on the model name. Returns null when no model has this name.
     */
    public static MiniImpressoraModelo getByName(String name) {
        for (MiniImpressoraModelo modelo : values()) {
            if (modelo.name.equals(name)) {
                return modelo;
            }
        }
        return null;
    }
}
