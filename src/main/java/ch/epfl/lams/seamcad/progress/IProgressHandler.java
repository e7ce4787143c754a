/*
 * Callback contract through which long tasks report a label and progress values.
 */
package ch.epfl.lams.seamcad.progress;

public interface IProgressHandler {
	
	void showProgressLabel(String label);
	
	void showProgress(int value);
	
	void divideProgress(int begin,int end);
	
	void commitProgress();
	
	void resetProgress();	
}
