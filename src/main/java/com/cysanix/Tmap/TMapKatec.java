/*
 * Converts geographic coordinates into a projected easting and northing. WgsToBessel shifts a
 * WGS84 latitude and longitude, given in degrees, onto Bessel values, and BesselToKaTech then
 * applies a transverse Mercator series around the 38/128 origin and adds the false offsets. Both
 * steps write into the public mRetX and mRetY fields, which first hold the intermediate latitude
 * and longitude and then the final result, so callers read those fields after ConvDDD2Kal returns.
 * ConvDDD2Do separately turns a degree:minute.second string into decimal degrees.
 */
package com.cysanix.Tmap;

public class TMapKatec {        
    
    /**
     * Expects "deg:min.sec" or "deg:min.sec.frac". For example, "37:30.36" gives 36/3600 + 30/60 +
     * 37 = 37.51, and a third dot-separated part is joined on as fractional seconds. A minute
     * field without a dot makes arrInt[1] throw.
     */
    double ConvDDD2Do(String value)
    {
        String[] arrDeg = value.split(":");
        
        //integer and minute
        double iDo = Double.parseDouble(arrDeg[0]);
        String arrInt[] = arrDeg[1].split("\\.");
        double iMins;
        double iSecs=0;
        if(arrInt.length ==3 ) {
            iMins = Double.parseDouble(arrInt[0]);
            iSecs = Double.parseDouble(arrInt[1]+"."+arrInt[2]);  
        }
        else {
            iMins = Double.parseDouble(arrInt[0]);
            iSecs = Double.parseDouble(arrInt[1]);
        }
        return (iSecs/3600.0) + (iMins/60.0) + iDo;    
    }
    
    /**
     * 카텍좌표로 변환
     * @param latitude - 위도
     * @param longitude - 경도
     */
    public void ConvDDD2Kal(String latitude, String longitude) {
      WgsToBessel(Double.parseDouble(latitude), Double.parseDouble(longitude));
      // mRetX and mRetY are passed by value here, so BesselToKaTech can overwrite them with its
      // own result.
      BesselToKaTech(mRetX,  mRetY);
    }

    /**
     * 카텍좌표로 변환
     * @param latitude - 위도
     * @param longitude - 경도
     */
    public void ConvDDD2Kal(double latitude, double longitude) {
      WgsToBessel(latitude, longitude);
      BesselToKaTech(mRetX,  mRetY);
    }
  
    //----------------------------------원점 등등---------------------------------
    double PI = 3.14159265358979324;
    double earthRadius = 6377397.155; // (m)
    double eccentricitySquared = 0.006674372231315;
    
    double false_e = 400000.0;
    double false_n = 600000.0;
    double en_m0 = 0.9999;
    
    double origin_lon = 128.0;
    
    double meridianCoefA = 1.005037306048555;
    double meridianCoefB = 0.005047849240300;
    double meridianCoefC = 0.000010563786831;
    double meridianCoefD = 0.000000020633322;    
    
    double rad(double degree)
    {
        return (degree * PI / 180.0);
    }

    /**
     * Meridian arc length from the equator to lat in radians, computed as a sine series scaled by
     * earthRadius*(1-e²); at lat 0 every term is zero, so it returns 0.
     */
    double meridianArc(double lat)
    {
      double result;

      double temp = 1.0 - eccentricitySquared;

      result = (meridianCoefA * lat - 0.5*meridianCoefB * 
            Math.sin(2.0*lat)
            + 0.25*meridianCoefC*
            Math.sin(4.0*lat)
            - 0.16666666666666666*meridianCoefD*
            Math.sin(6.0*lat)
            );
      return earthRadius*temp*result;
    }

    //Bessel To KaTech
    void BesselToKaTech(double lat, double lon)
    {
        double ori_lat  = 38.0;   // 원점 latitude
        double n, t, c;
        double m1, m0;
        double x,y;

        ori_lat = rad(ori_lat);
        // Longitude becomes an offset from origin_lon. A point at lat 38, lon 128 gives lon 0 and
        // m1 equal to m0, so x and y are zero and the result is exactly (400000, 600000).
        lon = rad(lon - origin_lon);
        lat = rad(lat);

        m1 = meridianArc(lat);
        m0 = meridianArc(ori_lat);
    
        double temp = 1.0 - eccentricitySquared*Math.pow(Math.sin(lat),2.0);
        n = earthRadius/Math.sqrt(temp);
        c = eccentricitySquared / ( 1.0 - eccentricitySquared )*Math.pow(Math.cos(lat), 2.0);
        t = Math.tan(lat);
 
        x = en_m0*(lon*n*Math.cos(lat) 
            + (Math.pow(lon,3.0))/6.0*n*Math.pow(Math.cos(lat),3.0)*(1.0-t*t+c)
            + (Math.pow(lon,5.0))/120.0*n*Math.pow(Math.cos(lat),5.0)*(5.0-18.0*t*t
            + Math.pow(t,4.0)));

        y = en_m0*(m1 - m0 + (Math.pow(lon,2.0))/2.0*n*Math.sin(lat)*Math.cos(lat) 
            + (Math.pow(lon,4.0))/24.0*n*Math.sin(lat)*Math.pow(Math.cos(lat),3.0)
            *(5.0 - t*t + 9.0 * c));

        mRetX = x + false_e;
        mRetY = y + false_n;
    }    

	//Wgs84 To Bessel
	//x : LAT(위도)
	//y : LON(경도)
	void WgsToBessel(double wgsX,double wgsY)
	{
		 double wgsA = 6378137.0, wgsF = 0.0033528106647474805;
		 double besselA = 6377397.155, besselF = 0.003342773182174806;
		 double es, lat, lon, v, r, dLat, dLon;

		 // es is the first eccentricity squared, 2f - f², used by the radius terms v and r below.
		 es = (2.0 - wgsF) * wgsF;

		 lat = PI/180.0*wgsX;		// Degree -> Radian 변환
		 lon = PI/180.0*wgsY; 

		 double pi = PI / 648000.0;

		 v = wgsA / Math.pow(1.0 - Math.sin(lat)*Math.sin(lat)*es, 0.5);
		 r = (1.0 - es) * wgsA / Math.pow(1.0 - es * (Math.sin(lat)*Math.sin(lat)), 1.5);

		 dLat = (-664 * Math.cos(lat) - 128 * Math.sin(lat) * Math.cos(lon) - (-481) * Math.sin(lat) * Math.sin(lon)
				 + ((besselA - wgsA) * wgsF + wgsA * (besselF - wgsF)) * Math.sin(2.0 * lat)) / r;
		 dLon = (-481 * Math.cos(lon) - 128 * Math.sin(lon)) / (Math.cos(lat) * v);

		 // The shifts are computed in radians and converted to degrees so they can be added to the
		 // degree inputs.
		 dLat *= (180.0 / PI); 
		 dLon *= (180.0 / PI); 

		  mRetX = wgsX + dLat;
		  mRetY = wgsY + dLon;
	}
    

    /**
     * After ConvDDD2Kal these hold easting and northing in metres; after WgsToBessel alone they
     * hold latitude and longitude in degrees.
     */
    public double mRetX;
    public double mRetY; 
}
