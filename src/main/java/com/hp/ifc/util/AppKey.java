package com.hp.ifc.util;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppCalendar;

/**
 * 
 * Implementation of AppKey class
 * 
 */

public class AppKey implements IAppPersistable {

    /** 	* The set of software keys common to an entire site. */
    private String key;
    /** 	* Annotation of the key. */
    private String annotation;
    /** 	* Start date of the validity of a key. */
    private AppCalendar start;
    /** 	* Expiration date of a key. */
    private AppCalendar expiration;
    /** 	* The ip address is used to restrict of the use of a key. */
    private String ip;
    /** 	* Number of people who can login concurrently. */
    private int number;
    /** 	* Unique number to identify the product for which this key is intended. */
    private int product;
    /** 	* Default version id. */
    private static final int VERSION_ID = 1;

    /**
     * Revision number of the object.
     */
    public static final String REVISION = "$Revision: 7 $";

    /**
     * Creates an empty instance of the class. 	 Use this constructor
     * to create an empty instance and then load the contents
     * from a stream.	
     * 
     * @see AppKey#load(IAppDataStream)
     */
    public AppKey() {
    }

    /** 	 * Creates an instance of the class.
     * 
     * @param key The set of software keys common to an entire site.
     * @param annotation Annotation of the key.
     * @param expiration Expiration date of a key.
     * @param ip The ip address is used to restrict of the use of a key.
     * @param number Number of people who can login concurrently.
     * @param product Unique number to identify the product for which 	
     * 	* this key is intended.
     */
    public AppKey(String key, String annotation,
            AppCalendar expiration, String ip,
            int number, int product) {
        // Start is left null, so keys built this way carry no start date and toString prints
        // "null" for it.
        this(key, annotation, null, expiration, ip, number, product);
    }

    /** 	 * Creates an instance of the class.
     * 
     * @param key The set of software keys common to an entire site.
     * @param annotation Annotation of the key.
     * @param start Start date of the validity of a key.
     * @param expiration Expiration date of a key.
     * @param ip The ip address is used to restrict of the use of a key.
     * @param number Number of people who can login concurrently.
     * @param product Unique number to identify the product for which
     * 	* this key is intended.
     */
    public AppKey(String key, String annotation, AppCalendar start,
            AppCalendar expiration, String ip,
            int number, int product) {
        // Key is required: a null key throws NullPointerException here, while the other strings
        // are defaulted.
        this.key = new String(key);
        // Annotation and ip are never null after this constructor; start and expiration may be.
        this.annotation =  annotation != null ? annotation : new String("");
        this.start = start;
        this.expiration = expiration;
        this.ip = ip != null ? ip : new String("");
        this.number = number;
        this.product = product;
    }

    /**
     * Loads the contents of the instance from a stream. 	 
     * 
     * @param in Interface to a stream where from AppKey is loaded.
     */
    public void load(IAppDataStream in) {
        // Check version id.
        if (in.readInt() != VERSION_ID)
            throw new AppClassVersionException();
        // Fields must be read in exactly the order save writes them. Any change to this layout
        // needs a new VERSION_ID so that older streams are rejected.
        key = AppStreamer.readUTF(in);
        annotation = AppStreamer.readUTF(in);
        start = (AppCalendar) (AppStreamer.readValue(in));
        expiration = (AppCalendar) (AppStreamer.readValue(in));
        ip = AppStreamer.readUTF(in);
        number = in.readInt();
        product = in.readInt();
    }

    /**
     * Saves the current contents of the instance to a stream. 	 
     * 
     * @param out Interface to a stream where to store AppKey.
     */
    public void save(IAppDataStream out) {
        // The version id goes first so load can reject a stream before it reads any field.
        out.writeInt(VERSION_ID);
        AppStreamer.writeUTF(out, key);
        AppStreamer.writeUTF(out, annotation);
        // The dates go through the generic value writer and are cast back to AppCalendar in load,
        // so both sides must keep the same type.
        AppStreamer.writeValue(out, start);
        AppStreamer.writeValue(out, expiration);
        AppStreamer.writeUTF(out, ip);
        out.writeInt(number);
        out.writeInt(product);
    }

    /**
     * Returns the software key.
     * 
     * @return The set of software keys common to an entire site.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the annotation of the key.
     * 
     * @return Annotation of the key.
     */
    public String getAnnotation() {
        return annotation;
    }

    /**
     * Returns the expiration date of the software key.
     * 
     * @return Expiration date of a key.
     */
    public AppCalendar getExpiration() {
        return expiration;
    }

    /**
     * Returns whether this key has expired.
     * A key is expired when the current date is after the
     * expiration date and the expiration date is after
     * January 1, 1975.
     * 
     * @return True if the current date is after the expiration date,
     * 	* and the expiration date is after January 1,1975, false otherwise.
     */
    public boolean isExpired() {
        // Expiration must be set. A key loaded or built with a null expiration throws
        // NullPointerException at toLong.
        AppCalendar expirationCal = getExpiration();
        AppCalendar currentCal = new AppCalendar();
        // The cutoff is built with the same AppCalendar type and toLong(false) conversion as the
        // expiration, so the millisecond values compare directly.
        AppCalendar macEpochCal = new AppCalendar(1975, 1, 1, 0, 0, 0);

        long expirationMilli = expirationCal.toLong(false);
        long currentMilli = currentCal.toLong(false);
        long macEpochMilli = macEpochCal.toLong(false);
        // expiration dates not after 01/01/1975 never expire
        if ((currentMilli > expirationMilli) && (macEpochMilli < expirationMilli)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the ip address.
     * 
     * @return The ip address is used to restrict of the use of a key.
     */
    public String getIp() {
        return ip;
    }

    /**
     * Returns the number of allowed users
     * 
     * @return The number of allowed users
     */
    public int getNumberOfUsers() {
        return number;
    }

    /**
     * Returns the product id.
     * 
     * @return Unique number to identify the product for which this key
     * 	 * is intended.
     */
    public int getProductId() {
        return product;
    }

    /**
     * Returns a string describing the properties of the key. 	 
     * 
     * @return String describing the properties of the key.
     */
    public String toString() {
        // Lines always end in CRLF, whatever the platform separator is.
        String nl = "\r\n";
        String res = new String();
        res += "Key : " + key + nl;
        res += "Annotation : " + annotation + nl;
        res += "Start : " + start + nl;
        res += "Expiration : " + expiration + nl;
        res += "Ip : " + ip + nl;
        res += "Number of licensed : " + number + nl;
        res += "Product number : " + product + nl;
        return res;
    }


}
