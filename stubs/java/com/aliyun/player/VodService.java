package com.aliyun.player;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Part of the Aliyun player SDK stand-in (used by the player and the downloader): the VOD cloud
 * that turns a video id into a play URL is the app's backend stand-in here. It is asked at the
 * app's API address, the string resource "api_base_url" (the setting RetrofitClient uses),
 * with the backend's own Vod/GetVideoPlayUrl request.
 */
public final class VodService {

    private VodService() {
    }

    public static String playUrl(Context context, String vid, String format) throws IOException {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IOException("no api_base_url setting");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(id) + "Vod/GetVideoPlayUrl").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            JSONObject request = new JSONObject().put("VideoID", vid).put("Format", format);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes("UTF-8"));
            }
            JSONObject response;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                response = new JSONObject(bytes.toString("UTF-8"));
            }
            if (!response.optBoolean("IsSuccess")) {
                throw new IOException("no play URL for " + vid + ": " + response.optString("Message"));
            }
            return response.getJSONObject("Body").getString("PlayUrl");
        } catch (JSONException e) {
            throw new IOException("no play URL for " + vid, e);
        } finally {
            connection.disconnect();
        }
    }
}
