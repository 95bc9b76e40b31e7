/*
 * Declares the visitor side of an export/import walk over entities, entity sets and attributes,
 * with pre and post hooks around each and iterators the visitor returns to pick which attributes
 * and entities get visited.
 */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.util.marshal.IAppIterator;

/**
 * Export/import Visitor interface
 * 
 */

public interface IAppVisitor
{
  public IAppIterator getAttributeIterator(IAppEntity v);

  public void visitEntityPre(IAppEntity v);
  public void visitEntityPost(IAppEntity v);

  public IAppIterator getEntityIterator(IAppEntitySet es);
  public void visitEntitySetPre(IAppEntitySet es);
  public void visitEntitySetPost(IAppEntitySet es);


  public void visitAttributePre(AppAttributeInfo ai);
  public void visitAttribute(AppAttributeInfo ai, Object bf);
  public void visitAttributePost(AppAttributeInfo ai);  
}
