package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.model.controller.IModelController;

/**
 * Shows or hides [c] in node labels (model setting "hideCStereotype").
 */
public class ActionShowHideCompositeInNodeLabel extends ActionShowHideInLabel {

	public ActionShowHideCompositeInNodeLabel(IModelController modelController) {
		// The name is passed to the model as given, so it must match the stored setting.
		super(modelController, "hideCStereotype");
	}
}
