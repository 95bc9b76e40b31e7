/*
 * Holds an int in a public field so all holders of one instance share its updates.
 */
package com.hp.ifc.wf;

/**
 * Mutable int holder.
 */

class refInt
{

	public int value;

	public refInt()
	{
		value = 0;
	}


	public refInt(int value)
	{
		this.value = value;

	}

	public void increase()
	{
		value++;
	}

	public void add(int add)
	{
		value+=add;
	}

}
