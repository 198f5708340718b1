/*
 * Maps the mobile country code in the SIM operator string to a short lowercase country tag, using
 * a fixed table filled once in the static initializer. getCountryCode reads the operator from
 * TelephonyManager, keeps its first three digits and looks them up. Callers can get a tag, null
 * for a code missing from the table, or "" when the operator is too short or any step throws.
 */
package com.tools.ad.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

public final class MccCountry {
	
	/**
	 * Written only during class initialization and read afterwards, so lookups from several
	 * threads see the complete table.
	 */
	private static HashMap<String, String> mccToCountry = new HashMap<>();
	
	static {
		// Keys are three-digit strings, and lookups must pass exactly three characters with no
		// padding or spaces.
		mccToCountry.put("308", "pm");
		mccToCountry.put("467", "kp");
		mccToCountry.put("466", "tw");
		mccToCountry.put("302", "ca");
		mccToCountry.put("268", "pt");
		mccToCountry.put("460", "cn");
		mccToCountry.put("266", "gi");
		mccToCountry.put("262", "de");
		mccToCountry.put("260", "pl");
		mccToCountry.put("659", "ss");
		mccToCountry.put("657", "er");
		mccToCountry.put("655", "za");
		mccToCountry.put("654", "km");
		mccToCountry.put("653", "sz");
		mccToCountry.put("652", "bw");
		mccToCountry.put("651", "ls");
		mccToCountry.put("457", "la");
		mccToCountry.put("650", "mw");
		mccToCountry.put("456", "kh");
		mccToCountry.put("455", "mo");
		mccToCountry.put("454", "hk");
		mccToCountry.put("452", "vn");
		mccToCountry.put("259", "md");
		mccToCountry.put("257", "by");
		mccToCountry.put("450", "kr");
		mccToCountry.put("255", "ua");
		mccToCountry.put("250", "ru");
		mccToCountry.put("649", "na");
		mccToCountry.put("648", "zw");
		mccToCountry.put("647", "re");
		mccToCountry.put("646", "mg");
		mccToCountry.put("645", "zm");
		mccToCountry.put("643", "mz");
		mccToCountry.put("642", "bi");
		mccToCountry.put("641", "ug");
		mccToCountry.put("640", "tz");
		mccToCountry.put("248", "ee");
		mccToCountry.put("247", "lv");
		mccToCountry.put("440", "jp");
		mccToCountry.put("246", "lt");
		mccToCountry.put("244", "fi");
		mccToCountry.put("242", "no");
		mccToCountry.put("240", "se");
		mccToCountry.put("639", "ke");
		mccToCountry.put("638", "dj");
		mccToCountry.put("637", "so");
		mccToCountry.put("636", "et");
		mccToCountry.put("635", "rw");
		mccToCountry.put("634", "sd");
		mccToCountry.put("633", "sc");
		mccToCountry.put("632", "gw");
		mccToCountry.put("438", "tm");
		mccToCountry.put("631", "ao");
		mccToCountry.put("437", "kg");
		mccToCountry.put("630", "cd");
		mccToCountry.put("436", "tj");
		mccToCountry.put("434", "uz");
		mccToCountry.put("432", "ir");
		mccToCountry.put("238", "dk");
		mccToCountry.put("235", "uk");
		// Several codes share a value: 234, 235 and 354 all give "uk".
		mccToCountry.put("234", "uk");
		mccToCountry.put("232", "at");
		mccToCountry.put("231", "sk");
		mccToCountry.put("230", "cz");
		mccToCountry.put("629", "cg");
		mccToCountry.put("628", "ga");
		mccToCountry.put("627", "gq");
		mccToCountry.put("626", "st");
		mccToCountry.put("625", "cv");
		mccToCountry.put("624", "cm");
		mccToCountry.put("623", "cf");
		mccToCountry.put("429", "np");
		mccToCountry.put("622", "td");
		mccToCountry.put("621", "ng");
		mccToCountry.put("428", "mn");
		mccToCountry.put("427", "qa");
		mccToCountry.put("620", "gh");
		mccToCountry.put("426", "bh");
		mccToCountry.put("425", "il");
		mccToCountry.put("424", "ae");
		mccToCountry.put("422", "om");
		mccToCountry.put("421", "ye");
		mccToCountry.put("228", "ch");
		mccToCountry.put("420", "sa");
		mccToCountry.put("226", "ro");
		mccToCountry.put("225", "va");
		mccToCountry.put("222", "it");
		mccToCountry.put("220", "rs");
		mccToCountry.put("619", "sl");
		mccToCountry.put("618", "lr");
		mccToCountry.put("617", "mu");
		mccToCountry.put("616", "bj");
		mccToCountry.put("615", "tg");
		mccToCountry.put("614", "ne");
		mccToCountry.put("613", "bf");
		mccToCountry.put("419", "kw");
		mccToCountry.put("612", "ci");
		mccToCountry.put("418", "iq");
		mccToCountry.put("611", "gn");
		mccToCountry.put("417", "sy");
		mccToCountry.put("610", "ml");
		mccToCountry.put("416", "jo");
		mccToCountry.put("415", "lb");
		mccToCountry.put("414", "mm");
		mccToCountry.put("413", "lk");
		mccToCountry.put("219", "hr");
		mccToCountry.put("412", "af");
		mccToCountry.put("218", "ba");
		mccToCountry.put("410", "pk");
		mccToCountry.put("216", "hu");
		mccToCountry.put("376", "tc");
		mccToCountry.put("214", "es");
		mccToCountry.put("213", "ad");
		mccToCountry.put("374", "tt");
		mccToCountry.put("212", "mc");
		mccToCountry.put("372", "ht");
		mccToCountry.put("370", "do");
		mccToCountry.put("609", "mr");
		mccToCountry.put("608", "sn");
		mccToCountry.put("607", "gm");
		mccToCountry.put("606", "ly");
		mccToCountry.put("605", "tn");
		mccToCountry.put("604", "ma");
		mccToCountry.put("603", "dz");
		mccToCountry.put("602", "eg");
		// 404 and 405 both give "in".
		mccToCountry.put("405", "in");
		mccToCountry.put("404", "in");
		mccToCountry.put("402", "bt");
		mccToCountry.put("208", "fr");
		mccToCountry.put("401", "kz");
		mccToCountry.put("400", "az");
		mccToCountry.put("206", "be");
		mccToCountry.put("368", "cu");
		mccToCountry.put("204", "nl");
		mccToCountry.put("366", "dm");
		mccToCountry.put("365", "ai");
		mccToCountry.put("202", "gr");
		mccToCountry.put("364", "bs");
		mccToCountry.put("363", "aw");
		mccToCountry.put("362", "an");
		mccToCountry.put("360", "vc");
		mccToCountry.put("555", "nu");
		mccToCountry.put("553", "tv");
		mccToCountry.put("552", "pw");
		mccToCountry.put("551", "mh");
		mccToCountry.put("358", "lc");
		mccToCountry.put("550", "fm");
		// This value has three letters, so callers cannot rely on every result being two
		// characters long.
		mccToCountry.put("356", "skn");
		mccToCountry.put("354", "uk");
		mccToCountry.put("352", "gd");
		mccToCountry.put("350", "bm");
		mccToCountry.put("748", "uy");
		mccToCountry.put("746", "sr");
		mccToCountry.put("744", "py");
		mccToCountry.put("549", "ws");
		mccToCountry.put("548", "ck");
		mccToCountry.put("547", "pf");
		mccToCountry.put("740", "ec");
		mccToCountry.put("546", "nc");
		mccToCountry.put("545", "ki");
		mccToCountry.put("544", "as");
		mccToCountry.put("542", "fj");
		mccToCountry.put("541", "vu");
		mccToCountry.put("348", "vg");
		mccToCountry.put("540", "sb");
		mccToCountry.put("346", "ky");
		mccToCountry.put("344", "ag");
		mccToCountry.put("342", "bb");
		mccToCountry.put("340", "mq");
		mccToCountry.put("738", "gy");
		mccToCountry.put("736", "bo");
		mccToCountry.put("734", "ve");
		mccToCountry.put("539", "to");
		mccToCountry.put("732", "co");
		mccToCountry.put("537", "pg");
		mccToCountry.put("730", "cl");
		mccToCountry.put("536", "nr");
		mccToCountry.put("338", "jm");
		mccToCountry.put("530", "nz");
		mccToCountry.put("334", "mx");
		mccToCountry.put("330", "pr");
		mccToCountry.put("297", "me");
		mccToCountry.put("295", "li");
		mccToCountry.put("294", "mk");
		mccToCountry.put("293", "si");
		mccToCountry.put("292", "sm");
		mccToCountry.put("290", "gl");
		mccToCountry.put("724", "br");
		mccToCountry.put("722", "ar");
		mccToCountry.put("528", "bn");
		mccToCountry.put("525", "sg");
		mccToCountry.put("520", "th");
		mccToCountry.put("289", "ge");
		mccToCountry.put("288", "fo");
		mccToCountry.put("286", "tr");
		mccToCountry.put("284", "bg");
		mccToCountry.put("283", "am");
		// 282 and 289 both give "ge".
		mccToCountry.put("282", "ge");
		mccToCountry.put("280", "cy");
		mccToCountry.put("716", "pe");
		mccToCountry.put("714", "pa");
		mccToCountry.put("712", "cr");
		mccToCountry.put("710", "ni");
		mccToCountry.put("515", "ph");
		mccToCountry.put("514", "tl");
		mccToCountry.put("510", "id");
		// The seven codes 310 through 316 all give "us".
		mccToCountry.put("316", "us");
		mccToCountry.put("315", "us");
		mccToCountry.put("314", "us");
		mccToCountry.put("313", "us");
		mccToCountry.put("312", "us");
		mccToCountry.put("311", "us");
		mccToCountry.put("310", "us");
		mccToCountry.put("472", "mv");
		mccToCountry.put("278", "mt");
		mccToCountry.put("470", "bd");
		mccToCountry.put("276", "al");
		mccToCountry.put("274", "is");
		mccToCountry.put("272", "ie");
		mccToCountry.put("270", "lu");
		mccToCountry.put("708", "hn");
		mccToCountry.put("706", "sv");
		mccToCountry.put("704", "gt");
		mccToCountry.put("702", "bz");
		mccToCountry.put("505", "au");
		mccToCountry.put("502", "my");
	}
	
	/**
	 * Example: an operator of "310260" is longer than three characters, so it is cut to "310",
	 * which gives "us". An operator of "310" is not longer than three, so the method returns "",
	 * and an operator starting "999" gives null.
	 */
	public static String getCountryCode(Context ctx) {
		String simOperator = "";
    	try {
        	if (TextUtils.isEmpty(simOperator)){
	    		// getSystemService can return null when there is no telephony service; the
	    		// NullPointerException is caught and the method returns "".
	    		TelephonyManager telephonyManager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	    		simOperator = telephonyManager.getSimOperator();
        	}
        	
        	// The first three digits of the SIM operator are the mobile country code
        	if (!TextUtils.isEmpty(simOperator) && simOperator.length() > 3) {
        		// Only the leading three digits are kept; the rest of the operator string is not
        		// used in the lookup.
        		simOperator = simOperator.substring(0, 3);
        		return mccToCountry.get(simOperator);
        	}
    	} catch (Exception ignore) {}
    	return "";
	}
}
