package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.model.controller.IModelController;

/**
 * Shows or hides [w] in node labels (model setting "hideWStereotype").
 */
public class ActionShowHideWholeInNodeLabel extends ActionShowHideInLabel {

	public ActionShowHideWholeInNodeLabel(IModelController modelController) {
		// The name is passed to the model as given, so it must match the stored setting.
		super(modelController, "hideWStereotype");
	}
}
