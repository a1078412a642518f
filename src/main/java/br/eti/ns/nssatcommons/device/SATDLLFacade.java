/*
 * Runs each SAT command as a static synchronized method that makes the native call on a
 * CompletableFuture, waits a bounded number of seconds for its pipe-separated reply, and wraps
 * that reply in the matching SatDLLReturn type. Every command gets its native binding from
 * getDLLInstance. That method caches the binding for the configured brand and builds it through
 * SATDLLImplFactory on first use or when the brand changes. Each call also draws a fresh
 * five-digit session number. The activation code and CNPJs are read from AppConfiguration when the
 * task runs. Because the methods are synchronized on the class, commands run one at a time.
 */
package br.eti.ns.nssatcommons.device;

import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.SatBrand;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SATDLLFacade {

    /**
     * Seconds each command waits for the native reply. A call still running after 40 seconds makes
     * get throw TimeoutException.
     */
    private static final int dllTimeout = 40;

    // Loaded DLL instance, kept only for the currently configured brand.
    private static Map<SatBrand, SATDLLInterface> satdllInterfaceMap;

    static {
        satdllInterfaceMap = new HashMap<>();
    }

    private SATDLLFacade() {
        super();
    }

    //Commands.
    public static synchronized SatDLLReturn ativarSAT(int cUF) throws InterruptedException, ExecutionException, TimeoutException {
        // supplyAsync runs the native call on the common fork-join pool, so this thread can stop
        // waiting after dllTimeout. An exception thrown inside, such as the factory's
        // RuntimeException on a 64-bit JVM, reaches the caller as ExecutionException. The value 1
        // is passed as tipoCertificado.
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .AtivarSAT(getRandom(), 1, AppConfiguration.getUserConfiguration().getSat().getActivationCode(), AppConfiguration.getSat().getContribuinteCnpj(), cUF));
        return new SatDLLReturn(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturn associarAssinatura() throws InterruptedException, ExecutionException, TimeoutException {
        // The cnpjEmitente argument is getShCnpj followed directly by getContribuinteCnpj, joined
        // with no separator.
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .AssociarAssinatura(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode(), AppConfiguration.getSat().getShCnpj() + AppConfiguration.getSat().getContribuinteCnpj(), AppConfiguration.getSat().getSignAC()));
        return new SatDLLReturn(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturn consultarSAT() throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .ConsultarSAT(getRandom()));
        return new SatDLLReturn(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    /**
     * The parameter shadows the dllTimeout field, so this overload waits the caller's number of
     * seconds instead of 40.
     */
    public static synchronized SatDLLReturn consultarSAT(int dllTimeout) throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .ConsultarSAT(getRandom()));
        return new SatDLLReturn(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturnExtrairLogs extrairLogs() throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .ExtrairLogs(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode()));
        return new SatDLLReturnExtrairLogs(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturn consultarStatusOperacional() throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .ConsultarStatusOperacional(getRandom(), AppConfiguration.getSat().getActivationCode()));
        return new SatDLLReturn(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturn atualizarSoftwareSAT() throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .AtualizarSoftwareSAT(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode()));
        return new SatDLLReturnExtrairLogs(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturnTestFimAFim testeFimAFim(String dadosVenda) throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .TesteFimAFim(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode(), dadosVenda));
        return new SatDLLReturnTestFimAFim(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturnEnviarDadosVenda enviarDadosVenda(String dadosVenda) throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .EnviarDadosVenda(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode(), dadosVenda));
        return new SatDLLReturnEnviarDadosVenda(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    public static synchronized SatDLLReturnCancelarUltimaVenda enviarDadosCancelamento(String chaveCFe,
                                                                                       String dadosCancelamento) throws InterruptedException, ExecutionException, TimeoutException {
        CompletableFuture<String> asyncCommand = CompletableFuture.supplyAsync(() -> getDLLInstance()
                .CancelarUltimaVenda(getRandom(), AppConfiguration.getUserConfiguration().getSat().getActivationCode(), chaveCFe, dadosCancelamento));
        return new SatDLLReturnCancelarUltimaVenda(asyncCommand.get(dllTimeout, TimeUnit.SECONDS));
    }

    /**
     * Runs on the async thread of each command and rereads the brand on every call. On a miss the
     * map is cleared and a new factory loads the current brand's library. Switching from brand A
     * to B and back to A therefore loads A's library twice.
     */
    private static SATDLLInterface getDLLInstance() {
        SatBrand satBrand = AppConfiguration.getUserConfiguration().getSat().getSatBrand();
        if (!satdllInterfaceMap.containsKey(satBrand)) {
            satdllInterfaceMap.clear();
            SATDLLImplFactory factory = new SATDLLImplFactory();
            satdllInterfaceMap.put(satBrand, factory.makeDLLImpl());
        }
        return satdllInterfaceMap.get(satBrand);
    }

    // Session number between 10000 and 99999.
    private static int getRandom() {
        int max = 100000;
        int resultado = (new Random()).nextInt(max);
        // nextInt(100000) yields 0 to 99999. A draw below 10000, such as 4321, is discarded and
        // getRandom calls itself again, so about one draw in ten is repeated.
        return (resultado >= (max / 10) ? resultado : getRandom());
    }

}
