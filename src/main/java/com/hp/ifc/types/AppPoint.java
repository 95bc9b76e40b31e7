/*
 * Mutable integer point that persists as x then y through IAppDataStream, in the same order for
 * save and load, and prints as {x=..,y=..}.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

public class AppPoint implements IAppPersistable
{
	public int x, y;

	public String toString()
	{
		return "{x=" + x + ",y=" + y + "}";
	}

	public AppPoint()
	{
		x = y = 0;
	}

	public AppPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public AppPoint(AppPoint pt)
	{
		x = pt.x;
		y = pt.y;
	}

	public void load(IAppDataStream in)
	{
		x = in.readInt();
		y = in.readInt();
	}

	public boolean equals(Object target)
	{
		if (target == this)
			return true;
		if (target instanceof AppPoint)
		{
			AppPoint targetPt = (AppPoint) target;
			// The class check makes a subclass instance unequal to an AppPoint with the same
			// coordinates.
			return (targetPt.x == x) && (targetPt.y == y) && (targetPt.getClass().equals(getClass()));
		}
		else
			return false;
	}

	public void save(IAppDataStream out)
	{
		out.writeInt(x);
		out.writeInt(y);
	}

	public String getExtension()
	{
		return null;
	}
}
