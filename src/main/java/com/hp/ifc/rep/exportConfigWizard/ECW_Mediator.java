package com.hp.ifc.rep.exportConfigWizard;

/**
 * 	The mediator acts as central place where components can communicate
 * 	without being dependent on each other. Each centralized function 
 * 	have a name and get implemented only once.
 */
public abstract class ECW_Mediator {
}
