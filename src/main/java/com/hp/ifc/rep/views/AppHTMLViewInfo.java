package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;

/**
 * AppHTMLViewInfo implements the view info object to represent information
 * to show for an AppHTMLView.
 *
 */
public final class AppHTMLViewInfo extends AppAbstractViewInfo {

    private String URL;
    public static final String REVISION = "$Revision: 19 $";

    /**
     * HTML views are not bound to an entity, are not base views and offer no navigation.
     */
    public static class TypeInfo extends AppAbstractViewInfo.TypeInfo {
		@Override
		@SuppressWarnings("unchecked")
		public Class getViewerClass() {
			try {
				return Class.forName("com.hp.ifc.ui.AppHTMLView");
			} catch (ClassNotFoundException e) {
			}
			return null;
		}

		@Override
		public boolean getNavigation() { return false; }

		@Override
		public boolean getEntityBound() { return false; }
		
		@Override
		public boolean getBase() { return false; }

    }
    
    /**
     * Creates an empty view info with the set ID and application.
     * @param view_id the view ID to assign to the new view
     * @param application_id the application to assign the view to
     */
    public AppHTMLViewInfo(AppOID view_id, AppOID application_id, AppRoleInfo roleInfo) {
        super(view_id, application_id, roleInfo);
    }

    /**
     * Creates a new view info for an HTML view with the specified url.
     * @param url the url to assign to the view
     */
    public AppHTMLViewInfo(String url, AppRoleInfo roleInfo) {
        // The view ID is null, and the second super argument is a freshly created OID instead of a
        // given application ID.
        super(null, AppOIDFactory.create(), roleInfo);
        this.URL = url;
    }

    public AppHTMLViewInfo() {}

    @Override
    public void load(IAppDataStream stream) {
        super.load(stream);

        // version info
        int version = stream.readInt();
        // With a version below 1, URL keeps its current value. That is null for a new instance,
        // which makes validate false.
        if (version >= 1) {
            URL = AppStreamer.readUTF(stream);
        }
        
    }

    @Override
    public void save(IAppDataStream stream) {
        super.save(stream);

        // version info
        stream.writeInt(1);
        AppStreamer.writeUTF(stream, URL);
    }

    /**
     * @return the type of view this is, which is the HTML view type (3)
     */
    @Override
    public int getType() { return 3; }

    /**
     * Set the URL to display in the view.
     * @param url a new URL for the view
     */
    public void setURL(String url) { this.URL = url; }

    /**
     * Gets the URL to display in the view.
     * @return the url as a string
     */
    public String getURL() { return this.URL; }

    /**
     * Validates the view info. The view is valid when a URL is set.
     * @return <code>true</code> if the URL is not null
     */
    @Override
    public boolean validate() { return this.URL!=null; }
}
