/*
 * Turns a stream of extraction callbacks into indented XML. A root element is opened by header and
 * closed by footer. Between them come entity sets, entities and attributes, each opened and closed
 * in matching pairs. The indent string and the two depth counters are shared state across those
 * calls, so starts and ends must balance. Only the outermost set and the outermost entity get
 * summary attributes, while nested ones emit plain or no elements.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.IOException;

/**
 * This consumer generates a custom representation of the extracted data.
 * It generates an XML representation describing the extracted data.
 */
public class AppXmlExtractionConsumer implements IAppExtractionConsumer
{
   /**
    * Written before each opening tag and before closing tags that go on their own line.
    */
   private final static String lineSep = "\n";

   /**
    * Writer that receives all output; supplied by the caller.
    */
   private AppXmlWriter out;
   /**
    * Grows by four spaces for each open element and shrinks on each close.
    */
   private String inserts = ""; // current output indent
   /**
    * Nesting level of entity sets; only level zero writes an Entities element.
    */
   private int setDepth = 0; // set depth
   private int entityDepth = 0;// entity depth
   /**
    * When false, the next closing tag follows the preceding text directly instead of going on a
    * new indented line.
    */
   private boolean putLineSeparatorFirst = false;

   // -- properties --
   private String groupName = null;
   private String viewName = null;


   /**
    * Group and view names stay null until setGroupViewInfo is called and are then written on the
    * next top-level entity set.
    */
   public AppXmlExtractionConsumer( AppXmlWriter out )
   {
      this.out = out;
   }

   //*************************************************************
   //                   IAppExtractionConsumer methods
   //*************************************************************
   public void header( int entityCount )
   {
      // Makes the root's closing tag go on its own line even if the last attribute left the flag
      // false.
      putLineSeparatorFirst = true;
      // Loads the AppDateTime class on the first call, caches it in the static field, and passes
      // it to AppDataTypes.get.
      AppDataTypes.
                              get( appDateTimeClass == null
                                   ? (appDateTimeClass = classForName("com.hp.ifc.types.AppDateTime"))
                                   : appDateTimeClass );

      AppHashTable attributes = new AppHashTable();

      // The root carries the generation time, the given entity count and the system version
      // string.
      attributes.put( AppXmlAcesType.ATR_GENERATION_DATE, (new AppCalendar()).toString() );
      attributes.put( AppXmlAcesType.ATR_COUNT, String.valueOf(entityCount) );
      attributes.put( AppXmlAcesType.ATR_SYSTEM_VERSION,
                      AppSystem.getVersionInfo().toLongVersionStringHelpAbout() );


      // The root element is left open, and footer must close it.
      startElement( AppXmlAcesType.TAG_ACES_ROOT, attributes );
   }

   public void footer()
   {
      endElement( AppXmlAcesType.TAG_ACES_ROOT );
   }

   public void startEntitySet( IAppEntitySet set )
   {
      // Only the outermost set writes an element; nested sets just raise the depth so the matching
      // end call stays balanced.
      if (setDepth == 0 )
      {
         AppHashTable attributes = new AppHashTable();
         attributes.put( AppXmlAcesType.ATR_COUNT, String.valueOf(set.getEntityCount()) );
         attributes.put( AppXmlAcesType.ATR_ENTITY_NAME,  set.getEntityInfo().getName() );
         if( groupName != null )
         {
            attributes.put( AppXmlAcesType.ATR_GROUP_NAME, groupName );
         }
         if( viewName != null )
         {
            attributes.put( AppXmlAcesType.ATR_VIEW_NAME, viewName );
         }
         startElement(AppXmlAcesType.TAG_ENTITY_SET, attributes);
      }
      ++setDepth;
   }

   public void endEntitySet( IAppEntitySet set )
   {
      --setDepth;
      // Closes the Entities element only when the outermost set ends.
      if (setDepth == 0)
         endElement(AppXmlAcesType.TAG_ENTITY_SET);
   }

   public void startEntity( IAppEntity entity, int state )
   {
      AppHashTable attributes = null;

      // Only a top-level entity gets a State attribute; nested entities pass null and so get no
      // attributes.
      if( entityDepth == 0 )
      {
         attributes = new AppHashTable();
         // States 1, 2 and 3 map to New, Update and Delete; any other state leaves the table empty
         // and no State attribute is written.
         switch( state )
         {
            case 2:
               attributes.put( AppXmlAcesType.ATR_ACTION, AppXmlAcesType.ATR_ACTION_UPDATE); break;
            case 1:
               attributes.put( AppXmlAcesType.ATR_ACTION, AppXmlAcesType.ATR_ACTION_NEW); break;
            case 3:
               attributes.put( AppXmlAcesType.ATR_ACTION, AppXmlAcesType.ATR_ACTION_DELETE); break;
         }
      }
      // The element is named after the entity type.
      startElement(entity.getEntityInfo().getName(), attributes);

      ++entityDepth;
   }

   public void endEntity(IAppEntity entity)
   {
      // Depth drops before the closing tag, so the next top-level entity is again labelled with
      // its state.
      --entityDepth;
      endElement(entity.getEntityInfo().getName());
   }

   public void startAttribute(AppAttributeInfo attrInfo)
   {
      startAttribute(attrInfo, 0);
   }

   public void startAttribute(AppAttributeInfo attrInfo, int value)
   {
      AppHashTable attributes = null;
      // A value of 1 marks the attribute element with ForseEntity="TRUE"; any other value writes
      // no attributes.
      if (value == 1)
      {
         attributes = new AppHashTable();
         attributes.put( AppXmlAcesType.ATR_FORCE_ENTITY, AppXmlAcesType.TRUE );
      }

      startElement(attrInfo.getName(), attributes);
   }

   public void attributeValue(AppAttributeInfo attrInfo, Object value)
   {
      String strValue = null;
      if (value != null)
      {
         // Info objects are written in serialized form; anything else uses toString.
         if (value instanceof IAppInfo)
         {
            strValue = AppUtilities.objectToSerializedString(value);
         }
         else
            strValue = value.toString();
      }

      try
      {
         // A null value is written as the attribute Value="NULL" on the open element instead of as
         // text.
         if (strValue != null)
            out.write(strValue);
         else
            out.attribute(AppXmlAcesType.ATR_VALUE, AppXmlAcesType.NULL);
      }
      catch (IOException e)
      {
         // Each IOException is rethrown as an AppException carrying only the message.
         throw new AppException(e.getMessage());
      }
   }

   public void endAttribute(AppAttributeInfo attrInfo)
   {
      // For an attribute that is not dependent the flag is false, so its closing tag follows the
      // value on the same line.
      putLineSeparatorFirst = attrInfo.isDependent();

      endElement(attrInfo.getName());
   }

   public void setGroupViewInfo(String groupName, String viewName)
   {
      this.groupName = groupName;
      this.viewName  = viewName;
   }

   //*************************************************************
   //                   AppXmlExtractionConsumer Methods
   //*************************************************************
   private void startElement(String element)
   {
      startElement(element, null);
   }

   /**
    * Writes a newline and the current indent, then widens the indent so child elements nest one
    * level deeper.
    */
   private void startElement(String element, AppHashTable attributes)
   {
      try
      {
         out.write(lineSep);
         out.write(inserts);
         incInserts();
         out.startElement(element);

         //
         // if no attributes specified then we're finished
         //
         if (attributes == null)
            return;

         IAppIterator iter = attributes.getIterator();

         // Attributes are written in the order the hash table's iterator returns them.
         while (iter.atEnd() == false)
         {
            out.attribute((String)iter.key(), (String)iter.value());

            iter.advance();
         }
      }
      catch (IOException e)
      {
         throw new AppException(e.getMessage());
      }
   }

   private void endElement(String tagName)
   {
      try
      {
         // The indent is narrowed first so a closing tag on its own line aligns with its opening
         // tag.
         decInserts();
         if (putLineSeparatorFirst)
         {
            out.write(lineSep);
            out.write(inserts);
         }
         out.endElement(tagName);

         // Reset after every close, so only the tag right after a non-dependent attribute value
         // skips the line break.
         putLineSeparatorFirst = true;
      }
      catch (IOException e)
      {
         throw new AppException(e.getMessage());
      }
   }

   private void incInserts()
   {
      inserts += "    ";
   }

   private void decInserts()
   {
      // Needs at least four characters of indent, so each endElement must follow a matching
      // startElement or substring throws.
      inserts = inserts.substring(4);
   }

   //-- Static methods
   static Class appDateTimeClass;

   /**
    * Turns a missing class into a NoClassDefFoundError with the same message.
    */
   static Class classForName( String clsName )
   {
      try
      {
         return( Class.forName( clsName ) );
      }
      catch( ClassNotFoundException cnfex )
      {
         throw new NoClassDefFoundError( cnfex.getMessage() );
      }
   }
}
