/*
 * Adapts an IAction to a Swing AbstractAction so it can be bound to buttons or menus; when
 * triggered, it runs the action and shows any ActionException through the message handler, using
 * the exception's context and message.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionRunner extends AbstractAction {
	private final IAction action;
	private final IMessageHandler messageHandler;

	public ActionRunner(IAction action, IMessageHandler messageHandler) {
		this.action = action;
		this.messageHandler = messageHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.action == null)
			return;

		try {
			this.action.execute();
		} catch (ActionException ex) {
			// With no handler set, a failure produces no visible output.
			if (messageHandler != null) {
				messageHandler.displayError(ex.getContext(), ex.getMessage());
			}
		}
	}
}
