package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.Action;
import ch.epfl.lams.seamcad.editor.plugin.BusinessMatrix;
import ch.epfl.lams.seamcad.model.data.INode;

import java.util.ArrayList;

/**
 * Toggles the return display of the matrices belonging to the current SAR.
 */
public class ActionHideReturn extends Action {

    ArrayList<BusinessMatrix> matrixList;

    public ActionHideReturn(ArrayList<BusinessMatrix> matrixList) {
        this.matrixList = matrixList;
    }

    public boolean execute() {
        INode ssar = SarAction.getCurrentSar();
        if (ssar == null) {
            return false;
        }
        for (BusinessMatrix matrix : matrixList) {
            // Matching is by identity, so only the matrix built for this exact SAR node is
            // toggled.
            if (matrix.getNode() == ssar) {
                matrix.showReturn(!matrix.isReturnShown());
            }
        }
        return true;
    }
}
