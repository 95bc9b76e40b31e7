package com.hp.ifc.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class allows automatic generation of Document Type Definitions.
 * <p>
 * All of the Element tags are conditional, as are Entities.
 * One or more attribute are collected into an attribute list and
 * presented as an 'ATTLIST'.
 */
 public class AppDTDWriter 
{
	private AppXmlWriter dtd;
	private Vector entList = new Vector();
	private Vector elemList = new Vector();
	private Vector attrListList = new Vector();
	private String currentElem = "Unknown";
	
	public static final String REVISION = "$Revision: $";


/**
 * Constructs a DTD writer on an OutputStream.
 */
	public AppDTDWriter( OutputStream out ) throws IOException
	{
		dtd = new AppXmlWriter( out );
	}
	
/**
 *  Adds an entity to the table and writes it as an entity when closed.
 */
	public void addEntity( String entName, String entDescription )
	{
		DTDEntity dtdEnt = new DTDEntity( entName, entDescription );
		// Entities match by name only, so a second entity with the same name is dropped and the
		// first description is kept.
		if( !entList.contains( dtdEnt ) )			
			entList.addElement( dtdEnt );
	}

/**
 *  Adds an element description without cardinality to this table.
 */
	public void addElement( String elemName, String elemDescription )
	{
		addElement( elemName, elemDescription, "" );
	}
/**
 *  Adds an element description with the given cardinality
 * to this table and makes the element the current one.
 */
	public void addElement( String elemName, String elemDescription, String repeat )
	{
		DTDElement dtdElem = new DTDElement( elemName );
		// Elements match by name, so a repeated name adds its description to the existing entry
		// instead of creating a new one.
		int indx = elemList.indexOf( dtdElem );
		if( indx < 0 )
			elemList.addElement( dtdElem );
		else
			dtdElem = (DTDElement)elemList.elementAt( indx );
		dtdElem.addDescription( elemDescription, repeat );
		// Later three-argument addAttribute calls attach to this element.
		currentElem = elemName;		
	}

/**
 * Sets the element that following attributes are added to.
 */
	public void startAttList(String elemName)
	{
		currentElem = elemName;
		
	}

/**
 * Add an attribute to the attribute list of the current element.
 */
	public void addAttribute(String name, String type, String value)
	{	
		addAttribute( currentElem, name, type, value); 
	}

/**
 * Add a named attribute to the named ATTLIST in this table.
 *
 */
	public void addAttribute(String elemName, String name, String type, String value)
	{
		// This also changes the current element for later three-argument calls.
		currentElem = elemName;
		DTDAttrList attList = new DTDAttrList( currentElem );
		int indx = attrListList.indexOf( attList );
		if( indx < 0 )
			attrListList.addElement( attList );
		else
			attList = (DTDAttrList)attrListList.elementAt( indx );
		attList.addAttribute(name, type, value);			
	}
/**
 * Writes the entities, elements and attribute lists to the stream,
 * then flushes and closes it.
 */ 
	public void close() throws IOException
	{
		for(int i=0; i<entList.size(); i++)
		{
			DTDEntity entity = (DTDEntity)entList.elementAt( i );
			dtd.write("\n");
			dtd.startElement( entity.getText() ); 
		}	

		for(int i=0; i<elemList.size(); i++)
		{
			DTDElement elem = (DTDElement)elemList.elementAt( i );
			dtd.write("\n");
			dtd.startElement( elem.getText() ); 
		}

		for(int i=0; i<attrListList.size(); i++)
		{
			DTDAttrList attrList = (DTDAttrList)attrListList.elementAt( i );
			dtd.write("\n");
			// The ATTLIST text already carries its angle brackets, unlike entity and element text,
			// so it goes through markup rather than startElement.
			dtd.markup(attrList.getText());
		}
		dtd.write("\n");	
		dtd.flush();
		dtd.close();
	}
/**
 * DTDEntity - a parameter entity with its description.
 */
	private class DTDEntity
	{
                private String name;
		private String decription;

		private DTDEntity(String name, String decription)
		{
			this.name = name;
                      	this.decription = decription;
		}

		public boolean equals( Object obj )
		{
				return (this.name.equals( ((DTDEntity)obj).name ));
		}

		private String getText()
   		{
	    		return "!ENTITY % "+name+" \""+decription+"\"";
    		}
	}
/**
 * DTDElement - container for an element and its content descriptions
 * with their cardinalities.
 */
	private class DTDElement
	{
		private String name;
		private Vector descriptions = new Vector();
        private Vector cardinalities = new Vector();

        private DTDElement(String name)
		{
			this.name = name;
		}

		public boolean equals( Object obj )
		{
				return (this.name.equals( ((DTDElement)obj).name ));
		}

		private void addDescription( String description, String repeat)
		{
			// A description already present is ignored even if its cardinality differs, so the
			// first cardinality stays.
			if( !descriptions.contains( description ) )
			{
				// keep descriptions ordered from longest to shortest
				int indx = 0;
				// The loop stops at the first entry that is not longer, so a new description goes
				// before existing ones of equal length.
				while(indx < descriptions.size() && ((String)descriptions.elementAt(indx)).length() > description.length())
					indx++;						
                descriptions.insertElementAt(description, indx);
                cardinalities.insertElementAt(repeat, indx);
			}
		}

		private String getText()
   		{
    		int i, cnt = descriptions.size();	    		
			String text = "";
			for(i=0; i<cnt; i++)
			{
				if(i > 0)
                    text += "|";
                text += "("+descriptions.elementAt(i)+")"+cardinalities.elementAt(i);
            }
    		// Several alternatives are wrapped as one choice. For example, "#PCDATA" and "a,b"
    		// with "*" give "((#PCDATA)|(a,b)*)", while a single one stays "(#PCDATA)".
    		if(cnt > 1)
                text = "(" + text + ")";
    		return "!ELEMENT "+name+" "+text;
    	}
	}
/**
 * DTDAttrList - container for a list of attributes associated with an element.
 */
	private class DTDAttrList
	{
		private String elemName;
		private Vector descriptions = new Vector();

		private DTDAttrList(String elemName)
		{
			this.elemName = elemName;
		}

		public boolean equals( Object obj )
		{
				return (this.elemName.equals( ((DTDAttrList)obj).elemName ));
		}
			
		private void addAttribute(String name, String type, String value)
		{
			String description = name + " " + type+" "+value;
			// Duplicates are checked on the whole "name type value" text, so the same name with
			// another type or value is listed twice.
			if( !descriptions.contains( description ) )
				descriptions.addElement( description );
		}

		private String getText()
   		{
    		int i, cnt = descriptions.size();
	    	String text = "";
    		for(i=0; i<cnt; i++)
    			text += "\n\t" + descriptions.elementAt(i);
    		return "<!ATTLIST "+elemName+text+">";
    	}
	}
}
