package ch.epfl.lams.seamcad.editor;

import java.io.File;

import org.junit.After;
import org.junit.Before;

/** Starts the program, with a fresh home folder, before each test, and closes its windows after. */
public abstract class StartedEditor {

	protected File home;
	protected SeamCadEditor editor;

	@Before
	public void startEditor() {
		home = EditorDriver.newHome();
		editor = EditorDriver.start();
	}

	@After
	public void closeWindows() {
		// Runs after every test, failed ones too, so no window stays open into the next.
		EditorDriver.closeAll();
	}
}
