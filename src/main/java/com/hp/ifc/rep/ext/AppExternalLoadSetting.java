package com.hp.ifc.rep.ext;

import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;

//------------------------------------------------------------------------------
public class AppExternalLoadSetting
    extends AppAbstractInfo
{
    private String                   sName;
    /**
     * The entity infos owned by this setting. Their positions are the ordinals stored in both
     * entity indexes.
     */
    private AppExternalEntityInfo[]  aExtEnts;

    // Non streamable data fields

    // cached once via the call to get the full list of OIDs
    transient AppOID[]               aEntOIDs = null;

    // cached once via the call to get the full list of names
    transient String[]               aEntNames = null;

    private transient AppHashTable   mEntityIndex = new AppHashTable();
    private transient AppHashTable   mEntityNameIndex;

    //--------------------------------------------------------------------------

    /**
     *  The revision number follows.
     */
    public static final String REVISION = "$Revision: 19 $";

    //--------------------------------------------------------------------------
    /** Default Constructor */
    public AppExternalLoadSetting(){ }


    /**
     *  Constructs a new AppExternalLoadSetting object.
     *
     *  @param ID The identifier of this external load setting information.
     *  @param name The name of this external load setting information.
     */
    public AppExternalLoadSetting( AppOID ID, String name )
    {
        this.setID (ID); // set our inherited OID value
        this.sName = name;
        // Starts empty so addExternalEntity can read its length; the name index stays null until
        // the first add.
        aExtEnts = new AppExternalEntityInfo[0];
    }


    public void load( IAppDataStream stream )
    {
        // The version must equal the 1 written by save.
        int classVersion = stream.readInt();
        if ( classVersion != 1 )
            throw new AppStreamException("Invalid class version.");

        this.setID (AppStreamer.readOID(stream));
        sName = AppStreamer.readUTF( stream );

        int length = stream.readInt();
        // A length of -1 means save saw a null array. In that case aExtEnts keeps its prior value.
        if ( length >= 0 ) {
            aExtEnts = new AppExternalEntityInfo[length];
            for ( int i=0; i < length; i++ ) {
                aExtEnts[i] = new AppExternalEntityInfo();
                aExtEnts[i].load( stream );
            }
        }

        // The indexes and caches are rebuilt after aExtEnts is replaced so ordinals match the new
        // array.
        setRedundantFields();
    }

    public void save( IAppDataStream stream )
    {
        // The field order must mirror load: version, ID, name, then the entity count and each
        // entity.
        stream.writeInt( 1 ); // class version

        AppStreamer.writeOID( stream, this.getID() );
        AppStreamer.writeUTF( stream, sName );

        if ( aExtEnts != null ) {
            stream.writeInt( aExtEnts.length );
            for ( int i=0; i < aExtEnts.length; i++ )
                aExtEnts[i].save( stream );
        } else
            stream.writeInt( -1 );
    }

    //--------------------------------------------------------------------------
    /**
     *  Adds an external entity information to this external load setting
     *  information.  The external entity information specifies the
     *  entities, attributes and keys for this external load setting
     *  information.
     *
     *  @param extEntity The external entity information.
     */
    public void addExternalEntity( AppExternalEntityInfo extEntity )
    {
        boolean bExists = false;
        int length = aExtEnts.length;
        for ( int i = 0; i < length; i++ ) {
            AppOID newID = extEntity.getID();
            AppOID oldID = aExtEnts[i].getID();
            // Two null IDs count as equal, so a second entity without an ID is dropped. Otherwise
            // IDs are compared by numeric value.
            if ( newID == oldID
                 || ( newID != null && oldID != null
                      && newID.longValue() == oldID.longValue() ) ) {
                bExists = true;
                break;
            }
        }
        if ( !bExists ) {
            AppExternalEntityInfo[] aNewa = new AppExternalEntityInfo[length+1];
            for ( int i = 0; i < length; i++ )
                aNewa[i] = aExtEnts[i];
            aNewa[length] = extEntity;
            aExtEnts = aNewa;
            // The name and OID caches are cleared so the next getAvailableEntities call includes
            // the new entity.
            setRedundantFields();
        }
    }

    //--------------------------------------------------------------------------
    /**
     *  Returns the name of the external load setting information.
     *
     *  @return The name of the external load setting information.
     */
    public String getName() { return sName; }

    public long getIDAsLong() { return this.getID().longValue(); }

    //--------------------------------------------------------------------------
    /**
     *  Returns the identifiers of the set of application entities described
     *  by this external load setting information.
     *
     *  @return An array of identifiers of the set of application entities.
     */
    public AppOID[] getAvailableEntities()
    {
        // Built lazily from mEntityIndex and reused until setRedundantFields clears it. Callers
        // share this array.
        if ( aEntOIDs == null ) {
            int length = mEntityIndex.size();
            aEntOIDs = new AppOID[ length ];

            Object[] keys = mEntityIndex.getKeyList();

            for ( int i = 0; i < length; i ++ )
                aEntOIDs[i] = (AppOID) keys[i];
        }

        return aEntOIDs;
    }


    public long[] getAvailableEntitiesAsLong()
    {
        AppOID oids[] = this.getAvailableEntities();
        int size = oids.length;

        long longs[] = new long[size];
        for ( int i=0; i<size; i++ ) {
            longs[i] = oids[i].longValue();
        }
        return longs;
    }

    //--------------------------------------------------------------------------
    /**
     *  Returns the names of the set of application entities described
     *  by this external load setting information.
     *
     *  @return An array of names of the set of application entities.
     */
    public String[] getAvailableEntityNames()
    {
        if ( aEntNames == null ) {
            int length = mEntityNameIndex.size();
            aEntNames = new String[ length ];

            Object[] names = mEntityNameIndex.getKeyList();

            for ( int i = 0; i < length; i ++ )
                aEntNames[i] = (String) names[i];
        }

        return aEntNames;
    }

    public AppExternalEntityInfo getExternalEntityInfo( AppOID entityOID )
    {
        AppExternalEntityInfo eei = null;
        // An OID absent from the index raises the AppMsg error with the OID text instead of
        // returning null.
        Integer ordinal = (Integer)mEntityIndex.get( entityOID );
        if ( ordinal != null )
            eei = aExtEnts[ordinal.intValue()];
        else
            throw AppMsg.create( 2715353092L, entityOID.toString() );

        return eei;
    }

    public AppExternalEntityInfo getExternalEntityInfo( long l )
    {
        AppOID oid = new AppOID( l );
        return getExternalEntityInfo( oid );
    }

    public AppExternalEntityInfo getExternalEntityInfo( String sEntityName )
    {
        AppExternalEntityInfo eei = null;
        Integer ordinal = (Integer)mEntityNameIndex.get( sEntityName );
        if ( ordinal != null )
            eei = aExtEnts[ordinal.intValue()];
        else
            throw AppMsg.create( 2715353092L, sEntityName );

        return eei;
    }

    public void setRedundantFields()
    {
        aEntOIDs = null;
        aEntNames = null;
        mEntityIndex = AppRepository.buildIndex( aExtEnts );

        if ( aExtEnts != null ) {
            int length = aExtEnts.length;
            // The table is presized to the entity count, since exactly that many names are put.
            mEntityNameIndex = new AppHashTable( length );
            for ( int i = 0; i < length; i++ ) {
                Integer ordinal = new Integer( i );
                mEntityNameIndex.put( aExtEnts[i].getName(), ordinal );
            }
        }
    }
}
