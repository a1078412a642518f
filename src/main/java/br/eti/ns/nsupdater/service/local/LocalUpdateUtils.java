package br.eti.ns.nsupdater.service.local;

import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsupdater.comands.xml.Commands;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class LocalUpdateUtils {

    private static final Logger logger = Logger.getLogger(LocalUpdateUtils.class);

    private final String rootPath;

    public LocalUpdateUtils(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean isCommandsXmlExists() {
        return Files.exists(getCommandsXmlPath());
    }

    /**
     * Le o arquivo XML de comandos da pasta temp
     *
     * @return Commands lidos do arquivo XML
     * @throws IOException lançada ao ocorrer erro de I/O
     * @throws JAXBException lançada ao ocorrer erro na conversão do XML para
     * Java
     */
    public Commands getCommandsFromTempFolder() throws IOException, JAXBException {
        return JaxbUtils.unmarshallFile(getCommandsXmlPath(), Commands.class);
    }

    private Path getCommandsXmlPath() {
        return Paths.get(rootPath, AppConfiguration.PATH_UPDATE_TEMP, AppConfiguration.XML_COMMANDS_FILE_NAME);
    }

    /**
     * Salva o commands na pasta temp com o nome padrao de commands_list.xml
     *
     * @param commands comandos de atualizacao a serem salvos no xml
     * @throws JAXBException lançada ao ocorrer erro na conversão do Java para
     * XML
     * @throws IOException lançada ao ocorrer erro de I/O
     */
    public void saveCommandsXmlToTempFolder(Commands commands) throws JAXBException, IOException {
        AppConfiguration.createAppFolder(rootPath);
        String commandsXml = JaxbUtils.marshallToString(commands, false);

        Files.write(getCommandsXmlPath(), commandsXml.getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
    }

    /**
     * Exclui os arquivos temporarios da pasta temp
     */
    public void cleanTempFolder() {
        logger.info("Excluindo arquivos temporarios");

        Path tempFolder = Paths.get(rootPath, AppConfiguration.PATH_UPDATE_TEMP);

        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(tempFolder)) {
            for (Path file : directoryStream) {
                try {
                    Files.delete(file);
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

}
