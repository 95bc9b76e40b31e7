/*
 * Stand-in for the Microsoft J++ WFC runtime interface com.ms.wfc.io.IDataStream, which cannot be had
 * outside the J++ runtime. IAppDataStream extends it and declares every member it uses itself, so the
 * stand-in is empty.
 */
package com.ms.wfc.io;

public interface IDataStream
{
}
