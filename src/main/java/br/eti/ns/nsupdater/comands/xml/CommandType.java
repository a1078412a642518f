package br.eti.ns.nsupdater.comands.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum com os tipos de comando de atualizacao.
 */
@XmlType
@XmlEnum (Integer.class)
public enum CommandType {
	
	@XmlEnumValue ("0")
	REPLACE,
	
	@XmlEnumValue ("1")
	CREATE_DIRECTORY,
	
	@XmlEnumValue ("2")
	DELETE,
	
	@XmlEnumValue ("3")
	RENAME,
	
	/**
	 * Executa o arquivo definido em {@link Command#file} como parte da
	 * sequencia de atualizacao. Se o arquivo terminar com .jar, e executado
	 * via java -jar.
	 */
	@XmlEnumValue ("4")
	EXECUTE;

}
