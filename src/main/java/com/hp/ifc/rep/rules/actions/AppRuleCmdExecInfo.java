/*
 * Describes a rule action that runs an external application, holding the application, a
 * description, and two arrays of AppRuleParameterInfo: one for hosts and one for the command line.
 * load and save add a version marker and these four fields, in a fixed order, after the base
 * action's stream layout. toString(session) renders them as one readable line after the base text.
 * The no-argument constructor leaves the host list null, while the boolean constructor can seed it
 * with the local machine's name.
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;

import java.net.InetAddress;

public class AppRuleCmdExecInfo extends AppAbstractRuleActionInfo implements Cloneable {
	private String application;
	private String description;
	private AppRuleParameterInfo[] hostParams;
	private AppRuleParameterInfo[] cmdLineParams;

	public AppRuleCmdExecInfo() {
		this(false);
	}

	/**
	 * When hostParamAsDefault is true, the host list becomes one parameter whose pre-text is the
	 * local host name, with ordering 0 and no attribute. If the name cannot be resolved, the
	 * exception is swallowed and hostParams stays null, the same result as passing false.
	 */
	public AppRuleCmdExecInfo(boolean hostParamAsDefault) {
		super();
		application = null;
		description = null;
		if (hostParamAsDefault) {
			try {
				String localhost = InetAddress.getLocalHost().getHostName();
				AppRuleParameterInfo[] aParams = new AppRuleParameterInfo[1];
				aParams[0] = new AppRuleParameterInfo(AppOIDFactory.create(), 0, localhost, null);
				hostParams = aParams;
			} catch (java.net.UnknownHostException e) {
			}
		} else {
			hostParams = null;
		}
		cmdLineParams = null;
	}

	public AppRuleCmdExecInfo(String condition, boolean runAsync, String application, String description, AppRuleParameterInfo[] hostParams, AppRuleParameterInfo[] cmdLineParams) {
		super(condition, runAsync);
		this.application = application;
		this.description = description;
		this.hostParams = hostParams;
		this.cmdLineParams = cmdLineParams;
	}

	public AppRuleCmdExecInfo(AppOID id, String condition, boolean runAsync, String application, String description, AppRuleParameterInfo[] hostParams, AppRuleParameterInfo[] cmdLineParams) {
		super(id, condition, runAsync);
		this.application = application;
		this.description = description;
		this.hostParams = hostParams;
		this.cmdLineParams = cmdLineParams;
	}

	/**
	 * Reads the base fields first, then an int version that must be 1 or an
	 * AppClassVersionException is thrown, then the application, description, host and command-line
	 * arrays. This order must mirror save exactly, or every later field is misread.
	 */
	public void load(com.hp.ifc.io.IAppDataStream stream) {
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}

		application = stream.readString();
		description = stream.readString();
		hostParams = (AppRuleParameterInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
		cmdLineParams = (AppRuleParameterInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
	}

	public void save(com.hp.ifc.io.IAppDataStream stream) {
		super.save(stream);
		stream.writeInt(1);

		stream.writeString(application);
		stream.writeString(description);
		com.hp.ifc.io.AppStreamer.writeValue(stream, hostParams);
		com.hp.ifc.io.AppStreamer.writeValue(stream, cmdLineParams);
	}

	/**
	 * Array clone copies only the array, so the copy and the original share the same
	 * AppRuleParameterInfo elements.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleCmdExecInfo rc = (AppRuleCmdExecInfo) super.clone();
		rc.setApplication(application);
		rc.setDescription(description);
		try {
			rc.setHostParameters((AppRuleParameterInfo[]) hostParams.clone());
			rc.setCmdLineParameters((AppRuleParameterInfo[]) cmdLineParams.clone());
		} catch (NullPointerException e) {
		}
		return rc;
	}

	/**
	 * Each action class in this package returns its own constant: 6 here, 7 for data updates, 8
	 * for limited ranges and 9 for email.
	 */
	public int getType() {
		return 6;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String value) {
		this.application = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * @return The host parameters for the command.
	 */
	public AppRuleParameterInfo[] getHostParameters() {
		return hostParams;
	}

	public AppRuleParameterInfo[] getCmdLineParameters() {
		return cmdLineParams;
	}

	public void setHostParameters(AppRuleParameterInfo[] value) {
		this.hostParams = value;
	}

	public void setCmdLineParameters(AppRuleParameterInfo[] value) {
		this.cmdLineParams = value;
	}

	/**
	 * Host parameters are joined with "; ", and that whole section is left out when the array is
	 * null. The application label and value are always appended, so a null application prints as
	 * "null".
	 */
	public String toString(com.hp.ifc.wf.AppSession session) {
		StringBuffer s = new StringBuffer();
		s.append(super.toString(session));
		s.append(", " + getDescription());
		if (hostParams != null) {
			s.append(", " + AppDictionary.getInstance().getLabelText(4025024525L) + ": ");
			for (int i = 0; i < hostParams.length; i++) {
				if (i > 0) {
					s.append("; ");
				}
				s.append(hostParams[i].toString());
			}
		}

		s.append(", ");
		s.append(AppDictionary.getInstance().getLabelText(415970L) + ": ");
		s.append(getApplication());
		if (cmdLineParams != null) {
			s.append(", ");
			s.append(AppDictionary.getInstance().getLabelText(416496L) + ": ");
			for (int i = 0; i < cmdLineParams.length; i++) {
				if (i > 0) {
					s.append("; ");
				}
				s.append(cmdLineParams[i].toString());
			}
		}
		return s.toString();
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 5 $";
}
