/*
 * Turns theme-service JSON into ThemeInfo objects. parseThemeFlagged reads fields with the strict
 * JSONObject getters, so a missing or mistyped key, or an empty "gpurl", makes it return null;
 * only "fbid" is optional. parseThemeList applies parseTheme to each array element and keeps the
 * non-null results, so a bad entry is skipped without affecting the rest.
 */
package com.lanvavik.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInfoParser {

    public static ThemeInfo parseTheme(final JSONObject json) {
        return parseThemeFlagged(json, true);
    }

    public static ThemeInfo parseThemeFlagged(final JSONObject json, final boolean isLocalShow) {
        ThemeInfo data = null;
        if (null == json)
            return data;
        try {

            // "top" must be present. getString also turns a number into text, so a JSON 1 or "1"
            // gives true, while "true" or "01" give false.
            String top = json.getString("top");
            boolean topData = (!TextUtils.isEmpty(top)) && top.equals("1");

            data = new ThemeInfo();
            // getInt accepts numeric strings, so "id":"12" parses; a non-numeric value throws and
            // the whole theme is dropped.
            data.themeId = json.getInt("id");
            data.title = json.getString("title");
            data.author = json.getString("author");
            data.summary = json.getString("summary");
            data.size = json.getLong("size");
            // 连主题下载url都没有的主题没有意义
            String gpurl = json.getString("gpurl");
            // An empty gpurl returns null at once, without reaching the catch; a missing one
            // throws and also yields null.
            if (TextUtils.isEmpty(gpurl)) {
                return null;
            }
            data.gpUrl = gpurl;

            data.zipUrl = json.getString("zipurl");
            data.thumbUrl = json.getString("timg");

            // "dimg" must be an array; each element is read with getString, so numbers become
            // text.
            JSONArray jsarray = json.getJSONArray("dimg");
            List<String> list = new ArrayList<String>();
            int len = jsarray.length();
            for (int i = 0; i < len; i++) {
                list.add(jsarray.getString(i));
            }
            data.dimgUrls = list;

            data.downloadCount = json.getLong("dcount");
            data.likeCount = json.getLong("lcount");
            data.categoryId = json.getInt("cid");
            data.packageName = json.getString("pname");

            data.logoUrl = json.getString("logo");
            data.createTime = json.getLong("time");
            data.price = json.getString("price");

            data.mark1 = json.getString("mark1");
            data.mark2 = json.getString("mark2");
            data.mark3 = json.getString("mark3");
            data.mark4 = json.getString("mark4");

            data.top = topData;
            // optString falls back to "" when "fbid" is absent, so this parser never sets
            // facebookId to null.
            data.facebookId = json.optString("fbid");

        } catch (Exception e) {
            // Any failure discards the partly filled object instead of returning it.
            data = null;
        }
        return data;
    }

    public static List<ThemeInfo> parseThemeList(JSONArray themeData) {
        // Returns null for a null array, but an empty list when no element parses.
        List<ThemeInfo> themeInfoList = null;

        if (themeData != null) {
            final int size = themeData.length();
            JSONObject jsonObj;
            themeInfoList = new ArrayList<ThemeInfo>();

            for (int i = 0; i < size; i++) {
                try {
                    // getJSONObject throws for an element that is not an object; the catch skips
                    // only that element.
                    jsonObj = themeData.getJSONObject(i);
                    ThemeInfo info = ThemeInfoParser.parseTheme(jsonObj);
                    if (info != null) {
                        themeInfoList.add(info);
                    }
                } catch (Exception e) {
                }
            }

        }

        return themeInfoList;
    }
}
