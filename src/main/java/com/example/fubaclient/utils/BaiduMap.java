/*
 * Geocodes a city name with a blocking HTTP GET. The name is URL-encoded into the query, the URL
 * goes through NetUtils.hostUrl, and the whole body is read and parsed. The location's lng and lat
 * are then returned in a map. Any JSON error or non-zero status is turned into an IOException.
 */
package com.example.fubaclient.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 城市名转为经纬度(百度坐标 bd09), 用百度地图的地理编码接口; 会访问网络, 不要在主线程调用
 */
public class BaiduMap {

    private static final String GEOCODER = "http://api.map.baidu.com/geocoder/v2/?output=json&address=";

    /**
     * @return "lng" 经度, "lat" 纬度 (Double)
     * @throws IOException 网络错误或找不到这个城市
     */
    public static Map<String, Object> getCoordinate(String city) throws IOException {
        // URLEncoder turns spaces into "+" and non-ASCII characters into UTF-8 percent escapes.
        HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.hostUrl(GEOCODER + URLEncoder.encode(city, "UTF-8"))).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream; the loop stops on any count that is not positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing status counts as -1, so only an explicit 0 is accepted.
            if (json.optInt("status", -1) != 0) {
                throw new IOException("city not found: " + city);
            }
            JSONObject location = json.getJSONObject("result").getJSONObject("location");
            Map<String, Object> map = new HashMap<>();
            map.put("lng", location.getDouble("lng"));
            map.put("lat", location.getDouble("lat"));
            return map;
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Runs on success and on every exception path, releasing the connection.
            conn.disconnect();
        }
    }
}
