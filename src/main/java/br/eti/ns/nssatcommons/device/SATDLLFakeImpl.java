/*
 * Emulates the SAT device in memory. Most commands check little, join the session number and their
 * reply fields with '|', log the return code and keep the reply by session so
 * ConsultarNumeroSessao can answer it again. EnviarDadosVenda and TesteFimAFim pass the data-entry
 * XML through issueCFe, which computes item values, taxes, totals and change and fills emitter and
 * identification data. Only the sale is registered as the last sale, which CancelarUltimaVenda
 * needs afterwards. Commands are synchronized because the counter, last sale, key history and
 * reply cache are shared between calls. No command reads chaveAtivacao.
 */
package br.eti.ns.nssatcommons.device;

import br.eti.ns.nscommons.security.CheckDigit;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Emulador do equipamento SAT executado dentro da propria aplicacao (argumento fakesat).
 *
 * Answers every command in the '|' separated layout of the SAT library (session|code|...), so the
 * SatDLLReturn classes read it as they read the device. EnviarDadosVenda computes the CF-e from the
 * data-entry XML it receives (key, ide, item values, taxes, totals, change). The emulated device
 * is a test device (tpAmb 2) of UF 35 until AtivarSAT names another UF. State lives in the instance,
 * which SATDLLFacade keeps for the whole run.
 */
public class SATDLLFakeImpl implements SATDLLInterface {

    private static final Logger logger = Logger.getLogger(SATDLLFakeImpl.class);

    /**
     * Nine digits, placed in every access key and in the status reply; with a two-digit cUF and a
     * 14-digit CNPJ it makes the key body 43 characters long.
     */
    public static final String NSERIE_SAT = "900000001";
    private static final String VERSAO_SB = "010000";
    /**
     * Written only into the ide of a sale or end-to-end test, never into a cancellation's ide.
     */
    private static final String TP_AMB = "2";

    // Content rejections (field 2 of a sale reply) answered by the emulator.
    public static final String REJ_XML_INVALIDO = "1001";
    public static final String REJ_SEM_ITENS = "1210";
    public static final String REJ_EMITENTE = "1222";
    public static final String REJ_ITEM = "1230";
    public static final String REJ_PAGAMENTO = "1740";
    /**
     * Returned when the key given to CancelarUltimaVenda is not the last sale's Id, including
     * after that sale was already cancelled.
     */
    public static final String REJ_CANCELAMENTO = "1412";

    /**
     * Two-digit state code put in each key; AtivarSAT replaces it, so codigoUF 7 becomes "07".
     */
    private String cUF = "35";
    /**
     * Last document number handed out; fillIde advances it for sales, tests and cancellations
     * alike, so an end-to-end test consumes a number too.
     */
    private int nCFe = 0;
    /**
     * DOM of the last sale; CancelarUltimaVenda copies its emission time, emitter, buyer and total
     * into the cancellation, then clears it.
     */
    private Element lastSale;
    /**
     * The sale's Id attribute ("CFe" plus the access key), which a cancellation must quote
     * exactly.
     */
    private String lastSaleKey;
    /**
     * Ids of the first and latest registered sale or cancellation, and the latest emission time as
     * yyyyMMddHHmmss, all shown by the status reply; end-to-end tests are not registered.
     */
    private String firstKey;
    private String lastKey;
    private String lastKeyTimestamp;
    /**
     * Sum of the character lengths of the registered XML, shown as used memory in KBytes.
     */
    private long memoryUsed = 0;
    /**
     * Network settings in a fixed key order; these keys are also the only tags
     * ConfigurarInterfaceDeRede reads.
     */
    private final Map<String, String> network = new LinkedHashMap<>();
    // The replies of the last 100 sessions, for ConsultarNumeroSessao.
    private final Map<Integer, String> replies = new LinkedHashMap<Integer, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
            // Insertion order makes the 101st distinct session push out the oldest; a reused
            // session number keeps its original place in that order even though its reply is
            // replaced.
            return size() > 100;
        }
    };
    /**
     * Every log line since the instance was created; nothing removes them, and ExtrairLogs returns
     * them all.
     */
    private final List<String> log = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Instance creation time, reported as the activation date whether or not AtivarSAT was called.
     */
    private final Date activationDate = new Date();

    public SATDLLFakeImpl() {
        // These defaults are reported until ConfigurarInterfaceDeRede changes them.
        network.put("tipoLan", "DHCP");
        network.put("lanIP", "127.0.0.1");
        network.put("lanMask", "255.0.0.0");
        network.put("lanGW", "127.0.0.1");
        network.put("lanDNS1", "127.0.0.1");
        network.put("lanDNS2", "127.0.0.1");
    }

    @Override
    public synchronized String AtivarSAT(int identificadorSessao, int tipoCertificado, String chaveAtivacao,
            String cnpjContribuinte, int codigoUF) {
        // Only the CNPJ's shape is checked, exactly 14 digits; a rejected call leaves cUF
        // unchanged.
        if (cnpjContribuinte == null || !cnpjContribuinte.matches("\\d{14}")) {
            return reply("AtivarSAT", identificadorSessao, "04002", "SEFAZ nao reconhece este SAT (CNPJ invalido)", "", "", "");
        }
        cUF = StringUtils.leftPad(String.valueOf(codigoUF), 2, '0');
        return reply("AtivarSAT", identificadorSessao, "04000", "Ativado corretamente", "", "", "");
    }

    @Override
    public synchronized String ConsultarSAT(int identificadorSessao) {
        return reply("ConsultarSAT", identificadorSessao, "08000", "SAT em operacao", "", "");
    }

    @Override
    public synchronized String ConsultarStatusOperacional(int identificadorSessao, String chaveAtivacao) {
        // One instant fills two time fields of the reply.
        String now = timestamp(new Date());
        // Used memory is memoryUsed / 1024 + 1, so 0 characters shows "1 KBytes" and 2048 shows "3
        // KBytes"; the key fields are empty strings until a document is registered.
        return reply("ConsultarStatusOperacional", identificadorSessao, "10000", "Resposta com Sucesso", "", "",
                NSERIE_SAT, network.get("tipoLan"), network.get("lanIP"), "00:00:00:00:00:00", network.get("lanMask"),
                network.get("lanGW"), network.get("lanDNS1"), network.get("lanDNS2"), "CONECTADO", "ALTO",
                "4 GBytes", (memoryUsed / 1024 + 1) + " KBytes", now, "01.00.00", "00.08",
                StringUtils.defaultString(lastKey), StringUtils.defaultString(firstKey), StringUtils.defaultString(lastKey),
                StringUtils.defaultString(lastKeyTimestamp), now,
                new SimpleDateFormat("yyyyMMdd").format(activationDate), "20991231", "0");
    }

    @Override
    public synchronized String EnviarDadosVenda(int identificadorSessao, String chaveAtivacao, String dadosVenda) {
        try {
            // Every rejection in issueCFe is thrown before fillIde, so a rejected sale neither
            // takes a number nor changes the last sale.
            Element cfe = issueCFe(dadosVenda);
            Element infCFe = child(cfe, "infCFe");
            String id = infCFe.getAttribute("Id");
            // Replaces the last sale even when the earlier one was never cancelled; only this one
            // can be cancelled afterwards.
            lastSale = cfe;
            lastSaleKey = id;
            String xml = register(cfe, id);
            // After the code pair come the Base64 of the one-line XML, the emission time, the Id,
            // vCFe, the buyer CNPJ or CPF and the QR signature.
            return reply("EnviarDadosVenda", identificadorSessao, "06000", "0000", "Emitido com sucesso", "", "",
                    base64(xml), lastKeyTimestamp, id, text(child(infCFe, "total"), "vCFe"), destDocument(infCFe),
                    text(child(infCFe, "ide"), "assinaturaQRCODE"));
        } catch (Rejection r) {
            // The second field carries the Rejection code, for instance 1740 when payments fall
            // short.
            return reply("EnviarDadosVenda", identificadorSessao, "06010", r.code,
                    "Erro de validacao do conteudo. " + r.getMessage(), "", "");
        }
    }

    @Override
    public synchronized String CancelarUltimaVenda(int identificadorSessao, String chaveAtivacao, String chaveCFe,
            String dadosCancelamento) {
        try {
            // chaveCFe must match the Id including its "CFe" prefix; a null lastSaleKey (no sale
            // yet, or already cancelled) fails the same way.
            if (lastSaleKey == null || !lastSaleKey.equals(chaveCFe)) {
                throw new Rejection(REJ_CANCELAMENTO, "Rejeicao: a chave " + chaveCFe + " nao e a do ultimo CF-e emitido");
            }
            // Runs before lastSale is cleared because cancelCFe reads it; a malformed cancellation
            // XML turns into rejection 1001 and leaves the sale cancellable.
            Element canc = cancelCFe(chaveCFe, parse(dadosCancelamento));
            Element infCFe = child(canc, "infCFe");
            String id = infCFe.getAttribute("Id");
            // Cleared so that the same sale cannot be cancelled twice.
            lastSale = null;
            lastSaleKey = null;
            String xml = register(canc, id);
            return reply("CancelarUltimaVenda", identificadorSessao, "07000", "0000", "Cupom cancelado com sucesso", "", "",
                    base64(xml), lastKeyTimestamp, id, text(child(infCFe, "total"), "vCFe"), destDocument(infCFe),
                    text(child(infCFe, "ide"), "assinaturaQRCODE"));
        } catch (Rejection r) {
            return reply("CancelarUltimaVenda", identificadorSessao, "07007", r.code,
                    "Erro de validacao do conteudo. " + r.getMessage(), "", "");
        }
    }

    @Override
    public synchronized String TesteFimAFim(int identificadorSessao, String chaveAtivacao, String dadosVenda) {
        try {
            // The test CF-e is issued like a sale but is neither the last sale nor kept in memory.
            Element cfe = issueCFe(dadosVenda);
            Element infCFe = child(cfe, "infCFe");
            Element ide = child(infCFe, "ide");
            // Emission time here is dEmi+hEmi of the test CF-e; the key history, memoryUsed and
            // lastKeyTimestamp are not touched, though the nCFe counter has advanced.
            return reply("TesteFimAFim", identificadorSessao, "09000", "Emitido com sucesso", "", "",
                    base64(toXml(cfe)), text(ide, "dEmi") + text(ide, "hEmi"), text(ide, "nCFe"), infCFe.getAttribute("Id"));
        } catch (Rejection r) {
            // Unlike the sale reply, the rejection code is folded into the message text and no
            // separate code field is sent.
            return reply("TesteFimAFim", identificadorSessao, "09099", "Erro no teste fim a fim. " + r.code + " - " + r.getMessage(), "", "");
        }
    }

    @Override
    public synchronized String ExtrairLogs(int identificadorSessao, String chaveAtivacao) {
        // Logged before joining so the extracted text ends with this call's own line; the reply is
        // stored directly because reply() would log a second time.
        log("ExtrairLogs", identificadorSessao, "15000");
        String content = String.join("\r\n", log);
        // Lines are joined with CRLF and the whole text is sent as Base64.
        return store(identificadorSessao, join(identificadorSessao, "15000", "Transferencia completa", "", "",
                base64(content)));
    }

    @Override
    public synchronized String AtualizarSoftwareSAT(int identificadorSessao, String chaveAtivacao) {
        return reply("AtualizarSoftwareSAT", identificadorSessao, "14000", "Software Atualizado com Sucesso", "", "");
    }

    @Override
    public synchronized String AssociarAssinatura(int identificadorSessao, String chaveAtivacao, String cnpjEmitente,
            String signAC) {
        // Requires exactly 28 digits and a non-blank signature; nothing is stored on success.
        if (cnpjEmitente == null || !cnpjEmitente.matches("\\d{28}") || StringUtils.isBlank(signAC)) {
            return reply("AssociarAssinatura", identificadorSessao, "13003", "Assinatura fora do padrao informado", "", "");
        }
        return reply("AssociarAssinatura", identificadorSessao, "13000", "Assinatura do AC Registrada", "", "");
    }

    @Override
    public synchronized String ComunicarCertificadoICPBRASIL(int identificadorSessao, String chaveAtivacao,
            String certificado) {
        return reply("ComunicarCertificadoICPBRASIL", identificadorSessao, "05000", "Certificado transmitido com sucesso", "", "");
    }

    /**
     * Answers again the reply that the given session got, as the device does.
     */
    @Override
    public synchronized String ConsultarNumeroSessao(int identificadorSessao, String chaveAtivacao, int numeroSessao) {
        // Looks up the session asked about, not the session of this call; this reply itself is
        // never stored, so asking does not replace any cached answer.
        String previous = replies.get(numeroSessao);
        log("ConsultarNumeroSessao", identificadorSessao, previous != null ? "11000" : "11003");
        if (previous != null) {
            return previous;
        }
        // Sessions never used, or pushed out by 100 newer ones, end here.
        return join(identificadorSessao, "11003", "Sessao nao existe", "", "");
    }

    @Override
    public synchronized String ConfigurarInterfaceDeRede(int identificadorSessao, String chaveAtivacao,
            String textoConfigInterfaceRede) {
        // For each known tag the first <tag>value</tag> in the text wins and is trimmed; tags
        // absent from the text keep their value, other tags are ignored, and a null text matches
        // nothing.
        for (String tag : network.keySet()) {
            Matcher matcher = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(StringUtils.defaultString(textoConfigInterfaceRede));
            if (matcher.find()) {
                network.put(tag, matcher.group(1).trim());
            }
        }
        return reply("ConfigurarInterfaceDeRede", identificadorSessao, "12000", "Rede Configurada com Sucesso", "", "");
    }

    @Override
    public synchronized String BloquearSAT(int identificadorSessao, String chaveAtivacao) {
        return reply("BloquearSAT", identificadorSessao, "16000", "Equipamento SAT bloqueado com sucesso", "", "");
    }

    @Override
    public synchronized String TrocarCodigoDeAtivacaoSAT(int identificadorSessao, String chaveAtivacao, int tipodeTroca,
            String chaveNova, String chaveNovaConfirmacao) {
        // The new code must be non-blank and equal its confirmation; it is stored nowhere, and
        // tipodeTroca is ignored.
        if (StringUtils.isBlank(chaveNova) || !chaveNova.equals(chaveNovaConfirmacao)) {
            return reply("TrocarCodigoDeAtivacaoSAT", identificadorSessao, "18002", "Codigo de ativacao novo e confirmacao nao conferem", "", "");
        }
        return reply("TrocarCodigoDeAtivacaoSAT", identificadorSessao, "18000", "Codigo de ativacao alterado com sucesso", "", "");
    }

    @Override
    public synchronized String DesbloquearSAT(int identificadorSessao, String chaveAtivacao) {
        return reply("DesbloquearSAT", identificadorSessao, "17000", "Equipamento SAT desbloqueado com sucesso", "", "");
    }

    // ------------------------------------------------------------------ CF-e

    /**
     * Completes the data-entry CFe into the issued CF-e.
     */
    private Element issueCFe(String dadosVenda) throws Rejection {
        // A null or malformed text becomes rejection 1001 in parse; the root must then be CFe,
        // with infCFe holding ide and emit.
        Element cfe = parse(dadosVenda);
        Element infCFe = child(cfe, "infCFe");
        Element ide = child(infCFe, "ide");
        Element emit = child(infCFe, "emit");
        if (!"CFe".equals(cfe.getTagName()) || ide == null || emit == null) {
            throw new Rejection(REJ_XML_INVALIDO, "Rejeicao: CFe sem infCFe, ide ou emit");
        }
        // A missing CNPJ becomes "" and fails the 14-digit test, so the message shows an empty
        // value.
        String cnpj = StringUtils.defaultString(text(emit, "CNPJ"));
        if (!cnpj.matches("\\d{14}")) {
            throw new Rejection(REJ_EMITENTE, "Rejeicao: CNPJ do emitente invalido (" + cnpj + ")");
        }
        List<Element> dets = children(infCFe, "det");
        if (dets.isEmpty()) {
            throw new Rejection(REJ_SEM_ITENS, "Rejeicao: CF-e sem itens (det)");
        }

        // Item values: vProd by the item's rule (A rounds, T truncates), then the subtotal
        // discount/increase shared out over the items in proportion to their net values.
        Element total = child(infCFe, "total");
        // Created when absent so the totals below always have a parent.
        if (total == null) {
            total = add(infCFe, "total", null);
        }
        Element descAcrEntr = child(total, "DescAcrEntr");
        // Without DescAcrEntr both amounts are zero: child and text return null along a missing
        // chain, and decimal turns null into zero.
        BigDecimal vDescSubtot = decimal(text(descAcrEntr, "vDescSubtot"));
        BigDecimal vAcresSubtot = decimal(text(descAcrEntr, "vAcresSubtot"));
        List<BigDecimal> bases = new ArrayList<>();
        BigDecimal sumBases = BigDecimal.ZERO;
        for (Element det : dets) {
            Element prod = child(det, "prod");
            // Every item needs prod with qCom and vUnCom, plus an imposto group; the first item
            // lacking any of them fails with 1230 and its nItem.
            if (prod == null || text(prod, "qCom") == null || text(prod, "vUnCom") == null || child(det, "imposto") == null) {
                throw new Rejection(REJ_ITEM, "Rejeicao: item " + det.getAttribute("nItem") + " sem prod, qCom, vUnCom ou imposto");
            }
            // indRegra T truncates and anything else (A or missing) rounds half up: qCom 3 ×
            // vUnCom 0.335 = 1.005 gives vProd 1.00 with T and 1.01 otherwise.
            RoundingMode mode = "T".equals(text(prod, "indRegra")) ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            BigDecimal qCom = decimal(text(prod, "qCom"));
            BigDecimal vProd = qCom.multiply(decimal(text(prod, "vUnCom"))).setScale(2, mode);
            set(prod, "qCom", qCom.setScale(4, RoundingMode.HALF_UP));
            set(prod, "vProd", vProd);
            // Net item value that the subtotal adjustments are shared over: vProd − vDesc +
            // vOutro, each missing value counting as zero.
            BigDecimal base = vProd.subtract(decimal(text(prod, "vDesc"))).add(decimal(text(prod, "vOutro")));
            bases.add(base);
            sumBases = sumBases.add(base);
        }
        // Both lists hold one entry per item in det order and are indexed with i below.
        List<BigDecimal> ratDesc = share(vDescSubtot, bases, sumBases);
        List<BigDecimal> ratAcr = share(vAcresSubtot, bases, sumBases);

        Totals icms = new Totals();
        Totals issqn = new Totals();
        BigDecimal vProdTotal = Totals.ZERO;
        BigDecimal vCFe = BigDecimal.ZERO;
        boolean simples = false;
        for (int i = 0; i < dets.size(); i++) {
            Element det = dets.get(i);
            Element prod = child(det, "prod");
            Element imposto = child(det, "imposto");
            // vRatDesc and vRatAcr are written only for a positive subtotal amount, but the zero
            // shares still enter vItem.
            if (descAcrEntr != null && vDescSubtot.signum() > 0) {
                set(prod, "vRatDesc", ratDesc.get(i));
            }
            if (descAcrEntr != null && vAcresSubtot.signum() > 0) {
                set(prod, "vRatAcr", ratAcr.get(i));
            }
            // For instance base 10.00, ratDesc 0.33 and ratAcr 0.00 give vItem 9.67.
            BigDecimal vItem = bases.get(i).subtract(ratDesc.get(i)).add(ratAcr.get(i));
            set(prod, "vItem", vItem);
            reorder(prod, "cProd", "cEAN", "xProd", "NCM", "CEST", "CFOP", "uCom", "qCom", "vUnCom", "vProd", "indRegra",
                    "vDesc", "vOutro", "vItem", "vRatDesc", "vRatAcr", "obsFiscoDet");
            // vProd totals every item, ISSQN ones included, while vDesc and vOutro below sum only
            // ICMS items.
            vProdTotal = vProdTotal.add(decimal(text(prod, "vProd")));
            vCFe = vCFe.add(vItem);

            Element issqnGroup = child(imposto, "ISSQN");
            // An item with an ISSQN group counts as a service and its PIS/COFINS go to ISSQNtot;
            // every other item goes to ICMSTot.
            Totals totals = issqnGroup != null ? issqn : icms;
            totals.used = true;
            if (issqnGroup != null) {
                // Service base is vItem minus vDeducISSQN, so 100.00 with deduction 10.00 and
                // vAliq 5 gives vBC 90.00 and vISSQN 4.50.
                BigDecimal vBC = vItem.subtract(decimal(text(issqnGroup, "vDeducISSQN")));
                BigDecimal vISSQN = percent(vBC, text(issqnGroup, "vAliq"));
                set(issqnGroup, "vBC", vBC);
                set(issqnGroup, "vISSQN", vISSQN);
                reorder(issqnGroup, "vDeducISSQN", "vBC", "vAliq", "vISSQN", "cMunFG", "cListServ", "cServTribMun", "cNatOp", "indIncFisc");
                issqn.vBC = issqn.vBC.add(vBC);
                issqn.vImposto = issqn.vImposto.add(vISSQN);
            } else {
                icms.vDesc = icms.vDesc.add(decimal(text(prod, "vDesc")));
                icms.vOutro = icms.vOutro.add(decimal(text(prod, "vOutro")));
                // The first element inside ICMS is taken as the tax situation group, whatever its
                // name.
                Element icmsGroup = firstChild(child(imposto, "ICMS"));
                if (icmsGroup != null) {
                    // One Simples Nacional group on any item is enough to mark the emitter as
                    // cRegTrib 1.
                    simples |= icmsGroup.getTagName().startsWith("ICMSSN");
                    // Only groups with pICMS get a vICMS; others add nothing to the ICMS total.
                    if (text(icmsGroup, "pICMS") != null) {
                        BigDecimal vICMS = percent(vItem, text(icmsGroup, "pICMS"));
                        set(icmsGroup, "vICMS", vICMS);
                        icms.vImposto = icms.vImposto.add(vICMS);
                    }
                }
            }
            // PIS and COFINS are read from the first child of their group, while PISST and
            // COFINSST are the groups themselves.
            totals.vPIS = totals.vPIS.add(contribution(firstChild(child(imposto, "PIS")), "pPIS", "vPIS"));
            totals.vPISST = totals.vPISST.add(contribution(child(imposto, "PISST"), "pPIS", "vPIS"));
            totals.vCOFINS = totals.vCOFINS.add(contribution(firstChild(child(imposto, "COFINS")), "pCOFINS", "vCOFINS"));
            totals.vCOFINSST = totals.vCOFINSST.add(contribution(child(imposto, "COFINSST"), "pCOFINS", "vCOFINS"));
        }
        // Forces two decimals for the written text and the payment comparison, whatever scale the
        // input values had.
        vCFe = vCFe.setScale(2, RoundingMode.HALF_UP);

        // replace drops any ICMSTot the input carried, so these totals always come from the items,
        // not from the input.
        Element icmsTot = replace(total, "ICMSTot");
        set(icmsTot, "vICMS", icms.vImposto);
        set(icmsTot, "vProd", vProdTotal);
        set(icmsTot, "vDesc", icms.vDesc);
        set(icmsTot, "vPIS", icms.vPIS);
        set(icmsTot, "vCOFINS", icms.vCOFINS);
        set(icmsTot, "vPISST", icms.vPISST);
        set(icmsTot, "vCOFINSST", icms.vCOFINSST);
        set(icmsTot, "vOutro", icms.vOutro);
        set(total, "vCFe", vCFe);
        // ISSQNtot is built only when at least one item had an ISSQN group.
        if (issqn.used) {
            Element issqnTot = replace(total, "ISSQNtot");
            set(issqnTot, "vBC", issqn.vBC);
            set(issqnTot, "vISS", issqn.vImposto);
            set(issqnTot, "vPIS", issqn.vPIS);
            set(issqnTot, "vCOFINS", issqn.vCOFINS);
            set(issqnTot, "vPISST", issqn.vPISST);
            set(issqnTot, "vCOFINSST", issqn.vCOFINSST);
        }
        // Puts the appended ICMSTot and vCFe back into layout order.
        reorder(total, "ICMSTot", "vCFe", "ISSQNtot", "DescAcrEntr", "vCFeLei12741");

        Element pgto = child(infCFe, "pgto");
        BigDecimal vMP = BigDecimal.ZERO;
        for (Element mp : children(pgto, "MP")) {
            vMP = vMP.add(decimal(text(mp, "vMP")));
        }
        // Change is the amount by which payments exceed vCFe: MP 10.00 against vCFe 9.50 leaves
        // vTroco 0.50. Payments below vCFe fail with 1740, and equal payments give 0.00.
        if (vMP.compareTo(vCFe) < 0) {
            throw new Rejection(REJ_PAGAMENTO, "Rejeicao: total dos pagamentos (" + vMP.setScale(2, RoundingMode.HALF_UP)
                    + ") menor que o valor do CF-e (" + vCFe + ")");
        }
        set(pgto, "vTroco", vMP.subtract(vCFe).setScale(2, RoundingMode.HALF_UP));
        reorder(pgto, "MP", "vTroco");

        // The device fills the emitter data it holds from its activation.
        set(emit, "xNome", "CONTRIBUINTE DO SAT EMULADO");
        set(emit, "xFant", "SAT EMULADO");
        // Any address sent in the input is discarded and replaced by the fixed one.
        Element enderEmit = replace(emit, "enderEmit");
        set(enderEmit, "xLgr", "RUA DO EMULADOR");
        set(enderEmit, "nro", "1");
        set(enderEmit, "xBairro", "CENTRO");
        set(enderEmit, "xMun", "SAO PAULO");
        set(enderEmit, "CEP", "01001000");
        set(emit, "cRegTrib", simples ? "1" : "3");
        reorder(emit, "CNPJ", "xNome", "xFant", "enderEmit", "IE", "IM", "cRegTrib", "cRegTribISSQN", "indRatISSQN");
        // An empty dest keeps the layout complete when the sale names no buyer.
        if (child(infCFe, "dest") == null) {
            add(infCFe, "dest", null);
        }

        // Numbering happens only after every check has passed; the QR signature then covers key,
        // emission time, vCFe and buyer document.
        String key = fillIde(ide, cnpj, true);
        set(ide, "assinaturaQRCODE", signature(key + "|" + text(ide, "dEmi") + text(ide, "hEmi") + "|" + vCFe + "|" + destDocument(infCFe)));
        reorder(ide, "cUF", "cNF", "mod", "nserieSAT", "nCFe", "dEmi", "hEmi", "cDV", "tpAmb", "CNPJ", "signAC",
                "assinaturaQRCODE", "numeroCaixa");
        // getAttribute yields "" when the attribute is absent, so a missing versaoDadosEnt becomes
        // 0.08 and is echoed in both version attributes.
        String versao = StringUtils.defaultIfBlank(infCFe.getAttribute("versaoDadosEnt"), "0.08");
        infCFe.setAttribute("Id", "CFe" + key);
        infCFe.setAttribute("versao", versao);
        infCFe.setAttribute("versaoDadosEnt", versao);
        infCFe.setAttribute("versaoSB", VERSAO_SB);
        reorder(infCFe, "ide", "emit", "dest", "entrega", "det", "total", "pgto", "infAdic");
        return cfe;
    }

    /**
     * Builds the CFeCanc of the last sale from the cancellation data entry.
     */
    private Element cancelCFe(String chaveCFe, Element input) throws Rejection {
        // child accepts a null parent, so a root without infCFe just leaves inIde null and falls
        // into the rejection.
        Element inIde = child(child(input, "infCFe"), "ide");
        if (!"CFeCanc".equals(input.getTagName()) || inIde == null) {
            throw new Rejection(REJ_XML_INVALIDO, "Rejeicao: CFeCanc sem infCFe ou ide");
        }
        // The cancellation is built in the input's own document; importNode copies the input ide
        // and the sale's emitter nodes into it.
        Document doc = input.getOwnerDocument();
        Element sale = child(lastSale, "infCFe");
        Element saleIde = child(sale, "ide");
        Element saleEmit = child(sale, "emit");
        Element saleDest = child(sale, "dest");

        Element canc = doc.createElement("CFeCanc");
        Element infCFe = add(canc, "infCFe", null);
        // The emission date and time of the cancelled sale are kept at infCFe level; the ide gets
        // the cancellation's own below.
        add(infCFe, "dEmi", text(saleIde, "dEmi"));
        add(infCFe, "hEmi", text(saleIde, "hEmi"));
        Element ide = (Element) infCFe.appendChild(doc.importNode(inIde, true));
        Element emit = add(infCFe, "emit", null);
        // Only these emitter parts are copied, in this order; cRegTrib and the rest stay out.
        for (String name : new String[]{"CNPJ", "xNome", "xFant", "enderEmit", "IE", "IM"}) {
            Element element = child(saleEmit, name);
            if (element != null) {
                emit.appendChild(doc.importNode(element, true));
            }
        }
        Element dest = add(infCFe, "dest", null);
        for (String name : new String[]{"CNPJ", "CPF"}) {
            if (text(saleDest, name) != null) {
                add(dest, name, text(saleDest, name));
            }
        }
        // The cancelled sale's vCFe is copied as text, unchanged.
        add(add(infCFe, "total", null), "vCFe", text(child(sale, "total"), "vCFe"));

        // Numbered with the sale's CNPJ but without tpAmb; the signature covers key, emission time
        // and the cancelled Id.
        String key = fillIde(ide, text(saleEmit, "CNPJ"), false);
        set(ide, "assinaturaQRCODE", signature(key + "|" + text(ide, "dEmi") + text(ide, "hEmi") + "|" + chaveCFe));
        reorder(ide, "cUF", "cNF", "mod", "nserieSAT", "nCFe", "dEmi", "hEmi", "cDV", "CNPJ", "signAC", "assinaturaQRCODE", "numeroCaixa");
        infCFe.setAttribute("Id", "CFe" + key);
        infCFe.setAttribute("versao", StringUtils.defaultIfBlank(child(lastSale, "infCFe").getAttribute("versao"), "0.08"));
        // chCanc names the cancelled Id with its prefix, just as chaveCFe was checked against
        // lastSaleKey.
        infCFe.setAttribute("chCanc", chaveCFe);
        return canc;
    }

    /**
     * Numbers the document and fills the identification the device computes. Returns the key.
     */
    private String fillIde(Element ide, String cnpj, boolean sale) {
        Date now = new Date();
        // Cycles from 1 to 999999: 0 becomes 1, 41 becomes 42, 999999 becomes 1.
        nCFe = nCFe % 999999 + 1;
        String number = StringUtils.leftPad(String.valueOf(nCFe), 6, '0');
        // Random code from 0 to 999999, padded, so 4217 gives "004217".
        String cNF = StringUtils.leftPad(String.valueOf(random.nextInt(1000000)), 6, '0');
        // Uses the same instant as dEmi and hEmi, so the key's yyMM matches them; with a
        // 43-character body, key.substring(43) below is the check digit.
        String key = accessKey(cUF, new SimpleDateFormat("yyMM").format(now), cnpj, NSERIE_SAT, number, cNF);
        set(ide, "cUF", cUF);
        set(ide, "cNF", cNF);
        set(ide, "mod", "59");
        set(ide, "nserieSAT", NSERIE_SAT);
        set(ide, "nCFe", number);
        set(ide, "dEmi", new SimpleDateFormat("yyyyMMdd").format(now));
        set(ide, "hEmi", new SimpleDateFormat("HHmmss").format(now));
        set(ide, "cDV", key.substring(43));
        // Only sales and end-to-end tests get tpAmb; cancellations are numbered without it.
        if (sale) {
            set(ide, "tpAmb", TP_AMB);
        }
        // numeroCaixa defaults to 000 only when the input sent none.
        if (text(ide, "numeroCaixa") == null) {
            set(ide, "numeroCaixa", "000");
        }
        return key;
    }

    /**
     * Access key: cUF, AAMM, CNPJ, model 59, SAT serial number, nCFe, cNF and the modulo 11 check digit.
     */
    public static String accessKey(String cUF, String aamm, String cnpj, String nserieSAT, String nCFe, String cNF) {
        // For instance 2 + 4 + 14 + 2 + 9 + 6 + 6 = 43 characters before CheckDigit.mod11 appends
        // the check digit.
        String key = cUF + aamm + cnpj + "59" + nserieSAT + nCFe + cNF;
        return key + CheckDigit.mod11(key);
    }

    // ------------------------------------------------------------------ values

    private static class Totals {
        /**
         * Scale 2 so that totals no item adds to still print as 0.00.
         */
        static final BigDecimal ZERO = new BigDecimal("0.00");
        /**
         * Set on the group each item's tax falls into; only the ISSQN flag is read, to decide
         * whether ISSQNtot is written.
         */
        boolean used;
        BigDecimal vBC = ZERO, vImposto = ZERO, vDesc = ZERO, vOutro = ZERO, vPIS = ZERO, vCOFINS = ZERO, vPISST = ZERO, vCOFINSST = ZERO;
    }

    private static class Rejection extends Exception {
        /**
         * Rejection code placed in the reply, for instance 1230.
         */
        final String code;

        Rejection(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * PIS/COFINS (and their ST) value: vBC x rate, or qBCProd x vAliqProd, written into the group.
     */
    private BigDecimal contribution(Element group, String rateName, String valueName) {
        // A missing group adds nothing and writes nothing.
        if (group == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal value;
        // The rate-based form is tried first: vBC 10.00 × 0.0165 = 0.165, rounded half up to 0.17.
        // Otherwise qBCProd × vAliqProd is used, and groups with neither pair are left unchanged
        // and add zero.
        if (text(group, "vBC") != null && text(group, rateName) != null) {
            value = decimal(text(group, "vBC")).multiply(decimal(text(group, rateName)));
        } else if (text(group, "qBCProd") != null && text(group, "vAliqProd") != null) {
            value = decimal(text(group, "qBCProd")).multiply(decimal(text(group, "vAliqProd")));
        } else {
            return BigDecimal.ZERO;
        }
        value = value.setScale(2, RoundingMode.HALF_UP);
        set(group, valueName, value);
        return value;
    }

    private static BigDecimal percent(BigDecimal base, String rate) {
        // Rates are percentages: 50.00 × 18 / 100 = 9.00, rounded half up at two decimals.
        return base.multiply(decimal(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * Shares the amount over the bases in proportion; the last item takes what rounding left.
     */
    private static List<BigDecimal> share(BigDecimal amount, List<BigDecimal> bases, BigDecimal sumBases) {
        List<BigDecimal> parts = new ArrayList<>();
        BigDecimal left = amount.setScale(2, RoundingMode.HALF_UP);
        for (int i = 0; i < bases.size(); i++) {
            // Each share before the last is amount × base / sum at two decimals, and the last
            // takes the rest so the shares add up exactly: 1.00 over 3.00, 3.00, 3.00 gives 0.33,
            // 0.33, 0.34. With a zero sum the last item takes it all.
            BigDecimal part = i == bases.size() - 1 ? left : sumBases.signum() == 0 ? BigDecimal.ZERO.setScale(2)
                    : amount.multiply(bases.get(i)).divide(sumBases, 2, RoundingMode.HALF_UP);
            parts.add(part);
            left = left.subtract(part);
        }
        return parts;
    }

    private static BigDecimal decimal(String value) {
        // Blank or null counts as zero, and a comma is read as the decimal point, so "1,5" is 1.5.
        return StringUtils.isBlank(value) ? BigDecimal.ZERO : new BigDecimal(value.trim().replace(",", "."));
    }

    private static String signature(String content) {
        try {
            // Base64 of the SHA-256 digest of the UTF-8 text, so the same content always yields
            // the same value.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String timestamp(Date date) {
        // SimpleDateFormat keeps mutable state, so a fresh one is made per call.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    // ------------------------------------------------------------------ replies

    private String reply(String command, int session, String... fields) {
        // fields[0] is the return code that gets logged; every caller passes at least one field.
        log(command, session, fields[0]);
        // Stored under the caller's session, replacing any earlier reply under that number.
        return store(session, join(session, fields));
    }

    private String store(int session, String reply) {
        replies.put(session, reply);
        return reply;
    }

    private static String join(int session, String... fields) {
        // Session 5 with fields 08000, SAT em operacao, "" and "" gives 5|08000|SAT em operacao||.
        return session + "|" + String.join("|", fields);
    }

    private void log(String command, int session, String code) {
        // Line format is yyyyMMddHHmmss|SAT|info|command sessao N retorno code.
        String line = timestamp(new Date()) + "|SAT|info|" + command + " sessao " + session + " retorno " + code;
        logger.debug("SAT emulado: " + line);
        log.add(line);
    }

    /**
     * Keeps the issued document's key and emission time for the status; returns its XML.
     */
    private String register(Element document, String id) {
        // Cancellations carry their ide inside infCFe too, so the same path serves both kinds of
        // document.
        Element ide = child(child(document, "infCFe"), "ide");
        lastKeyTimestamp = text(ide, "dEmi") + text(ide, "hEmi");
        String xml = toXml(document);
        // Counts characters, not bytes.
        memoryUsed += xml.length();
        if (firstKey == null) {
            firstKey = id;
        }
        lastKey = id;
        return xml;
    }

    private static String base64(String content) {
        return Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ DOM

    private static Element parse(String xml) throws Rejection {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any DOCTYPE makes parsing fail, which becomes rejection 1001. The factory is left
            // non-namespace-aware, so tags are compared by their written names.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // A null text is parsed as empty and fails like malformed XML.
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(StringUtils.defaultString(xml).getBytes(StandardCharsets.UTF_8)));
            return doc.getDocumentElement();
        } catch (Exception e) {
            throw new Rejection(REJ_XML_INVALIDO, "Rejeicao: XML mal formado (" + e.getMessage() + ")");
        }
    }

    /**
     * One line, without declaration or indentation, as the consumers read the CF-e.
     */
    private static String toXml(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            // Whitespace between tags and all line breaks are removed, including any inside text
            // values.
            return writer.toString().replaceAll(">\\s+<", "><").replace("\r", "").replace("\n", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        // A null parent gives an empty list, which lets child and text be chained over missing
        // elements.
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                // A null name matches every element; text and comment nodes are skipped.
                if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
                    list.add((Element) node);
                }
            }
        }
        return list;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        // Only the first match counts when a name repeats.
        return list.isEmpty() ? null : list.get(0);
    }

    private static Element firstChild(Element parent) {
        return child(parent, null);
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // Returns the trimmed content, null when the element is absent, or "" for an empty
        // element.
        return element == null ? null : element.getTextContent().trim();
    }

    /** CNPJ or CPF of the buyer, or "" when the CF-e names none. */
    private static String destDocument(Element infCFe) {
        Element dest = child(infCFe, "dest");
        // CNPJ wins over CPF when both are present.
        return StringUtils.defaultString(text(dest, "CNPJ"), StringUtils.defaultString(text(dest, "CPF")));
    }

    /**
     * Appends at the end; the callers' reorder later moves the element into layout position.
     */
    private static Element add(Element parent, String name, String text) {
        Element element = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    /**
     * Updates the first child of that name or appends a new one; BigDecimal values are written
     * with their scale, as in 0.50.
     */
    private static void set(Element parent, String name, Object value) {
        Element element = child(parent, name);
        if (element == null) {
            add(parent, name, String.valueOf(value));
        } else {
            element.setTextContent(String.valueOf(value));
        }
    }

    /**
     * Returns a fresh empty element at the end; only the first old child of that name is removed.
     */
    private static Element replace(Element parent, String name) {
        Element old = child(parent, name);
        if (old != null) {
            parent.removeChild(old);
        }
        return add(parent, name, null);
    }

    /**
     * Puts the children in the layout order; children of other names keep their place at the end.
     */
    private static void reorder(Element parent, String... order) {
        // Only element children move; text nodes such as indentation stay where they were, ahead
        // of the re-added elements.
        List<Element> all = children(parent, null);
        for (Element element : all) {
            parent.removeChild(element);
        }
        for (String name : order) {
            // Repeated names such as det or MP keep their original order.
            for (Element element : all) {
                if (name.equals(element.getTagName())) {
                    parent.appendChild(element);
                }
            }
        }
        for (Element element : all) {
            // Removed elements have no parent, so this picks up exactly those whose names were not
            // listed.
            if (element.getParentNode() == null) {
                parent.appendChild(element);
            }
        }
    }
}
