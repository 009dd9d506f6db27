/*
 * Holds only constants. A server address joins SERVER_URL, one of these names and php, so in_buy
 * becomes SERVER_URL + "in_buy.php".
 */
package com.ixteria.dur_novvot_sklad;

/**
 * The server's paths: url = Splash.SERVER_URL + path + php.
 */
public class ServerPaths {
    public static final String get_z_raqam = "get_z_raqam";
    public static final String in_buy = "in_buy";
    public static final String in_tlv = "in_tlv";
    public static final String in_svl = "in_svl";
    public static final String gt_jvb = "gt_jvb";
    public static final String php = ".php";
}
