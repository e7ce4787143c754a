/*
 * Stores undo history as two LinkedLists used as stacks, with the newest entry at the tail of
 * each. Adding an action pushes it on the undo stack, clears the redo stack and drops the oldest
 * entries above the limit. undone and redone move the tail entry from one stack to the other.
 * After each change, every registered listener gets the action and the new stack depths.
 */
package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UndoModel implements IUndoModel {
	/**
	 * Limit of the undo stack. With 50 entries stored, adding a 51st removes the oldest from the
	 * head.
	 */
	private static final int DEFAULT_UNDO_LIST_SIZE = 50;
	private final LinkedList<UndoAction> undoList = new LinkedList<UndoAction>();
	private final LinkedList<UndoAction> redoList = new LinkedList<UndoAction>();
	private int undoListSize;
	private final List<IUndoListener> listenerList = new ArrayList<IUndoListener>();

	public UndoModel() {
		undoListSize = DEFAULT_UNDO_LIST_SIZE;
	}

	public void addListener(IUndoListener l) {
		listenerList.add(l);
	}

	public void removeListener(IUndoListener l) {
		listenerList.remove(l);
	}

	public void clearUndoList() {
		undoList.clear();
		redoList.clear();
	}

	public void addUndoableAction(UndoableAction undoableAction, Object... params) {
		// A null params array records no entry, but the redo stack is still cleared and listeners
		// are still notified.
		if( params != null )
			undoList.add(new UndoAction(this, undoableAction, params) );

		// Any new action makes the undone entries unreachable, so redo history is discarded.
		redoList.clear();

		while ( undoList.size() > undoListSize )
			undoList.removeFirst();

		// notifying the listeners
		for ( int i = 0, count = listenerList.size(); i < count; i++ ) {
			IUndoListener listener = listenerList.get(i);
			// The redo depth is passed as 0 because the redo stack was just cleared.
			listener.actionExecuted(undoableAction, undoList.size(), 0);
		}
	}

	public final void redone() {
		// removeLast throws on an empty list, so callers must first check getDoCount, as
		// UndoController does.
		UndoAction action = redoList.removeLast();
		undoList.add(action);

		// notifying the listeners
		for ( int i = 0, count = listenerList.size(); i < count; i++ ) {
			IUndoListener listener = listenerList.get(i);
			listener.actionExecuted(action.getAction(), undoList.size(), redoList.size());
		}
	}

	public final void undone() {
		// Throws on an empty list, so callers must first check getUndoCount.
		UndoAction action = undoList.removeLast();
		redoList.add(action);

		// notifying the listeners
		for ( int i = 0, count = listenerList.size(); i < count; i++ ) {
			IUndoListener listener = listenerList.get(i);
			listener.actionUndone(action.getAction(), undoList.size(), redoList.size());
		}
	}

	/**
	 * Counts the entries that can be redone.
	 */
	public int getDoCount() {
		return redoList.size();
	}
	
	public int getUndoCount() {
		return undoList.size();
	}

	public UndoAction getLastDoneAction() {
		return undoList.getLast();
	}

	public UndoAction getLastUndoneAction() {
		return redoList.getLast();
	}
}
