/*
 * Enumeration of output coordinate systems, written as a serializable class. Each of the three
 * constants stores itself in the static values array at its index while the class initialises.
 * Both convert methods scan that array, by int value or by name, and return null if nothing
 * matches; with assertions enabled, a failed assert fires first.
 */
package pelrarex;

import java.io.Serializable;

public final class Coord implements Serializable {
	/**
	 * Must stay declared above the constants. Static fields initialise in text order, so if it
	 * came later the constructors would store into a null array and throw.
	 */
	private static Coord[]	values = new Coord[3];

	public final static int	_SG		= 0;	
	public final static int _LL		= 1;
	public final static int _GCJ02	= 2;
	
	public static final Coord SG		= new Coord(_SG, 0, "SG");
	public static final Coord LL		= new Coord(_LL, 1, "LL");
	public static final Coord GCJ02		= new Coord(_GCJ02, 2, "GCJ02");

	/** Return the name of this enumerator. */
	public String	toString()	{ return name; }
	
	/** Return the value of this enumerator. */
	public int		value()		{ return value; }

	/** Transform from value to enumerator. */
	public static Coord	convert(int value)
	{
		for (int i = 0; i < values.length; ++ i)
			if (values[i].value() == value)
				return values[i];
		assert false;
		return null;
	}

	/** Transform from name to enumerator. */
	public static Coord	convert(String name)
	{
		for (int i = 0; i < values.length; ++ i)
			if (values[i].toString().equals(name))
				return values[i];
		assert false;
		return null;
	}

	private String	name	= new String();
	private int		value;

	private Coord(int idx, int value, String name) 
	{
		this.name	= name;
		this.value	= value;
		values[idx]	= this;
	}
}
