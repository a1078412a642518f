/*
 * Tests LocalUpdater.applyLocalUpdate against a temporary install. setUp lays down lib/a.jar,
 * old.txt, ren.txt, a plugin script and the atualizacao/temp folder holding the new a.jar. update
 * writes commands_list.xml into temp, applies it and requires temp to be emptied afterwards. One
 * test checks every command type, with backups under atualizacao/backup. The other appends a
 * command that must fail and checks that the earlier changes are undone.
 */
package br.eti.ns.nsupdater.service.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalUpdaterTest {

    /**
     * By the assertions below, type 0 replaces lib/a.jar from temp, 1 creates the folder novo, 2
     * deletes old.txt after backing it up, and 3 renames ren.txt to renamed.txt.
     */
    private static final String COMMANDS = "<command><path>/lib</path><type>0</type><file>a.jar</file><target>a.jar</target></command>"
            + "<command><path>/</path><type>1</type><target>novo</target></command>"
            + "<command><path>/</path><type>2</type><file>old.txt</file></command>"
            + "<command><path>/</path><type>3</type><file>ren.txt</file><target>renamed.txt</target></command>";

    @TempDir
    Path root;

    Path temp;

    @BeforeEach
    void setUp() throws Exception {
        Files.createDirectories(root.resolve("lib"));
        Files.writeString(root.resolve("lib/a.jar"), "a velho");
        Files.writeString(root.resolve("old.txt"), "old");
        Files.writeString(root.resolve("ren.txt"), "ren");
        Path script = Files.createDirectories(root.resolve("plugins")).resolve("marca.sh");
        // The script creates executado next to itself using $0, so the result does not depend on
        // the working directory.
        Files.writeString(script, "#!/bin/sh\ntouch \"$(dirname \"$0\")/executado\"\n");
        script.toFile().setExecutable(true);
        temp = Files.createDirectories(root.resolve("atualizacao/temp"));
        Files.writeString(temp.resolve("a.jar"), "a novo");
    }

    private void update(String commands) throws Exception {
        Files.writeString(temp.resolve("commands_list.xml"), "<commands>" + commands + "</commands>");
        new LocalUpdater(root.toString()).applyLocalUpdate();
        // temp must be empty after both a successful and a reverted update.
        assertEquals(0, temp.toFile().list().length);
    }

    @Test
    void appliesCommandsWithBackups() throws Exception {
        // Type 4 runs plugins/marca.sh.
        update(COMMANDS + "<command><path>/plugins</path><type>4</type><file>marca.sh</file></command>");
        assertEquals("a novo", Files.readString(root.resolve("lib/a.jar")));
        assertEquals("a velho", Files.readString(root.resolve("atualizacao/backup/lib/a.jar")));
        assertTrue(Files.isDirectory(root.resolve("novo")));
        assertFalse(Files.exists(root.resolve("old.txt")));
        assertEquals("old", Files.readString(root.resolve("atualizacao/backup/old.txt")));
        assertEquals("ren", Files.readString(root.resolve("renamed.txt")));
        // The script may finish after applyLocalUpdate returns, so the test polls for up to 50 ×
        // 100 ms = 5 s.
        for (int i = 0; i < 50 && !Files.exists(root.resolve("plugins/executado")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(root.resolve("plugins/executado")));
    }

    @Test
    void revertsWhatWasDoneWhenACommandFails() throws Exception {
        // ausente.sh does not exist, so the last command fails after the first four have run.
        update(COMMANDS + "<command><path>/</path><type>4</type><file>ausente.sh</file></command>");
        // Every earlier change is reverted: the old a.jar is back, novo is gone, old.txt is
        // restored and the rename is undone.
        assertEquals("a velho", Files.readString(root.resolve("lib/a.jar")));
        assertFalse(Files.exists(root.resolve("novo")));
        assertEquals("old", Files.readString(root.resolve("old.txt")));
        assertEquals("ren", Files.readString(root.resolve("ren.txt")));
        assertFalse(Files.exists(root.resolve("renamed.txt")));
    }
}
