package ch.epfl.lams.jdiagram.lib;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.freehep.graphics2d.AbstractVectorGraphics;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.gif.GIFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

public final class ImageExportHelper {

	public enum FileType  {

		EMF ("Enhanced Metafile", EMFGraphics2D.class), 		//		.emf		

		GIF ("Graphics Interchange Format", GIFGraphics2D.class),	// 	.gif

		JPG ("Joint Photographic Experts Group", ImageGraphics2D.class),	//.jpg

		PDF ("Portable Document Format", PDFGraphics2D.class),		//		.pdf

		PNG ("Portable Network Graphics", ImageGraphics2D.class),	//		.png

		PPM ("Portable Pix Map", ImageGraphics2D.class),	//		.ppm

		PS ("PostScript", PSGraphics2D.class),		//			.ps

		SVG ("Scalable Vector Graphics", SVGGraphics2D.class);		//		.svg

		private final String desc;

		private final Class<? extends AbstractVectorGraphics> cls;

		private FileType(String d, Class<? extends AbstractVectorGraphics> c) {
			desc = d;
			cls = c;
		}

		String getDescription() {
			return desc;
		}

		Class<? extends AbstractVectorGraphics> getGraphics2DClass() {
			return cls;
		}
	}	

	/**
	 * This is shared by all prompts and starts at the user's home directory; it is not
	 * synchronized, so it should only be touched from one thread.
	 */
	private static File lastFolder = new File(System.getProperty("user.home"));

	private ImageExportHelper() {
		// nothing to do here
	}

	public static File promptFile(Component parent, String title, String fileBaseName) {
		JFileChooser fc = new JFileChooser(new File(fileBaseName));
		fc.setCurrentDirectory(lastFolder);
		fc.setDialogTitle(title);
		for (FileType t : FileType.values())
			fc.addChoosableFileFilter(new FileNameExtensionFilter(t.getDescription() + " (" + t.toString() + ")", 
			        t.toString().toLowerCase()));
		// The sixth filter is the one selected by default: index 0 is the accept-all filter, so
		// index 5 is PPM in the order FileType declares its constants; reordering the enum changes
		// the default.
		fc.setFileFilter(fc.getChoosableFileFilters()[5]);

		int choice = fc.showSaveDialog(parent);
		if (choice != JFileChooser.APPROVE_OPTION)
			return null;		// aborted by user
		File f = fc.getSelectedFile();
		// This is remembered even when the name is changed below, so the next dialog in either
		// prompt opens in the same folder.
		lastFolder = fc.getCurrentDirectory();
		// The accept-all filter is not a FileNameExtensionFilter, so the name is kept as typed.
		if (!(fc.getFileFilter() instanceof FileNameExtensionFilter))
			return f;
		String ext = ((FileNameExtensionFilter)fc.getFileFilter()).getExtensions()[0];
		// The check is case-sensitive, so "diagram.PNG" with the png filter becomes
		// "diagram.PNG.png".
		if (!f.getName().endsWith(("." + ext)))
			f = new File(f.getPath() + "." + ext);
		return f;
	}

	public static File promptFolder(Component parent, String title) {
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(lastFolder);
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		int choice = fc.showOpenDialog(parent);
		if (choice != JFileChooser.APPROVE_OPTION)
			return null;		// aborted by user
		// A chosen directory becomes the starting folder for later file and folder prompts.
		lastFolder = fc.getSelectedFile();
		return fc.getSelectedFile();
	}

	public static boolean export(File file, Component component, FileType ft, Rectangle rectangle) {
		Class<?> cls = ft.getGraphics2DClass();
		VectorGraphics vg = null;
		//hack to deal with the OutOfMemoryError exception that causes the application to crash
		double scale = 1.0;
		double step = 0.1;
		try {
			if (ImageGraphics2D.class.isAssignableFrom(cls)) {
				// With a rectangle, the size reaches from the origin to the rectangle's far
				// corner, not just its own width and height: a rectangle at (10,20) sized 100x50
				// gives 110x70.
				Dimension d = new Dimension(rectangle == null ? component.getWidth() : rectangle.x+rectangle.width, rectangle == null ? component.getHeight()
				        : rectangle.y+rectangle.height);
				// The scale drops by 0.1 on each retry (1.0, 0.9, ... about 0.1), and the loop
				// gives up once it is no longer positive. Floating-point drift can allow one extra
				// try at a scale near zero.
				while (vg == null && scale > 0.0)  {
					// delegate to a method that will return the Graphics2D object if OK, or null if OutofMemoryError is thrown
					vg = initGraphics2D(file,d,ft.toString().toLowerCase(),scale);
					// The scale is decreased even after a successful try, so it is not the scale
					// that was used once the loop ends.
					scale-=step;
				}
				if (vg == null)
					return false;
				doExport(vg,component);
				return true;
			}
			// Vector formats are built by reflection through a (File, Component) constructor.
			// Every non-image class in FileType needs that constructor, or this throws
			// NoSuchMethodException.
			vg = (VectorGraphics) cls.getConstructor(File.class, Component.class)
			        .newInstance(file, component);
			doExport(vg,component);
			return true;
		} catch (IllegalArgumentException e) {
			reportError(e.getMessage());
		} catch (SecurityException e) {
			reportError(e.getMessage());
		} catch (InstantiationException e) {
			reportError(e.getMessage());
		} catch (IllegalAccessException e) {
			reportError(e.getMessage());
		} catch (InvocationTargetException e) {
			reportError(e.getMessage());
		} catch (NoSuchMethodException e) {
			reportError(e.getMessage());
		} 
		return false;
	}

	/**
	 * Creates an <code>ImageGraphics2D</code> whose dimensions are the given ones
	 * multiplied by <code>scale</code>.
	 * Returns <code>null</code> if the <code>OutOfMemoryError</code> is thrown
	 * or the graphics object can't be created, so that the caller can retry
	 * with a smaller scale
	 */
	private static VectorGraphics initGraphics2D(File f, Dimension s, String ft,double scale) {
		try {
			try {
				// A scale below 1 only shrinks the image canvas, while the component is still
				// printed at full size, so the picture can come out cropped.
				VectorGraphics vg = new ImageGraphics2D(f, new Dimension((int)(s.width*scale),(int)(s.height*scale)), ft);
				return vg;
			} catch(ExceptionInInitializerError ex) {
				ex.printStackTrace();
				return null;
			}
		} catch(OutOfMemoryError e) {
			//if OutOfMemoryError is thrown return null
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			reportError(e.getMessage());
		}
		return null;
	}

	private static void doExport(VectorGraphics vg, Component c) {
		vg.startExport();
		c.print(vg);
		vg.endExport();
	}

	private static void reportError(String error) {
		System.err.println(error);
	}

}
