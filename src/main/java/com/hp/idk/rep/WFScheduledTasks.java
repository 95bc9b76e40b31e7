/*
 * Read-only entity that exposes a stored scheduled task through four computed attributes. Each
 * getter reads the task from one attribute through getTask and falls back to fixed values when
 * that attribute holds no IAppScheduledTask.
 */
package com.hp.idk.rep;

import com.hp.ifc.sys.AppORB;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.taskman.IAppScheduledTask;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.SpecificGet;

public class WFScheduledTasks extends AppEntity {
    public void initialize() {
        super.initialize();
        // Records cannot be changed or deleted here, and the home also forbids inserting them.
        getProperties().setModifyAllowed(false);
        getProperties().setDeleteAllowed(false);
    }

    public void register() {
        super.register();
        // Each computed attribute is served by one getter below; WFScheduledTasksHome lists the
        // task attribute as their dependency.
        registerSpecificGet(281479052722651L, new SpecificGet() {
            public Object get() {
                return getDate();
            }
        });
        registerSpecificGet(281479052722649L, new SpecificGet() {
            public Object get() {
                return getDescription();
            }
        });
        registerSpecificGet(281479052722650L, new SpecificGet() {
            public Object get() {
                return getServer();
            }
        });
        registerSpecificGet(281479052722652L, new SpecificGet() {
            public Object get() {
                return getType();
            }
        });
    }

    private Object getDate() {
        if (getTask() != null) {
            AppCalendar cal = new AppCalendar(getTask().getWhen());
            // Returns the run time in AppCalendar's double form, and null when there is no task.
            return new Double(cal.toDouble());
        } else
            return null;
    }

    private Object getDescription() {
        // Without a task, a fixed description text is returned.
        if (getTask() != null) {
            return getTask().getDescription();
        } else
            return "Converted task from 4.0";
    }

    private Object getServer() {
        // Without a task, the value is built from the host IP, a colon and the port of the default
        // ORB server.
        if (getTask() != null) {
            return getTask().getURL();
        } else
            return AppORB.getDefaultServerAddress().getAddress().getHostAddress() + ":" + AppORB.getDefaultServerAddress().getPort();
    }

    private Object getType() {
        // Without a task, a fixed type text is returned.
        if (getTask() != null) {
            return getTask().getType();
        } else
            return "Scheduled Rule Action";
    }

    private IAppScheduledTask getTask() {
        try {
            // Any other stored type yields null, as does any exception, which is logged; all
            // getters then use their fallbacks.
            Object taskval = getValue(2898919518L);
            if (taskval instanceof IAppScheduledTask) {
                return (IAppScheduledTask) taskval;
            } else
                return null;
        } catch (Throwable t) {
            AppLog.log(t);
            return null;
        }
    }
}
