// Stand-in for the maker's ESC/POS mini-printer library (br.eti.ns.nsminiprinters), which cannot
// be had: sends the ESC/POS bytes to the configured port.
package br.eti.ns.nsminiprinters.escpos;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Writes the bytes to PrinterOptions.port: "host:port" opens a TCP connection (raw printing, as
 * on port 9100), anything else is opened as a device or file and written from its start.
 */
public class EscPosPrinter {

    private static final Logger logger = Logger.getLogger(EscPosPrinter.class);

    // A drive letter path such as C:\x does not match, since the part after ':' must be digits.
    private static final Pattern TCP_PORT = Pattern.compile("^([^:/\\\\]+):(\\d{1,5})$");

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final PrinterOptions options;

    public EscPosPrinter(PrinterOptions options) {
        this.options = options;
    }

    public void print(byte[] content) throws IOException, InterruptedException {
        print(content, 1);
    }

    /** The content is written copies times, one after the other, in a single connection. */
    public void print(byte[] content, int copies) throws IOException, InterruptedException {
        logger.debug("Enviando " + content.length + " bytes (" + copies + " via(s)) para " + options.port);
        Matcher tcp = TCP_PORT.matcher(options.port);
        if (tcp.matches()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(tcp.group(1), Integer.parseInt(tcp.group(2))), CONNECT_TIMEOUT_MS);
                write(socket.getOutputStream(), content, copies);
            }
        } else {
            if (options.port.startsWith("/dev/tty")) {
                setSerialSpeed();
            }
            try (OutputStream out = new FileOutputStream(options.port)) {
                write(out, content, copies);
            }
        }
    }

    private void write(OutputStream out, byte[] content, int copies) throws IOException {
        for (int i = 0; i < copies; i++) {
            out.write(content);
        }
        out.flush();
    }

    private void setSerialSpeed() throws IOException, InterruptedException {
        Process stty = new ProcessBuilder("stty", "-F", options.port, String.valueOf(options.portSpeed), "raw", "-echo")
                .redirectErrorStream(true).start();
        String output = new String(stty.getInputStream().readAllBytes());
        if (stty.waitFor() != 0) {
            throw new IOException("Nao foi possivel configurar a porta " + options.port + ": " + output.trim());
        }
    }

}
