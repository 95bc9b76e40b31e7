package com.hp.ifc.rep;

import com.hp.ifc.util.AppBase64;
import com.hp.ifc.util.AppHashTable;

import java.util.Enumeration;
import java.util.Vector;

public class AppSettingsGroup
{
	/**
	 * Marker for a property that exists but holds no value. getProperty returns null for it, while
	 * containsProperty stays true.
	 */
	private static	String			EMPTY_VALUE	= "<default>";

// although this variable is initialized here, it is overriden exclusively by the subgroup routines.
	private	String					path = "";
// property keys are case insensitive.
	protected AppHashTable			properties = new AppHashTable();
// subgroup keys are case insensitive
	protected AppHashTable			subGroups = new AppHashTable();

	protected AppSettingsGroup		parent = null;
	protected AppSettingsGroupRoot	root = null;

	private String					comments = null;

	protected AppSettingsGroup()
	{}

	protected AppSettingsGroup(AppSettingsGroupRoot root, AppSettingsGroup parent)
	{
		if (root == null || parent == null)
		{
			// Only a root may be built without a root and a parent.
			throw new RuntimeException("Can not create a settings group without a parent or root.");
		}

		this.root = root;
		this.parent = parent;
	}

	public boolean saveAs(String filename)
			{ return root.saveAs(filename); }

	public boolean save()
			{ return root.save(); }

	public void close()
	{}

	public AppSettingsGroup getParent()
			{ return parent; }

	protected AppSettingsGroupRoot getRoot()
			{ return root; }

	/**
	 *	This is the methods to call to delete a subgroup. The key is
	 * case insensitive.
	 *
	 *	@param	key			The key of the subgroup.
	 */

	public void deleteSubGroup(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		// Only direct subgroups are removed. Backslashes in the key are not treated as a path
		// here.
		if (subGroups.containsKey(key))
		{
			subGroups.remove(key);
			root.setChanged(true);
		}
	}

	/**
	 *	This is the method that creates a subgroup from the group it is
	 * called on. A path can be passed which will result in it creating
	 * the subgroup(s) as needed according to the specified path. If
	 * the subgroup already exists, no subgroups will be created and the
	 * specified subgroup in the path will be returned.
	 */

	public AppSettingsGroup createSubGroup(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		return key != null ? getOrCreateSubGroup(key, true) : null;
	}

	/**
	 *	This method checks if the group has a direct subgroup with
	 * the given name.
	 */

	public boolean containsSubGroup(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		return key != null ? subGroups.containsKey(key) : false;
	}

	/**
	 *	This method checks if the group has a property that belongs
	 * to the given name. If no properties exist for the given name,
	 * then false is returned.
	 */

	public boolean containsProperty(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		return key != null ? properties.containsKey(key) : false;
	}

	/**
	 *	This is the method that returns the subgroup of a particular
	 * group. If the subgroup doesn't exist, it will be created.
	 */

	public AppSettingsGroup getSubGroup(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		return key != null ? getOrCreateSubGroup(key, true) : null;
	}

	public void setSubGroup(String key, AppSettingsGroup newGroup)
	{
		if(key != null)
			key = key.toUpperCase();

		deleteSubGroup(key);

		newGroup.root = root;
		newGroup.parent = this;
		// Only newGroup itself is re-rooted. Its own subgroups keep their previous root, parent
		// and path.
		newGroup.path = path + "\\" + key;

		subGroups.put(key, newGroup);

		root.setChanged(true);
	}

	/**
	 *	This is the private method that creates a subgroup. The path is
	 * split on backslashes so that it can create the whole path that
	 * is specified, i.e. the user calls a subgroup create for
	 * settings\ftp\pop3 and only settings and ftp already exist, it will
	 * automatically create the pop3 subgroup.
	 */

	private AppSettingsGroup getOrCreateSubGroup(String key, boolean create)
	{
		if(key != null)
			key = key.toUpperCase();

		AppSettingsGroup		current = this;
		AppSettingsGroup		subgroup = null;
		String					pathElement = "";
		String					remainingPath = key;

		// The loop walks one backslash separated segment at a time. For "SETTINGS\FTP\POP3",
		// remainingPath first becomes "SETTINGS" and pathElement holds "FTP\POP3". An empty key
		// skips the loop and returns null.
		while (remainingPath.equals("") == false)
		{
			if (remainingPath.indexOf("\\") > -1)
			{
				pathElement = remainingPath.substring(remainingPath.indexOf("\\") + 1);
				remainingPath = remainingPath.substring(0, remainingPath.indexOf("\\"));
			}
			else pathElement = "";

			subgroup = (AppSettingsGroup) current.subGroups.get( remainingPath );

			if (subgroup == null)
			{
				if (create == false)
				{
					return null;
				}

				subgroup = new AppSettingsGroup(root, current);
				// Paths start with a backslash, e.g. "\A" for a child of the root and "\A\B" below
				// it.
				subgroup.path = current.path + "\\" + remainingPath;
				current.subGroups.put(remainingPath, subgroup);

				root.setChanged(true);
			}

			current = subgroup;
			remainingPath = pathElement;
		}

		// With create set, the root is always marked changed, even when every segment already
		// existed. createSubGroup and getSubGroup(key) therefore always flag the file.
		if (create)
		{
			root.setChanged(true);
		}

		return subgroup;
	}

	/**
	 *	This is the method that returns the subgroup of a particular
	 * group, or null if it doesn't exist. The subgroup is never
	 * created here, whatever the boolean parameter says.
	 */

	public AppSettingsGroup getSubGroup(String key, boolean create)
	{
		if(key != null)
			key = key.toUpperCase();

		return key != null ? getOrCreateSubGroup(key, false) : null;
	}

	/**
	 *	This is the simple method that returns the number of subgroups
	 * of a particular group.
	 */

	public int getSubGroupCount()
			{ return subGroups.size(); }

	/**
	 *	This is the method that returns the subgroup names for a
	 * particular group.
	 */

	public String[] getSubGroupNames()
	{
		// The names come back uppercased, in the table's enumeration order.
		String[]			result = new String[subGroups.size()];
		int					index = -1;

		String				current;

		for (Enumeration keys = subGroups.keys(); keys.hasMoreElements();)
		{
			current = keys.nextElement().toString();

			result[++index] = current;
		}

		return result;
	}

	public String getGroupName()
	{
		// The root path "" has no backslash and yields "". "\A\B" yields "B".
		if (path == null) return("");

		int		index = path.lastIndexOf("\\");

		if (index == -1) return(path);
		else return(path.substring(index + 1));
	}

	/**
	 *	This is the method that returns the property names for a
	 * particular group.
	 */

	public String[] getPropertyNames()
	{
		String[]			result = new String[properties.size()];
		int					index = -1;

		String				current;

		for (Enumeration keys = properties.keys(); keys.hasMoreElements();)
		{
			current = keys.nextElement().toString();

			result[++index] = current;
		}

		return result;
	}

	/**
	 *	This is the method that sets the comments for the group.
	 * It will be stored with the group when the settings file is saved.
	 */

	public void setComments(String comments)
			{ this.comments = comments; }

	/**
	 *	This is the method that returns the comments for a particular
	 * group.
	 */

	public String getComments()
			{ return comments; }

	/**
	 *	This is the method that sets the comments for a particular
	 * property within a group.  It will be stored with the property when the
	 * settings file is saved.
	 */

	public void setComments(String key, String value)
	{
		if(key != null)
			key = key.toUpperCase();

		// A null comment is ignored. A non-null comment for a property that does not exist throws.
		if (value != null)
		{
			Value  item = (Value) properties.get(key);

			if (item == null)
			{
				throw new RuntimeException("Unable to add comments to a non-existing property (" + key + ").");
			}

			item.setComment(value);
		}
	}

	/**
	 *	This is the method that returns the comments for a particular
	 * property within a group.
	 */

	public String getComments(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		Value value = (Value) properties.get(key);

		if (value == null) return null;
		else return value.getComment();
	}

	/**
	 * Replaces all values of the key at once, following the marker rules of Value.setValues.
	 */
	private void setProperties(String key, String[] values)
	{
		if(key != null)
			key = key.toUpperCase();

		if(key != null)
		{
			properties.put(key, new Value(values));
			root.setChanged(true);
		}
	}

	/**
	 *	This is the method that returns a list of values for a
	 * property in the given group. This should be used primarily
	 * internally because it returns a list of values. These are all
	 * of the values for the property that exist in the particular
	 * settings group.
	 */

	public String[] getProperties(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String[]			data = null;

		if (properties.containsKey(key) == false)
		{
			data = new String[0];
		}
		else
		{
			Value	item = (Value) properties.get(key);

			data = item.getValues();
		}

		return data;
	}

	/**
	 *	This is an internal method.  It returns the values of a property,
	 * and the default value if the property exists but holds no values.
	 */

	protected String[] getPropertiesIncludingEmpty(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String[] data = getProperties(key);
		// getProperties returns an empty array both for a missing key and for the empty marker.
		// containsKey tells the two apart.
		if ((data.length == 0) && (properties.containsKey(key)))
		{
			data = new String[1];
			data[0] = EMPTY_VALUE;
		}
		return(data);
	}

	/**
	 *	This is the method that adds a value to the end of the list of
	 * values if there are already multiple values associated with the property
	 * and key combination. If there is previously only one value, or none, then
	 * it is set as the entire list.
	 */

	public void addProperty(String key, String value)
	{
		if(key != null)
			key = key.toUpperCase();

		// An existing property always gets the value appended, unless it is already present.
		Value	current = (Value) properties.get(key);

		if (current == null)
		{
			properties.put( key, new Value(value) );
		}
		else
		{
			current.addValue(value);
		}

		root.setChanged(true);
	}

	/**
	 *	This is the method that will set a property in the given path
	 * to the given value. We have overloaded this method to allow for
	 * setting the property with different types. In every case we will
	 * store it in the settings file as text. The only special case is
	 * that when you store a byte array, we will use Base64 to encode it.
	 */

	public void setProperty(String key, Integer value)
			{ setProperty(key == null ? null : key.toUpperCase(), value.toString()); }

	public void setProperty(String key, byte[] value)
	{
		key = key == null ? null : key.toUpperCase();

		// An empty array is stored as "", which becomes the empty marker, so
		// getPropertyAsByteArray reads it back as null, not as an empty array.
		if (value.length == 0) setProperty(key, "");
		else setProperty(key, AppBase64.encode(value));
	}

	public void setProperty(String key, Boolean value)
	{
		if(key != null)
			key = key.toUpperCase();

		// The value must not be null.
		if (value.booleanValue() == true) setProperty(key, "true");
		else setProperty(key, "false");
	}

	public void setProperty(String key, String value)
	{
		if(key != null)
			key = key.toUpperCase();

		Value current = (Value) properties.get(key);

		if (current == null)
		{
			properties.put(key, new Value(value));
		}
		else
		{
			current.setValue(value);
		}

		root.setChanged(true);
	}

	/**
	 *	This is the method that returns a value to a particular property
	 * in the given settings group. In the case of some properties, there will
	 * be more than one value, however when using this method, the first value is
	 * returned.
	 */

	public String getProperty(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String		value = null;

		if (properties.containsKey(key))
		{
			Value		item = (Value) properties.get(key);

			value = item.getFirstValue();
		}

		return value;
	}

	/**
	 *	This is the method that returns a value to a particular
	 * property in the given settings group. If the value does not
	 * exist, then the defaultValue is returned.
	 */

	public String getProperty(String key, String defaultValue)
	{
		if(key != null)
			key = key.toUpperCase();

		String			value = getProperty(key);

		if (value == null)
		{
			value = defaultValue;
		}

		return value;
	}

	public int getPropertyAsInt(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		Integer		value = getPropertyAsInteger(key);

		// -1 is returned both when the property is missing and when it is not an integer, so a
		// stored -1 cannot be told apart.
		if (value == null) return -1;
		else return value.intValue();
	}

	public int getPropertyAsInt(String key, int defaultValue)
	{
		if(key != null)
			key = key.toUpperCase();

		Integer		value = getPropertyAsInteger(key);

		if (value == null) return defaultValue;
		else return value.intValue();
	}

	public Integer getPropertyAsInteger(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String			value = getProperty(key);
		Integer			result = null;

		if (value == null)
		{
			result = null;
		}
		else
		{
			try
			{
				int			ii = Integer.parseInt(value);

				result = new Integer(ii);
			}

			catch (Exception e)
			{
			}
		}

		return result;
	}

	public Integer getPropertyAsInteger(String key, Integer defaultValue)
	{
		if(key != null)
			key = key.toUpperCase();

		Integer		value = getPropertyAsInteger(key);

		if (value == null) value = defaultValue;

		return value;
	}

	public byte[] getPropertyAsByteArray(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String				value = getProperty(key);
		byte[]				result = null;

		if (value == null)
		{
			result = null;
		}
		else
		{
			try
			{
				// Text that cannot be decoded yields null through the caught exception.
				result = AppBase64.decode(value);
			}

			catch (Exception e)
			{}
		}

		return result;
	}

	public byte[] getPropertyAsByteArray(String key, byte[] defaultValue)
	{
		if(key != null)
			key = key.toUpperCase();

		byte[] value = getPropertyAsByteArray(key);

		if (value == null) value = defaultValue;

		return value;
	}

	public Boolean getPropertyAsBoolean(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		String		value = getProperty(key);
		Boolean		result = null;

		if (value != null)
		{
			value = value.toUpperCase();

			if (value.equals("TRUE"))
			{
				result = new Boolean(true);
			}
			else if (value.equals("FALSE"))
			{
				result = new Boolean(false);
			}
			else
			{
				try
				{
					// Any other integer text counts as well: "2" gives true, "0" and "-1" give
					// false. Text such as "yes" gives null.
					int		numeric = Integer.parseInt(value);

					if (numeric > 0) result = new Boolean(true);
					else result = new Boolean(false);
				}
				catch (Exception e)
				{
				}
			}
		}

		return result;
	}

	public Boolean getPropertyAsBoolean(String key, boolean defaultValue)
			{ return getPropertyAsBoolean(key, new Boolean(defaultValue)); }

	public Boolean getPropertyAsBoolean(String key, Boolean defaultValue)
	{
		if(key != null)
			key = key.toUpperCase();

		Boolean			value = getPropertyAsBoolean(key);

		if (value == null) value = defaultValue;

		return value;
	}

	/**
	 *	This is the method that deletes a particular property
	 * in the given group.
	 */

	public void deleteProperty(String key)
	{
		if(key != null)
			key = key.toUpperCase();

		if (properties.containsKey(key))
		{
			// The key is kept and reset to the empty marker instead of being removed.
			// containsProperty therefore stays true, and getPropertiesIncludingEmpty returns
			// {"<default>"}.
			setProperty(key, EMPTY_VALUE);

			root.setChanged(true);
		}
	}

	/**
	 *	This is the overridden toString() method. It returns the
	 * path to the settings file, instead of retuning a detailed
	 * description of the settings object.
	 */

	public String toString()
			{ return root.settingsFile; }

	/**	Prints this group.
	 */

	public void print()
			{ print(this, path + "\\"); }

	/**	Prints the root group.
	 */

	public void printRoot()
			{ print(root); }

	public static void print(AppSettingsGroup setting)
			{ print(setting, ""); }

	public static void print(AppSettingsGroup setting, String offset)
	{
		String	currentKey;

		for (Enumeration keys = setting.properties.keys(); keys.hasMoreElements();)
		{
			currentKey = (String) keys.nextElement();

			System.out.println(offset + currentKey + "\t" + setting.properties.get(currentKey).toString());
		}

		for (Enumeration keys = setting.subGroups.keys(); keys.hasMoreElements();)
		{
			currentKey = (String) keys.nextElement();
			System.out.println(offset + "+-" + currentKey);

			print((AppSettingsGroup) setting.subGroups.get(currentKey), offset + "| ");
		}
	}

//	Inner Classes - Special data structures for storing values.
/**
 *	Inner classes for property values
 */

	private class Value
	{
		private Vector					values = new Vector(1);
		private String					comment = null;

		public Value(String val)
		{
			addValue(val);
		}

		public Value(String vals[])
		{
			setValues(vals);
		}

		public void addValue(String value)
		{
			// Null, blank and marker values are kept only as a single marker in an otherwise empty
			// list. A real value replaces the marker, and duplicates are skipped.
			if ((value == null) || (value.trim().equals("")) || (EMPTY_VALUE.equals(value)))
			{
				if (values.size() == 0)
				{
					values.addElement(EMPTY_VALUE);
				}
			}
			else
			{
				if (values.contains(value) == false)
				{
					values.addElement(value);

					if (values.contains(EMPTY_VALUE)) values.removeElement(EMPTY_VALUE);
				}
			}
		}

		public void setValue(String value)
		{
			values.removeAllElements();
			addValue(value);
		}

		public void setValues(String[] values)
		{
			// If the first element is the empty marker, the whole array is dropped, e.g.
			// {"<default>", "a"} stores only the marker.
			if ((values.length == 0) || (EMPTY_VALUE.equals(values[0])))
			{
				setValue(EMPTY_VALUE);
			}
			else
			{
				this.values = new Vector(values.length);
				for (int i = 0; i < values.length; i++)
				{
					addValue(values[i]);
				}
			}
		}

		public String[] getValues()
		{
			if (isEmpty())
			{
				return(new String[0]);
			}

			String[]		rval = new String[values.size()];

			for (int i = 0; i < values.size(); i++)
			{
				rval[i] = (String) values.elementAt(i);
			}

			return rval;
		}

		public boolean isEmpty()
		{
			// A property holding only the marker counts as having no value.
			return((values.size() == 0) || (EMPTY_VALUE.equals(values.elementAt(0))));
		}

		public String getFirstValue()
		{
			if (isEmpty()) return(null);
			else return (String) values.elementAt(0);
		}

		public int count()
		{
			if (isEmpty()) return(0);
			else return(values.size());
		}

		public void setComment(String comment)
		{ this.comment = comment; }

		public String getComment()
		{ return comment; }
	}
};
