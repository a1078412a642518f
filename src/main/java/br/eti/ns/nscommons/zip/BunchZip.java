package br.eti.ns.nscommons.zip;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class BunchZip {

	private static final Logger logger = Logger.getLogger(BunchZip.class);
	
	public int maxEntriesPerLoad = 500;
	
	public BunchZip()
	{
	}

	public BunchZip(int maxEntriesPerLoad)
	{
		this.maxEntriesPerLoad = maxEntriesPerLoad;
	}

	/**
	 * Zip a lot of entries, in small portions to don't drop the JVM with a OutOfMemoryError
	 *
	 * Zipa uma lista grande de registros, em pequenas porções para não dar um OutOfMemoryError na VM.
	 *
	 * @param entriesLoader the instance to retrieve the entries with paginations
	 * @param filter a filter to be passed to the methods getTotalEntries and listEntriesBunch
	 * @param zipFileTarget the zip file to be written
	 * @return total entries zipped
	 * @throws IOException if the zip file can't be written
	 */
	public long zipBunch(EntriesLoader entriesLoader, Map<String, Object> filter, Path zipFileTarget) throws IOException {

		// The count is kept as a double so the page division below is not truncated before
		// the ceiling.
		double totalEntries = entriesLoader.getTotalEntries(filter);
		// Returning here means no target file is created when the loader reports no entries.
		if(totalEntries == 0)
		{
			logger.info("Nenhum registro encontrado para ser zipado");
			return 0;
		}
		
		// Example: 1201 entries with 500 per load gives ceil(2.402) = 3 pages, read at offsets 0,
		// 500 and 1000.
		long totalPages = (int)Math.ceil(totalEntries / maxEntriesPerLoad);

		long totalEntriesZipped = 0;
		// Closing the stream writes the zip central directory; the archive is readable only after
		// this block ends.
		try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileTarget.toFile())))
		{
			for(int i=0; i<totalPages; i++)
			{
				List<Entry> entries = entriesLoader.listEntriesBunch(filter, i * maxEntriesPerLoad, maxEntriesPerLoad);
				for(Entry entry : entries)
				{
					logger.debug( "Compactando arquivo " + entry.getFilename() );
					ZipEntry zipEntry = new ZipEntry(entry.getFilename());
					zipOutputStream.putNextEntry(zipEntry);
					zipOutputStream.write(entry.getContent());
					zipOutputStream.closeEntry();
					// This counts entries actually written, which can differ from getTotalEntries
					// if the loader returns fewer or more rows.
					totalEntriesZipped++;
				}
			}
		}

		logger.info("Total de arquivos compactados: " + totalEntriesZipped);
		return totalEntriesZipped;
	}
	
	public interface Entry
	{
		String getFilename();
		byte[] getContent();
	}
	
	
	public interface EntriesLoader
	{
		long getTotalEntries(Map<String, Object> filter);
		List<Entry> listEntriesBunch(Map<String, Object> filter, int offset, int limit);
	}


}
