/*
 * Turns a sales-submission text file into a CFe object for the SAT. A BeanIO reader built from
 * SATCustomBeanReader reads the file record by record. Each record that implements CFeTxtRecord
 * adds its own part to one shared CFe, which starts with an empty InfCFe. After the whole file is
 * read, the cash-register number is padded and an empty recipient is supplied when no record gave
 * one. The reader is closed in a finally block whether reading succeeds or fails.
 */
package br.eti.ns.nssatclient.files.converters;

import br.gov.sp.fazenda.CFeTxtRecord;
import br.gov.sp.fazenda.cfeRecepcao.CFe;
import br.gov.sp.fazenda.cfeRecepcao.COFINSAliq;
import br.gov.sp.fazenda.cfeRecepcao.COFINSNT;
import br.gov.sp.fazenda.cfeRecepcao.COFINSOutr;
import br.gov.sp.fazenda.cfeRecepcao.COFINSQtde;
import br.gov.sp.fazenda.cfeRecepcao.COFINSST;
import br.gov.sp.fazenda.cfeRecepcao.DescAcrEntr;
import br.gov.sp.fazenda.cfeRecepcao.Dest;
import br.gov.sp.fazenda.cfeRecepcao.Det;
import br.gov.sp.fazenda.cfeRecepcao.Emit;
import br.gov.sp.fazenda.cfeRecepcao.Entrega;
import br.gov.sp.fazenda.cfeRecepcao.ICMS00;
import br.gov.sp.fazenda.cfeRecepcao.ICMS40;
import br.gov.sp.fazenda.cfeRecepcao.ICMSSN102;
import br.gov.sp.fazenda.cfeRecepcao.ICMSSN900;
import br.gov.sp.fazenda.cfeRecepcao.ISSQN;
import br.gov.sp.fazenda.cfeRecepcao.Ide;
import br.gov.sp.fazenda.cfeRecepcao.Imposto;
import br.gov.sp.fazenda.cfeRecepcao.InfAdic;
import br.gov.sp.fazenda.cfeRecepcao.InfCFe;
import br.gov.sp.fazenda.cfeRecepcao.MP;
import br.gov.sp.fazenda.cfeRecepcao.ObsFiscoDet;
import br.gov.sp.fazenda.cfeRecepcao.PISAliq;
import br.gov.sp.fazenda.cfeRecepcao.PISNT;
import br.gov.sp.fazenda.cfeRecepcao.PISOutr;
import br.gov.sp.fazenda.cfeRecepcao.PISQtde;
import br.gov.sp.fazenda.cfeRecepcao.PISST;
import br.gov.sp.fazenda.cfeRecepcao.Prod;
import br.gov.sp.fazenda.cfeRecepcao.Total;

import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.beanio.BeanReader;

public class TxtEnviarDadosVendaFileConverter implements FileConverter<CFe> {

    private static final Logger logger = Logger.getLogger(TxtEnviarDadosVendaFileConverter.class);

    @Override
    public CFe convert(Path file) throws Exception {
        logger.info("Iniciando conversao de arquivo TXT para XML do arquivo: " + file.toString());

        // The reader is created before the try, so a failure here leaves nothing to close.
        BeanReader reader = createBeanReader(file);
        try {
            CFe cFe = new CFe();
            // InfCFe is created before reading so the records have a parent to attach to.
            cFe.setInfCFe(new InfCFe());

            Object record;
            // read returns null at end of file. Records that are not CFeTxtRecord, such as ones
            // only matched by their identifier, are ignored.
            while ((record = reader.read()) != null) {
                logger.debug("Carregando registro " + reader.getRecordName());

                if (record instanceof CFeTxtRecord) {
                    CFeTxtRecord txtRecord = (CFeTxtRecord) record;
                    txtRecord.addToObject(cFe);
                }
            }

            // Runs after the loop because the padding needs the Ide that a record set.
            makeAdditionalAdjustments(cFe);

            return cFe;
        } finally {
            reader.close();
        }
    }

    /**
     * Requires an Ide record in the file, or getIde() fails. leftPad makes the number at least
     * three characters long: "7" becomes "007" and "12" becomes "012". "1234" is kept whole, and
     * null stays null.
     */
    private void makeAdditionalAdjustments(CFe cFe) {
        // Ajustar numero caixa
        cFe.getInfCFe().getIde().setNumeroCaixa(StringUtils.leftPad(cFe.getInfCFe().getIde().getNumeroCaixa(), 3, "0"));
        // Ajustar destinatario
        if (cFe.getInfCFe().getDest() == null) {
            cFe.getInfCFe().setDest(new Dest());
        }
    }

    /**
     * Every bean class the file's records map to must be listed here under the stream name
     * "TxtEnvioDadosVenda", nested classes such as Emit.EmitCSAT included.
     */
    private BeanReader createBeanReader(Path file) {
        return new SATCustomBeanReader().createBeanReader(file, "TxtEnvioDadosVenda", new Class[] {
                Ide.class,
                Emit.class,
                Emit.EmitCSAT.class,
                Emit.EmitC02.class,
                Dest.class,
                Dest.DestE02.class,
                Dest.DestE03.class,
                Entrega.class,
                Det.class,
                Prod.class,
                Prod.ProdISAT.class,
                ObsFiscoDet.class,
                Imposto.class,
                ICMS00.class,
                ICMS40.class,
                ICMSSN102.class,
                ICMSSN900.class,
                PISAliq.class,
                PISQtde.class,
                PISNT.class,
                PISOutr.class,
                PISOutr.PISOutrQ07.class,
                PISOutr.PISOutrQ10.class,
                PISST.PISSTR02.class,
                PISST.PISSTR04.class,
                COFINSAliq.class,
                COFINSQtde.class,
                COFINSNT.class,
                COFINSOutr.class,
                COFINSOutr.COFINSOutrS07.class,
                COFINSOutr.COFINSOutrS09.class,
                COFINSST.COFINSSTT02.class,
                COFINSST.COFINSSTT04.class,
                ISSQN.class,
                ISSQN.ISSQNUSAT.class,
                Total.class,
                DescAcrEntr.class,
                MP.class,
                MP.MPYA01SAT.class,
                InfAdic.class
        });
    }

}
