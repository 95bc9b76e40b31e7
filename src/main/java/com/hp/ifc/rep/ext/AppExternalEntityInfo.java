package com.hp.ifc.rep.ext;

import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;

/**
 *  An AppExternalEntityInfo is used to describe an entity that resides in
 *  an external data source, an application repository, or any other
 *  metadata source.
 *
 *  More specifically, a repository entity is mapped to an entity, key(s), and
 *  attribute(s) in an external repository.
 *
 *  $Revision: 10 $
 */
public class AppExternalEntityInfo
    extends AppAbstractInfo
{
    /**
     * Name of the external entity; it is also the key of the name index that this class's owning
     * load setting builds.
     */
    private String                  sName;
    private AppOID                  entityOID;
    private AppOID                  templateOID;
    private AppExternalAttributeInfo[] aAttribs;
    private AppOID[]                aAttrOIDs;
    private String[]                aAttrNames;
    /**
     * The two-argument-free constructor leaves this null. Only the full constructor and load set
     * it to an array, and addExternalAttribute reads its length.
     */
    private AppOID[]                aKeyOIDs = null;
    private String[]                aKeyNames = null;

    /* Non-streamable data fields */
    private AppHashTable mAttributeIndex = new AppHashTable();
    /**
     * This is built only by setRedundantFields, so it stays null until load or
     * addExternalAttribute runs.
     */
    private AppHashTable mAttributeNameIndex;

    //--------------------------------------------------------------------------

    /**
     *  The revision number follows.
     */
    public static final String REVISION = "$Revision: 10 $";

    //--------------------------------------------------------------------------
    /**
     *  Constructs a new AppExternalEntityInfo object.
     *
     *  @param oid The identifier of this external entity.
     *  @param name The name of this external entity.
     *  @param entityOID - The ID of the corresponding repository entity.
     *  @param templateOID - The ID of the template to use when instantiating
     *                       mapped value information.
     */
    public AppExternalEntityInfo( AppOID oid, String name, AppOID entityOID,
                                  AppOID templateOID )
    {
        setID (oid);
        this.sName = name;
        this.entityOID = entityOID;
        this.templateOID = templateOID;
        this.aAttribs = new AppExternalAttributeInfo[0];
        // Both arrays start empty rather than null so that addExternalAttribute can read their
        // lengths on the first add.
        this.aKeyOIDs = new AppOID[0];
    }

    /** Default Constructor */
    public AppExternalEntityInfo(){ }


    public void load( IAppDataStream stream )
    {
        // The version must equal the 1 written by save; any other value aborts the load.
        int classVersion = stream.readInt();
        if ( classVersion != 1 )
            throw new AppStreamException("Invalid class version.");

        setID( AppStreamer.readOID(stream) );
        sName = AppStreamer.readUTF( stream );
        entityOID = AppStreamer.readOID( stream );
        templateOID = AppStreamer.readOID( stream );

        int length = stream.readInt();
        // A length of -1 is what save writes for a null array. In that case the field keeps
        // whatever value it held before load.
        if ( length >= 0 ) {
            aAttribs = new AppExternalAttributeInfo[length];
            for ( int i=0; i < length; i++ ) {
                aAttribs[i] = new AppExternalAttributeInfo();
                aAttribs[i].load( stream );
            }
        }

        length = stream.readInt();
        if ( length >= 0 ) {
            aKeyOIDs = new AppOID[length];
            for ( int i=0; i < length; i++ ) {
                aKeyOIDs[i] = AppStreamer.readOID( stream );
            }
        }

        // Arrays were just replaced, so the OID and name indexes must be rebuilt and the cached
        // arrays dropped before any lookup.
        setRedundantFields();
    }

    public void save( IAppDataStream stream )
    {
        // Fields are written in exactly the order load reads them: version, ID, name, entity,
        // template, attributes, keys.
        stream.writeInt( 1 ); // Class version

        AppStreamer.writeOID( stream, getID() );
        AppStreamer.writeUTF( stream, sName );
        AppStreamer.writeOID( stream, entityOID );
        AppStreamer.writeOID( stream, templateOID );

        if ( aAttribs != null ) {
            stream.writeInt( aAttribs.length );
            for ( int i=0; i < aAttribs.length; i++ )
                aAttribs[i].save( stream );
        } else
            stream.writeInt( -1 );

        if ( aKeyOIDs != null ) {
            stream.writeInt( aKeyOIDs.length );
            for ( int i=0; i < aKeyOIDs.length; i++ )
                aKeyOIDs[i].save( stream );
        } else
            stream.writeInt( -1 );
    }

    //--------------------------------------------------------------------------
    /**
     *  Returns the identifier of this external entity information.
     *
     *  @return The identifier of this external entity information.
     */
    public long getIDAsLong()     { return this.getID().longValue(); }

    //--------------------------------------------------------------------------
    /**
     *  Returns the name of the external entity described by this information.
     *
     *  @return The name of the external entity described by this information.
     */
    public String getName()       { return sName; }

    //--------------------------------------------------------------------------
    /**
     *  Returns the ID of the application entity being linked to this external entity.
     *
     *  @return The ID of the application entity being linked to this external entity.
     */
    public AppOID getApplicationEntity() {
        return entityOID;
    }

    public long getApplicationEntityAsLong() {
        return entityOID.longValue();
    }

    //--------------------------------------------------------------------------
    /**
     *  Returns the ID of the template to use when instantiating mapped value
     *  information for the application entity.
     *
     *  @return The ID of the template to use when instantiating mapped value
     *  information for the application entity.
     */
    public AppOID getTemplate()   { return templateOID; }

    public long getTemplateAsLong()   { return templateOID.longValue(); }

    //==========================================================================
    /**
     *  Adds an external attribute information to the external entity information.
     *  The attribute information is used to specify the attributes and keys
     *  in the external entity information.
     *
     *  @param info The external attribute information.
     */
    public void addExternalAttribute( AppExternalAttributeInfo info )
    {
        boolean bExists = false;
        int length = aAttribs.length;
        for ( int i = 0; i < length; i++ ) {
            // Attributes are matched by numeric ID value, not by reference. A repeated ID leaves
            // both the attribute and key lists unchanged.
            if ( info.getID().longValue() == aAttribs[i].getID().longValue() ) {
                bExists = true;
                break;
            }
        }
        if ( !bExists ) {
            AppExternalAttributeInfo[] aNewa = new AppExternalAttributeInfo[length+1];
            for ( int i = 0; i < length; i++ )
                aNewa[i] = aAttribs[i];
            aNewa[length] = info;
            aAttribs = aNewa;
            // A key is recorded only when its attribute is newly added, so every key OID also
            // appears among the attributes in the same relative order.
            if ( info.isKey() ) {
                length = aKeyOIDs.length;
                int length2 = length + 1;
                AppOID[] aNewKeys = new AppOID[ length2 ];
                for ( int i = 0; i < length; i++ )
                    aNewKeys[i] = aKeyOIDs[i];
                aNewKeys[length] = info.getID();
                aKeyOIDs = aNewKeys;
            }
            // Adding an attribute shifts nothing, but the cached OID, name and key-name arrays are
            // reset so they include the new one.
            setRedundantFields();
        }
    }

    /**
     * Built lazily from the index's key list and cached until the next setRedundantFields. The
     * same array is handed to every caller.
     */
    public AppOID[] getMappedAttributes()
    {
        if ( aAttrOIDs == null ) {
            int length = mAttributeIndex.size();
            aAttrOIDs = new AppOID[ length ];

            Object[] keys = mAttributeIndex.getKeyList();

            for ( int i = 0; i < length; i ++ )
                aAttrOIDs[i] = (AppOID) keys[i];
        }

        return aAttrOIDs;
    }


    public long[] getMappedAttributesAsLong()
    {
        AppOID [] aOids = getMappedAttributes();
        int size = aOids.length;

        long aLongs [] = new long[size];
        for (int i=0; i<size; i++) {
            aLongs[i] = aOids[i].longValue();
        }
        return aLongs;
    }

    public String[] getMappedAttributeNames()
    {
        if ( aAttrNames == null ) {
            int length = mAttributeNameIndex.size();
            aAttrNames = new String[ length ];

            Object[] names = mAttributeNameIndex.getKeyList();

            for ( int i = 0; i < length; i ++ )
                aAttrNames[i] = (String) names[i];
        }

        return aAttrNames;
    }

    public AppOID[] getKeys()    { return aKeyOIDs; }

    public long [] getKeysAsLong()
    {
        AppOID oids [] = getKeys();
        int size = oids.length;

        long longs[] = new long[size];
        for (int i=0; i<size; i++) {
            longs[i] = oids[i].longValue();
        }
        return longs;
    }

    public String[] getKeyNames()
    {
        if ( aKeyNames == null ) {
            int length = aKeyOIDs.length;
            aKeyNames = new String[length];
            for ( int i = 0; i < length; i++ ) {
                // The index maps an attribute OID to its position in aAttribs, which lets the
                // key's name be read from the matching attribute.
                Integer ordinal = (Integer)mAttributeIndex.get( aKeyOIDs[i] );
                aKeyNames[i] = aAttribs[ordinal.intValue()].getName();
            }
        }
        return aKeyNames;
    }

    public AppExternalAttributeInfo getExternalAttributeInfo( AppOID attributeOID )
    {
        AppExternalAttributeInfo eai = null;
        // An unknown OID raises the AppMsg error with the OID text, so this never returns null.
        Integer ordinal = (Integer)mAttributeIndex.get( attributeOID );
        if ( ordinal != null )
            eai = aAttribs[ordinal.intValue()];
        else
            throw AppMsg.create( 2715353091L, attributeOID.toString() );

        return eai;
    }

    public AppExternalAttributeInfo getExternalAttributeInfo( long l )
    {
        AppOID oid = new AppOID( l );
        return getExternalAttributeInfo( oid );
    }

    public AppExternalAttributeInfo getExternalAttributeInfo( String sAttrName )
    {
        AppExternalAttributeInfo eai = null;
        // Name lookup uses the index filled by setRedundantFields, keyed by each attribute's
        // getName().
        Integer ordinal = (Integer)mAttributeNameIndex.get( sAttrName );
        if ( ordinal != null )
            eai = aAttribs[ordinal.intValue()];
        else
            throw AppMsg.create( 2715353091L, sAttrName );

        return eai;
    }

    public void setRedundantFields() {
        aAttrOIDs = null;
        aAttrNames = null;
        aKeyNames = null;
        // Ordinals in both indexes are positions in aAttribs, so the indexes must be rebuilt
        // whenever that array is replaced.
        mAttributeIndex = AppRepository.buildIndex( aAttribs );

        if ( aAttribs != null ) {
            mAttributeNameIndex = new AppHashTable();
            // For each attribute, its name is put into the table with its position; a name shared
            // by several attributes is put once per attribute.
            for ( int i = 0; i < aAttribs.length; i++ ) {
                Integer ordinal = new Integer( i );
                mAttributeNameIndex.put( aAttribs[i].getName(), ordinal );
            }
        }
    }
}
