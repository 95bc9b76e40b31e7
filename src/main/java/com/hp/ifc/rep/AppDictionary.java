package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The localised texts of one language: the labels (the names of entities,
 * attributes, fields, ...) and the messages, both by their id.
 * <p>
 * There is one dictionary per locale (LCID). Its texts are read from the
 * repository (through the local cache) the first time a text is asked for
 * once the system is started, and read again when the cache of the texts
 * (205) is refreshed. Texts saved in this session are put in directly.
 */
public final class AppDictionary implements IAppPersistable, IAppCacheUpdateListener
{
	/** The locale of the repository texts, US English */
	private static final int DEFAULT_LCID = 1033;

	/** The id of the cache of the texts */
	private static final long CACHE_TEXTS = 205L;

	/** The dictionaries by their locale */
	private static final Hashtable dictionaries = new Hashtable();

	/** Whether a listener for the cache of the texts is registered */
	private static boolean listening = false;

	/** The locale of this dictionary */
	private int lcid;

	/** The label texts, String by label id */
	private AppHashTable labels = new AppHashTable();

	/** The messages, AppMessage by message id */
	private AppHashTable messages = new AppHashTable();

	/** Whether the texts were read from the repository */
	private transient boolean loaded = false;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructor for reading a dictionary from a stream.
	 */
	public AppDictionary()
	{
	}

	/**
	 * Constructs the empty dictionary of a locale.
	 */
	private AppDictionary(int lcid)
	{
		this.lcid = lcid;
	}

	/**
	 * Returns the dictionary in the language of the current session.
	 *
	 * @return The dictionary.
	 */
	public static AppDictionary getInstance()
	{
		AppSession session = AppWorkflowManager.getCurrentSession();

		return getInstance(session != null ? session.getLocale() : getDefaultLocale());
	}

	/**
	 * Returns the dictionary of a locale.
	 *
	 * @param lcid The locale id.
	 * @return The dictionary.
	 */
	public static AppDictionary getInstance(int lcid)
	{
		synchronized (dictionaries)
		{
			Integer key = new Integer(lcid);
			AppDictionary dictionary = (AppDictionary) dictionaries.get(key);
			if (dictionary == null)
			{
				dictionary = new AppDictionary(lcid);
				dictionaries.put(key, dictionary);
			}
			return dictionary;
		}
	}

	/**
	 * Returns the locale used when no locale is chosen.
	 *
	 * @return The locale id of the repository texts.
	 */
	public static int getDefaultLocale()
	{
		return DEFAULT_LCID;
	}

	/**
	 * Returns the locale of this dictionary.
	 *
	 * @return The locale id.
	 */
	public int getLocale()
	{
		return lcid;
	}

	/**
	 * Tests if the dictionary holds a label.
	 *
	 * @param labelID The label id.
	 * @return <code>true</code> if there is a text for the label.
	 */
	public boolean contains(AppOID labelID)
	{
		assureLoaded();
		return labelID != null && labels.containsKey(labelID);
	}

	/**
	 * Returns the text of a label.
	 *
	 * @param labelID The label id.
	 * @return The text, the id if the dictionary has no text for it, or
	 *         <code>null</code> if there is no label.
	 */
	public String getLabelText(AppOID labelID)
	{
		if (labelID == null)
		{
			return null;
		}

		assureLoaded();
		String text = (String) labels.get(labelID);
		return text != null ? text : labelID.toString();
	}

	/**
	 * Returns the text of a label.
	 *
	 * @param labelID The label id.
	 * @return The text, or the id if the dictionary has no text for it.
	 */
	public String getLabelText(long labelID)
	{
		return getLabelText(new AppOID(labelID));
	}

	/**
	 * Returns the text of a label with its parameters filled in.
	 *
	 * @param labelID The label id.
	 * @param parameters The values that replace %1, %2, ...
	 * @return The text.
	 */
	public String getLabelText(long labelID, String[] parameters)
	{
		String text = getLabelText(labelID);

		if (parameters != null)
		{
			for (int i = 0; i < parameters.length; i++)
			{
				text = AppUtilities.replace(text, "%" + (i + 1), parameters[i] == null ? "" : parameters[i], false);
			}
		}
		return text;
	}

	/**
	 * Returns the text of a message.
	 *
	 * @param messageID The message id.
	 * @return The text, or <code>null</code> if the dictionary has no such message.
	 */
	public String getMessageText(long messageID)
	{
		assureLoaded();
		AppMessage message = (AppMessage) messages.get(new AppOID(messageID));
		return message == null ? null : message.getText();
	}

	/**
	 * Returns the name of an entity in this language.
	 *
	 * @param entityID The entity id.
	 * @return The text of the entity's label, its name if it has none.
	 */
	public String getEntityText(AppOID entityID)
	{
		AppEntityInfo info = AppObjectModel.getEntityInfo(entityID);
		if (info == null)
		{
			return String.valueOf(entityID);
		}
		if (info.getLabelID() == null || !contains(info.getLabelID()))
		{
			return info.getName();
		}
		return getLabelText(info.getLabelID());
	}

	/**
	 * Returns the name of an attribute in this language.
	 *
	 * @param attributeID The attribute id.
	 * @return The text of the attribute's label, its name if it has none.
	 */
	public String getAttributeText(AppOID attributeID)
	{
		AppAttributeInfo info = AppObjectModel.getAttributeInfo(attributeID);
		if (info == null)
		{
			return String.valueOf(attributeID);
		}
		if (info.getLabelID() == null || !contains(info.getLabelID()))
		{
			return info.getName();
		}
		return getLabelText(info.getLabelID());
	}

	/**
	 * Returns the text for an id: the name of the entity or attribute with
	 * that id, else the text of the label with that id.
	 *
	 * @param id The id.
	 * @return The text, or the id if there is none.
	 */
	public String getText(AppOID id)
	{
		if (AppObjectModel.getEntityInfo(id) != null)
		{
			return getEntityText(id);
		}
		if (AppObjectModel.getAttributeInfo(id) != null)
		{
			return getAttributeText(id);
		}
		return getLabelText(id);
	}

	/**
	 * Puts the text of a label in the dictionary.
	 *
	 * @param labelID The label id.
	 * @param text The text.
	 */
	public void putLabelText(AppOID labelID, String text)
	{
		if (labelID == null)
		{
			return;
		}
		if (text == null)
		{
			labels.remove(labelID);
		}
		else
		{
			labels.put(labelID, text);
		}
	}

	/**
	 * Puts the text of a message in the dictionary, keeping its help flag and severity.
	 *
	 * @param messageID The message id.
	 * @param text The text.
	 */
	public void putMessageText(AppOID messageID, String text)
	{
		AppMessage old = messageID == null ? null : (AppMessage) messages.get(messageID);

		putMessageText(messageID, text, old != null && old.showHelp(), old != null ? old.getSeverity() : AppSeverityEnum.svCritical);
	}

	/**
	 * Puts a message in the dictionary.
	 *
	 * @param messageID The message id.
	 * @param text The text.
	 * @param showHelp Whether help is offered with the message.
	 * @param severity The severity, see <code>AppSeverityEnum</code>.
	 */
	public void putMessageText(AppOID messageID, String text, boolean showHelp, int severity)
	{
		if (messageID == null)
		{
			return;
		}
		if (text == null)
		{
			messages.remove(messageID);
		}
		else
		{
			AppMessage message = new AppMessage(text, showHelp, severity);
			message.setID(messageID);
			messages.put(messageID, message);
		}
	}

	/**
	 * Reads the texts from the repository, once the system is started. If
	 * they cannot be had while not connected, they are asked for again later.
	 */
	private synchronized void assureLoaded()
	{
		if (loaded || !AppSystem.isStarted())
		{
			return;
		}

		loaded = true;
		listen();
		try
		{
			AppDictionary texts = (AppDictionary) AppRepository.refresh(CACHE_TEXTS, "dictionary" + lcid + ".rep",
					"com.hp.ifc.bus.AppSrvRepository", "loadDictionary", new Object[] {new Integer(lcid)});
			if (texts != null)
			{
				labels.putAll(texts.labels);
				messages.putAll(texts.messages);
			}
		}
		catch (Throwable t)
		{
			AppLog.log(AppLog.CTX_SYSTEM, t);
			loaded = AppSystem.isConnected();
		}
	}

	/**
	 * Registers for the updates of the cache of the texts.
	 */
	private static synchronized void listen()
	{
		if (!listening)
		{
			listening = true;
			AppCacheManager.addListener(new AppDictionary(), new AppOID(CACHE_TEXTS));
		}
	}

	/**
	 * The texts changed: every dictionary reads them again when next used.
	 */
	public void cacheUpdate(AppOID entityID, Object sender)
	{
		if (entityID.equals(CACHE_TEXTS))
		{
			synchronized (dictionaries)
			{
				for (Enumeration e = dictionaries.elements(); e.hasMoreElements();)
				{
					((AppDictionary) e.nextElement()).loaded = false;
				}
			}
		}
	}

	/**
	 * Reads the dictionary from the passed stream.
	 */
	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		lcid = stream.readInt();

		labels = new AppHashTable();
		int count = stream.readInt();
		for (int i = 0; i < count; i++)
		{
			AppOID labelID = AppStreamer.readOID(stream);
			labels.put(labelID, AppStreamer.readUTF(stream));
		}

		messages = new AppHashTable();
		count = stream.readInt();
		for (int i = 0; i < count; i++)
		{
			AppMessage message = new AppMessage();
			message.load(stream);
			messages.put(message.getID(), message);
		}
	}

	/**
	 * Writes the dictionary to the passed stream.
	 */
	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);
		stream.writeInt(lcid);

		stream.writeInt(labels.size());
		for (IAppIterator i = labels.getIterator(); !i.atEnd(); i.advance())
		{
			AppStreamer.writeOID(stream, (AppOID) i.key());
			AppStreamer.writeUTF(stream, (String) i.value());
		}

		stream.writeInt(messages.size());
		for (IAppIterator i = messages.getIterator(); !i.atEnd(); i.advance())
		{
			((AppMessage) i.value()).save(stream);
		}
	}
}
