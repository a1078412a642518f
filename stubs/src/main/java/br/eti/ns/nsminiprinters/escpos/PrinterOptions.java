// Stand-in for the maker's ESC/POS mini-printer library (br.eti.ns.nsminiprinters), which cannot
// be had: where EscPosPrinter writes.
package br.eti.ns.nsminiprinters.escpos;

/**
 * port is "host:port" for a network printer (raw TCP), otherwise a device or file path (e.g.
 * COM1, /dev/ttyS0, /dev/usb/lp0). portSpeed is the serial speed, used for /dev/tty* devices.
 */
public class PrinterOptions {

    public String port = System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? "COM1" : "/dev/ttyS0";

    public int portSpeed = 9600;

}
