/*
 * Holds the fixed names shared by the updater: the jar name that local updates skip, the update
 * folders under the root path and the commands XML file name. createAppFolder prepares the backup
 * and temp folders under the root before files are written into them.
 */
package br.eti.ns.nsupdater.conf;

import br.eti.ns.nscommons.files.FilesUtils;

import java.io.IOException;
import java.nio.file.Paths;

public class AppConfiguration {

    public static final String NS_UPDATER = "NSUpdater.jar";

    public static final String PATH_UPDATE_PACKAGE = "/atualizacao";
    public static final String PATH_UPDATE_BACKUP = PATH_UPDATE_PACKAGE + "/backup";
    public static final String PATH_UPDATE_TEMP = PATH_UPDATE_PACKAGE + "/temp";

    public static final String XML_COMMANDS_FILE_NAME = "commands_list.xml";

    public static void createAppFolder(String rootPath) throws IOException {
        FilesUtils.createDirectoryIfNotExists(Paths.get(rootPath, PATH_UPDATE_BACKUP));
        FilesUtils.createDirectoryIfNotExists(Paths.get(rootPath, PATH_UPDATE_TEMP));
    }
}
