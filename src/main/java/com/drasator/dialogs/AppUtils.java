/*
 * Static helpers for an Android activity: screen-class and language checks, sharing and store
 * links, toasts, a device identifier, millimetre conversion, option lookups in resource arrays,
 * random numbers and a set of date routines. Dates travel between methods as int keys laid out
 * yyyyMMdd. parseDateKey splits a key into an android Time and toDateKey packs one back, and the
 * formatting, date arithmetic and week methods build on that pair. The class keeps no state, so
 * its methods may be called in any order; those taking an Activity read its window, resources or
 * package.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.common.util.StringUtils;
import com.welmelor.matchpairs.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public final class AppUtils {
	//******************************************
	public static boolean isTablet(Activity context) {
		// Masks screenLayout down to its size class; only large or xlarge screens go on to the
		// density and diagonal checks.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE);
		xlarge = large || xlarge ;
				
		boolean isTablet = false ;
		if (xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Density must be one of the listed buckets; any other value, such as a low density,
			// leaves isTablet false.
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
				isTablet = true;
		}
		
		// It is a tablet, as far as density goes.
		// The only problem now is...
		// How do we know it is not a huge phone?
		if (isTablet) {
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// xdpi and ydpi are floats, so pixels over dpi gives inches per axis; for example 1280
			// by 800 pixels at 160 dpi gives 8 and 5 inches, a diagonal of about 9.4, above 6.1,
			// so the method returns true.
			double x = Math.pow(dm.widthPixels/dm.xdpi,2);
			double y = Math.pow(dm.heightPixels/dm.ydpi,2);
			double screenInches = Math.sqrt(x+y);
			if(screenInches > 6.1f)
				return true ;
		}
		return false ;
	}

	//******************************************************
	public static boolean usesRegionalLanguage() {
			// Only the language code of the default locale counts; the region is ignored.
			String actLang = Locale.getDefault().getLanguage() ;
			int lang = 0 ;
			if(actLang.equalsIgnoreCase("en"))      lang = 1 ;
			else if (actLang.equalsIgnoreCase("es"))lang = 2 ;
			else if (actLang.equalsIgnoreCase("pt"))lang = 3 ;
			else if (actLang.equalsIgnoreCase("ca"))lang = 4 ;
			else if (actLang.equalsIgnoreCase("eu"))lang = 5 ;
			else if (actLang.equalsIgnoreCase("gl"))lang = 6 ;
			else if (actLang.equalsIgnoreCase("tr"))lang = 7 ;
			
			// True only for es, ca, eu or gl; en, pt, tr and every other code give false, the same
			// as lang 0.
			return (lang==2 || lang==4 || lang==5 || lang==6) ;
	}

	//******************************************************
	public static void shareApp(Activity context, String preText) {
		try {
			String packageName = context.getPackageName() ;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
			// Message lines are the optional preText, then the upper-cased app name in quotes
			// followed by share_text, then the store link built from the package name.
			String msg = "" ;
			if (!StringUtils.isEmpty(preText))
				msg += preText + "\n" ;
			msg += "\"" + context.getResources().getString(R.string.app_name).toUpperCase() + "\" " ;
			msg += context.getResources().getString(R.string.share_text) + "\n" ;

			intent.putExtra(Intent.EXTRA_TEXT, msg
					+"https://play.google.com/store/apps/details?id=" + packageName + " \n"
					);
			String title =
				context.getResources().getString(R.string.menu_share) ;
			// The chooser title comes from menu_share; any exception from a resource lookup or the
			// launch is caught below and nothing is shown.
			context.startActivity(Intent.createChooser(intent, title));
		} catch (Exception ex) {
		}
	}
	//******************************************************
	public static void openStorePage(Activity context) {
		// Like shareApp, a missing app to open the page is silently ignored.
		try {
			// Points at the store page for this app's own package name.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		} catch (Exception ex) {
		}
	}
	//******************************************************
	public static void showToast(Activity context, String text) {
		// Posting through runOnUiThread lets callers use this from a worker thread; on the UI
		// thread it runs at once.
		context.runOnUiThread(new ToastRunnable(context, text));
	}

	public static void showToastResource(Activity context, int textId) {
		// textId must name a string resource; it is resolved on the calling thread before the
		// toast is posted.
		showToast(context, context.getResources().getString(textId));
	}

	//****************************************************************************************
	public static String getDeviceId() {
		// fID starts empty so the catch block still has a value to hash if building it throws.
		String fID = "" ;
		String m_longID ;

		try {
			// Nine characters: the prefix 13, then the last digit of the length of each of seven
			// Build strings, so devices whose strings have equal lengths share fID.
			fID = "13" + (Build.CPU_ABI.length() % 10)
					+ (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10)
					+ (Build.DEVICE.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10) ;

			// field name is stored shifted by one character, dots are skipped
			String sName = "" ;
			String s = "T.F.S.J.B.M" ;
			for(int i = 0; i < s.length(); i++) {
				int ch = s.charAt(i) ;
				if (ch == 46) 	continue ;
				sName += (char)(ch - 1);
			}
			// getField throws if no public field of that name exists, which sends control to the
			// catch block.
			Field field = Build.class.getField(sName);
			// Reading with a null target gets the static value; a null value makes toString throw,
			// which is also caught.
			s = field.get(null).toString();
			// fID's hash becomes the high 64 bits and the field value's hash the low bits, so one
			// device gives the same string on every call.
			m_longID = new UUID(fID.hashCode(), s.hashCode()).toString();
		} catch (Exception e) {
			// In the fallback the low half hashes the current time, so the result differs from
			// call to call.
			String sTime = "kkkk" + System.currentTimeMillis() ;
			m_longID = new UUID(fID.hashCode(), sTime.hashCode()).toString();
		}
		return m_longID ;

	}
	//**************************************************
	// converts millimetres to pixels
	public static float mmToPixels(Activity context, float size) {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Averages horizontal and vertical dpi; with 25.4 mm per inch, 320 dpi and 5 mm give
			// 320 * 5 / 25.4, about 63 pixels.
			float dpi = (metrics.xdpi + metrics.ydpi) / 2; // dots per inch
			if (dpi> 0.0001)	return dpi * size / 25.4f;
		} catch (Exception e) {
		}
		// if not possible, return by API
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_MM,
			size , context.getResources().getDisplayMetrics());
	}

	//************************************************
	public static String formatDayName(int dateStandar) {
		// Time months are 0-based, hence month+1 in the string; a zero key or a parse failure
		// gives an empty string.
		Time timeD = parseDateKey(dateStandar);
		if (timeD==null)
			return "";
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		Date dtSpec ;
		try {
			dtSpec = format1.parse(String.format("%04d-%02d-%02d",timeD.year, (timeD.month+1), timeD.monthDay));
		} catch (Exception e) {
			return "";
		}
		// SimpleDateFormat uses the default locale, so the weekday and month names follow the
		// device language.
		SimpleDateFormat mformat1 = new SimpleDateFormat("EEEE, d MMM");
		return mformat1.format(dtSpec);
	}
	
	//************************************************
	public static String formatMonthYear(int dateStandar) {
		// Same round trip as formatDayName, differing only in the output pattern: short month name
		// and four-digit year.
		Time timeD = parseDateKey(dateStandar);
		if (timeD==null)
			return "";

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		Date dtSpec ;
		try {
			dtSpec = format1.parse(String.format("%04d-%02d-%02d",timeD.year,(timeD.month+1),timeD.monthDay));
		} catch (Exception e) {
			return "";
		}
		SimpleDateFormat mformat1 = new SimpleDateFormat("MMM yyyy");
		return mformat1.format(dtSpec);
	}

    //************************************************
    public static String formatDayMonth(int dateStandar) {
        // Same round trip again; the output is the day number and the short month name.
        Time timeD = parseDateKey(dateStandar);
        if (timeD==null)
            return "";


        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dtSpec ;
        try {
            dtSpec = format1.parse(String.format("%04d-%02d-%02d",timeD.year,(timeD.month+1),timeD.monthDay));
        } catch (Exception e) {
            return "";
        }
        SimpleDateFormat mformat1 = new SimpleDateFormat("d MMM");
        return mformat1.format(dtSpec);
    }


	// ************************************************
	public static int getTodayDate() {
		// Uses the device's current time zone, so the key changes at local midnight.
		final Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		int lastDay = toDateKey(now) ;
		return lastDay;
	}

	//**************************************************
	private static int toDateKey(Time dt) {
		// Year times 10000 plus the 1-based month times 100 plus the day; for example month index
		// 2 and day 9 add 309.
		return dt.year * 10000 + (dt.month+1) * 100 + dt.monthDay ;
	}

	//***************************************
	public static Time parseDateKey(int dateStandard) {
		Time timeDuration = null;
		// Zero is the empty key and gives null; every caller here checks for it.
		if(dateStandard==0) return null ;
		try {
			final int mnum = dateStandard ;
			// Unpacks by division: the last two digits are the day, the two before them the month,
			// the rest the year.
			final int dia = (mnum % 100);
			final int mes = (mnum / 100) % 100  ;
			final int anyo = (mnum / 10000) ;
			timeDuration = new Time(Time.getCurrentTimezone());
			// Time.set takes day, 0-based month and year; normalize rolls out-of-range parts over,
			// so a day of 32 moves into the next month.
			timeDuration.set(dia, mes-1, anyo);
			timeDuration.normalize(false);
		} catch (Exception eee) {
			eee.getLocalizedMessage() ;
			return null ;
		}
		return timeDuration;
	}
	
	//*******************************************************
	// adds days, months and years to a yyyyMMdd date key
	public static int addToDate(int dateStandar, int date, int mt, int dt) {
		// A zero key, or one that fails to parse, returns 0.
		Time timeD = parseDateKey(dateStandar);
		if (timeD==null)
			return 0 ;
		// GregorianCalendar also takes a 0-based month, so the Time fields pass straight in.
		GregorianCalendar calendario = new GregorianCalendar(timeD.year, timeD.month, timeD.monthDay);
		// Days are added before months and years; month addition clamps the day, so day 31 of
		// month index 0 plus one month ends on the last day of February.
		if (date!=0)
			calendario.add(GregorianCalendar.DATE, date);
		if (mt!=0)
			calendario.add(GregorianCalendar.MONTH, mt);
		if (dt!=0)
			calendario.add(GregorianCalendar.YEAR, dt);
		// The result goes back through Time and toDateKey to form the new key.
		Time timeCalc = new Time (Time.getCurrentTimezone());

		timeCalc.set(calendario.get(GregorianCalendar.DATE),
				calendario.get(GregorianCalendar.MONTH),
				calendario.get(GregorianCalendar.YEAR));
		timeCalc.normalize(false);
		return toDateKey(timeCalc) ;

	}

	//************************************************
	public final static class WeekRange {
		public int firstDay = 0 ;
		public int lastDay = 0 ;
	}
	
	//****************************************************
	// yyyyMMdd
	public static void computeWeekRange(int today, WeekRange weekdata) {
		// A zero key leaves weekdata untouched; otherwise both fields are reset before the search.
		if (today==0) return ;
		weekdata.firstDay = 0 ;
		weekdata.lastDay = 0 ;
		// get date of the day of the week: monday is the first day of the week
		for(int i=0; i<7; i++) {

			// Each pass re-parses the current key and steps it back one day until it lands on a
			// Monday; seven passes always reach one, and a Thursday needs three steps back.
			final Time dTime = parseDateKey(today);
			final GregorianCalendar calendario = new GregorianCalendar(dTime.year, dTime.month, dTime.monthDay);
			final int dayOfWeek = calendario.get(GregorianCalendar.DAY_OF_WEEK) ;
			int day = 0  ;
			// Maps Calendar constants to 1 for Monday through 7 for Sunday, so Sunday counts as
			// the week's last day.
			switch (dayOfWeek) {
			case GregorianCalendar.SUNDAY: day = 7 ; break ;
			case GregorianCalendar.MONDAY: day = 1 ; break ;
			case GregorianCalendar.TUESDAY: day = 2 ; break ;
			case GregorianCalendar.WEDNESDAY: day = 3 ; break ;
			case GregorianCalendar.THURSDAY: day = 4 ; break ;
			case GregorianCalendar.FRIDAY: day = 5 ; break ;
			case GregorianCalendar.SATURDAY: day = 6 ; break ;
			}
			if (day!=1) {// not a monday? => go back one day
				today = addToDate(today, -1, 0, 0) ;
				continue ;
			}
			// else, it is a monday.
			weekdata.firstDay = today ;
			break ;
		}
		// lastDay ends six days after firstDay, on the Sunday of the same week.
		weekdata.lastDay = weekdata.firstDay ;
		for(int i=0; i<6; i++) {// do not forget sunday
			weekdata.lastDay = addToDate(weekdata.lastDay,1,0,0) ;
		}
	}

	//*****************************************************************
	// get an option item from a resource of type "arrays" that stores
	// items of type: name, value.
	public static int getIntArrayItem(Context context, int position, int arrayId) {
		// Entries are numeric strings; a non-numeric entry makes parseInt throw
		// NumberFormatException, which is not caught.
		CharSequence[] values = context.getResources().getTextArray(arrayId);

		// Positions out of range, negative ones included, give 0.
		if(position>=0 && position<values.length)
			return Integer.parseInt(values[position].toString()) ;
		return 0 ;
	}
	
	//*****************************************************************
	// get an option item from a resource of type "arrays" that stores
	// items of type: name, value.
	public static String getItemLabel(Context context, int itemValue,
                                      int arrayLabelsId, int arrayValuesId) {
		// Values and labels are parallel arrays matched by index; the first value equal to
		// itemValue picks the label, and no match gives an empty string.
		CharSequence[] values = context.getResources().getTextArray(arrayValuesId);
		CharSequence[] labels = context.getResources().getTextArray(arrayLabelsId);

		for(int i=0; i<values.length; i++) {
			if(Integer.parseInt(values[i].toString()) == itemValue)
				return labels[i].toString() ;
		}

		return "" ;
	}
	
	//*****************************************************************
	public static int randomInRange(Random random, int maxCapacity) {
		// Result lies from 1 to maxCapacity inclusive; maxCapacity must be at least 1, since 0
		// makes the modulus zero and throws.
		int rangeMax = maxCapacity ;
		int rangeMin = 1 ;
		int randomValue = 0 ;
		// Repeats while the draw is not positive: nextInt can return 0, and Math.abs of
		// Integer.MIN_VALUE stays negative.
		do {
			randomValue = Math.abs(random.nextInt());
		} while(randomValue<=0);
		// For maxCapacity 6, a draw of 20 gives 1 + 20 % 6 = 3.
		randomValue = rangeMin + (randomValue % (rangeMax - rangeMin + 1));
		return randomValue ;
	}

	public static int getVersionCode(Context context) {
		int code = 0 ;
		try {
			// Reads the versionCode of this app's own package; a failed lookup leaves 0.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			code = pInfo.versionCode ;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code ;
	}

	public static String decodeText(String messyValue) {
		String s = messyValue ;
		String any = "" ;
		// replace junk values
		for(int i=33+2; i<33+5; i++) {
			// Each pass builds a one-character string from the loop index plus 33, and replaceAll
			// reads it as a regular expression.
			any += ((char)(i + 33)) ;
			s = s.replaceAll(any, "") ;
			any = "" ;
		}
		// substitute leading values with separators
		for(int i=33; i<33+2; i++) {
			// Both characters from this loop become the separator A, which the split below uses.
			any += ((char)(i + 33)) ;
			s = s.replaceAll(any, "A") ;
			any = "" ;
		}
		// each separated part is a character code
		StringBuilder sb0 = new StringBuilder() ;
		// Adjacent separators yield empty pieces; these fail parseInt and are skipped, like any
		// other non-numeric piece.
		String[] SecA = s.split("A") ;
		int iVal = 0 ;
		for(int i=0; i<SecA.length; i++) {
			try {
				iVal = Integer.parseInt(SecA[i]) ;
				// Zero is dropped; a piece such as 65 appends the character with code 65.
				if (iVal > 0) sb0.append((char)iVal) ;
			} catch(Exception ee) {
			}
		}
		return sb0.toString() ;
	}
	
}
