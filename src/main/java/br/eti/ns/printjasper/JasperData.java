/*
 * Groups the parameter map, data source and report stream needed to fill a Jasper report.
 */
package br.eti.ns.printjasper;

import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Fields start null; callers assign each directly.
 */
public class JasperData {

	public Map<String, Object> parameters;
	public JRDataSource jrDataSource;
	public InputStream jasperInputStream;

}
