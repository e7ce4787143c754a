/*
 * Callback applied to one selection of type S per visit call.
 */
package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.ISelection;

public interface ISelectionVisitor<S extends ISelection> {
    public void visit(S s);
}
