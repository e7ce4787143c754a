/*
 * An immutable header entry holding a size and a private kind, component or label, created through
 * the two factory methods and queried with the isFor checks.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

public class MatrixHeader
{
	/**
	 * HeaderType is private, so other classes can only obtain headers through the factory methods.
	 */
	private static enum HeaderType
	{
		COMPONENT,
		LABEL;
	}
	
	private final HeaderType mType;
	private final int        mSize;
	
	public MatrixHeader(final HeaderType p_type, final int p_size)
	{
		super();
		
		this.mType = p_type;
		this.mSize = p_size;
	}
	
	public static MatrixHeader buildHeaderForComponent(int p_size)
	{
		return new MatrixHeader(HeaderType.COMPONENT, p_size);
	}
	
	public static MatrixHeader buildHeaderForLabel(int p_size)
	{
		return new MatrixHeader(HeaderType.LABEL, p_size);
	}

	public boolean isForComponent()
	{
		if (this.mType == HeaderType.COMPONENT)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isForLabel()
	{
		if (this.mType == HeaderType.LABEL)
		{
			return true;
		}
		
		return false;
	}

	public int getSize()
	{
		return this.mSize;
	}
}
