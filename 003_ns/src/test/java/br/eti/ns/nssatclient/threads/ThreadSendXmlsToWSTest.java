package br.eti.ns.nssatclient.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.cloud.standin.CloudServer;
import br.eti.ns.nssatclient.db.DBSchema;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThreadSendXmlsToWSTest {

    @Test
    void sendsStoredCFeInBatchesOfTenAndDeletesSentRows(@TempDir Path root, @TempDir Path cloud) throws Exception {
        Field pathRoot = AppConfiguration.class.getDeclaredField("pathRoot");
        pathRoot.setAccessible(true);
        pathRoot.set(null, root.toString());
        DBSchema.updateDBSchema();
        for (int i = 0; i < 23; i++) {
            NFSe.insert(new NFSe("<CFe>" + i + "</CFe>", i >= 20));
        }
        CloudServer server = CloudServer.start(0, cloud);
        System.setProperty("nssat.cloud.url", server.getUrl());
        try {
            ThreadSendXmlsToWS.getInstance().run();
        } finally {
            server.stop();
            System.clearProperty("nssat.cloud.url");
        }

        assertTrue(NFSe.listAll().isEmpty());
        List<Long> batches;
        try (Stream<Path> lotes = Files.list(cloud.resolve("documentos"))) {
            batches = lotes.sorted().map(lote -> lote.toFile().list().length).map(Long::valueOf).collect(Collectors.toList());
        }
        assertEquals(List.of(10L, 10L, 3L), batches);
        assertEquals("<CFe>0</CFe>", Files.readString(cloud.resolve("documentos/lote0001/01-tipo1.xml")));
        assertEquals("<CFe>22</CFe>", Files.readString(cloud.resolve("documentos/lote0003/03-tipo2.xml")));
    }
}
