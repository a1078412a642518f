/*
 * Holds printer settings as a JAXB-mapped bean nested in UserConfiguration. XML elements follow
 * the propOrder list and are read from and written to the private fields directly. The constructor
 * fills in defaults for the display, item-line, drawer, decimal, PDF and enable settings.
 * detailType, name and portSpeed stay null and copies stays 0 until they are set or read from the
 * file.
 */
package br.eti.ns.nssatcommons.conf;

import br.eti.ns.nscommons.type.NFCeImpressaoProdutosLinhas;
import br.eti.ns.nscommons.type.SerialBaudrate;
import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nssatcommons.print.type.DecimalQuantity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bypass the getters and setters. Every name in propOrder must match a
 * field name, so renaming a field also means editing this list and changes the element name in
 * existing files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"printerMode", "detailType", "copies", "viewPrint", "name", "port", "portSpeed", "itemLines", "openDrawer", "decimalQuantity", "savePDF", "printEnabled"})
public class Printer implements Cloneable {

	// Written to XML as "0" and "1", not as the constant names. Renaming a constant keeps files
	// readable, but changing an XmlEnumValue breaks reading files that were already saved.
	public enum DetailType {
		@XmlEnumValue("0")
		COMPLETE, 
		@XmlEnumValue("1")
		ECOLOGIC
	}

	private TipoImpressora printerMode;
	private DetailType detailType;
	// Defaults to 0 because the constructor does not set it.
	private int copies;
	private YesNoType viewPrint;
	private String name;
	private String port;
	private SerialBaudrate portSpeed;
	private NFCeImpressaoProdutosLinhas itemLines;
	private YesNoType openDrawer;
	private DecimalQuantity decimalQuantity;
	private YesNoType savePDF;
	private YesNoType printEnabled;	

    // JAXB needs this no-argument constructor to build instances while unmarshalling. Fields it
    // does not assign remain null.
    public Printer() {
	    this.printerMode = TipoImpressora.NORMAL_PRINTER;
	    this.viewPrint = YesNoType.NO;
        this.port = "";
        this.itemLines = NFCeImpressaoProdutosLinhas.UMA_LINHA;
        this.openDrawer = YesNoType.NO;
        this.decimalQuantity = DecimalQuantity.DUAS_CASAS;
        this.savePDF = YesNoType.NO;
        this.printEnabled = YesNoType.NO;
    }

	// Object.clone copies every field value as is into a new Printer, so referenced objects are
	// shared with the original. Cloneable is what lets super.clone succeed, and the covariant
	// return type saves callers a cast.
	public Printer clone() throws CloneNotSupportedException {
		return (Printer)super.clone();
	}

	public TipoImpressora getPrinterMode() {
		return printerMode;
	}

	public void setPrinterMode(TipoImpressora printerMode) {
		this.printerMode = printerMode;
	}

	public DetailType getDetailType() {
		return detailType;
	}

	public void setDetailType(DetailType detailType) {
		this.detailType = detailType;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public YesNoType getViewPrint() {
		return viewPrint;
	}

	public void setViewPrint(YesNoType viewPrint) {
		this.viewPrint = viewPrint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public SerialBaudrate getPortSpeed() {
		return portSpeed;
	}

	public void setPortSpeed(SerialBaudrate portSpeed) {
		this.portSpeed = portSpeed;
	}

	public NFCeImpressaoProdutosLinhas getItemLines() {
		return itemLines;
	}

	public void setItemLines(NFCeImpressaoProdutosLinhas itemLines) {
		this.itemLines = itemLines;
	}

	public YesNoType getOpenDrawer() {
		return openDrawer;
	}

	public void setOpenDrawer(YesNoType openDrawer) {
		this.openDrawer = openDrawer;
	}

	public DecimalQuantity getDecimalQuantity() {
		return decimalQuantity;
	}

	public void setDecimalQuantity(DecimalQuantity decimalQuantity) {
		this.decimalQuantity = decimalQuantity;
	}

	public YesNoType getSavePDF() {
		return savePDF;
	}

	public void setSavePDF(YesNoType savePDF) {
		this.savePDF = savePDF;
	}

	public YesNoType getPrintEnabled() {
		return printEnabled;
	}

	public void setPrintEnabled(YesNoType printEnabled) {
		this.printEnabled = printEnabled;
	}

}
