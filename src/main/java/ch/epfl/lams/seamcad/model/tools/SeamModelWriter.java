/*
 * Contract for saving a model to a file, failing with SeamWriteException.
 */
package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.IModel;

import java.io.File;

public interface SeamModelWriter {

    boolean write(File to, IModel m) throws SeamWriteException;

}
