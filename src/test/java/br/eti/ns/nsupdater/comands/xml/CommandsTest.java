/*
 * Parses a commands XML with JaxbUtils, checks that getNSUpdaterUpdateCommandIfExists and
 * thereIsAppUpdates react to the command list, and round-trips the list through the temp folder
 * managed by LocalUpdateUtils. The queries are re-checked after entries are removed from the read
 * list.
 */
package br.eti.ns.nsupdater.comands.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsupdater.service.local.LocalUpdateUtils;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    /**
     * The first command targets lib/a.jar and carries a download link. The second replaces
     * NSUpdater.jar itself.
     */
    private static final String XML = "<commands>"
            + "<command><path>lib</path><type>0</type><file>a.jar</file><target>a.jar</target><linkFile>http://127.0.0.1/a.jar</linkFile></command>"
            + "<command><path>.</path><type>0</type><file>NSUpdater.jar</file><target>NSUpdater.jar</target></command>"
            + "</commands>";

    @Test
    void commandsXmlRoundTripAndQueries(@TempDir Path root) throws Exception {
        Commands commands = JaxbUtils.unmarshallString(XML, Commands.class);
        assertEquals("NSUpdater.jar", commands.getNSUpdaterUpdateCommandIfExists().getFile());
        // True while the list holds a command other than the NSUpdater one.
        assertTrue(commands.thereIsAppUpdates());

        LocalUpdateUtils localUpdateUtils = new LocalUpdateUtils(root.toString());
        localUpdateUtils.saveCommandsXmlToTempFolder(commands);
        Commands read = localUpdateUtils.getCommandsFromTempFolder();
        assertEquals(2, read.getCommands().size());
        Command first = read.getCommands().get(0);
        // Type 0 reads back as REPLACE.
        assertEquals(CommandType.REPLACE, first.getType());
        assertEquals("a.jar", first.getTarget());
        assertEquals("http://127.0.0.1/a.jar", first.getLinkFile());

        read.getCommands().remove(0);
        // With only the NSUpdater command left, there is no app update.
        assertFalse(read.thereIsAppUpdates());
        read.getCommands().clear();
        // An empty list yields null rather than throwing.
        assertNull(read.getNSUpdaterUpdateCommandIfExists());
        assertFalse(read.thereIsAppUpdates());
    }
}
