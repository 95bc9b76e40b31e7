/*
 * Mutable integer rectangle given by its top-left corner and its size, persisted as x, y, width
 * and height in that order. Edges are half-open: the right and bottom coordinates lie outside,
 * which shapes contains and intersectsWith. Instance methods move or resize it in place, while the
 * static inflate, union and intersect return new rectangles.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

public final class AppRectangle implements IAppPersistable
{
	public int x, y, width, height;

	public final int getBottom()
	{
		return y + height;
	}

	public boolean intersectsWith(AppRectangle target)
	{
		// Strict comparisons mean rectangles that only touch do not intersect: (0,0,10,10) and
		// (10,0,5,5) fail on 10 < 10.
		return ((target.x < x + width) && (x < target.x + target.width) && (target.y < y + height) && (y < target.y + target.height));
	}

	public AppRectangle()
	{
		x = y = width = height = 0;
	}

	public void load(IAppDataStream in)
	{
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
	}

	public AppRectangle(AppRectangle rect)
	{
		this(rect.x, rect.y, rect.width, rect.height);
	}

	public AppRectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void inflate(AppPoint pt)
	{
		inflate(pt.x, pt.y);
	}

	public void inflate(int x, int y)
	{
		// Each side moves out by the given amount, so (10,10,20,20) inflated by (2,3) becomes
		// (8,7,24,26); negative amounts shrink it.
		this.x -= x;
		this.y -= y;
		width += 2 * x;
		height += 2 * y;
	}

	public static AppRectangle inflate(AppRectangle rect, int x, int y)
	{
		AppRectangle newRect = new AppRectangle(rect);
		newRect.inflate(x, y);
		return newRect;
	}

	public String toString()
	{
		return "{x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "}";
	}

	public boolean contains(AppPoint pt)
	{
		return contains(pt.x, pt.y);
	}

	public boolean contains(int x, int y)
	{
		// For (0,0,10,10), the point (9,9) is inside but (10,5) is not.
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}

	public boolean contains(AppRectangle target)
	{
		// A target that shares an edge with this rectangle, or equals it, still counts as
		// contained.
		return ((x <= target.x) && (target.x + target.width <= x + width) && (y <= target.y) && (target.y + target.height <= y + height));
	}

	public final int getRight()
	{
		return x + width;
	}

	public boolean equals(Object target)
	{
		if (target == this)
			return true;
		if (target instanceof AppRectangle)
		{
			AppRectangle targetRect = (AppRectangle) target;
			return (targetRect.x == x) && (targetRect.y == y) && (targetRect.width == width) && (targetRect.height == height) && (targetRect.getClass().equals(getClass()));
		}
		else
			return false;
	}

	public void save(IAppDataStream out)
	{
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
	}

	public String getExtension()
	{
		return null;
	}

	public static AppRectangle union(AppRectangle a, AppRectangle b)
	{
		int x1 = Math.min(a.x, b.x);
		int x2 = Math.max(a.x + a.width, b.x + b.width);
		int y1 = Math.min(a.y, b.y);
		int y2 = Math.max(a.y + a.height, b.y + b.height);
		// Gives the smallest rectangle covering both: (0,0,5,5) and (10,10,2,2) yield (0,0,12,12).
		return new AppRectangle(x1, y1, x2 - x1, y2 - y1);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void offset(AppPoint pt)
	{
		offset(pt.x, pt.y);
	}

	public void offset(int x, int y)
	{
		this.x += x;
		this.y += y;
	}

	public void setBounds(AppRectangle r)
	{
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
	}

	public static AppRectangle intersect(AppRectangle a, AppRectangle b)
	{
		int x1 = Math.max(a.x, b.x);
		int x2 = Math.min(a.x + a.width, b.x + b.width);
		int y1 = Math.max(a.y, b.y);
		int y2 = Math.min(a.y + a.height, b.y + b.height);

		// Touching rectangles pass this check and give a zero-width or zero-height result, whereas
		// intersectsWith reports them as disjoint; only separated rectangles yield null.
		if (x2 >= x1 && y2 >= y1)
		{
			return new AppRectangle(x1, y1, x2 - x1, y2 - y1);
		}
		else
		{
			return null; // no intersection
		}
	}
}
