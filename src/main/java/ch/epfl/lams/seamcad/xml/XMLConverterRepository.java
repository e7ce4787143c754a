/*
 * Keeps one shared registry mapping a Java class to a converter that turns its values into strings
 * and back for storage as XML text. The lazily created instance fills the map in its constructor
 * with converters for strings, UUIDs, boxed numbers, booleans, files, AWT geometry types, colors,
 * fonts, dates and string buffers, and callers may register more with add. Lookups go through
 * getXMLConverter, which also serves array classes by their element type and throws a checked
 * exception for unknown classes. Compound values are written as comma-separated fields and parsed
 * back by splitting on commas.
 */
package ch.epfl.lams.seamcad.xml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Singleton that builds an XMLConverter for any given class.
 */
public class XMLConverterRepository {
	
	/** The unique instance of the repository */
	private static XMLConverterRepository instance = null;

	/**
	 * @return the instance
	 */
	public static XMLConverterRepository getInstance() {
		// Created on the first call and reused afterwards, so converters registered through add
		// stay visible to every later caller.
		if(instance == null)
			instance = new XMLConverterRepository();
		return instance;
	}
	
	
	final class XMLDoubleConverter implements IXMLConverter<Double> {
		
		@Override
		public String objectToString(Double object) {
			// A null Double is written as "0.0", so it reads back as 0.0 rather than null.
			return object == null ? "0.0" : object.toString();
		}

		@Override
		public Double stringToObject(String str) {
			// Accepts anything Double.valueOf does, including "NaN" and "Infinity", which toString
			// can also produce.
			return Double.valueOf(str);
		}
		
	}
	
	
	final class XMLFloatConverter implements IXMLConverter<Float> {
		
		@Override
		public String objectToString(Float object) {
			// Float.valueOf accepts the "f" suffix, so "0.0f" reads back as 0.0.
			return object == null ? "0.0f" : object.toString();
		}

		@Override
		public Float stringToObject(String str) {
			return Float.valueOf(str);
		}
		
	}
	
	
	final class XMLIntegerConverter implements IXMLConverter<Integer> {
		
		@Override
		public String objectToString(Integer object) {
			return object == null ? "0" : object.toString();
		}

		@Override
		public Integer stringToObject(String str) {
			// Unlike the other numeric converters, null or empty text gives 0 instead of an
			// exception.
			if(str != null && !str.isEmpty())
				return Integer.valueOf(str);
			else
				return new Integer(0);
		}
		
	}
	
	final class XMLLongConverter implements IXMLConverter<Long> {
		
		@Override
		public String objectToString(Long object) {
			return object == null ? "0" : object.toString();
		}

		@Override
		public Long stringToObject(String str) {
			return Long.valueOf(str);
		}
		
	}
	
	final class XMLShortConverter implements IXMLConverter<Short> {
		
		@Override
		public String objectToString(Short object) {
			return object == null ? "0" : object.toString();
		}

		@Override
		public Short stringToObject(String str) {
			// Values outside -32768 to 32767 throw NumberFormatException.
			return Short.valueOf(str);
		}
		
	}
	
	final class XMLBooleanConverter implements IXMLConverter<Boolean> {
		
		@Override
		public String objectToString(Boolean object) {
			return object == null ? "false" : object.toString();
		}

		@Override
		public Boolean stringToObject(String str) {
			// Any text other than "true", in any letter case, gives false, including malformed
			// text.
			return Boolean.valueOf(str);
		}
		
	}
	
	final class XMLFileConverter implements IXMLConverter<File> {
		
		@Override
		public String objectToString(File object) {
			return object == null ? "" : object.getPath();
		}

		@Override
		public File stringToObject(String str) {
			// Empty text maps back to null, mirroring the "" written for a null File.
			if(str.isEmpty())
				return null;
			else
				return new File(str);
		}
		
	}
	
	final class XMLStringConverter implements IXMLConverter<String> {
		
		@Override
		public String objectToString(String object) {
			// A null String is written as "" and reads back as "", not null.
			return object == null ? "" : object.toString();
		}

		@Override
		public String stringToObject(String str) {
			return str;
		}

	}
	
	final class XMLUUIDConverter implements IXMLConverter<UUID> {
		
		@Override
		public String objectToString(UUID object) {
			return object == null ? "" : object.toString();
		}

		@Override
		public UUID stringToObject(String str) {
			// Empty text gives null, matching the "" written for a null UUID; other text must be
			// in the hyphenated form UUID.toString produces.
			if(str.isEmpty())
				return null;
			return UUID.fromString(str);
		}

	}
	
	final class XMLColorConverter implements IXMLConverter<Color> {

		@Override
		public String objectToString(Color object) {
			// Only red, green and blue are written, e.g. "255,128,0", so alpha is dropped and the
			// Color rebuilt on reading is opaque.
			return object == null ? "" :	object.getRed() + "," + 
							object.getGreen() + "," + object.getBlue();
		}

		@Override
		public Color stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			// Expects at least three comma-separated integers, each 0 to 255 for the Color
			// constructor; further fields are ignored.
			String[] array = str.split(",");
			return new Color(Integer.parseInt(array[0]),
						Integer.parseInt(array[1]), Integer.parseInt(array[2]));
		}
		
	}
	
	
	final class XMLDimensionConverter implements IXMLConverter<Dimension> {
		
		@Override
		public String objectToString(Dimension object) {
			// A null Dimension is written as "0,0", which reads back as a 0 by 0 Dimension, not
			// null; only empty text yields null.
			return object == null ? "0,0" : object.width + "," + object.height;
		}

		@Override
		public Dimension stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			String[] array = str.split(",");
			return new Dimension(Integer.parseInt(array[0]),
								Integer.parseInt(array[1]));
		}
		
	}
	
	
	final class XMLPointConverter implements IXMLConverter<Point> {
		
		@Override
		public String objectToString(Point object) {
			// As with Dimension, null becomes "0,0" and reads back as the origin point.
			return object == null ? "0,0" : object.x + "," + object.y;
		}

		@Override
		public Point stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			String[] array = str.split(",");
			return new Point(Integer.parseInt(array[0]), 
						Integer.parseInt(array[1]));
		}
		
	}
	
	
	final class XMLFontConverter implements IXMLConverter<Font> {
		
		@Override
		public String objectToString(Font object) {
			// Writes face name, style bits and point size, so a bold 12-point font ends in
			// ",1,12".
			return object == null ? "" : object.getFontName() + "," + 
					object.getStyle() + "," + object.getSize();
		}

		@Override
		public Font stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			String[] array = str.split(",");
			// Field 0 is the name, field 1 the style (PLAIN, BOLD, ITALIC bits) and field 2 the
			// size in points.
			return new Font(array[0],
					Integer.parseInt(array[1]), Integer.parseInt(array[2]));
		}

	}
	
	final class XMLInsetsConverter implements IXMLConverter<Insets> {
		
		@Override
		public String objectToString(Insets object) {
			// Fields go in clockwise order top,right,bottom,left; e.g. new Insets(1,2,3,4), whose
			// arguments are top,left,bottom,right, is written "1,4,3,2".
			return object == null ? "0,0,0,0" : object.top + "," + object.right
					+ "," + object.bottom + "," + object.left;
		}

		@Override
		public Insets stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			// Reading "1,4,3,2" gives top 1, left 2, bottom 3, right 4, the same Insets that was
			// written.
			String[] array = str.split(",");
			// Stored as top,right,bottom,left; Insets takes top,left,bottom,right
			return new Insets(Integer.parseInt(array[0]), 
							Integer.parseInt(array[3]),
							Integer.parseInt(array[2]), 
							Integer.parseInt(array[1]));
		}
		
	}
	
	
	final class XMLRectangleConverter implements IXMLConverter<Rectangle> {
		
		@Override
		public String objectToString(Rectangle object) {
			// Written as x,y,width,height, the same order the Rectangle constructor takes, so
			// fields map back by index.
			return object == null ? "0,0,0,0" : object.x + "," + object.y + "," 
							+ object.width + "," + object.height;
		}

		@Override
		public Rectangle stringToObject(String str) {
			if(str == null || str.isEmpty())
				return null;
			String[] array = str.split(",");
			return new Rectangle(Integer.parseInt(array[0]), 
							Integer.parseInt(array[1]), 
							Integer.parseInt(array[2]), 
							Integer.parseInt(array[3]));
		}
		
	}
	
	final class XMLDateConverter implements IXMLConverter<Date> {
		
		@Override
		public String objectToString(Date object) {
			// Stored as milliseconds since the epoch, e.g. new Date(1000) becomes "1000", so no
			// time zone is involved.
			return object == null ? "" : Long.valueOf(object.getTime()).toString();
		}

		@Override
		public Date stringToObject(String str) {
			// Empty text gives null, mirroring the "" written for a null Date.
			if(str.isEmpty())
				return null;
			return new Date(Long.parseLong(str));
		}
		
	}
	
	final class XMLStringBufferConverter implements IXMLConverter<StringBuffer> {
		
		@Override
		public String objectToString(StringBuffer object) {
			return object == null ? "" : object.toString();
		}

		@Override
		public StringBuffer stringToObject(String str) {
			// Each call returns a new buffer holding a copy of the text.
			return new StringBuffer(str);
		}

	}
	
	/** Map of all the XML converters */
	private final HashMap< Class< ? >, IXMLConverter< ? > > converters;

	/**
	 * Constructor. Is responsible to initialize the list of converters. Could be extended with
	 * components implementing IXMLConverter<T> by using add method.
	 */
	private XMLConverterRepository() {
		// The registrations below run once, when the single instance is created.
		converters = new HashMap< Class< ? >, IXMLConverter< ? > >();
		
		// Primitive types
		// Strings
		add(String.class, new XMLStringConverter());
		 
		// UUID
		add(UUID.class, new XMLUUIDConverter());
		
		// Numbers
		add(Double.class, new XMLDoubleConverter());
		add(Float.class, new XMLFloatConverter());
		add(Integer.class, new XMLIntegerConverter());
		add(Long.class, new XMLLongConverter());
		add(Short.class, new XMLShortConverter());
		
		// Boolean
		add(Boolean.class, new XMLBooleanConverter());
				
		//
		// Binary Input/Output types
		//
		
		// Files
		add(File.class, new XMLFileConverter());
		
		//
		// Graphic types
		//
		add(Color.class, new XMLColorConverter());
		add(Dimension.class, new XMLDimensionConverter());
		add(Point.class, new XMLPointConverter());
		add(Insets.class, new XMLInsetsConverter());
		add(Rectangle.class, new XMLRectangleConverter());
		
		//
		// Other
		//
		
		// Date
		add(Date.class, new XMLDateConverter());
		
		// Font
		add(Font.class, new XMLFontConverter());
		
		// String buffer
		add(StringBuffer.class, new XMLStringBufferConverter());
	}

	/**
	 * @param t
	 * @return the converter for t, or for its component type if t is an array
	 * @throws NoXMLConverterFoundException
	 */
	@SuppressWarnings( "unchecked" )
	public < T > IXMLConverter< T > getXMLConverter( final Class< T > t ) throws NoXMLConverterFoundException {
		// For an array class such as Integer[].class whose element type is registered, the element
		// converter is returned under the array's type, so it converts single elements and the
		// caller handles the array itself.
		if(t.isArray() && converters.containsKey(t.getComponentType())) {
			return ( IXMLConverter< T > ) converters.get( t.getComponentType() );
		}
		
		// Lookup is by exact class: a subclass of a registered type, or a primitive such as
		// int.class, is not found and raises NoXMLConverterFoundException.
		if( !converters.containsKey( t ) ) {
			throw new NoXMLConverterFoundException( t );
		}
		return ( IXMLConverter< T > ) converters.get( t );
	}

	/**
	 * @param type
	 * @param converter
	 */
	public < T > void add( final Class< T > type, final IXMLConverter< T > converter ) {
		// Registering a class already present replaces its converter, built-in ones included.
		converters.put( type, converter );
	}
	

	/**
	 * Exception thrown when no XML converter has been registered for a type
	 *
	 */
	@SuppressWarnings("serial")
	public class NoXMLConverterFoundException extends Exception {
				
		/**
		 * @param type
		 */
		public NoXMLConverterFoundException(final Class< ? > type ) {
			// The message carries the fully qualified class name, e.g. "No XML converter defined
			// for type: java.lang.Object".
			super( "No XML converter defined for type: " + type.getName() );
		}

	}
}
