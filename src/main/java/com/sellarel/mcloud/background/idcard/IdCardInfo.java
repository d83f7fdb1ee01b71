/*
 * Plain holder of a name and an ID number in public, mutable fields.
 */
package com.sellarel.mcloud.background.idcard;

/**
 * What the ID-card scanner read (stand-in side of the scanner, see CardService).
 */
public class IdCardInfo {

    public String name;
    public String idNumber;
}
