/*
 * Holds an application version (major, minor, build, service pack number and service pack build)
 * together with product text, and compares versions. A static initializer builds the single
 * application-wide instance from the current* constants, picking the object-server or service-desk
 * product strings by AppCompilerDirectives.OBJECTSERVER, and getApplicationVersion hands it out.
 * Versions can also be parsed from fixed-position strings such as "4.5.0588.0102", the same layout
 * toLongVersionString writes, so a formatted version parses back to the same numbers. The
 * isVersion methods all go through VersionCompare, which checks the fields from major downwards
 * and lets the first difference decide.
 */
package com.hp.ifc.sys;

import com.hp.ifc.util.AppCompilerDirectives;

import java.text.NumberFormat;

public final class AppVersionInfo {
    private final int major;
    private final int minor;
    private final int build;
    private final int servicepacknumber;
    private final int servicepackbuild;
    private final String versionType;
    private final String productName;
    private final String companyName;
    private final String description;
    private final String copyright;
    private final String productID;
    // Static fields to compare versions.
    private static final int Older = -1;
    /**
     * Results are seen from the argument's side: Older (-1) means the argument version is lower
     * than this one, and Newer (1) means it is higher.
     */
    private static final int Equal = 0;
    private static final int Newer = 1;
    /**
     * These numbers describe this build; the static initializer copies them into the application
     * instance, which toLongVersionString renders as "4.5.0588".
     */
    private static final int currentMajor = 4;
    private static final int currentMinor = 5;
    private static final int currentBuild = 588;
    private static final int currentServicePackNumber = 0; // no service pack.
    private static final int currentServicePackBuild = 0;
    private static final String currentVersionType = "";

    /**
     * Assigned once by the static initializer below and returned by getApplicationVersion, so
     * every caller shares this one instance.
     */
    private static AppVersionInfo applicationVersion;

    static {
        if (AppCompilerDirectives.OBJECTSERVER) {
            applicationVersion = new AppVersionInfo(
                currentMajor,
                currentMinor,
                currentBuild,
                currentServicePackNumber,
                "hp OpenView",
                "hp OpenView",
                "",
                "Copyright (c) 1998-2002 Hewlett-Packard Company. All Rights Reserved.",
                "B4321",
                currentServicePackBuild,
                currentVersionType);
        } else {
            applicationVersion = new AppVersionInfo(
                currentMajor,
                currentMinor,
                currentBuild,
                currentServicePackNumber,
                "hp OpenView service desk",
                "hp OpenView",
                "service desk is a family member of the hp OpenView suite.",
                "Copyright (c) 1998-2002 Hewlett-Packard Company. All Rights Reserved.",
                "B4321",
                currentServicePackBuild,
                currentVersionType);
        }
    }

    public final static String REVISION = "$Revision: 94 $";

    /**
     * Watch the argument order: the service pack number comes before the strings, while the
     * service pack build and version type come last.
     */
    public AppVersionInfo(
        int major,
        int minor,
        int build,
        int servicepacknumber,
        String productName,
        String companyName,
        String description,
        String copyright,
        String productID,
        int servicepackbuild,
        String versionType) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.servicepacknumber = servicepacknumber;
        this.productName = productName;
        this.companyName = companyName;
        this.description = description;
        this.copyright = copyright;
        this.productID = productID;
        this.servicepackbuild = servicepackbuild;
        this.versionType = versionType;
    }

    /**
     * Short form without service pack data: both service pack fields become 0, and product ID and
     * version type become null.
     */
    public AppVersionInfo(
        int major,
        int minor,
        int build,
        String productName,
        String companyName,
        String description,
        String copyright) {
        this(
            major,
            minor,
            build,
            0,
            productName,
            companyName,
            description,
            copyright,
            null,
            0,
            null);
    }

    /**
     * Parses by fixed character positions, not by splitting on dots: major is char 0, minor char 2
     * and build chars 4-7, so "4.5.0588" gives 4, 5 and 588. Major and minor must each be a single
     * digit, and a string shorter than 8 characters makes the parse helpers throw.
     */
    public AppVersionInfo(String versionString) {
        major = getMajor(versionString);
        minor = getMinor(versionString);
        build = getBuild(versionString);
        servicepacknumber = getServicePackNumber(versionString);
        servicepackbuild = getServicePackBuild(versionString);
        // For only the version numbers the other properties are unknown.
        productName = null;
        companyName = null;
        description = null;
        copyright = null;
        productID = null;
        versionType = null;
    }

    public static AppVersionInfo getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * The build is padded to four digits. When a service pack exists, its number and build are
     * each padded to two digits and joined without a separator, so 4.5, build 588, SP 1, SP build
     * 2 gives "4.5.0588.0102".
     */
    public String toLongVersionString() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        nf.setMaximumIntegerDigits(4);
        nf.setMinimumIntegerDigits(4);
        nf.setGroupingUsed(false);
        // Depending on the existence of a service pack.
        if (servicepacknumber == 0)
            return toShortVersionString()
                + "."
                + addLeadingZero(build, 4);
        else
            return toShortVersionString()
                + "."
                + addLeadingZero(build, 4)
                + "."
                + addLeadingZero(servicepacknumber, 2)
                + addLeadingZero(servicepackbuild, 2);
    }

    /**
     * Appends " (SPn)" with the unpadded service pack number, then adds the version type after a
     * space when it is not empty. The application instance, with SP 0 and type "", yields just
     * "4.5.0588".
     */
    public String toLongVersionStringHelpAbout() {
        String verstring = toLongVersionString();
        String versionType = getVersionType();
        if (!"".equals(versionType)) {
            versionType = " " + versionType;
        }
        if (servicepacknumber == 0)
            return verstring + versionType; // no servicepack described
        else
            return verstring
                + " (SP"
                + new Integer(getServicePackNumber()).toString()
                + ")"
                + versionType;
    }

    public String toShortVersionString() {
        return major + "." + minor;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getMajor() {
        return major;
    }

    /**
     * new Integer throws NumberFormatException on a non-digit character; the major, minor and
     * build parsers let it propagate, unlike the service pack parsers.
     */
    private final int getMajor(String VersionsString) {
        return (new Integer(VersionsString.substring(0, 1))).intValue();
    }

    public int getMinor() {
        return minor;
    }

    public final int getMinor(String VersionsString) {
        return (new Integer(VersionsString.substring(2, 3))).intValue();
    }

    public int getBuild() {
        return build;
    }

    /**
     * The build is exactly four characters, which matches the four-digit padding in
     * toLongVersionString.
     */
    private final int getBuild(String VersionsString) {
        return (new Integer(VersionsString.substring(4, 8))).intValue();
    }

    public final int getServicePackNumber() {
        return servicepacknumber;
    }

    /**
     * The service pack digits sit at positions 9-10, after the dot at 8. They are read only when
     * the string has at least 12 characters, and non-digits fall back to 0; "4.5.0588" (8 chars)
     * gives 0.
     */
    private final int getServicePackNumber(String VersionsString) {
        int servicepack;
        if (VersionsString.length() >= 12) {
            try {
                servicepack =
                    ((new Integer(VersionsString.substring(9, 11))).intValue());
            } catch (NumberFormatException e) {
                servicepack = 0;
            }
        } else {
            servicepack = (new Integer("0")).intValue();
        }
        return servicepack;
    }

    public int getServicePackBuild() {
        return servicepackbuild;
    }

    public String getVersionType() {
        return versionType;
    }

    /**
     * Needs exactly 13 characters, so a 12-character string yields a service pack number but a
     * build of 0, and a longer string also yields 0.
     */
    private final int getServicePackBuild(String VersionsString) {
        int servicepackb;
        if (VersionsString.length() == 13) {
            try {
                servicepackb =
                    ((new Integer(VersionsString.substring(11, 13)).intValue()));
            } catch (NumberFormatException e) {
                servicepackb = 0;
            }
        } else {
            servicepackb = (new Integer("0")).intValue();
        }
        return servicepackb;
    }

    public String getProductID() {
        return productID;
    }

    public static String getApplAcronym() {
        return "SD";
    }

    public String toString() {
        return productName + " " + toShortVersionString();
    }

    /**
     * Builds the comparison object with the String constructor, so the same fixed layout and parse
     * exceptions apply.
     */
    private final int VersionCompare(String VersionsString) {
        AppVersionInfo comparison =
            new AppVersionInfo(VersionsString);
        return VersionCompare(comparison);
    }

    /**
     * Each step compares one field of the argument against this object, and the first non-zero
     * result wins. For example, comparing 4.5.0588 against 4.6.0001 returns Newer at the minor
     * step without looking at the builds.
     */
    private final int VersionCompare(AppVersionInfo version) {
        if (CompareMajor(version.getMajor()) != 0)
            {
                return CompareMajor(version.getMajor());
            } else if (CompareMinor(version.getMinor()) != 0)
            {
                return CompareMinor(version.getMinor());
            } else if (CompareBuild(version.getBuild()) != 0)
            {
                return CompareBuild(version.getBuild());
            } else if (CompareServicepack(version.getServicePackNumber()) != 0)
            {
                return CompareServicepack(version.getServicePackNumber());
            } else if (CompareversionExt(version.getServicePackBuild()) != 0)
            {
                return CompareversionExt(version.getServicePackBuild());
            } else
            {
                return AppVersionInfo.Equal;
            }
    }

    private final int CompareMajor(int version) {
        return (version < major)
            ? AppVersionInfo.Older
            : ((version > major) ? AppVersionInfo.Newer : AppVersionInfo.Equal);
    }

    private final int CompareMinor(int version) {
        return (version < minor)
            ? AppVersionInfo.Older
            : ((version > minor) ? AppVersionInfo.Newer : AppVersionInfo.Equal);
    }

    private final int CompareBuild(int version) {
        return (version < build)
            ? AppVersionInfo.Older
            : ((version > build) ? AppVersionInfo.Newer : AppVersionInfo.Equal);
    }

    private final int CompareServicepack(int version) {
        return (version < servicepacknumber)
            ? AppVersionInfo.Older
            : ((version > servicepacknumber)
                ? AppVersionInfo.Newer
                : AppVersionInfo.Equal);
    }

    private final int CompareversionExt(int version) {
        return (version < servicepackbuild)
            ? AppVersionInfo.Older
            : ((version > servicepackbuild)
                ? AppVersionInfo.Newer
                : AppVersionInfo.Equal);
    }

    /**
     * Pads with zeros on the left up to length. Values already that long come back unchanged, so
     * 588 with length 4 becomes "0588" while 12345 stays "12345".
     */
    private final String addLeadingZero(int version, int length) {
        if ((String.valueOf(version)).length() < length) {
            StringBuffer leadingzeros = new StringBuffer();
            int aantal =
                length - (String.valueOf(version)).length();
            for (int i = 1; i <= aantal; i++) {
                leadingzeros.append("0");
            }
            leadingzeros.append(String.valueOf(version));
            return leadingzeros.toString();
        } else {
            return String.valueOf(version);
        }
    }

    /**
     * Defines if this version is newer as the given version
     * @return <CODE><B>true</B></CODE> if the current version is newer<BR>
     * 	<CODE><B>false</B></CODE> if the current version is equal or older
     */
    public final boolean isVersionNewer(AppVersionInfo version) {
        // VersionCompare returns Older exactly when the argument is lower, which is when this
        // version is newer.
        if (this.VersionCompare(version) == AppVersionInfo.Older) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Defines if this version is newer as the given version
     * @return <CODE><B>true</B></CODE> if the current version is newer<BR>
     * 	<CODE><B>false</B></CODE> if the current version is equal or older
     */
    public final boolean isVersionNewer(String VersionsString) {
        // The string goes through the fixed-position parser, so its parse exceptions reach the
        // caller.
        AppVersionInfo comparison =
            new AppVersionInfo(VersionsString);
        return this.isVersionNewer(comparison);
    }
    /**
     * Defines if this version is equal as the given version
     * @return <CODE><B>true</B></CODE> if the current version is equal<BR>
     * 	<CODE><B>false</B></CODE> if the current version is newer or older
     */
    public final boolean isVersionEqual(AppVersionInfo version) {
        if (this.VersionCompare(version) == AppVersionInfo.Equal) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Defines if this version is equal as the given version
     * @return <CODE><B>true</B></CODE> if the current version is equal<BR>
     * 	<CODE><B>false</B></CODE> if the current version is newer or older
     */
    public final boolean isVersionEqual(String VersionsString) {
        AppVersionInfo comparison =
            new AppVersionInfo(VersionsString);
        return this.isVersionEqual(comparison);
    }
    /**
     * Defines if this version is older as the given version
     * @return <CODE><B>true</B></CODE> if the current version is older<BR>
     * 	<CODE><B>false</B></CODE> if the current version is equal or newer
     */
    public final boolean isVersionOlder(AppVersionInfo version) {
        // Newer from VersionCompare means the argument is higher, so this version is the older
        // one.
        if (this.VersionCompare(version) == AppVersionInfo.Newer) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Defines if this version is older as the given version
     * @return <CODE><B>true</B></CODE> if the current version is older<BR>
     * 	<CODE><B>false</B></CODE> if the current version is equal or newer
     */
    public final boolean isVersionOlder(String VersionsString) {
        AppVersionInfo comparison =
            new AppVersionInfo(VersionsString);
        return this.isVersionOlder(comparison);
    }

    /**
     * Prints the application instance's details as tab-separated label and value lines, each ended
     * with CRLF.
     */
    public static void main(String[] args) {
        AppVersionInfo versioninfo = AppVersionInfo.getApplicationVersion();
        StringBuffer buf = new StringBuffer();
        buf.append("Acronym:" + "\t" + getApplAcronym());
        buf.append("\r\n");
        buf.append(
            "Version:"
                + "\t"
                + AppVersionInfo.getApplicationVersion().toLongVersionStringHelpAbout());
        buf.append("\r\n");
        buf.append("Company:" + "\t" + versioninfo.getCompanyName());
        buf.append("\r\n");
        buf.append("Copyright:" + "\t" + versioninfo.getCopyright());
        buf.append("\r\n");
        buf.append("Description:" + "\t" + versioninfo.getDescription());
        buf.append("\r\n");
        buf.append("ProductID:" + "\t" + versioninfo.getProductID());
        buf.append("\r\n");
        buf.append("ProductName:" + "\t" + versioninfo.getProductName());
        buf.append("\r\n");
        System.out.println(buf.toString());
    }
}
