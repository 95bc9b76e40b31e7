package com.hp.ifc.rep.ext;

import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;

/**
 * Pairs one external application value with the repository's internal value it stands for.
 */
public class AppValueMappingInfo
    extends AppAbstractInfo
{
    private String  sExtValue;    // the external application's value
    private AppOID  oIntValue;    // the internal value as understood by the repository

    //--------------------------------------------------------------------------

    /**
     *  The revision number follows.
     */
    public static final String REVISION = "$Revision: 10 $";

    //--------------------------------------------------------------------------
    /**
     *  Constructs a new AppValueMappingInfo object.
     *
     *  @param OID The identifier of the binding.
     *  @param sExtValue The external value that this value maps to.
     *  @param oIntValue The internal value in the repository that this value
     *                   maps to.
     */
    public AppValueMappingInfo( AppOID OID, String sExtValue, AppOID oIntValue )
    {
        this.setID( OID );
        this.sExtValue = sExtValue;
        this.oIntValue = oIntValue;
    }

    /**
     * Fields stay null until load fills them.
     */
    public AppValueMappingInfo(){ }

    public void load( IAppDataStream stream )
    {
        int classVersion = stream.readInt();
        if ( classVersion != 1 )
            throw new AppStreamException("Invalid class version.");

        // The read order is ID, then the internal OID, then the external string. This differs from
        // the constructor's argument order but must match save.
        this.setID( AppStreamer.readOID(stream) );
        oIntValue  = AppStreamer.readOID( stream );
        sExtValue = AppStreamer.readUTF( stream );
    }


    public void save( IAppDataStream stream )
    {
        stream.writeInt( 1 ); // class version number

        AppStreamer.writeOID( stream, this.getID() );
        // The internal value is written before the external one, in the same order that load reads
        // them.
        AppStreamer.writeOID( stream, oIntValue);
        AppStreamer.writeUTF( stream, sExtValue );
    }

    //--------------------------------------------------------------------------
    String getExternalValue() { return sExtValue; }

    //--------------------------------------------------------------------------
    AppOID getInternalValue() { return oIntValue; }

}
