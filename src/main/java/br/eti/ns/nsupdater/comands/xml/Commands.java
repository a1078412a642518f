package br.eti.ns.nsupdater.comands.xml;

import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Lista de comandos de uma atualizacao, recebida do servico de atualizacao e salva na pasta temp
 * como commands_list.xml: {@code <commands><command>...</command>...</commands>}.
 */
@XmlRootElement(name = "commands")
@XmlAccessorType(XmlAccessType.FIELD)
public class Commands {

	@XmlElement(name = "command")
	private List<Command> commands;

	/**
	 * Never null; an XML without command elements gives an empty list.
	 */
	public List<Command> getCommands() {
		if (commands == null) {
			commands = new ArrayList<>();
		}
		return commands;
	}

	/**
	 * O comando que atualiza o proprio NSUpdater (alvo NSUpdater.jar), que o NSUpdater nao pode
	 * aplicar em si mesmo. Null quando nao existe.
	 */
	public Command getNSUpdaterUpdateCommandIfExists() {
		for (Command command : getCommands()) {
			if (AppConfiguration.NS_UPDATER.equals(command.getTarget())) {
				return command;
			}
		}
		return null;
	}

	/**
	 * True quando existe algum comando alem da atualizacao do NSUpdater, isto e, algo para o
	 * NSUpdater aplicar.
	 */
	public boolean thereIsAppUpdates() {
		for (Command command : getCommands()) {
			if (!AppConfiguration.NS_UPDATER.equals(command.getTarget())) {
				return true;
			}
		}
		return false;
	}
}
