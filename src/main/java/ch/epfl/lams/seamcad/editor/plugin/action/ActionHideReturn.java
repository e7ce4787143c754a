package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.Action;
import ch.epfl.lams.seamcad.editor.plugin.BusinessMatrix;
import ch.epfl.lams.seamcad.editor.plugin.BusinessMatrixPlugin;
import ch.epfl.lams.seamcad.model.data.INode;

/**
 * Toggles the return display of the matrices belonging to the current SAR, in the layout shown.
 */
public class ActionHideReturn extends Action {

    private final BusinessMatrixPlugin plugin;

    /**
     * @param plugin the plugin that made the menus, which finds the matrices of the layout shown
     */
    public ActionHideReturn(BusinessMatrixPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean execute() {
        INode ssar = SarAction.getCurrentSar();
        if (ssar == null) {
            return false;
        }
        for (BusinessMatrix matrix : plugin.getShownMatrices()) {
            // Matching is by identity, so only the matrix built for this exact SAR node is
            // toggled.
            if (matrix.getNode() == ssar) {
                matrix.showReturn(!matrix.isReturnShown());
            }
        }
        return true;
    }
}
