/*
 * Holds a coordinate pair in a packed integer form, plus optional city and address text, and
 * converts between that form and decimal degrees. The bits from 23 up carry the whole degrees, and
 * the low 23 bits carry the first six fraction digits as a plain decimal number.
 */
package com.melleren.meefon.data;

public final class GeoPoint{
	public String city;
	public String address;
	
	public int lat;
	public int lon;
	
	public GeoPoint(){
		city = "";
		address = "";
		lon = 0;
		lat = 0;
	}
	
	/**
	 * Takes values that are already in packed form; no conversion is done.
	 */
	public GeoPoint(int longitude,int latitude){
		city = "";
		address = "";
		lon = longitude;
		lat = latitude;
	}
	
	public GeoPoint(double longitude,double latitude){
		city = "";
		address = "";
		lon = degreesToInt(longitude);
		lat = degreesToInt(latitude);
	}

	/**
	 * Rebuilds the degrees from bits 23 and up (masked to 0..511) and from the low 23 bits, padded
	 * or cut to six digits: (116 << 23) | 4500 gives "116.004500", so 116.0045.
	 */
	public static double intToDegrees(int cord) {
		//---------------取整数的第1-9位
		int lonl = cord >> 23;
		int lonInt = lonl & 0x1ff;
		//---------------end
		
		//---------------取整数的10-32位
		String cordStr = "" +  (cord & 0x7fffff);
		StringBuffer sbsf = new StringBuffer();
		if (cordStr.length() < 6) {
			for (int i = 0; i < 6 - cordStr.length(); i++) {
				sbsf.append("0");
			}
			sbsf.append(cordStr);
		} else if(cordStr.length() > 6) {
			sbsf.append(cordStr.substring(0, 6));
		} else {
			sbsf.append(cordStr);
		}
		//---------------end
		
		//----------组装成正确的结果
		String lonStr = lonInt + "." + sbsf.toString();
		return Double.parseDouble(lonStr);
	}

	/**
	 * Works on the decimal string: 39.9 gives the fraction "9", padded to "900000", so the result
	 * is (39 << 23) | 900000; a string with no dot returns 0.
	 */
	private static int degreesToInt(double cord) {
		String cordStr = String.valueOf(cord);
		int dotIndex = cordStr.indexOf(".");
		int cordIn = 0;
		if (dotIndex >= 0) {
			String intCord = cordStr.substring(0, dotIndex);
			String floatCord = cordStr.substring(dotIndex + 1);
			StringBuffer sbuff = new StringBuffer();
			if (floatCord.length() < 6) {
				sbuff.append(floatCord);
				for (int i = 0; i < 6 - floatCord.length(); i++) {
					sbuff.append("0");
				}
			} else if (floatCord.length() > 6) {
				sbuff.append(floatCord.substring(0, 6));
			} else {
				sbuff.append(floatCord);
			}
			
			cordIn = (Integer.parseInt(intCord) << 23) & ~0x7fffff;
			int n = Integer.parseInt(sbuff.toString());
			n = n & 0x7fffff;
			cordIn |= n;
		}

		return cordIn;
	}
	
	public final void copyFrom(GeoPoint location){
		lon = location.lon;
		lat = location.lat;
		city = location.city;
		address = location.address;
	}
	
	public final void clear(){
		lon = 0;
		lat = 0;
		city = "";
		address = "";
	}
	
}
