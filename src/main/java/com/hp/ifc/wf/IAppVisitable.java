package com.hp.ifc.wf;

/**
 * Export/import Visitable interface.
 * See {@link IAppVisitor IAppVisitor} for the visitor side.
 * @see IAppVisitor
 */
public interface IAppVisitable
{
  /**
   * Entry point for IAppVisitor, whose methods cover entities, entity sets and attributes.
   */
  public void accept( IAppVisitor v );
}
