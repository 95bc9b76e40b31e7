/*
 * Turns an IAppMarshal object into a compressed byte array and back. Marshalling writes the object
 * into an AppMemoryStream, then zip prepends a big-endian magic number and the uncompressed length
 * before raw deflate data. Unmarshalling runs unzip and hands the restored stream to the object's
 * unmarshal. When debug directives are on, timing statistics go in front of the object data on the
 * server and are read back on the client, so the reading side must consume the same prefix.
 */
package com.hp.ifc.util.marshal;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppTimeStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
* This class is privileged and is used for internal marshalling in ZIP format
* ONLY.
* @version $Revision: 11 $
*/
final class AppMarshalHelper {

/**
 * Gates the one-off statistics write or read, and is reset to false after the write or read.
 */
static private boolean flag = false;
/**
 * Zipped output produced by the constructor.
 */
private byte[] bytestream;

public static final String REVISION = "$Revision: 11 $";

private AppMarshalHelper() { }

AppMarshalHelper(IAppMarshal marshal) throws IOException {
    AppMemoryStream mstrm = new AppMemoryStream();

	if ((AppCompilerDirectives.TIMEDEBUG) && AppSystem.isServer()) {
		AppTimeStats.marshal(mstrm);
	}
	marshal.marshal(mstrm);
    this.bytestream = AppMarshalHelper.zip(mstrm.toByteArray());
}

static byte[] marshal(IAppMarshal obj) throws IOException {
    AppMemoryStream mstrm = new AppMemoryStream();

	if (AppCompilerDirectives.MEMDEBUG) {
		if ((flag == true) && AppSystem.isServer()) {
			AppTimeStats.marshal(mstrm);
			flag = false;
		}
	}
	obj.marshal(mstrm);

    return AppMarshalHelper.zip(mstrm.toByteArray());
}

static void unmarshal(IAppMarshal obj, byte[] bytestream) throws IOException, ClassNotFoundException {
	if (AppCompilerDirectives.MEMDEBUG) {
		AppMemoryStream mstrm = new AppMemoryStream(AppMarshalHelper.unzip(bytestream));

		if ((flag == true) && AppSystem.isClient()) {
			AppTimeStats.unmarshal(mstrm);
			flag = false;
		}
		obj.unmarshal(mstrm);
	} else {
		AppMemoryStream mstrm = new AppMemoryStream(AppMarshalHelper.unzip(bytestream));
		obj.unmarshal(mstrm);
	}
}

/**
 * Zip up a byte stream.
 * @param stream
 */
private static byte[] zip(byte[] stream) {
	// Compresses the whole array, from offset 0 for its full length.
	return  AppMarshalHelper.zip(stream, 0, stream.length);
}

/**
 * Zip up part of a byte stream, preceded by the magic number and the length.
 * @param stream
 * @param offset Where to begin zipping from
 * @param length How much to zip
 */

private static byte[] zip(byte[] stream, int offset, int length) {

	// Initial buffer size only; the stream grows as needed. For example, 4000 input bytes give
	// 250, while 800 give 50, which is raised to 64.
	int capacity = stream.length/16;
	if (capacity <= 64) { capacity = 64; }

	ByteArrayOutputStream bos = new ByteArrayOutputStream(capacity);

	byte[] magic = new byte[4];
	// Writes the high byte first, so the header is big-endian.
	magic[0] = (byte) (AppMagic.mgZip >>>  24);
	magic[1] = (byte) (AppMagic.mgZip >>>  16);
	magic[2] = (byte) (AppMagic.mgZip >>>  8);
	magic[3] = (byte) (AppMagic.mgZip >>>  0);
	bos.write(magic, 0, magic.length);

	// The uncompressed length lets unzip allocate its output buffer at exactly the needed size.
	magic[0] = (byte) (length >>>  24);
	magic[1] = (byte) (length >>>  16);
	magic[2] = (byte) (length >>>  8);
	magic[3] = (byte) (length >>>  0);
	bos.write(magic, 0, magic.length);

	// The true argument selects raw deflate without a zlib header or checksum; the Inflater in
	// unzip must use the same setting.
	Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	DeflaterOutputStream dos = new DeflaterOutputStream(bos, def);

	try {
		dos.write(stream, offset, length);
		// Closing finishes the deflater and flushes its remaining compressed bytes into bos.
		dos.close();
	} catch (IOException e) {
		// ignored: the target is an in-memory stream
	}

	return bos.toByteArray();
}

/**
 * Unzip a zip stream.
 * @param zipstream
 */
private static byte[] unzip(byte[] zipstream) {
	ByteArrayInputStream inmem = new ByteArrayInputStream(zipstream);

	byte[] magic = new byte[4];
	inmem.read(magic, 0, magic.length);
	// Masking with 0xFF stops the sign extension of negative bytes before they are shifted back
	// into place.
	if (((magic[0] & 0xFF) << 24) + ((magic[1] & 0xFF) << 16) + ((magic[2] & 0xFF) << 8) + ((magic[3] & 0xFF) << 0) != AppMagic.mgZip) {
		 throw new InternalError("invalid magic number.");
	}

	inmem.read(magic, 0, magic.length);
	int length = ((magic[0] & 0xFF) << 24) + ((magic[1] & 0xFF) << 16) + ((magic[2] & 0xFF) << 8) + ((magic[3] & 0xFF) << 0);
	byte[] unzipstream = new byte[length];

	Inflater inf = new Inflater(true);
	// The buffer size is the compressed part alone: the whole array minus the two four-byte
	// headers.
	InflaterInputStream iis = new InflaterInputStream(inmem, inf, zipstream.length-8);

	try {
		iis.read(unzipstream, 0, length);
		iis.close();
	} catch (IOException e) {}

	return unzipstream;
}

}
/*End of file*/
