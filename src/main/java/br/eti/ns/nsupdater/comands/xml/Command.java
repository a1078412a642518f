package br.eti.ns.nsupdater.comands.xml;

import java.io.File;
import java.util.regex.Matcher;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Esta classe representa cada comando que deve ser processado/executado pelo
 * NSUpdater multiplataforma para fazer as atualizacoes do sistema
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "path", "type", "file", "target", "linkFile" })
public class Command {

	/** Diretorio relativo aonde este comando vai atuar */
	private String path;

	/** Tipo do comando. De acordo com o tipo, os demais campos sao utilizados */
	private CommandType type;

	/** Arquivo a ser utilizado como fonte */
	private String file;

	/**
	 * Diretorio de destino. Quando tipo = {@link CommandType#CREATE_DIRECTORY}
	 * indica o nome do diretorio a ser criado. Quando tipo =
	 * {@link CommandType#REPLACE} indica o nome do arquivo a ser copiado
	 * para o diretorio
	 */
	private String target;

	private String linkFile;

	public String getPath() {
		return path.replaceAll("[/\\\\]", Matcher.quoteReplacement(File.separator));
	}

	public void setPath(String path) {
		this.path = path;
	}

	public CommandType getType() {
		return type;
	}

	public void setType(CommandType type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getLinkFile() {
		return linkFile;
	}

	public void setLinkFile(String linkFile) {
		this.linkFile = linkFile;
	}
}
