package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.model.controller.IModelController;

/**
 * Shows or hides «stereotype» in edge labels (model setting "hideEdgeStereotype").
 */
public class ActionShowHideStereotypeInEdgeLabel extends ActionShowHideInLabel {

	public ActionShowHideStereotypeInEdgeLabel(IModelController modelController) {
		// The name is passed to the model as given, so it must match the stored setting.
		super(modelController, "hideEdgeStereotype");
	}
}
