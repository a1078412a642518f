package br.eti.ns.printjasper.exporters;

import br.eti.ns.printjasper.JasperData;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Fills the compiled report of the JasperData and shows it in the Jasper viewer window. Closing
 * the window does not end the program.
 */
public class JasperViewerExporter {

	private final JasperData jasperData;

	public JasperViewerExporter( JasperData jasperData )
	{
		this.jasperData = jasperData;
	}

	/**
	 * @param title título da janela; null mantém o título padrão do visualizador
	 */
	public void displayReport( String title ) throws JRException
	{
		JasperPrint jasperPrint = JasperFillManager.fillReport( jasperData.jasperInputStream, jasperData.parameters, jasperData.jrDataSource );
		JasperViewer jasperViewer = new JasperViewer( jasperPrint, false );
		if( title != null )
		{
			jasperViewer.setTitle( title );
		}
		jasperViewer.setVisible( true );
	}
}
