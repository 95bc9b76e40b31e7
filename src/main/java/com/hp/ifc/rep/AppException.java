package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;

/**
 * The exception of the product. It carries the id of a message of the
 * dictionary and the values that complete the text of the message:
 * <ul>
 * <li>%e is replaced by the name of the entity context,</li>
 * <li>%a is replaced by the names of the attributes of the attribute context,</li>
 * <li>%1, %2, ... are replaced by the parameters; an <code>AppOID</code>
 * parameter is replaced by the text the dictionary holds for it.</li>
 * </ul>
 * The text is made in the language of the dictionary it is asked for, so the
 * exception can be raised on the server and shown on the client.
 * <code>AppMsg</code> is the factory of these exceptions. An exception made
 * from a plain text (no message id) shows that text as it is.
 */
public class AppException extends RuntimeException
{
	/** The id of the message, 0 when the exception has a plain text */
	private long id;

	/** The entity the message is about, replaces %e */
	private AppOID entityContext;

	/** The attributes the message is about, replace %a */
	private AppOID[] attributeContext;

	/** The values replacing %1, %2, ... */
	private Object[] parameters;

	/** The dictionary of the last translation */
	private transient AppDictionary dictionary;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Creates an exception with a plain text.
	 *
	 * @param message The text of the exception.
	 */
	public AppException(String message)
	{
		super(message);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 */
	public AppException(long id)
	{
		this(id, null, null, (Object[]) null);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param p1 The value that replaces %1.
	 */
	public AppException(long id, Object p1)
	{
		this(id, null, null, new Object[] {p1});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param p1 The value that replaces %1.
	 * @param p2 The value that replaces %2.
	 */
	public AppException(long id, Object p1, Object p2)
	{
		this(id, null, null, new Object[] {p1, p2});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param parameters The values that replace %1, %2, ...
	 */
	public AppException(long id, Object[] parameters)
	{
		this(id, null, null, parameters);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 */
	public AppException(long id, AppOID entityContext)
	{
		this(id, entityContext, null, (Object[]) null);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param p1 The value that replaces %1.
	 */
	public AppException(long id, AppOID entityContext, Object p1)
	{
		this(id, entityContext, null, new Object[] {p1});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param p1 The value that replaces %1.
	 * @param p2 The value that replaces %2.
	 */
	public AppException(long id, AppOID entityContext, Object p1, Object p2)
	{
		this(id, entityContext, null, new Object[] {p1, p2});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param parameters The values that replace %1, %2, ...
	 */
	public AppException(long id, AppOID entityContext, Object[] parameters)
	{
		this(id, entityContext, null, parameters);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 */
	public AppException(long id, AppOID entityContext, AppOID[] attributeContext)
	{
		this(id, entityContext, attributeContext, (Object[]) null);
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param p1 The value that replaces %1.
	 */
	public AppException(long id, AppOID entityContext, AppOID[] attributeContext, Object p1)
	{
		this(id, entityContext, attributeContext, new Object[] {p1});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param p1 The value that replaces %1.
	 * @param p2 The value that replaces %2.
	 */
	public AppException(long id, AppOID entityContext, AppOID[] attributeContext, Object p1, Object p2)
	{
		this(id, entityContext, attributeContext, new Object[] {p1, p2});
	}

	/**
	 * Creates an exception with the specified message.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param parameters The values that replace %1, %2, ...
	 */
	public AppException(long id, AppOID entityContext, AppOID[] attributeContext, Object[] parameters)
	{
		super();
		this.id = id;
		this.entityContext = entityContext;
		this.attributeContext = attributeContext;
		this.parameters = parameters;
	}

	/**
	 * Translates a message without raising it.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param p1 The value that replaces %1.
	 * @return The text of the message in the current language.
	 */
	public static String translate(long id, AppOID entityContext, AppOID[] attributeContext, Object p1)
	{
		return new AppException(id, entityContext, attributeContext, p1).getMessage();
	}

	/**
	 * Translates a message without raising it.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param p1 The value that replaces %1.
	 * @param p2 The value that replaces %2.
	 * @return The text of the message in the current language.
	 */
	public static String translate(long id, AppOID entityContext, AppOID[] attributeContext, Object p1, Object p2)
	{
		return new AppException(id, entityContext, attributeContext, p1, p2).getMessage();
	}

	/**
	 * Translates a message without raising it.
	 *
	 * @param id The message id.
	 * @param entityContext The entity that replaces %e.
	 * @param attributeContext The attributes that replace %a.
	 * @param parameters The values that replace %1, %2, ...
	 * @return The text of the message in the current language.
	 */
	public static String translate(long id, AppOID entityContext, AppOID[] attributeContext, Object[] parameters)
	{
		return new AppException(id, entityContext, attributeContext, parameters).getMessage();
	}

	/**
	 * Returns the message id.
	 *
	 * @return The message id, 0 for an exception with a plain text.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * Returns the entity context.
	 *
	 * @return The entity that replaces %e.
	 */
	public AppOID getEntityContext()
	{
		return entityContext;
	}

	/**
	 * Returns the attribute context.
	 *
	 * @return The attributes that replace %a.
	 */
	public AppOID[] getAttributeContext()
	{
		return attributeContext;
	}

	/**
	 * Returns the first parameter.
	 *
	 * @return The value that replaces %1.
	 */
	public Object getParam1()
	{
		return (parameters == null || parameters.length == 0) ? null : parameters[0];
	}

	/**
	 * Returns the text of the exception in the language of the given
	 * dictionary. The dictionary is kept: <code>getMessage()</code> answers
	 * in the same language afterwards.
	 *
	 * @param dict The dictionary to take the texts from.
	 * @return The text of the exception.
	 */
	public String getMessage(AppDictionary dict)
	{
		dictionary = dict;
		return getMessage();
	}

	/**
	 * Returns the text of the exception, in the language of the dictionary
	 * last asked for, otherwise of the current dictionary.
	 *
	 * @return The text of the exception.
	 */
	public String getMessage()
	{
		if (id == 0L)
		{
			return super.getMessage();
		}

		AppDictionary dict = dictionary != null ? dictionary : AppDictionary.getInstance();

		String messageText = dict.getMessageText(id);
		if (messageText == null)
		{
			messageText = "Unknown message id : " + id;
		}

		// Replace the entity context
		if (entityContext != null && entityContext.longValue() != 0L)
		{
			messageText = AppUtilities.capitalize(AppUtilities.replace(messageText, "%e", dict.getEntityText(entityContext).toLowerCase(), true));
		}

		// Replace the attribute context
		if (attributeContext != null)
		{
			String attrs = "";
			for (int i = 0; i < attributeContext.length; i++)
			{
				if (attributeContext[i] != null)
				{
					attrs += AppUtilities.toCaptionWithoutAmpersand(dict.getAttributeText(attributeContext[i])) + " ";
				}
			}
			messageText = AppUtilities.replace(messageText, "%a", attrs.trim(), true);
		}

		// Replace the parameters
		if (parameters != null)
		{
			for (int i = 0; i < parameters.length; i++)
			{
				if (parameters[i] != null)
				{
					String value = parameters[i] instanceof AppOID ? dict.getText((AppOID) parameters[i]) : parameters[i].toString();
					messageText = AppUtilities.replace(messageText, "%" + (i + 1), value, false);
				}
			}
		}

		return AppUtilities.capitalize(messageText);
	}
}
