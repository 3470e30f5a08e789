package com.galtalix.platform.core.utils;

/** Settings the game gives the platform. */
public class CommonData
{
    /** The game's id on the platform. */
    public static int coreId;
    /** The platform server's address, as "http://host:port". */
    public static String serverUrl;
}
