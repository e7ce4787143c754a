package ch.epfl.lams.seamcad.uitools;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBarWithLabel extends JPanel {
	private final JLabel label = new JLabel();
	private final JProgressBar progressBar = new JProgressBar();
	private ArrayList<Value> values;

	public ProgressBarWithLabel() {
		add(label);
		add(progressBar);
		
		values = new ArrayList<Value>();
	}

	/**
	 * Push the values the range of subdivision [start,end] into the stack. 
	 * Means we want to divide the progress bar between start% and end% (in percent)
	 * @param start
	 * @param end
	 */
	public void addSubdivision(int start, int end) {
		// Nested ranges map into the top range: with top [20,60], a request of [50,100] becomes
		// [40,60].
		int s,e;
		int size = values.size();
		if (size > 0) {
			// Recalculate the subvalues in range of last values
			Value v = values.get(values.size() - 1);
			// Integer division truncates, so deep nesting can drift by a unit per level.
			s = v.min + (start * (v.max - v.min))/100;
			e = v.min + (end * (v.max - v.min))/100;
		} else { // No previous value
			s = start;
			e = end;
		}
		values.add(new Value(s,e));
	}
	
	/**
	 * Removes the values on top of the stack 
	 */
	public void commitSubdivision() {
		// Throws if no subdivision is open; calls must pair with addSubdivision.
		int index = values.size()-1;
		Value value = values.get(index);
		values.remove(index);
		
		// Jumps the bar to the end of the closed range, marking it complete.
		progressBar.setValue(value.max);
		progressBar.repaint();
	}
	
	/**
	 * Updates the current progress value or in the current subdivision if there's one
	 * @param value The new value (in percent, 0 <= value <= 100)
	 */
	public void setValue(int value) {
		int size = values.size();
		if (size > 0) {
			// Recalculate the subvalues in range of last values
			Value v = values.get(values.size() - 1);
			// Scales the percent into the top range: value 50 in [40,60] gives 50.
			progressBar.setValue(v.min + (value * (v.max - v.min))/100);
			progressBar.repaint();
		} else { // No previous value
			progressBar.setValue(value);
			progressBar.repaint();
		}
	}
	
	/**
	 * Updates the current progress label
	 * @param label The new label
	 */
	public void setLabel(String label) {
		this.label.setText(label);
		this.label.repaint();
	}
	
	/**
	 * Clears the label and resets the progress bar to zero
	 */
	public void reset() {
		label.setText("");
		// Open subdivisions are left on the stack, so later values remain scaled into them.
		progressBar.setValue(0);
		progressBar.repaint();
	}
	
	private class Value {
		public Value(int min, int max) {
			this.min = min;
			this.max = max;
		}
		public int min = 0;
		public int max = 100;
	}
}
