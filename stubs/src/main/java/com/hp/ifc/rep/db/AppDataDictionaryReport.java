/*
 * Stand-in for the data dictionary report of the product's application server (not in the tree).
 * Clients reach it through IAppDataDictionaryReport: in-process (AppORB.proxyOf) or over ITP through
 * PAppDataDictionaryReport and SAppDataDictionaryReport. It writes the XML item detail of an entity
 * from the repository definitions the server holds (AppObjectModel, read from the stand-in's data).
 */
package com.hp.ifc.rep.db;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.db.ps.IAppDataDictionaryReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reports the data dictionary as XML. The item detail of an entity is an <code>ItemDetail</code>
 * document holding an <code>Entity</code> element with an <code>Attribute</code> element for each
 * of its attributes (those inherited first):
 * <pre>
 * &lt;ItemDetail&gt;
 *  &lt;Entity ID="9300" Name="Person" Label="Person" InheritsFrom="2" Abstract="false" ...&gt;
 *   &lt;Attribute ID="9303" Name="Organization" Label="Organization" Type="Entity reference" Required="false" EntityTo="9200"&gt;&lt;/Attribute&gt;
 *  &lt;/Entity&gt;
 * &lt;/ItemDetail&gt;
 * </pre>
 * When asked to recurse, the attribute of a reference holds the detail of the entity it refers to,
 * down to the depth asked for.
 */
public final class AppDataDictionaryReport implements IAppDataDictionaryReport
{
	public static final String REVISION = "$Revision: 1 $";

	public AppDataDictionaryReport()
	{
	}

	/**
	 * Returns the XML item detail of an entity.
	 *
	 * @param entityId the entity
	 * @param recurse whether the entities referred to are detailed in their reference attributes
	 * @param depth the number of levels of entities referred to that are detailed
	 * @return the document, UTF-8
	 */
	public byte[] toXMLItemDetail(long entityId, boolean recurse, int depth) throws IOException
	{
		if (AppObjectModel.getAllEntities() == null)
			AppObjectModel.refresh();
		AppEntityInfo entity = AppObjectModel.getEntityInfo(entityId);
		if (entity == null)
			throw new AppException("The data dictionary has no entity " + entityId + ".");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		AppXmlWriter out = new AppXmlWriter(bytes);
		out.markup("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.startElement("ItemDetail");
		out.markup("\n");
		writeEntity(out, entity, recurse ? depth : 0);
		out.endElement("ItemDetail");
		out.markup("\n");
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Writes the detail of an entity and its attributes.
	 *
	 * @param levels the levels of entities referred to still to detail
	 */
	private void writeEntity(AppXmlWriter out, AppEntityInfo entity, int levels) throws IOException
	{
		out.startElement("Entity");
		out.attribute("ID", entity.getID().toString());
		out.attribute("Name", entity.getName());
		out.attribute("Label", entity.getText());
		if (entity.getInheritedFromInfo() != null)
			out.attribute("InheritsFrom", entity.getInheritedFromInfo().getID().toString());
		out.attribute("Abstract", String.valueOf(entity.isAbstract()));
		out.attribute("Master", String.valueOf(entity.isMaster()));
		out.attribute("Authorizable", String.valueOf(entity.isAuthorizable()));
		out.attribute("Code", String.valueOf(entity.isCode()));
		out.attribute("HomeClass", entity.getHomeClass().getName());
		out.attribute("EntityClass", entity.getEntityClass().getName());
		out.markup("\n");

		AppAttributeInfo[] attributes = entity.getAttributes();
		for (int i = 0; i < attributes.length; i++)
		{
			AppAttributeInfo attribute = attributes[i];
			AppEntityInfo entityTo = attribute.getEntityToInfo();
			out.startElement("Attribute");
			out.attribute("ID", attribute.getID().toString());
			out.attribute("Name", attribute.getName());
			out.attribute("Label", attribute.getText());
			out.attribute("Type", attribute.getAttributeTypeName());
			out.attribute("Required", String.valueOf(entity.isRequired(attribute)));
			if (attribute.getEntityInfo() != entity)
				out.attribute("InheritedFrom", attribute.getEntityInfo().getID().toString());
			if (entityTo != null)
				out.attribute("EntityTo", entityTo.getID().toString());
			if (entityTo != null && levels > 0)
			{
				out.markup("\n");
				writeEntity(out, entityTo, levels - 1);
			}
			out.endElement("Attribute");
			out.markup("\n");
		}
		out.endElement("Entity");
		out.markup("\n");
	}
}
