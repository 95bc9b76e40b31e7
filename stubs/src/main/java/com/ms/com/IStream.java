/*
 * Stand-in for the Microsoft J++ COM runtime interface com.ms.com.IStream, which cannot be had outside
 * the J++ runtime. AppDataStream only names it as the type of getComStream(), which returns null, so
 * the stand-in is empty.
 */
package com.ms.com;

public interface IStream
{
}
