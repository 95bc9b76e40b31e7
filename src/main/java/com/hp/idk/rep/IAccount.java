package com.hp.idk.rep;

/**
 * Account properties used for password-expiry handling.
 */
public interface IAccount
{
    public static final String REVISION = "$Revision: 2 $";

    /**
     * Determines whether the account is a system account or not.
     *
     * @return True if the account is a system account
     */
    public boolean isSystemAccount();

    /**
     * Returns the number of days until the password expires.
     *
     * @return the number of days
     */
    public int getDaysUntilPasswordExpires();
}
