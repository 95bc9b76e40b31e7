/*
 * Adds a rectangle (x, y, width, height) to a remote message. save appends a version int of 1 and
 * then the four ints after the parent's fields. load reads them back in the same order and rejects
 * any other version with AppClassVersionException.
 */
package com.hp.ifc.net.mq;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Special Remote Message which also carries window coordinates
 */
public class AppToyMessage extends AppRemoteMessage
{

	private int x;
	private int y;
	private int w;
	private int h;
	
	public AppToyMessage()
	{}
	
	public AppToyMessage(long msgId, String subject, String info, int priority, int nX, int nY, int width, int height)
	{
		super(msgId, subject, info, priority);
		
		x = nX;
		y = nY;
		w = width;
		h = height;
	}
	
	public void load(IAppDataStream in)
	{
		super.load(in);
		
		// This check covers only this class's block; the parent's version was already checked
		// inside super.load.
		if (in.readInt() != 1)
			throw new AppClassVersionException();
		
		x = in.readInt();
		y = in.readInt();
		w = in.readInt();
		h = in.readInt();
	}
	
	public void save(IAppDataStream out)
	{		
		super.save(out);
		
		out.writeInt(1); // write version number
		
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(w);
		out.writeInt(h);
	}

	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public int getW()
	{
		return w;
	}
	
	public int getH()
	{
		return h;
	}
}
