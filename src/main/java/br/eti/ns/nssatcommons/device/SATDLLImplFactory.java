/*
 * Chooses the native SAT library for the configured brand, loads it and returns it as a
 * SATDLLInterface. The constructor captures the library folder, the brand and the fake flag.
 * makeDLLImpl then returns a fake implementation, rejects a 64-bit JVM or a non-Windows system, or
 * dispatches on the brand to a loader. Each loader first loads any helper DLLs with System.load.
 * It then maps the brand's library through JNA and wraps it with Native.synchronizedLibrary, so
 * calls on the returned proxy are serialized.
 */
package br.eti.ns.nssatcommons.device;

import br.eti.ns.nscommons.resources.OSValidator;
import br.eti.ns.nscommons.resources.ResourceUtils;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.SatBrand;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Cria instancia para a integracao com a dll do fabricante do equipamento.
 */
public class SATDLLImplFactory {

	private static final Logger logger = Logger.getLogger(SATDLLImplFactory.class);

	private final String dllsHome;
	private final SatBrand satBrand;
	private final boolean fakeSAT;

	public SATDLLImplFactory() {
		// Ends with a slash so loaders can append the brand subfolder directly. For example, root
		// C:/app gives C:/app/lib/dlls/dimep/zlib.dll.
		this.dllsHome = AppConfiguration.getPathRoot() + "/lib/dlls/";
		// Snapshot taken at construction. The facade builds a new factory on every cache miss, so
		// each load sees the brand configured at that moment.
		this.satBrand = AppConfiguration.getUserConfiguration().getSat().getSatBrand();
		this.fakeSAT = AppConfiguration.isFakeSAT();
	}

	public SATDLLInterface makeDLLImpl() {
		// Checked first, so the fake implementation is returned even on a 64-bit JVM or a
		// non-Windows system.
		if (this.fakeSAT) {
			return new SATDLLFakeImpl();
		}

		// POINTER_SIZE is 8 on a 64-bit JVM, and this process must be 32-bit to use the SAT
		// libraries, as the message states.
		if (Native.POINTER_SIZE == 8) {
			throw new RuntimeException(
					"A aplicacao esta sendo executada em uma JVM 64 bits. Para compatibilidade com as bibliotecas do SAT e necessario utilizar uma JVM 32 bits.");
		}

		if (OSValidator.isWindows()) {
			return this.createDLLImplForWindows();
		}

		throw new RuntimeException("SAT nao implementado para o SO atual");
	}

	private SATDLLInterface createDLLImplForWindows() {
		// Any SatBrand value without a case reaches default and fails with the brand named in the
		// message. A null brand throws NullPointerException at the switch.
		switch (this.satBrand) {
			case EMULADOR:
				return this.createDLLImplEmulatorForWindows();
			case DIMEP:
				return this.createDLLImplDimepForWindows();
			case BEMATECH:
				return this.createDLLImplBematechForWindows();
			case ELGIN:
				return this.createDLLImplElginForWindows();
			case ELGIN_LINKER_II:
				return this.createDLLImplElginLinkerIIForWindows();
			case ELGIN_MFE:
				return this.createDLLImplElginMFeForWindows();
			case GERSAT:
				return this.createDLLImplGersatForWindows();
			case NITERE:
				return this.createDLLImplNitereForWindows();
			case DARUMA:
				return this.createDLLImplDarumaForWindows();
			case TANCA:
				return this.createDLLImplTancaForWindows();
			case EPSON:
				return this.createDLLImplEpsonForWindows();
			default:
				throw new RuntimeException("Marca de SAT nao reconhecida: " + satBrand);
		}
	}

	private SATDLLInterface createDLLImplEmulatorForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "emulador/SAT",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplDimepForWindows() {
		// zlib.dll is loaded into the process first, then discoverySAT.dll on systems other than
		// Windows XP, and only after that is the main dllsat library mapped.
		System.load(this.dllsHome + "dimep/zlib.dll");
		if (OSValidator.isWindowsXP()) {
			logger.info("Aplicacao executando em WindowsXP. DiscoverySAT.dll nao sera carregada.");
		} else {
			System.load(this.dllsHome + "dimep/discoverySAT.dll");
		}
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "dimep/dllsat",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplBematechForWindows() {
		// The configuration file is written before the DLL is mapped, so it exists by the time the
		// library is loaded.
		this.createBemaSatXmlIfNotExists();
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "bematech/BemaSAT32.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private void createBemaSatXmlIfNotExists() {
		// bemasat.xml sits directly in the application root, not under lib/dlls. An existing file
		// is left untouched, so local edits to it are kept.
		Path bemaSatXml = Paths.get(AppConfiguration.getPathRoot(), "bemasat.xml");
		if (!Files.exists(bemaSatXml)) {
			try {
				String bemaSatXmlContent = ResourceUtils.loadAsString("dlls/bematech/bemasat.xml");
				// getBytes encodes the resource text with the platform default charset.
				Files.write(bemaSatXml, bemaSatXmlContent.getBytes());
			} catch (Exception e) {
				// A failure to read the bundled resource or write the file is only logged, so the
				// Bematech DLL is still loaded afterwards.
				logger.error(e.getMessage(), e);
			}
		}
	}

	private SATDLLInterface createDLLImplElginForWindows() {
		System.load(this.dllsHome + "elgin/zlib.dll");
		Library dllLibrary = Native
				.loadLibrary(this.dllsHome + "elgin/dllsatelgin32bits", SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplElginLinkerIIForWindows() {
		System.load(this.dllsHome + "elgin/zlib.dll");
		Library dllLibrary = Native
				.loadLibrary(this.dllsHome + "elgin/linkersat2/dllsatelgin32bits", SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplElginMFeForWindows() {
		// The only loader here that takes its library from the mfe folder rather than from a brand
		// folder directly under dllsHome.
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "mfe/elgin/mfe.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplGersatForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "gersat/GERSAT.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplNitereForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "nitere/dllsat.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplDarumaForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "daruma/dllsat.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplTancaForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "tanca/dllsat.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplEpsonForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "epson/dllsat.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}

	private SATDLLInterface createDLLImplKryptusForWindows() {
		Library dllLibrary = Native.loadLibrary(this.dllsHome + "kryptus/dllsat.dll",
				SATDLLInterface.class);
		return (SATDLLInterface) Native.synchronizedLibrary(dllLibrary);
	}
}
