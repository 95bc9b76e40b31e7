/*
 * Adds components to a container by turning a compact comma-separated spec string into
 * GridBagConstraints for each one. The helper holds component/spec pairs, and addToPane parses
 * each spec into one shared constraints object before adding its component. Because that object is
 * reused, the pane's layout must copy the constraints on each add, as GridBagLayout does.
 */
package com.hp.ifc.ext.imp;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.StringTokenizer;

public class GBConstraintsHelper 
{
        /**
         * Each row holds a Component at index 0 and its spec String at index 1.
         */
        private Object[][] components; 

	public GBConstraintsHelper(Object[][] components)
	{
		super();			
           this.components = components;		
	}
 
	public void addToPane(Container pane)
	{
		// Use GridBagLayout.
		GridBagConstraints gbc;
		// The parser rewrites every field it sets for each row, while gridx and gridy keep their
		// RELATIVE default, so components are placed one after another.
		gbc = new GridBagConstraints();		
		for( int i = 0; i < components.length; i ++)
		{
			String gbcStr = (String)components[i][1];
			parseToGridBagConstraints(gbcStr, gbc);
			pane.add( (Component)components[i][0], gbc);
		}	
	}
	
	private void parseToGridBagConstraints(String gbcStr,  GridBagConstraints gbc)
	{
		// Fields in order are gridwidth, gridheight, weightx, weighty, anchor, fill, inset top,
		// left, bottom, right, ipadx and ipady, e.g. "E,1,1.0,0,WE,HR,2,2,2,2,0,0". A missing
		// field throws NoSuchElementException, and a malformed number throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(gbcStr, ",");
		String str = st.nextToken().trim();
		// E spans to the end of the row, R spans to the next-to-last cell, and anything else must
		// be an integer.
		if(str.equals("E")) 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
		else
		if(str.equals("R")) 
			gbc.gridwidth = GridBagConstraints.RELATIVE;
		else
        	gbc.gridwidth = Integer.parseInt(str);

		str = st.nextToken().trim();
		if(str.equals("E")) 
			gbc.gridheight = GridBagConstraints.REMAINDER;
		else
		if(str.equals("R")) 
			gbc.gridheight = GridBagConstraints.RELATIVE;
		else				
        	gbc.gridheight = Integer.parseInt(str);

        gbc.weightx = Double.valueOf( st.nextToken().trim() ).doubleValue();  
        gbc.weighty = Double.valueOf( st.nextToken().trim() ).doubleValue();   

        str = st.nextToken().trim();
        if(str.equals("NW")) gbc.anchor = GridBagConstraints.NORTHWEST;
        else if(str.equals("NO")) gbc.anchor = GridBagConstraints.NORTH;
        else if(str.equals("NE")) gbc.anchor = GridBagConstraints.NORTHEAST;
        else if(str.equals("WE")) gbc.anchor = GridBagConstraints.WEST;
        else if(str.equals("CT")) gbc.anchor = GridBagConstraints.CENTER;
        else if(str.equals("EA")) gbc.anchor = GridBagConstraints.EAST;
        else if(str.equals("SW")) gbc.anchor = GridBagConstraints.SOUTHWEST;
        else if(str.equals("SO")) gbc.anchor = GridBagConstraints.SOUTH;
        else if(str.equals("SE")) gbc.anchor = GridBagConstraints.SOUTHEAST;
        else
        	throw new IllegalArgumentException("Valid arguments are: NW, NO, NE, WE, CT, EA, SW, SO, SE not: '"+str+"'");       
		
		str = st.nextToken().trim();
		if(str.equals("NO")) gbc.fill = GridBagConstraints.NONE;
        else if(str.equals("HR")) gbc.fill = GridBagConstraints.HORIZONTAL;
        else if(str.equals("VR")) gbc.fill = GridBagConstraints.VERTICAL;
        else if(str.equals("BO")) gbc.fill = GridBagConstraints.BOTH;        
        else
        	throw new IllegalArgumentException("Valid arguments are: NO, HR, VR, BO not: '"+str+"'");      

        // Insets takes its arguments as top, left, bottom, right.
        gbc.insets = new Insets( Integer.parseInt( st.nextToken().trim() ), 
								 Integer.parseInt( st.nextToken().trim() ), 
								 Integer.parseInt( st.nextToken().trim() ),
								 Integer.parseInt( st.nextToken().trim() ) );		
		gbc.ipadx = Integer.parseInt( st.nextToken().trim() );
		gbc.ipady = Integer.parseInt( st.nextToken().trim() ); 
	} 	
}
