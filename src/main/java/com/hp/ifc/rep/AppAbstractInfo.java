package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;

import java.text.Collator;

/**
 * Base implementation for an object to describe the entity.
 *
 *
 */
public abstract class AppAbstractInfo implements
        IAppInfo
{
    /**
     * id of the object being represented by this info object
     */
    protected AppOID id;

    /**
     * load the object state from an input stream.
     *
     * @param ids Input Stream
     */

    public void load(IAppDataStream ids)
    {
        id = AppStreamer.readOID(ids);
    }

    /**
     * save the object state to an output stream.
     *
     * @param ods Output Stream
     */

    public void save(IAppDataStream ods)
    {
        // An id is assigned on first save, so saved state always carries one and reloads under
        // that id.
        if (id == null)
            id = AppOIDFactory.create();

        AppStreamer.writeOID(ods, id);
    }



    /**
     * Returns the extension of the file.
     *
     * @return filename extension
     */
    public String getExtension()
    {
        return ".rep";
    }



    /**
     * getter for id.
     *
     * @return id
     */
    public AppOID getID()
    {
        return id;
    }


    public void setNewID()
    {
        // This replaces any existing id, so caches keyed by id treat the info as a different
        // entry.
        id = AppOIDFactory.create();
    }

    /**
     * setter for ID.
     *
     * @param oid to set
     */
    public void setID(AppOID oid)
    {
        id = oid;
    }

    /**
     * uses the hashcode of the id to return our hashcode.
     * @return hashcode
     */
    public int hashCode() {
        // This falls back to the identity hash while id is null. The hash changes once an id is
        // assigned.
        return id == null ? super.hashCode() : id.hashCode();
    }

    /**
     * returns the string form of the id.
     * @return string form of the id
     */
    public String toString() {
        // A non-null id is required here. toStringEx tolerates a null id.
        return id.toString();
    }

    public String toStringEx() {
        return "id=" + (id != null ? id.toString() : "NULL");
    }

    public static final String REVISION = "$Revision: 17 $";

    /**
     * Compares its two objects for order. Returns a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     *
     * @param o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object;
     *         zero if the object is not an <code>IAppInfo</code>.
     */
    public int compareTo(Object o) {
        int retVal = 0;

        if (o instanceof IAppInfo) {
            // Ordering follows toString with ampersands stripped, compared by the default-locale
            // Collator. A subclass's toString therefore decides the sort order, and a null caption
            // compares as equal.
            String text = AppUtilities.toCaptionWithoutAmpersand(toString());
            String otherText = AppUtilities.toCaptionWithoutAmpersand(((IAppInfo)o).toString());
            if ((text != null) && (otherText != null)) {
                Collator collator = Collator.getInstance();
                retVal = collator.compare(text, otherText);
            }
        }

        return retVal;
    }


}
