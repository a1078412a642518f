package br.eti.ns.nscommons.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class ZipFileFacade {

	private static final Logger logger = Logger.getLogger(ZipFileFacade.class);
	
	/**
	 * Extracts a zip file to the targeted dir with it's files, and list them
	 * 
	 * @param zipFilePath the target zip file to be extracted
	 * @param targetPath the target dir to extract the zip file
	 * @return the file entries just extracted
	 * @throws IOException if the zip file can't be read or an entry can't be written
	 */
    public List<Path> extractAndList(Path zipFilePath, Path targetPath) throws IOException{

    	logger.debug("Iniciando descompactacao do arquivo " + zipFilePath );
    	List<Path> extractedFilesList = new ArrayList<>();
    	
        try (ZipFile zipFile = new ZipFile(zipFilePath.toFile()))
        {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while(entries.hasMoreElements()){

                ZipEntry entry = entries.nextElement();

                // TODO create a filter to filter wich files will be extracted?
                
                // Skip macOS metadata entries
                if(entry.getName().endsWith(".DS_Store") || entry.getName().startsWith("__MACOSX"))
                {
                	// Skipped entries are neither written nor included in the returned list.
                	continue;
                }
                

                Path extractedEntry = Paths.get(targetPath.toString(), entry.getName());

                // Refuse entries that would land outside the target dir
                if(!extractedEntry.toAbsolutePath().normalize().startsWith(targetPath.toAbsolutePath().normalize()))
                {
                	throw new IOException("Entrada fora do diretorio de destino: " + entry.getName());
                }
                
                logger.debug(String.format("Extraindo entrada %1s para %1s", entry.getName(), extractedEntry));
                
                // Directories may come in any order, after their files or not at all, and may
                // already exist from an earlier extraction.
                if(entry.isDirectory()){
                    Files.createDirectories(extractedEntry);
                }else{
                	Files.createDirectories(extractedEntry.getParent());
                	extractEntryToTarget(zipFile, entry, extractedEntry);
                }
                
                // The list holds directories as well as files, in archive order.
                extractedFilesList.add(extractedEntry);
            }
        }
        
        return extractedFilesList;
    	
    }
    
	private void extractEntryToTarget(ZipFile zipFile, ZipEntry entry, Path extractedEntry) throws IOException {
		int BUFFER = 2048;
		try(BufferedInputStream entryInputStream = new BufferedInputStream(zipFile.getInputStream(entry)))
		{
	        // An existing file at the target path is overwritten.
	        try(FileOutputStream targetFileOutputStream = new FileOutputStream(extractedEntry.toFile()))
	        {
	        	try(BufferedOutputStream targetBufferedOutputStream = new BufferedOutputStream(targetFileOutputStream, BUFFER))
	        	{
		            int count;
		            byte[] data = new byte[BUFFER];
		            // The entry is copied in 2048-byte chunks, so memory use does not grow with
		            // the entry size.
		            while((count = entryInputStream.read(data, 0, BUFFER)) != -1) {
		            	targetBufferedOutputStream.write(data, 0, count);
		            }
		            
		            targetBufferedOutputStream.flush();
	        	}
	        }
		}
	}
    
    
    
}
