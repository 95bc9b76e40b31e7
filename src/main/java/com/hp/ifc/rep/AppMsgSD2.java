package com.hp.ifc.rep;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppUtilities;

import java.io.Serializable;

/**
 * AppMsg srv side.
 */
public final class AppMsgSD2 {
    /**
     * Fields mirror the encoded layout written by toRuntimeException and read back by the package
     * constructor. A field added here must be added to both, at the same position.
     */
    private long id;
    /**
     * -1 marks a topic that was never set. Created messages encode -1, and getTopic reports it as
     * 0.
     */
    private int topic = -1;
    private AppOID entityContext;
    private AppOID[] attributeContext;
    private Object param1;
    private Object param2;
    /** @java2 transient */
    private transient AppDictionary dict;
    // used when the message does not have the correct format
    /** @java2 transient */
    private transient String hardcodedMessage;

    private AppMsgSD2() {}

    /**
     * Rebuilds a message from an exception produced by toRuntimeException. Fields are read in
     * exactly the order they were written, so the two methods must change together. An unexpected
     * format id or any read failure keeps the raw exception text, and toString then returns that
     * text unchanged.
     */
    AppMsgSD2(AppDictionary dict, RuntimeException on2_msg) {
        this();
        this.dict = dict;
        try {
            AppMemoryStream stream = new AppMemoryStream(AppUtilities.toByteArray(on2_msg.getMessage()));
            // Format id 0 is the only layout understood; any other value goes to the fallback.
            if (stream.readInt() != 0) {
                throw new Exception();
            }
            this.id = ((AppDataStream) stream).readLong();
            this.topic = stream.readInt();
            // An OID is always created here, even for the 0 written when the entity context was
            // null. toString skips an entity context whose value is 0.
            this.entityContext = new AppOID(((AppDataStream) stream).readLong());
            // A length of 0 leaves attributeContext null, so an empty array and a null array both
            // come back as null.
            int length = stream.readInt();
            if (length > 0) {
                long[] on2_ids = ((AppDataStream) stream).readLongs(length);
                this.attributeContext = new AppOID[length];
                for (int i = 0; i < length; i++) {
                    this.attributeContext[i] = new AppOID(on2_ids[i]);
                }
            }
            // Parameter tags: 0 none, 1 an OID stored as a long, 2 text. Tag 0 leaves the
            // parameter null. Parameters that were other objects come back as their toString text.
            int type = stream.readInt();
            if (type == 1) {
                this.param1 = new AppOID(((AppDataStream) stream).readLong());
            } else if (type == 2) {
                this.param1 = ((AppDataStream) stream).readUTF();
            }
            type = stream.readInt();
            if (type == 1) {
                this.param2 = new AppOID(((AppDataStream) stream).readLong());
            } else if (type == 2) {
                this.param2 = ((AppDataStream) stream).readUTF();
            }
        } catch (Exception t) {
            // loading/parsing of AppMsg is not so important
            // so forget errors
            hardcodedMessage = on2_msg.getMessage();
        }
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId) {
        return create(messageId, (Object) null);
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param param1 The value that will replace the first occurence of %1.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, Object param1) {
        return create(messageId, param1, (Object) null);
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param param1 The value that will replace the first occurence of %1.
     * @param param2 The value that will replace the first occurence of %2.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, Object param1, Object param2) {
        // Null parameters stay null and are encoded as absent. Non-null ones must be Serializable
        // or IAppPersistable, as asserted below. The message is only encoded into the returned
        // exception; it is not thrown here.
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }
        if (param2 != null) {
            AppDebug.assert_(param2 instanceof Serializable || param2 instanceof IAppPersistable);
            msg.param2 = param2;
        }

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext) {
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param param1 The value that will replace the first occurence of %1.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext, Object param1) {
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param param1 The value that will replace the first occurence of %1.
     * @param param2 The value that will replace the first occurence of %2.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext, Object param1, Object param2) {
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }
        if (param2 != null) {
            AppDebug.assert_(param2 instanceof Serializable || param2 instanceof IAppPersistable);
            msg.param2 = param2;
        }

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param attributeContext The value that will replace the first occurence of %a.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext, AppOID[] attributeContext) {
        AppDebug.println("message: " + messageId + " entityContext: " + entityContext + " attributeContext: " + attributeContext);
        // This overload needs a non-null attributeContext. Use an entity-only overload when there
        // are no attributes.
        AppDebug.assert_(attributeContext != null);

        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;
        msg.attributeContext = attributeContext;

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param attributeContext The value that will replace the first occurence of %a.
     * @param param1 The value that will replace the first occurence of %1.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext, AppOID[] attributeContext, Object param1) {
        AppDebug.assert_(attributeContext != null);

        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;
        msg.attributeContext = attributeContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }

        return msg.toRuntimeException();
    }

    /**
     * Create an exception with the specified message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param attributeContext The value that will replace the first occurence of %a.
     * @param param1 The value that will replace the first occurence of %1.
     * @param param2 The value that will replace the first occurence of %2.
     * @return The runtime exception with the exception.
     */
    public static RuntimeException create(long messageId, AppOID entityContext, AppOID[] attributeContext, Object param1, Object param2) {
        AppDebug.assert_(attributeContext != null);

        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;
        msg.attributeContext = attributeContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }
        if (param2 != null) {
            AppDebug.assert_(param2 instanceof Serializable || param2 instanceof IAppPersistable);
            msg.param2 = param2;
        }

        return msg.toRuntimeException();
    }

    /**
     * Translate the message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param attributeContext The value that will replace the first occurence of %a.
     * @param param1 The value that will replace the first occurence of %1.
     * @return The translated message text.
     */
    public static String translate(long messageId, AppOID entityContext, AppOID[] attributeContext, Object param1) {
        // Builds the text directly without encoding, so non-OID parameters are formatted from the
        // objects themselves.
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;
        msg.attributeContext = attributeContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }

        return msg.toString();
    }

    /**
     * Translate the message.
     *
     * @param messageId The message id.
     * @param entityContext The value that will replace the first occurence of %e.
     * @param attributeContext The value that will replace the first occurence of %a.
     * @param param1 The value that will replace the first occurence of %1.
     * @param param2 The value that will replace the first occurence of %2.
     * @return The translated message text.
     */
    public static String translate(long messageId, AppOID entityContext, AppOID[] attributeContext, Object param1, Object param2) {
        AppMsgSD2 msg = new AppMsgSD2();
        msg.id = messageId;
        msg.entityContext = entityContext;
        msg.attributeContext = attributeContext;

        if (param1 != null) {
            AppDebug.assert_(param1 instanceof Serializable || param1 instanceof IAppPersistable);
            msg.param1 = param1;
        }
        if (param2 != null) {
            AppDebug.assert_(param2 instanceof Serializable || param2 instanceof IAppPersistable);
            msg.param2 = param2;
        }

        return msg.toString();
    }

    /**
     * Return the message id.
     *
     * @return The message id.
     */
    public long getId() {
        return this.id;
    }

    /**
     * Return the topic.
     *
     * @return The topic.
     */
    public int getTopic() {
        // The first call turns an unset topic into 0 and stores it, so later calls also see 0.
        if (this.topic == -1) {
            this.topic = 0;
        }
        return this.topic;
    }

    /**
     * Return the entity context.
     *
     * @return The entity context.
     */
    public AppOID getEntityContext() {
        return this.entityContext;
    }

    /**
     * Return the attribute context.
     *
     * @return The attribute context.
     */
    public AppOID[] getAttributeContext() {
        return this.attributeContext;
    }

    /**
     * Return the parameter 1.
     *
     * @return The parameter 1.
     */
    public Object getParam1() {
        return this.param1;
    }

    /**
     * Return the parameter 2.
     *
     * @return The parameter 2.
     */
    public Object getParam2() {
        return this.param2;
    }

    /**
     * A fallback raw message bypasses all formatting. Otherwise the entity context is replaced
     * first, then the attributes, then %1 and %2. A placeholder inside an earlier substituted
     * value can therefore be replaced by a later step.
     */
    public String toString() {
        if (this.hardcodedMessage != null) {
            return this.hardcodedMessage;
        }

        // The dictionary is fetched lazily. Messages built by create have none, while decoded
        // messages carry the one passed to the constructor.
        if (this.dict == null) {
            this.dict = AppDictionary.getInstance();
        }

        String messageText = this.dict.getMessageText(this.id);
        // In debug builds a missing text is reported and replaced with a placeholder naming the
        // id.
        if (AppCompilerDirectives.DEBUG && messageText == null) {
            System.out.println(
                "\nYou have to add a message with id " + this.id + 
                " in the language with LCID " + this.dict.getLocale() + "\n");
            messageText = "Unknown message id : " + this.id;
        }

        // Replace the entity context
        if (this.entityContext != null && this.entityContext.longValue() != 0L) {
            messageText = AppUtilities.capitalize(AppUtilities.replace(messageText, "%e", this.dict.getEntityText(this.entityContext).toLowerCase(), true));
        }

        // Replace the attribute context
        if (this.attributeContext != null) {
            // Captions are joined by single spaces and null entries are skipped. For captions
            // "Name" and "Code" the result is "Name Code"; the trim removes the trailing space.
            String attrs = "";
            for (int i = 0; i < this.attributeContext.length; i++) {
                if (this.attributeContext[i] != null) {
                    attrs += AppUtilities.toCaptionWithoutAmpersand(this.dict.getAttributeText(this.attributeContext[i])) + " ";
                }
            }
            messageText = AppUtilities.replace(messageText, "%a", attrs.trim(), true);
        }

        // Replace parameter 1
        if (this.param1 != null) {
            // OID parameters are looked up in the dictionary; anything else uses its toString.
            if (this.param1 instanceof AppOID) {
                messageText = AppUtilities.replace(messageText, "%1", this.dict.getText((AppOID)this.param1), false);
            } else {
                messageText = AppUtilities.replace(messageText, "%1", this.param1.toString(), false);
            }
        }

        // Replace parameter 2
        if (this.param2 != null) {
            if (this.param2 instanceof AppOID) {
                messageText = AppUtilities.replace(messageText, "%2", this.dict.getText((AppOID)this.param2), false);
            } else {
                messageText = AppUtilities.replace(messageText, "%2", this.param2.toString(), false);
            }
        }

        // Leftover placeholders mean too few values were supplied. This is reported only in debug
        // builds, and the text is returned as is.
        if (AppCompilerDirectives.DEBUG) {
            if (messageText.indexOf("%e") != -1 ||
                messageText.indexOf("%a") != -1 ||
                messageText.indexOf("%1") != -1 ||
                messageText.indexOf("%2") != -1) {

                System.out.println(
                    "\nNot enough parameters were provided to create a correct message.\n" +
                    "  Message id   : " + this.id + "\n" +
                    "  Message text : " + messageText + "\n" +
                    "Please correct this.\n");
            }
        }

        return AppUtilities.capitalize(messageText);
    }

    /**
     * Encodes the message as the exception text in this order: format id 0, id, topic, entity
     * value (0 for none), attribute count and values, then a tag and value for each parameter. For
     * create(42) alone this is int 0, long 42, int -1, long 0, then three int 0s. The write order
     * must match the package constructor.
     */
    private RuntimeException toRuntimeException() {
        AppMemoryStream stream = new AppMemoryStream();
        stream.writeInt(0); // format id
        ((AppDataStream) stream).writeLong(this.id);
        stream.writeInt(this.topic);
        ((AppDataStream) stream).writeLong(this.entityContext == null ? 0L : this.entityContext.longValue());

        if (this.attributeContext != null) {
            stream.writeInt(this.attributeContext.length);
            long[] on2_ids = new long[this.attributeContext.length];
            for (int i = 0; i < this.attributeContext.length; i++) {
                on2_ids[i] = this.attributeContext[i].longValue();
            }
            ((AppDataStream) stream).writeLongs(on2_ids);
        } else {
            stream.writeInt(0);
        }

        // Tag 1 stores the OID value and tag 2 stores toString text, so any other parameter type
        // is decoded as a String.
        if (this.param1 == null) {
            stream.writeInt(0);
        } else if (this.param1 instanceof AppOID) {
            stream.writeInt(1);
            ((AppDataStream) stream).writeLong(((AppOID)this.param1).longValue());
        } else {
            stream.writeInt(2);
            ((AppDataStream) stream).writeUTF(this.param1.toString());
        }

        if (this.param2 == null) {
            stream.writeInt(0);
        } else if (this.param2 instanceof AppOID) {
            stream.writeInt(1);
            ((AppDataStream) stream).writeLong(((AppOID)this.param2).longValue());
        } else {
            stream.writeInt(2);
            ((AppDataStream) stream).writeUTF(this.param2.toString());
        }

        // The bytes travel as the exception message; the package constructor converts them back
        // with AppUtilities.toByteArray.
        return new RuntimeException(AppUtilities.toString(stream.toByteArray()));
    }
}
