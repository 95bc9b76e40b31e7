package com.hp.ifc.rep.db;

import static com.hp.ifc.wf.AppTestClient.ORGANIZATION;
import static com.hp.ifc.wf.AppTestClient.PERSON;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.itp.AppItpTestServer;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.db.ps.IAppDataDictionaryReport;
import com.hp.ifc.rep.db.ps.PAppDataDictionaryReport;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The data dictionary report returns the XML item detail of an entity and its attributes: in-process
 * (AppORB.proxyOf, logged in 2-tier as AppStart logs in) and over ITP, from the ITP server started in
 * this JVM on a free loopback port, through PAppDataDictionaryReport.
 */
class AppDataDictionaryReportTest
{
	@TempDir
	static Path folder;

	private static int port;

	@BeforeAll
	static void startServerAndClient() throws IOException
	{
		// Copied before either start: the ITP server and the client are both given this folder.
		AppTestClient.copyUserSettings(folder);

		// the ITP server first: it takes its port from the server settings while the process is no client
		port = AppItpTestServer.start(folder);

		AppTestClient.startClient(folder);
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		AppTestClient.restoreWorkingFolder();
	}

	@Test
	void itemDetailOfAnEntityInProcessAndOverItp() throws Exception
	{
		AppSession session = AppTestClient.logIn();

		IAppDataDictionaryReport report = (IAppDataDictionaryReport) AppORB.proxyOf(IAppDataDictionaryReport.class);
		// In-process the proxy is the implementation itself; its XML is the reference the ITP
		// result is compared with.
		assertEquals(AppDataDictionaryReport.class, report.getClass());
		// Depth 1: a referenced entity is detailed one level, as checked below.
		byte[] xml = report.toXMLItemDetail(PERSON, true, 1);

		Element person = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
			.getDocumentElement().getElementsByTagName("Entity").item(0);
		assertEquals("Person", person.getAttribute("Name"));
		NodeList attributes = person.getElementsByTagName("Attribute");
		Element organization = null;
		int own = 0;
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Element attribute = (Element) attributes.item(i);
			// getElementsByTagName finds descendants at any depth; only the person's own
			// attributes are counted, not those of the organization nested in one of them.
			if (attribute.getParentNode() != person)
				continue;
			own++;
			if (attribute.getAttribute("Name").equals("Organization"))
				organization = attribute;
		}
		// an element for each attribute, those inherited from Object too
		assertEquals(AppObjectModel.getEntityInfo(PERSON).getAttributes().length, own);
		assertEquals("Entity reference", organization.getAttribute("Type"));
		assertEquals(String.valueOf(ORGANIZATION), organization.getAttribute("EntityTo"));
		Element detail = (Element) organization.getElementsByTagName("Entity").item(0);
		assertEquals("Organization", detail.getAttribute("Name"));
		// No entity is nested in the organization detail, so every attribute element found under
		// it is one of its own.
		assertEquals(AppObjectModel.getEntityInfo(ORGANIZATION).getAttributes().length, detail.getElementsByTagName("Attribute").getLength());
		// one level deep: the references of the organization are not detailed
		assertEquals(0, detail.getElementsByTagName("Entity").getLength());

		// Over ITP the proxy is PAppDataDictionaryReport, and its bytes must equal the in-process
		// XML exactly.
		IAppDataDictionaryReport remote = (IAppDataDictionaryReport) AppORB.proxyOf(IAppDataDictionaryReport.class, new AppURL("ITP", "localhost", port));
		assertEquals(PAppDataDictionaryReport.class, remote.getClass());
		assertArrayEquals(xml, remote.toXMLItemDetail(PERSON, true, 1));

		session.end();
	}
}
