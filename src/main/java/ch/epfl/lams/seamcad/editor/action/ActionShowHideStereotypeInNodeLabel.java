package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.model.controller.IModelController;

/**
 * Shows or hides «stereotype» in node labels (model setting "hideNodeStereotype").
 */
public class ActionShowHideStereotypeInNodeLabel extends ActionShowHideInLabel {

	public ActionShowHideStereotypeInNodeLabel(IModelController modelController) {
		// The name is passed to the model as given, so it must match the stored setting.
		super(modelController, "hideNodeStereotype");
	}
}
