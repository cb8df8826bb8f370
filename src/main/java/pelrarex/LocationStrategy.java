/*
 * Enumeration of location strategies, built in the same serializable pattern as Coord. Each
 * constant registers itself in the static values array at its slot. convert maps an int flag or a
 * name back to its constant and returns null when none matches.
 */
package pelrarex;

import java.io.Serializable;

public final class LocationStrategy implements Serializable {
	/**
	 * Declared before the constants so the array exists when their constructors write into it.
	 */
	private static LocationStrategy[]	values	= new LocationStrategy[4];

	/**
	 * The values are single bits, 1, 2, 4 and 8, and are separate from the array slots 0 to 3. For
	 * example, convert(4) scans to slot 2 and returns NETWORK_FIRST, while convert(3) matches
	 * nothing.
	 */
	public final static int	_GPS_ONLY			= 1 << 0;
	public final static int _GPS_FIRST			= 1 << 1;
	public final static int _NETWORK_FIRST		= 1 << 2;
	public final static int _NETWORK_ONLY		= 1 << 3;
	
	public static final LocationStrategy GPS_ONLY		= new LocationStrategy(0, _GPS_ONLY, "GPS_ONLY");
	public static final LocationStrategy GPS_FIRST		= new LocationStrategy(1, _GPS_FIRST, "GPS_FIRST");
	public static final LocationStrategy NETWORK_FIRST	= new LocationStrategy(2, _NETWORK_FIRST, "NETWORK_FIRST");
	public static final LocationStrategy NETWORK_ONLY	= new LocationStrategy(3, _NETWORK_ONLY, "NETWORK_ONLY");

	/** Return the name of this enumerator. */
	public String	toString()	{ return name; }
	
	/** Return the value of this enumerator. */
	public int		value()		{ return value; }

	/** Transform from value to enumerator. */
	public static LocationStrategy	convert(int value)
	{
		for (int i = 0; i < values.length; ++ i)
			if (values[i].value() == value)
				return values[i];
		assert false;
		return null;
	}

	/** Transform from name to enumerator. */
	public static LocationStrategy	convert(String name)
	{
		for (int i = 0; i < values.length; ++ i)
			if (values[i].toString().equals(name))
				return values[i];
		assert false;
		return null;
	}

	private String	name	= new String();
	private int		value;

	private LocationStrategy(int idx, int value, String name) 
	{
		this.name	= name;
		this.value	= value;
		values[idx]	= this;
	}
}
