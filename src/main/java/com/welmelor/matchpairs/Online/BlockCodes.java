/*
 * Holds three fixed tables of block code strings as public constants, with no methods or other
 * state. baseBlockCodes repeats the first 78 entries of allBlockCodes in the same order. Every
 * entry of shortBlockCodes, 60 codes grouped by letter, also appears in baseBlockCodes.
 */
package com.welmelor.matchpairs.Online;

/**
 * Final, with only static members, so the tables are read through the class name.
 */
public final class BlockCodes {
	/**
	 * The trailing counts tally the entries per row: 78 entries shared with baseBlockCodes, then
	 * 21 more in the JD, AV and ZH rows, for 99 in all. Keep these counts and the other two arrays
	 * in step by hand when a code is added or removed.
	 */
	public static final String[] allBlockCodes = {"A02","A04","A01","A03","B04","B01","B03","B05",	// 8
			"C02","C03","C04","E01","H05","L01","L02","L03",	// 8
			"D01","D02","D03","D05", // 4 
			"E02","E04","E05", // 3 
			"F01","F02","F03","F04","F05", // 5
			"G01","G03","G05",		// 3
			"H01","H02",			// 2
			"I01","I02","I03",		// 3
			"J01","J02","J03","J04",// 4
			"K01","K02","K03",		// 3
			"M01","M02","M04",		// 3
			"O01","O05",			// 2
			"FA01","FA05",			// 2
			"FB01","FB02","FB03","FB04",
			"FC01","FC04",
			"FD01","FD02","FD03","FD05",
			"FE01","FE02","FE04","FE05",
			"FG01","FG04",
			"FH01","FH02","FH03","FH04","FH05",
			"FI02","FI03",
			"N01","N02","N03","N04","N05",
			"JD01","JD02",
			"AV01","AV03","AV04","AV05","AV06","AV07","AV08","AV09",// 8
			"AV11","AV12", // 2
			"ZH01","ZH02","ZH03","ZH04","ZH05","ZH06","ZH07","ZH08","ZH09"};	// 99
	// ----------
	public static final String[] baseBlockCodes = {"A02","A04","A01","A03","B04","B01","B03","B05",	// 8
		"C02","C03","C04","E01","H05","L01","L02","L03",	// 8
		"D01","D02","D03","D05", // 4 
		"E02","E04","E05", // 3 
		"F01","F02","F03","F04","F05", // 5
		"G01","G03","G05",		// 3
		"H01","H02",			// 2
		"I01","I02","I03",		// 3
		"J01","J02","J03","J04",// 4
		"K01","K02","K03",		// 3
		"M01","M02","M04",		// 3
		"O01","O05",			// 2
		"FA01","FA05",			// 2
		"FB01","FB02","FB03","FB04",
		"FC01","FC04",
		"FD01","FD02","FD03","FD05",
		"FE01","FE02","FE04","FE05",
		"FG01","FG04",
		"FH01","FH02","FH03","FH04","FH05",
		"FI02","FI03",
		"N01","N02","N03","N04","N05"};	// 78
	// ----------
	public static final String[] shortBlockCodes = {"A01","A02","A04","B01","B03","B05","C02","C04",	 // 8
		"D01","D02","D03",					// 3
		"E01","E02","E04","E05",			// 4
		"F01","F02","F03","F04","F05",  	// 5
		"FA01","FA05",			            // 2
		"FB01","FB02","FB03",		        // 3
		"FC01","FC04",			            // 2
		"FD01","FD02","FD03",      			// 3
		"FE01","FE02","FE04",			    // 3
		"FG01","FG04",			            // 2
		"FH01","FH02","FH03","FH05",	    // 4
		"FI02","FI03",			            // 2
		"G01","G03","G05",		            // 3
		"H01","H02","H05",			        // 3
		"I01","I03",		        	    // 2
		"J01","J03",        				// 2
		"K01","K03",                        // 2
		"L01","L02","L03",      			// 3
		"M01","M02",	                    // 2
		"O01","O05"};			           // 2
}
