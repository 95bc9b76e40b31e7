package com.hp.ifc.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLongList;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/**
 * The streamer writes tagged values onto a data stream and reads them back,
 * as the marshalling and the resource files use it.
 */
class AppStreamerTest
{
	@Test
	void graphOfValuesIsReadBackEqual()
	{
		// Values above 32 bits and Long.MIN_VALUE check that longs keep their full width.
		AppLongList persistable = new AppLongList(new long[] { 7L, -1L, 281479567769727L });
		// Holds null both at top level and inside an array, along with non-ASCII text, boxed
		// primitives and nested arrays.
		Object[] graph = new Object[]
		{
			"plain", "Gr\u00fc\u00dfe \u65e5\u672c", null,
			new Integer(-42), new Long(281478858407945L), new Double(12.5), Boolean.TRUE, new Character('x'),
			new int[] { 1, 2, 3 }, new long[] { Long.MIN_VALUE, 0L }, new String[] { "a", null, "c" },
			new Object[] { new AppOID(1023L), new Short((short)5) },
			new AppOID(281479567769727L),
			persistable
		};

		AppMemoryStream out = new AppMemoryStream();
		AppStreamer.writeValue(out, graph);

		// read back from the memory stream itself ...
		out.setPosition(0L);
		// assertArrayEquals compares the nested arrays element by element.
		assertArrayEquals(graph, (Object[])AppStreamer.readValue(out));

		// ... and through a data stream over its bytes
		AppDataStream in = new AppDataStream(new ByteArrayInputStream(out.toByteArray()));
		// A second reader over the raw bytes shows that the format does not depend on the memory
		// stream.
		assertArrayEquals(graph, (Object[])in.readObject());
	}
}
