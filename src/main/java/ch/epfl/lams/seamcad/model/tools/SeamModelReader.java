/*
 * Contract for filling a given model from a file while reporting progress; failures surface as
 * SeamReadException.
 */
package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.progress.IProgressHandler;

import java.io.File;

public interface SeamModelReader {

    boolean read(File file, IModel model, IProgressHandler progress) throws SeamReadException;
}
