/*
 * Carries a message id, subject, information text and priority on top of AppEvent, and streams
 * them to and from an IAppDataStream. Subclasses call super.save and super.load first, then append
 * their own version number and fields. Each level of the hierarchy therefore checks its own
 * version block in turn.
 */
package com.hp.ifc.net.mq;

import com.hp.ifc.ev.AppEvent;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppCompilerDirectives;

/**
 * Basic message wrapper
 *
 */
public class AppRemoteMessage extends AppEvent
{

    /** Message is low priority **/
    public static final int LOW = 1;
    /** Message is standard priority **/
    public static final int NORMAL = 2;
    /** Message is high priority **/
    public static final int HIGH = 3;

    private long msgID;
    private String subject;
    private String info;
    private int priority;

    public AppRemoteMessage(long msgId, String subj, String inf, int prior)
    {
        super();

        msgID = msgId;
        subject = subj;
        info = inf;
        priority = prior;

        // The LOW..HIGH range (1 to 3) is enforced only when AppCompilerDirectives.DEBUG is set;
        // otherwise any int is stored unchecked.
        if (AppCompilerDirectives.DEBUG) {
            if (priority < LOW  ||  priority > HIGH) {
                throw new IllegalArgumentException("Invalid priority : " + priority);
            }
        }
    }

    /**
     * No-arg constructor for load to fill in; the fields stay 0 or null until then.
     */
    public AppRemoteMessage()
    {}

    public void load(IAppDataStream in)
    {
        super.load(in);
        // A version other than 1 stops loading before any field is read.
        if (in.readInt() != 1) {
            throw new AppClassVersionException();
        }

        msgID = in.readLong();
        subject = AppStreamer.readUTF(in);
        info = AppStreamer.readUTF(in);
        // Priority travels as a single byte (see save), so the values 1 to 3 round-trip unchanged.
        priority = in.readByte();
    }

    public void save(IAppDataStream out)
    {
        super.save(out);

        out.writeInt(1); // write version number

        out.writeLong(msgID);
        AppStreamer.writeUTF(out, subject);
        AppStreamer.writeUTF(out, info);
        out.writeByte((byte) priority);
    }

    public long getMessageID()
    {
        return msgID;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getInformation()
    {
        return info;
    }

    public int getPriority()
    {
        return priority;
    }

}
