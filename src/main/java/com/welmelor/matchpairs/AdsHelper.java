package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.drasator.dialogs.AppUtils;
import com.licensekit.codec.TextCipher;
import com.licensekit.codec.TextCodec;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdsHelper {
	private static int trialLength = 30;
	/**
	 * The license is read from storage once per process and cached in licenseState.
	 */
	private static int licenseState = -1; //-1=not checked yet 0=checked, no license 1=licensed
	
	/**
	 * Check that it needs to not show ads
	 * @param activity
	 * @return true if should be no ads false if can continue
	 */
	public static boolean isLicensed(Activity activity){
		//read the stored license only once
		if(licenseState == -1){ 
			licenseState = 0;
			try {
				SharedPreferences prefs = activity.getSharedPreferences("jdplib", Context.MODE_PRIVATE);
				String content = prefs.getString("prp160119", "");
				
				if(!TextCodec.isEmpty(content)){
					String key = "YOUR_LICENSE_KEY"; //encryption key
					String data = TextCodec.decode(content);
					data = TextCipher.decrypt(data, key);
					String[] values = data.split("\\|");
					if(values.length == 3){
						if(values[0].equals(AppUtils.getDeviceId())){ //full compare
							if(values[1].equals(activity.getPackageName())){
								if(Integer.parseInt(values[2]) >= AppUtils.getTodayDate()){ //future date wins
									licenseState = 1;
								}
							}
						}
					}
				}
			}catch(Throwable e){ }
		}
		return (licenseState == 1);
	}
	
	/**
	 * Call to store the current license for later
	 * @param activity
	 */
	public static void storeLicense(Activity activity){
		if(licenseState == 1){ //already stored
			return;
		}
		
		if(licenseState == 0){
			try {
				String text = AppUtils.getDeviceId()+"|"+activity.getPackageName()+"|"+AppUtils.addToDate(AppUtils.getTodayDate(), trialLength, 0, 0);
				if(TextCodec.isEmpty(text)){
					text = "";
				}
				else{
					String key = "YOUR_LICENSE_KEY"; //encryption key
					if(!TextCodec.isEmpty(key)){
						StringBuilder sb = new StringBuilder(); TextCipher.encrypt(text,key,sb);
						text = sb.toString();
					}
				}
				
				text = TextCodec.encode(text);
				SharedPreferences mPrefs = activity.getSharedPreferences("jdplib", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("prp160119", text);
				ed.commit();
			} catch (Throwable e) { }
		}
		licenseState = 1; //always if checked/stored
	}
	
	
	/**
	 * Get the current height for the banner included on the popup layout
	 * @param activity
	 * @return The height (or 0 if no ad needed)
	 */
	public static float getBannerHeight(Activity activity){
		// The banner takes no height when licensed, so layouts can reserve exactly its space.
		return isLicensed(activity)? 0 : AdSize.SMART_BANNER.getHeightInPixels(activity);
	}
	
	
	/**
	 * Show a dynamic ad banner on top of the given current layout
	 * @return ad object
	 */
	public static AdView showBanner(Activity activity, View customContent, String bannerId){
		return buildBanner(activity, customContent, bannerId);
	}

	/**
	 * When licensed, the content is shown without a wrapper and null is returned, so callers must
	 * handle a null AdView.
	 */
	private static AdView buildBanner(Activity activity, View customContent, String bannerId){
		if(isLicensed(activity)){
			activity.setContentView(customContent);
			return null;
		}
		
		AdSize bSize = AdSize.SMART_BANNER;
		
		AdView adView = new AdView(activity);
		adView.setAdUnitId(bannerId);
		adView.setAdSize(bSize);
		
		RelativeLayout panel = new RelativeLayout(activity);
		RelativeLayout.LayoutParams bannerRules = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerRules.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerRules.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The content is added first, so the banner sits above it, pinned to the bottom center.
		panel.addView(customContent);
		panel.addView(adView, bannerRules);

		try{
			AdRequest adRequest = createAdRequest();
			adView.loadAd(adRequest);
		}catch(Exception e){ /*ad loading failure is not critical*/ }
		activity.setContentView(panel);

		//apply background color
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setVisibility(View.VISIBLE);
		return adView;
	}
	
	
	/**
	 * Create a single ad request
	 */
	public static AdRequest createAdRequest(){
		return new AdRequest.Builder().build();
	}

}
