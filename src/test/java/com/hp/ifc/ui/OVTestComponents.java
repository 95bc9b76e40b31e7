package com.hp.ifc.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

/**
 * Finds the components of a window as the UI tests drive them.
 */
public final class OVTestComponents
{
	private OVTestComponents()
	{
	}

	/**
	 * Returns the first component of the type in the tree below root, depth first, or null.
	 */
	public static <T> T find(Component root, Class<T> type)
	{
		// The cast never fails, because only instances of type pass the predicate; a null result
		// casts to null.
		return type.cast(find(root, type::isInstance));
	}

	/**
	 * Returns the first component in the tree below root, depth first, that is wanted, or null.
	 */
	public static Component find(Component root, Predicate<Component> wanted)
	{
		// The root is tested before its children, and children are searched in getComponents
		// order, so the first match depth first wins.
		if (wanted.test(root))
			return root;
		if (root instanceof Container)
			for (Component child : ((Container)root).getComponents())
			{
				Component found = find(child, wanted);
				if (found != null)
					return found;
			}
		return null;
	}
}
