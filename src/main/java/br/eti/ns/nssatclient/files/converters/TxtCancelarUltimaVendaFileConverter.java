/*
 * Turns a last-sale cancellation text file into a CFeCanc object. BeanIO reads the file record by
 * record, and each record that implements CFeCancTxtRecord adds its data to one shared CFeCanc.
 * After the whole file is read, fixed adjustments fill in the parts the file does not supply. The
 * reader is closed in a finally block whether reading succeeds or fails.
 */
package br.eti.ns.nssatclient.files.converters;

import br.gov.sp.fazenda.CFeCancTxtRecord;
import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;
import br.gov.sp.fazenda.cfeCancelamento.Dest;
import br.gov.sp.fazenda.cfeCancelamento.Emit;
import br.gov.sp.fazenda.cfeCancelamento.Ide;
import br.gov.sp.fazenda.cfeCancelamento.InfCFe;
import br.gov.sp.fazenda.cfeCancelamento.Total;

import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.beanio.BeanReader;

public class TxtCancelarUltimaVendaFileConverter implements FileConverter<CFeCanc> {

    private static final Logger logger = Logger.getLogger(TxtCancelarUltimaVendaFileConverter.class);

    @Override
    public CFeCanc convert(Path file) throws Exception {
        logger.info("Iniciando conversao de arquivo TXT para XML do arquivo: " + file.toString());

        // The reader is created outside the try, so if creation fails there is nothing to close.
        BeanReader reader = createBeanReader(file);
        try {
            CFeCanc cFeCanc = new CFeCanc();

            Object record;
            // read returns null at end of file. Records that do not implement CFeCancTxtRecord are
            // skipped without notice.
            while ((record = reader.read()) != null) {
                logger.debug("Carregando registro " + reader.getRecordName());

                if (record instanceof CFeCancTxtRecord) {
                    CFeCancTxtRecord txtRecord = (CFeCancTxtRecord) record;
                    txtRecord.addToObject(cFeCanc);
                }
            }

            // Runs after the loop because it relies on InfCFe having been set by a record. CFeCanc
            // is not given an InfCFe in advance here.
            makeAdditionalAdjustments(cFeCanc);

            return cFeCanc;
        } finally {
            reader.close();
        }
    }

    /**
     * The "CFe" prefix is added on every call, so a 44-character key becomes 47 characters, and a
     * second call would prefix it again. Emit and Total are always replaced with new empty
     * objects, while Dest is created only when no record supplied one.
     */
    private void makeAdditionalAdjustments(CFeCanc cFeCanc) {
        // Ajustar ChaveCanc
        cFeCanc.getInfCFe().setChCanc("CFe" + cFeCanc.getInfCFe().getChCanc());
        // Cria Emitente
        cFeCanc.getInfCFe().setEmit(new Emit());
        // Ajustar destinatario
        if (cFeCanc.getInfCFe().getDest() == null) {
            cFeCanc.getInfCFe().setDest(new Dest());
        }
        // Criar Total
        cFeCanc.getInfCFe().setTotal(new Total());
    }

    /**
     * Only these three bean classes are mapped, under the stream name "TxtCancelarUltimaVenda".
     */
    private BeanReader createBeanReader(Path file) {
        return new SATCustomBeanReader().createBeanReader(file, "TxtCancelarUltimaVenda", new Class[] {
            InfCFe.class,
            Ide.class,
            Dest.class
        });
    }

}
