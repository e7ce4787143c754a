package ch.epfl.lams.seamcad.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramModel;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramNode;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramView;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * Drives the editor the way a user does: it starts the program through its start class, clicks
 * menu items and buttons, and answers the dialogs that open.
 */
public final class EditorDriver {

	private static final long TIMEOUT = 15000;

	private EditorDriver() { }

	/** Points the home folder, and so the preferences, at a fresh folder. */
	public static File newHome() {
		try {
			File home = Files.createTempDirectory("seamcad-home").toFile();
			System.setProperty("user.home", home.getPath());
			return home;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the program with the given arguments and returns the window it opens. */
	public static SeamCadEditor start(String... args) {
		List<Window> before = Arrays.asList(Window.getWindows());
		SeamCad.main(args);
		return newEditor(before);
	}

	/** Waits for a shown editor window that is not in the list. */
	public static SeamCadEditor newEditor(List<Window> before) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			idle();
			for (Window w : Window.getWindows()) {
				if (w instanceof SeamCadEditor && w.isShowing() && !before.contains(w)) {
					return (SeamCadEditor) w;
				}
			}
			pause(50);
		}
		fail("no editor window opened");
		return null;
	}

	/** Closes every window left open. */
	public static void closeAll() {
		edt(new Callable<Void>() {
			public Void call() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}

	/** Runs the code on the Swing thread and returns its result. */
	public static <T> T edt(final Callable<T> code) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return code.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.set(code.call());
					} catch (Exception e) {
						error.set(e);
					}
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	/** Waits until the Swing thread has handled the events queued so far. */
	public static void idle() {
		edt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Clicks the button later on the Swing thread, so that a dialog it opens does not block. */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
		idle();
	}

	/** Clicks the menu item found by its path of texts in the window's menu bar. */
	public static void menu(SeamEditor editor, String... path) {
		click(menuItem(editor, path));
	}

	public static JMenuItem menuItem(final SeamEditor editor, final String... path) {
		return edt(new Callable<JMenuItem>() {
			public JMenuItem call() {
				JMenuItem item = null;
				Component[] items = editor.getJMenuBar().getComponents();
				for (String text : path) {
					item = null;
					for (Component c : items) {
						if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
							item = (JMenuItem) c;
						}
					}
					assertNotNull("no menu item " + text, item);
					if (item instanceof JMenu) {
						items = ((JMenu) item).getMenuComponents();
					}
				}
				return item;
			}
		});
	}

	/** Waits for a dialog to be shown and returns it. */
	public static Dialog dialog() {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			Dialog d = edt(new Callable<Dialog>() {
				public Dialog call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof Dialog && w.isShowing()) {
							return (Dialog) w;
						}
					}
					return null;
				}
			});
			if (d != null) {
				return d;
			}
			pause(50);
		}
		fail("no dialog opened");
		return null;
	}

	/** Whether a dialog is shown. */
	public static boolean dialogShown() {
		return edt(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The texts shown in the container: labels, text areas and fields, option pane messages. */
	public static String text(final Container container) {
		return edt(new Callable<String>() {
			public String call() {
				StringBuilder sb = new StringBuilder();
				for (Component c : all(container)) {
					if (c instanceof JLabel && ((JLabel) c).getText() != null) {
						sb.append(((JLabel) c).getText()).append('\n');
					} else if (c instanceof JTextComponent) {
						sb.append(((JTextComponent) c).getText()).append('\n');
					} else if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
						sb.append(((JOptionPane) c).getMessage()).append('\n');
					}
				}
				return sb.toString();
			}
		});
	}

	/** Waits for a dialog, returns its text and presses its button of the given text. */
	public static String answer(String button) {
		Dialog d = dialog();
		String text = text(d);
		click(button(d, button));
		return text;
	}

	/** Types the text into the dialog's input field and presses its button. */
	public static void answerInput(final String input, String button) {
		final Dialog d = dialog();
		edt(new Callable<Void>() {
			public Void call() {
				for (Component c : all(d)) {
					if (c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
						((JTextComponent) c).setText(input);
					}
				}
				return null;
			}
		});
		click(button(d, button));
	}

	/** Picks the file, and a filter that accepts it, in the file chooser shown, and approves it. */
	public static void chooseFile(final File file) {
		final Dialog d = dialog();
		edt(new Callable<Void>() {
			public Void call() {
				for (Component c : all(d)) {
					if (c instanceof JFileChooser) {
						JFileChooser chooser = (JFileChooser) c;
						for (FileFilter filter : chooser.getChoosableFileFilters()) {
							if (filter.accept(file)) {
								chooser.setFileFilter(filter);
							}
						}
						chooser.setCurrentDirectory(file.getParentFile());
						chooser.setSelectedFile(file);
						chooser.approveSelection();
						return null;
					}
				}
				fail("no file chooser");
				return null;
			}
		});
		idle();
	}

	public static AbstractButton button(final Container container, final String text) {
		return edt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				for (Component c : all(container)) {
					if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
						return (AbstractButton) c;
					}
				}
				fail("no button " + text);
				return null;
			}
		});
	}

	/** The first component of the class in the container, searched depth first. */
	public static <T> T find(final Container container, final Class<T> type) {
		return edt(new Callable<T>() {
			public T call() {
				for (Component c : all(container)) {
					if (type.isInstance(c)) {
						return type.cast(c);
					}
				}
				return null;
			}
		});
	}

	/** The container and every component inside it, depth first. */
	public static List<Component> all(Container container) {
		List<Component> list = new ArrayList<Component>();
		list.add(container);
		Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
				: container.getComponents();
		for (Component c : children) {
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			} else {
				list.add(c);
			}
		}
		return list;
	}

	/** Clicks the window's close button (title-bar x). */
	public static void closeWindow(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		idle();
	}
	/** The model the editor shows. */
	public static IModel model(StandardSeamEditor editor) {
		return editor.getModelController().getModel();
	}

	/** The node of the editor's model with the given name. */
	public static INode node(StandardSeamEditor editor, String name) {
		for (INode n : model(editor).getNodes()) {
			if (name.equals(n.getLabel())) {
				return n;
			}
		}
		fail("no node " + name);
		return null;
	}

	/** Selects the elements, as a click in the diagram or tree does. */
	public static void select(final StandardSeamEditor editor, final ISelection... selection) {
		edt(new Callable<Void>() {
			public Void call() {
				editor.getSelectionController().setSelection(selection);
				return null;
			}
		});
	}

	/** The names of the model's nodes, in model order, separated by commas. */
	public static String nodeNames(StandardSeamEditor editor) {
		StringBuilder sb = new StringBuilder();
		for (INode n : model(editor).getNodes()) {
			sb.append(sb.length() > 0 ? "," : "").append(n.getLabel());
		}
		return sb.toString();
	}
	/** The node or edge kind list the editor builds its models with. */
	public static DataKindList kinds(String field) {
		try {
			Field f = SeamCadEditor.class.getDeclaredField(field);
			f.setAccessible(true);
			return (DataKindList) f.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	/** Picks the item shown as the text in the choice dialog shown, and presses its button. */
	public static void answerChoice(final String item, String button) {
		final Dialog d = dialog();
		edt(new Callable<Void>() {
			public Void call() {
				JComboBox<?> combo = find(d, JComboBox.class);
				for (int i = 0; i < combo.getItemCount(); i++) {
					if (item.equals(String.valueOf(combo.getItemAt(i)))) {
						combo.setSelectedIndex(i);
					}
				}
				return null;
			}
		});
		click(button(d, button));
	}

	/**
	 * Presses the keys together on the real keyboard, as the user does, then lets them go with no
	 * wait between, so that a busy machine sees no auto-repeat.
	 */
	public static void keys(int... codes) {
		Robot robot = robot();
		for (int code : codes) {
			robot.keyPress(code);
		}
		for (int i = codes.length - 1; i >= 0; i--) {
			robot.keyRelease(codes[i]);
		}
		robot.waitForIdle();
		idle();
	}

	public static void keysDown(int... codes) {
		Robot robot = robot();
		for (int code : codes) {
			robot.keyPress(code);
		}
		robot.waitForIdle();
		idle();
	}

	public static void keysUp(int... codes) {
		Robot robot = robot();
		for (int code : codes) {
			robot.keyRelease(code);
		}
		robot.waitForIdle();
		idle();
	}

	/** Clicks the mouse button at the point of the component, clickCount times. */
	public static void mouseClick(Component component, Point at, int button, int clickCount) {
		Robot robot = robot();
		Point screen = screen(component, at);
		robot.mouseMove(screen.x, screen.y);
		for (int i = 0; i < clickCount; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
		robot.waitForIdle();
		idle();
	}

	/** Drags with the left button from one point of the component to another. */
	public static void mouseDrag(Component component, Point from, Point to) {
		Robot robot = robot();
		Point start = screen(component, from);
		Point end = screen(component, to);
		robot.mouseMove(start.x, start.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(start.x + (end.x - start.x) * i / 10, start.y + (end.y - start.y) * i / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		idle();
	}

	private static Point screen(final Component component, final Point at) {
		return edt(new Callable<Point>() {
			public Point call() {
				Point p = new Point(at);
				SwingUtilities.convertPointToScreen(p, component);
				return p;
			}
		});
	}

	private static Robot robot() {
		try {
			Robot robot = new Robot();
			robot.setAutoDelay(20);
			return robot;
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}
	/** Clicks the layout tab of the index. */
	public static void selectTab(final StandardSeamEditor editor, final int index) {
		edt(new Callable<Void>() {
			public Void call() {
				((JTabbedPane) editor.getPrimaryView()).setSelectedIndex(index);
				return null;
			}
		});
	}
	/** The diagram view of the layout tab of the index. */
	public static DiagramView view(StandardSeamEditor editor, int index) {
		return (DiagramView) editor.getDiagram(index).getParent().getParent();
	}

	/** The node as drawn in the diagram of the layout tab of the index, or null. */
	public static IDiagramNodeRepresentation<DiagramNode<INode>> drawn(StandardSeamEditor editor,
			int index, INode node) {
		return ((DiagramModel) view(editor, index).getDiagramModel()).get(node);
	}

	/** A point inside the node as drawn in the first layout, off its label and its toggle. */
	public static Point inside(final StandardSeamEditor editor, final INode node) {
		return edt(new Callable<Point>() {
			public Point call() {
				Rectangle r = drawn(editor, 0, node).getRectangle();
				return new Point(r.x + 8, r.y + r.height - 6);
			}
		});
	}
}
