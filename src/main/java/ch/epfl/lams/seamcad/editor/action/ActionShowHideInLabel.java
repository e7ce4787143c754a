package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IConfigParam;

/**
 * Toggles one "hide..." setting of the model, which the editor applies to the labels of its
 * diagrams. A setting the model does not hold yet counts as false (shown).
 */
public abstract class ActionShowHideInLabel extends Action {

	private final IModelController modelController;
	private final String configName;

	protected ActionShowHideInLabel(IModelController modelController, String configName) {
		this.modelController = modelController;
		this.configName = configName;
	}

	@Override
	public boolean execute() {
		IConfigParam param = modelController.getModel().getParameter(configName);
		boolean hidden = param != null && param.getBooleanValue();
		// The setting is stored as text. When not hidden it writes "true", and when hidden it
		// writes "false". The result of changeConfig is the action's result.
		return modelController.changeConfig(configName, Boolean.toString(!hidden));
	}
}
