/*
 * Binds the printing tab of a JavaFX settings screen to the printer section of the user
 * configuration. initTab fills the combo boxes with the installed print services, mini-printer
 * models, serial speeds and fixed option values, then loadValues copies the stored settings into
 * the controls. applyValues later writes the control state back into the same UserConfiguration
 * object fetched once in the constructor. togglePrinterType keeps the enabled controls in line
 * with the chosen mode and clears values that belong to the other modes, while
 * toggleViewPrintChecked ties the preview box to the normal-printer combo.
 * testPrinterConfiguration prints a fixed sample CF-e through a Printer built from the controls as
 * they stand, leaving the stored configuration untouched.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nscommons.type.MiniImpressoraModelo;
import br.eti.ns.nscommons.type.NFCeImpressaoProdutosLinhas;
import br.eti.ns.nscommons.type.SerialBaudrate;
import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nsminiprinters.MiniPrinterModel;
import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Printer;
import br.eti.ns.nssatcommons.conf.UserConfiguration;
import br.eti.ns.nssatcommons.print.SATPrintFacade;
import br.eti.ns.nssatcommons.print.type.DecimalQuantity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Every control it reads or writes is a field of the MainSceneController, so this class keeps no
 * UI state of its own beyond the configuration reference.
 */
public class TabImpressaoController implements TabController {

    /**
     * Used only to record the exception when a test print fails.
     */
    private static final Logger logger = Logger.getLogger(TabImpressaoController.class);
    /**
     * Owner of all the JavaFX controls of this tab; each method reaches the combos, radios and
     * boxes through it.
     */
    private final MainSceneController controller;

    /**
     * Fetched once at construction and kept for the life of the tab: loadValues reads its printer
     * section and applyValues mutates that same object in place.
     */
    private final UserConfiguration userConfiguration;

    public TabImpressaoController(MainSceneController controller) {
        this.controller = controller;
        this.userConfiguration = AppConfiguration.getUserConfiguration();
    }

    @Override
    public void initTab() {
        // The lists are filled before loadValues so that the stored values it selects match
        // entries already shown in the combos.
        initPrinterCombos();
        // Item-line choices are 1 and 2 and decimal choices 2 and 4; loadTabConteudoValues falls
        // back to 1 and 2, which are in these lists.
        controller.cmbPrintProductsLines.getItems().addAll(1, 2);
        controller.cmbDecimalQuantity.getItems().addAll(2, 4);

        loadValues();
    }

    private void initPrinterCombos() {
        // Passing null for both flavor and attributes asks the Java print service lookup for every
        // installed service; with none installed the combo stays empty. The names listed here are
        // what applyValues later saves as the printer name in normal mode.
        PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);

        for(PrintService printService : printers) {
            controller.cmbNormalPrinter.getItems().add(printService.getName());
        }

        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort can
        // still reorder in place; the combo shows the model names in that sorted order.
        List<MiniPrinterModel> modelosImpressora = Arrays.asList(MiniPrinterModel.values());
        Collections.sort(modelosImpressora);
        for(MiniPrinterModel miniImpressoraModelo : modelosImpressora) {
            controller.cmbMiniPrinter.getItems().add(miniImpressoraModelo.getName());
        }

        // The blank first entry stands for no speed: both applyPrintModeAndImpressoraValues and
        // the test print turn it into null. Each later entry is String.valueOf of a SerialBaudrate
        // getValue(), so the text parses back to a value that getByValue can look up.
        controller.cmbMiniPrinterPortSpeed.getItems().add("");
        for (SerialBaudrate serialBaudrate : SerialBaudrate.values()) {
            controller.cmbMiniPrinterPortSpeed.getItems().add(String.valueOf(serialBaudrate.getValue()));
        }
    }

    /**
     * Selects the radio button for the stored mode and fills only that mode's own controls;
     * controls of the other modes are cleared afterwards by togglePrinterType. A null mode makes
     * the switch throw NullPointerException, so the stored printer mode must be set.
     */
    private void initOptPrintModeSelected(TipoImpressora printerType) {
        switch (printerType) {
            case NORMAL_PRINTER:
                controller.optPrintModeNormal.setSelected(true);
                // With print preview enabled the printer combo is left unselected
                if (this.userConfiguration.getPrinter().getViewPrint() == YesNoType.YES) {
                    // Checking the box here is what lets the later togglePrinterType call, through
                    // toggleViewPrintChecked, disable the printer combo.
                    controller.chkViewPrint.setSelected(true);
                } else {
                    controller.cmbNormalPrinter.setValue(userConfiguration.getPrinter().getName());
                }
                break;
            case MINI_PRINTER:
                controller.optPrintModeMini.setSelected(true);
                // The port text is copied as stored, so a null port leaves the field as
                // setText(null) leaves it.
                controller.txtMiniPrinterPort.setText(userConfiguration.getPrinter().getPort());
                // A null speed selects the blank first entry; otherwise a speed whose getValue()
                // returns n selects the entry String.valueOf(n) added by initPrinterCombos.
                if (userConfiguration.getPrinter().getPortSpeed() != null) {
                    controller.cmbMiniPrinterPortSpeed.setValue(String.valueOf(userConfiguration.getPrinter().getPortSpeed().getValue()));
                } else {
                    controller.cmbMiniPrinterPortSpeed.setValue("");
                }
                // The stored printer name is selected only when it is a recognised mini-printer
                // model.
                setComboMiniPrinterIfMiniPrinterExists();
                break;
            case NOT_PRINT:
                // Not-print mode has no per-mode controls to fill.
                controller.optPrintModeNotPrint.setSelected(true);
                break;
        }
    }

    /**
     * Looks up the stored printer name with MiniImpressoraModelo.getByName and selects that name
     * in the mini-printer combo only when the lookup returns a model; when it returns null this
     * method leaves the combo as it was.
     */
    private void setComboMiniPrinterIfMiniPrinterExists() {
        String printer = this.userConfiguration.getPrinter().getName();
        MiniImpressoraModelo miniImpressoraModelo = MiniImpressoraModelo.getByName(printer);
        if (miniImpressoraModelo != null) {
            controller.cmbMiniPrinter.setValue(printer);
        }
    }

    /**
     * Enables the controls of the given mode, disables the others and clears their values.
     * Clearing matters because some values, such as the preview box, are saved by applyValues
     * whatever the mode. A null mode makes the switch throw NullPointerException.
     */
    public void togglePrinterType(TipoImpressora printerType) {
        switch (printerType) {
            case NORMAL_PRINTER:
                controller.chkViewPrint.setDisable(false);
                controller.cmbNormalPrinter.setDisable(false);
                // The mini-printer name and port are blanked so a switch back to normal mode does
                // not keep them on screen.
                controller.cmbMiniPrinter.setValue(null);
                controller.cmbMiniPrinter.setDisable(true);
                controller.txtMiniPrinterPort.clear();
                controller.txtMiniPrinterPort.setDisable(true);
                controller.btnPrinterTest.setDisable(false);
                // Runs last in this branch so that a checked preview box disables the printer
                // combo again right after it was enabled above.
                toggleViewPrintChecked();
                break;
            case MINI_PRINTER:
                controller.chkViewPrint.setDisable(true);
                controller.cmbNormalPrinter.setDisable(true);
                controller.cmbNormalPrinter.setValue(null);
                // Unchecking the preview box means applyViewPrintValue saves NO for mini mode,
                // since it stores the box state in every mode.
                controller.chkViewPrint.setSelected(false);
                controller.cmbMiniPrinter.setDisable(false);
                controller.txtMiniPrinterPort.setDisable(false);
                controller.btnPrinterTest.setDisable(false);
                break;
            case NOT_PRINT:
                controller.chkViewPrint.setDisable(true);
                controller.cmbNormalPrinter.setDisable(true);
                controller.cmbNormalPrinter.setValue(null);
                controller.chkViewPrint.setSelected(false);
                controller.cmbMiniPrinter.setValue(null);
                controller.cmbMiniPrinter.setDisable(true);
                controller.txtMiniPrinterPort.clear();
                controller.txtMiniPrinterPort.setDisable(true);
                // The test button is disabled too, since there is no printer to test in this mode.
                controller.btnPrinterTest.setDisable(true);
                break;
        }
    }

    /**
     * Fills the content options from the stored printer section. A missing item-line setting
     * selects 1 and a missing decimal quantity selects 2; stored values are shown through their
     * getValue() numbers.
     */
    private void loadTabConteudoValues() {
        NFCeImpressaoProdutosLinhas produtosLinhas = userConfiguration.getPrinter().getItemLines();
        if (produtosLinhas != null) {
            controller.cmbPrintProductsLines.setValue(produtosLinhas.getValue());
        } else {
            controller.cmbPrintProductsLines.setValue(1);
        }

        DecimalQuantity decQtt = userConfiguration.getPrinter().getDecimalQuantity();
        if (decQtt != null) {
            controller.cmbDecimalQuantity.setValue(decQtt.getValue());
        } else {
            controller.cmbDecimalQuantity.setValue(2);
        }

        // Both NO and a null setting leave the drawer box unchecked.
        controller.chkPrintOpenDrawer.setSelected(userConfiguration.getPrinter().getOpenDrawer() == YesNoType.YES);
    }

    /**
     * A checked preview box disables the normal-printer combo and an unchecked one enables it. The
     * combo is only disabled, not cleared, so a printer picked before still sits in it and is
     * saved by applyValues in normal mode.
     */
    public void toggleViewPrintChecked() {
        boolean disabled = controller.chkViewPrint.isSelected();
        controller.cmbNormalPrinter.setDisable(disabled);
    }

    @Override
    public void loadValues() {
        // The order below matters: the mode's values are set first, then togglePrinterType clears
        // the other modes and reads the preview box that was just set.
        TipoImpressora printerType = this.userConfiguration.getPrinter().getPrinterMode();
        initOptPrintModeSelected(printerType);
        togglePrinterType(printerType);
        loadTabConteudoValues();

        // Anything other than YES, including a missing value, selects the No radio.
        if (userConfiguration.getPrinter().getSavePDF() == YesNoType.YES) {
            controller.optSalvarPDFYes.setSelected(true);
        } else {
            controller.optSalvarPDFNo.setSelected(true);
        }
    }

    /**
     * Writes the current control state into the printer section of the shared configuration
     * object; mode and name are applied before the preview flag, item lines, drawer, decimals and
     * PDF choice.
     */
    @Override
    public void applyValues() {
        applyPrintModeAndImpressoraValues();
        applyViewPrintValue();
        // The combo's Integer is turned back into the enum through getByValue; with the lists from
        // initTab it is 1 or 2.
        userConfiguration.getPrinter().setItemLines(NFCeImpressaoProdutosLinhas.getByValue(controller.cmbPrintProductsLines.getValue()));
        // The drawer flag is saved in every mode, while the test print sets it only in mini mode.
        if (controller.chkPrintOpenDrawer.isSelected()) {
            userConfiguration.getPrinter().setOpenDrawer(YesNoType.YES);
        } else {
            userConfiguration.getPrinter().setOpenDrawer(YesNoType.NO);
        }
        // Decimal quantity is stored the same way as item lines, from the 2 or 4 chosen in the
        // combo.
        userConfiguration.getPrinter().setDecimalQuantity(DecimalQuantity.getByValue(controller.cmbDecimalQuantity.getValue()));
        // Only the Yes radio gives YES; if neither radio is selected NO is saved.
        userConfiguration.getPrinter().setSavePDF(controller.optSalvarPDFYes.isSelected() ? YesNoType.YES : YesNoType.NO);
    }

    /**
     * Radio precedence is normal, then mini, and anything else, including no radio selected,
     * becomes NOT_PRINT. Port and speed are written only in the mini branch, so the other modes
     * keep whatever port and speed were stored before.
     */
    private void applyPrintModeAndImpressoraValues() {
        if (controller.optPrintModeNormal.isSelected()) {
            userConfiguration.getPrinter().setPrinterMode(TipoImpressora.NORMAL_PRINTER);
            // The combo value is saved as it is and may be null when no printer was picked, for
            // example when only the preview is used.
            userConfiguration.getPrinter().setName(controller.cmbNormalPrinter.getValue());
        } else if (controller.optPrintModeMini.isSelected()) {
            userConfiguration.getPrinter().setPrinterMode(TipoImpressora.MINI_PRINTER);
            userConfiguration.getPrinter().setName(controller.cmbMiniPrinter.getValue());
            userConfiguration.getPrinter().setPort(controller.txtMiniPrinterPort.getText());
            // A blank entry saves no speed. Otherwise the text is the getValue() of a
            // SerialBaudrate as listed by initPrinterCombos, so parsing and looking it up
            // gives back the same constant. Text that is not an integer makes Integer.valueOf
            // throw NumberFormatException.
            if (StringUtils.isNotBlank(controller.cmbMiniPrinterPortSpeed.getValue())) {
                userConfiguration.getPrinter().setPortSpeed(SerialBaudrate.getByValue(Integer.valueOf(controller.cmbMiniPrinterPortSpeed.getValue())));
            } else {
                userConfiguration.getPrinter().setPortSpeed(null);
            }
        } else {
            userConfiguration.getPrinter().setPrinterMode(TipoImpressora.NOT_PRINT);
            // Not-print mode stores no printer name.
            userConfiguration.getPrinter().setName(null);
        }
    }

    /**
     * Saved in every mode; since togglePrinterType unchecks the box outside normal mode, those
     * modes always store NO.
     */
    private void applyViewPrintValue() {
        if (controller.chkViewPrint.isSelected()) {
            userConfiguration.getPrinter().setViewPrint(YesNoType.YES);
        } else {
            userConfiguration.getPrinter().setViewPrint(YesNoType.NO);
        }
    }

    /**
     * Prints the fixed sample CF-e below with a Printer built from the controls as they are now,
     * so settings can be tried before applyValues stores them. The method itself returns as soon
     * as the print work is queued.
     */
    public void testPrinterConfiguration() {
        // Sample CF-e printed with the settings currently shown on screen
        String cFeContent = "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<CFe>\n" +
                "    <infCFe Id=\"CFe35160711111111111111591234567890000093877231\" versao=\"0.03\" versaoDadosEnt=\"0.02\" versaoSB=\"000003\">\n" +
                "        <ide>\n" +
                "            <cUF>35</cUF>\n" +
                "            <cNF>387727</cNF>\n" +
                "            <mod>59</mod>\n" +
                "            <nserieSAT>123456789</nserieSAT>\n" +
                "            <nCFe>000009</nCFe>\n" +
                "            <dEmi>20160715</dEmi>\n" +
                "            <hEmi>182348</hEmi>\n" +
                "            <cDV>1</cDV>\n" +
                "            <tpAmb>1</tpAmb>\n" +
                "            <!--<tpAmb>2</tpAmb>-->\n" +
                "            <CNPJ>11111111111111</CNPJ>\n" +
                "            <signAC>asdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdascef2waef1w2e31f3w251easdasa</signAC>\n" +
                "            <assinaturaQRCODE>DZyW+4Hapo9BjxFjN27az0QZoxj/QszBuh6kJlW/p5fL8Gaus+WrJrZxalCMMeCq5Lm5746ucvrLZo3c7LRo7xxZ1RNE7pgSmv0t9xkASKzTPtwvgRKcaH7W2f7Chh8T9Eo5w2CDYVhr+u+seB8JAH2WBCc4h7LS5ImHVsXosw3GV6LYQ4/QPmm0APPSAJ34/4ntCknVg2S7dVpUgbtjrkYNORsVCiejgXKExHXGEu5ZcSBxYX0duIGXKljIJMh+FyRCXF3FANOmFfclcRooeNpmEZwracs9s8KtabSeRaok+dRYoPDuAcYLX+XDly6WAL3pavxFXuKEgW8SnyS2LQ==hygljwuohmmoewarfnmighlxzke7k2bjlto4sb2vltorgm26khhangknnfvpzydt5terudyw5vuvtzlhlqs3qrzvplfnlvw==</assinaturaQRCODE>\n" +
                "            <numeroCaixa>012</numeroCaixa>\n" +
                "        </ide>\n" +
                "        <emit>\n" +
                "            <CNPJ>07368617000239</CNPJ>\n" +
                "            <xNome>PADARIA TESTE LTDA</xNome>\n" +
                "            <xFant>PADARIA TESTE</xFant>\n" +
                "            <enderEmit>\n" +
                "                <xLgr>AV PRINCIPAL</xLgr>\n" +
                "                <nro>870</nro>\n" +
                "                <xCpl>ESQUINA</xCpl>\n" +
                "                <xBairro>CENTRO</xBairro>\n" +
                "                <xMun>CAMAQUÃ</xMun>\n" +
                "                <CEP>96180000</CEP>\n" +
                "            </enderEmit>\n" +
                "            <IE>0170108716</IE>\n" +
                "            <cRegTrib>3</cRegTrib>\n" +
                "            <cRegTribISSQN>1</cRegTribISSQN>\n" +
                "            <indRatISSQN>N</indRatISSQN>\n" +
                "        </emit>\n" +
                "        <dest>\n" +
                "            <CPF>12345678912</CPF>\n" +
                "            <xNome>Cliente Exemplo</xNome>\n" +
                "        </dest>\n" +
                "        <entrega>\n" +
                "            <xLgr>Rua Dr. Alberto Martins</xLgr>\n" +
                "            <nro>343</nro>\n" +
                "            <xCpl>Fundos</xCpl>\n" +
                "            <xBairro>Vila Real</xBairro>\n" +
                "            <xMun>Canoas</xMun>\n" +
                "            <UF>RS</UF>\n" +
                "        </entrega>\n" +
                "        <det nItem=\"1\">\n" +
                "            <prod>\n" +
                "                <cProd>001</cProd>\n" +
                "                <xProd>Pao de forma</xProd>\n" +
                "                <CFOP>5001</CFOP>\n" +
                "                <uCom>kg</uCom>\n" +
                "                <qCom>1.0000</qCom>\n" +
                "                <vUnCom>3.500</vUnCom>\n" +
                "                <vProd>3.50</vProd>\n" +
                "                <indRegra>A</indRegra>\n" +
                "                <vDesc>0.50</vDesc>\n" +
                "                <vItem>3.00</vItem>\n" +
                "                <!--<vRatDesc>15.00</vRatDesc>-->\n" +
                "                <!--<vRatAcr>9.00</vRatAcr>-->\n" +
                "            </prod>\n" +
                "            <imposto>\n" +
                "                <vItem12741>1.00</vItem12741>\n" +
                "                <ICMS>\n" +
                "                    <ICMS00>\n" +
                "                        <Orig>0</Orig>\n" +
                "                        <CST>00</CST>\n" +
                "                        <pICMS>1.00</pICMS>\n" +
                "                        <vICMS>0.01</vICMS>\n" +
                "                    </ICMS00>\n" +
                "                </ICMS>\n" +
                "                <PIS>\n" +
                "                    <PISAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pPIS>1.0000</pPIS>\n" +
                "                        <vPIS>1.00</vPIS>\n" +
                "                    </PISAliq>\n" +
                "                </PIS>\n" +
                "                <PISST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pPIS>1.0000</pPIS>\n" +
                "                    <vPIS>1.00</vPIS>\n" +
                "                </PISST>\n" +
                "                <COFINS>\n" +
                "                    <COFINSAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pCOFINS>1.0000</pCOFINS>\n" +
                "                        <vCOFINS>1.00</vCOFINS>\n" +
                "                    </COFINSAliq>\n" +
                "                </COFINS>\n" +
                "                <COFINSST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pCOFINS>1.0000</pCOFINS>\n" +
                "                    <vCOFINS>1.00</vCOFINS>\n" +
                "                </COFINSST>\n" +
                "                <!--<ISSQN>-->\n" +
                "                    <!--<vDeducISSQN>3.00</vDeducISSQN>-->\n" +
                "                    <!--<vBC>3.00</vBC>-->\n" +
                "                <!--</ISSQN>-->\n" +
                "            </imposto>\n" +
                "        </det>\n" +
                "        <det nItem=\"2\">\n" +
                "            <prod>\n" +
                "                <cProd>001</cProd>\n" +
                "                <xProd>Doce de leite</xProd>\n" +
                "                <CFOP>5001</CFOP>\n" +
                "                <uCom>kg</uCom>\n" +
                "                <qCom>6.98555</qCom>\n" +
                "                <vUnCom>4.950</vUnCom>\n" +
                "                <vProd>4.95</vProd>\n" +
                "                <indRegra>A</indRegra>\n" +
                "                <vItem>4.95</vItem>\n" +
                "            </prod>\n" +
                "            <imposto>\n" +
                "                <vItem12741>1.00</vItem12741>\n" +
                "                <ICMS>\n" +
                "                    <ICMS00>\n" +
                "                        <Orig>0</Orig>\n" +
                "                        <CST>00</CST>\n" +
                "                        <pICMS>1.00</pICMS>\n" +
                "                        <vICMS>0.01</vICMS>\n" +
                "                    </ICMS00>\n" +
                "                </ICMS>\n" +
                "                <PIS>\n" +
                "                    <PISAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pPIS>1.0000</pPIS>\n" +
                "                        <vPIS>1.00</vPIS>\n" +
                "                    </PISAliq>\n" +
                "                </PIS>\n" +
                "                <PISST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pPIS>1.0000</pPIS>\n" +
                "                    <vPIS>1.00</vPIS>\n" +
                "                </PISST>\n" +
                "                <COFINS>\n" +
                "                    <COFINSAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pCOFINS>1.0000</pCOFINS>\n" +
                "                        <vCOFINS>1.00</vCOFINS>\n" +
                "                    </COFINSAliq>\n" +
                "                </COFINS>\n" +
                "                <COFINSST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pCOFINS>1.0000</pCOFINS>\n" +
                "                    <vCOFINS>1.00</vCOFINS>\n" +
                "                </COFINSST>\n" +
                "            </imposto>\n" +
                "        </det>\n" +
                "        <det nItem=\"3\">\n" +
                "            <prod>\n" +
                "                <cProd>001</cProd>\n" +
                "                <xProd>Cuca trufada</xProd>\n" +
                "                <CFOP>5001</CFOP>\n" +
                "                <uCom>kg</uCom>\n" +
                "                <qCom>1.0000</qCom>\n" +
                "                <vUnCom>9.500</vUnCom>\n" +
                "                <vProd>9.50</vProd>\n" +
                "                <indRegra>A</indRegra>\n" +
                "                <vItem>9.50</vItem>\n" +
                "            </prod>\n" +
                "            <imposto>\n" +
                "                <vItem12741>1.00</vItem12741>\n" +
                "                <ICMS>\n" +
                "                    <ICMS00>\n" +
                "                        <Orig>0</Orig>\n" +
                "                        <CST>00</CST>\n" +
                "                        <pICMS>1.00</pICMS>\n" +
                "                        <vICMS>0.01</vICMS>\n" +
                "                    </ICMS00>\n" +
                "                </ICMS>\n" +
                "                <PIS>\n" +
                "                    <PISAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pPIS>1.0000</pPIS>\n" +
                "                        <vPIS>1.00</vPIS>\n" +
                "                    </PISAliq>\n" +
                "                </PIS>\n" +
                "                <PISST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pPIS>1.0000</pPIS>\n" +
                "                    <vPIS>1.00</vPIS>\n" +
                "                </PISST>\n" +
                "                <COFINS>\n" +
                "                    <COFINSAliq>\n" +
                "                        <CST>01</CST>\n" +
                "                        <vBC>1.00</vBC>\n" +
                "                        <pCOFINS>1.0000</pCOFINS>\n" +
                "                        <vCOFINS>1.00</vCOFINS>\n" +
                "                    </COFINSAliq>\n" +
                "                </COFINS>\n" +
                "                <COFINSST>\n" +
                "                    <vBC>1.00</vBC>\n" +
                "                    <pCOFINS>1.0000</pCOFINS>\n" +
                "                    <vCOFINS>1.00</vCOFINS>\n" +
                "                </COFINSST>\n" +
                "            </imposto>\n" +
                "        </det>\n" +
                "        <total>\n" +
                "            <ICMSTot>\n" +
                "                <vICMS>0.01</vICMS>\n" +
                "                <vProd>17.95</vProd>\n" +
                "                <vDesc>0.50</vDesc>\n" +
                "                <vPIS>1.00</vPIS>\n" +
                "                <vCOFINS>1.00</vCOFINS>\n" +
                "                <vPISST>1.00</vPISST>\n" +
                "                <vCOFINSST>1.00</vCOFINSST>\n" +
                "                <vOutro>0.00</vOutro>\n" +
                "            </ICMSTot>\n" +
                "            <vCFe>17.00</vCFe>\n" +
                "            <DescAcrEntr>\n" +
                "                <vDescSubtot>0.45</vDescSubtot>\n" +
                "                <!--<vAcresSubtot>3.00</vAcresSubtot>-->\n" +
                "            </DescAcrEntr>\n" +
                "            <vCFeLei12741>3.00</vCFeLei12741>\n" +
                "        </total>\n" +
                "        <pgto>\n" +
                "            <MP>\n" +
                "                <cMP>01</cMP>\n" +
                "                <vMP>20.00</vMP>\n" +
                "            </MP>\n" +
                "            <vTroco>3.00</vTroco>\n" +
                "        </pgto>\n" +
                "        <infAdic>\n" +
                "            <infCpl>CF-e emitido para teste de impressão pela aplicação de configuração do NSSAT</infCpl>\n" +
                "            <obsFisco>\n" +
                "                <xCampo>Simples Nacional</xCampo>\n" +
                "                <xTexto>ICMS a ser recolhido conforme LC 123/2006 - Simples Nacional</xTexto>\n" +
                "            </obsFisco>\n" +
                "        </infAdic>\n" +
                "    </infCFe>\n" +
                "    <Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">\n" +
                "        <SignedInfo>\n" +
                "            <CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\" />\n" +
                "            <SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\" />\n" +
                "            <Reference URI=\"#CFe35160711111111111111591234567890000093877271\">\n" +
                "                <Transforms>\n" +
                "                    <Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\" />\n" +
                "                    <Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\" />\n" +
                "                </Transforms>\n" +
                "                <DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\" />\n" +
                "                <DigestValue>fVuf/klH/M1iuNj7c7s2S/wNNDe+ROGTVyGkGgNQQ1E=</DigestValue>\n" +
                "            </Reference>\n" +
                "        </SignedInfo>\n" +
                "        <SignatureValue>PiXdwS9kBxX+Lyo7P0fWv61+A+1budufybtODkrUUBT30ihLqk5bgRxn02cdrV9ONC6NR2ooy/ZkoDNTo8jJtFdK0gRer8pKLlIychSyNINx5YxRkLpB40fLYYYnKDdlt7FAdo4GFdLPhtsxB1W/rgqAkz+A3ptINB10nwOOaAMasBMvKobZp65Y60EmJIWe0mA2Br8hSFROXLH35adcEesta/yMXx4JgVzEsUAszSU6msLsPBX/h0+7HyVtFudtbpl84SMkfLCBi5whSr0tMWlN1G1c6wpKY/V3XApQoo8LH8tDWZWEAfTWt42u2xQlQEVdNoGTjuiT2ojJTMQr5A==</SignatureValue>\n" +
                "        <KeyInfo>\n" +
                "            <X509Data>\n" +
                "                <X509Certificate>MIICyTCCAbGgAwIBAgIIcDA9TqbvPlwwDQYJKoZIhvcNAQELBQAwDjEMMAoGA1UEBhMDU0FUMB4XDTE2MDcwODIxNTQ1OFoXDTE4MDYyODIxNTQ1OFowDjEMMAoGA1UECwwDU0FUMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnx790UBbwasBCalipEtvMP8g5Sc7AeEATdbLd2mXHCr8XTXg8Q4QnMlaIMjUERFZVf7mGS9uhUBTNVNhenCvt/WgikdZg/7wWW5AQIv2Slk+GKc1P0mfhEC59PJrjNZb6P9ZwDu2EVf6ahsdtFNOoRasSZMcIR50R3Ws9i5MYsjxNFwYQYmxnFVVsD/s9yis1UuhAsg1QzSY2ly8btRC1I1ky7UpHNxPWDcEPIL5thXdNePVEiYiJXgFAu1Pq5XY6Ie779LyjfCtnx2cN9OZROXr4TPclKC7RB1YhQN7QFZ1qjOKvjOdcg7SsP82LbEZAELJPAI2lOsG1Pl9CSvNiwIDAQABoyswKTAnBgNVHREEIDAeoBwGCCsGAQUFBwgFoBAMDnd3dy5zYXQuY29tLmJyMA0GCSqGSIb3DQEBCwUAA4IBAQB6+xcdCptgPpFiKMF1biHIese0jFUULVfOGVPE2C1E9Su8FeEQqCf+58So7QT9vfLut3jrtRgcE0OLXH9zE2zeea3UoQi80Fu8LWP4i+v1ztT08PMHyn/tWMPSlKba04VAQ6j4h2NNqFUQTl/ReKUXgxlYAq0JMaSR8+YNA32Y/gZFT/wKZqrLHy0dY8AXivIEjrtLT5bHqd+kO/6by5LKKQ/h58ZR2sOspskUKeKbn4VCeV0XA/w8ye45nFx9GOkyoK2umY54fSUvP0QuymwYZiRwx3Ew9FafBsDNJ64ubycZqvEhtVwaRvrkxEE/c5rBcRKcFqs7lLwDL+gRCs/J</X509Certificate>\n" +
                "            </X509Data>\n" +
                "        </KeyInfo>\n" +
                "    </Signature>\n" +
                "</CFe>\n";

    // Platform.runLater queues the lambda on the JavaFX application thread and returns at once;
    // the printing and any error alert happen later on that thread, using the captured sample
    // string.
    Platform.runLater(() -> {
        try {
            // A fresh Printer keeps the test from changing userConfiguration; fields not set below
            // keep whatever a new Printer holds.
            Printer printer = new Printer();
            // Same radio precedence as applyPrintModeAndImpressoraValues but with no final branch,
            // so when neither radio is selected no mode, name or port is set here.
            if (controller.optPrintModeNormal.isSelected()) {
                printer.setPrinterMode(TipoImpressora.NORMAL_PRINTER);
                printer.setName(controller.cmbNormalPrinter.getValue());
                // The preview flag is set only for normal mode, and the drawer flag only for mini
                // mode below; getByBoolean converts each box state.
                printer.setViewPrint(YesNoType.getByBoolean(controller.chkViewPrint.isSelected()));
            } else if (controller.optPrintModeMini.isSelected()) {
                printer.setPrinterMode(TipoImpressora.MINI_PRINTER);
                printer.setName(controller.cmbMiniPrinter.getValue());
                printer.setPort(controller.txtMiniPrinterPort.getText());
                printer.setOpenDrawer(YesNoType.getByBoolean(controller.chkPrintOpenDrawer.isSelected()));
                // Same blank-or-number rule as when applying: blank gives no speed, and text that
                // is not an integer makes Integer.valueOf throw NumberFormatException, which the
                // catch below turns into the error alert.
                if (StringUtils.isNotBlank(controller.cmbMiniPrinterPortSpeed.getValue())) {
                    printer.setPortSpeed(SerialBaudrate.getByValue(Integer.valueOf(controller.cmbMiniPrinterPortSpeed.getValue())));
                } else {
                    printer.setPortSpeed(null);
                }
            }

            // Item lines and decimal quantity are applied in every mode, from the combo values
            // chosen on screen.
            printer.setItemLines(NFCeImpressaoProdutosLinhas.getByValue(controller.cmbPrintProductsLines.getValue()));
            printer.setDecimalQuantity(DecimalQuantity.getByValue(controller.cmbDecimalQuantity.getValue()));

            // The whole sample XML string and the built printer are handed to the print facade,
            // which does the actual output.
            SATPrintFacade.printCFeByConfig(cFeContent, printer);
        } catch (Exception e) {
            AlertFacade.showErrorMessage("Não foi possível testar a impressão. Verifique se as configurações estão corretas.");
            logger.error(e, e);
        }
    });
    }
}
