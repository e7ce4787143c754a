/*
 * A Runnable that keeps the tab change listener passed to its constructor in a final field; its
 * run method does nothing.
 */
package ch.epfl.lams.seamcad.editor;

class StandardSeamEditor$TabChangeListener$1 implements Runnable
{

	@Override
	public void run()
	{
	}

	private static final double ZOOM_BASE = 100;
	final StandardSeamEditor.TabChangeListener tabChangeListener;
	
	StandardSeamEditor$TabChangeListener$1(final StandardSeamEditor.TabChangeListener paramTabChangeListener)
	{
		this.tabChangeListener = paramTabChangeListener;
	}
}
