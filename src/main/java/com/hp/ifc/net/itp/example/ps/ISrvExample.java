package com.hp.ifc.net.itp.example.ps;

/**
 * Interface containing methods that can be requested by a client
 */
public interface ISrvExample
{
    /**
     * Returns a test string
     *
     */
    String getString();

    /**
     * Adds two numbers and returns the result to the client
     *
     * @param a  First number
     * @param b  Second number
     */
    int add(int a, int b) throws ArrayIndexOutOfBoundsException;

}
