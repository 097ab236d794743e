/*
 * Holds one string constant whose value equals its own name.
 */
package com.quaralia.company.view.kaoqin;

public class CompanyConfigKey
{
    public final static String CompanyKaoQinRecord="CompanyKaoQinRecord";
}
