package com.hp.ifc.util;

/**
 * This entity is treated specially by the <code>AppWeakReferences</code> class:
 * If its <code>turnWeak</code> method is invoked, it should
 * try to force itself out of memory.
 */
public interface IAppCanTurnWeak
{
    /** 
     * Turn this value into a weak reference.
     */
    void turnWeak();
}
