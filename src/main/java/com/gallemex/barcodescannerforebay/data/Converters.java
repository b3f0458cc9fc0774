/*
 * Room type converters that map the data classes' column types to stored forms and back. Enums
 * become their numeric codes, booleans go through BooleanUtils, search terms become plain strings,
 * and API responses become Gson JSON. Each stored type has one converter in each direction.
 */
package com.gallemex.barcodescannerforebay.data;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import utils.BooleanUtils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

public class Converters {

    @TypeConverter
    public static Archived ArchivedFromInt(Integer value) {
        return Archived.getType(value);
    }

    @TypeConverter
    public static ResultcodeType ResultcodeTypeFromInt(Integer value) {
        return ResultcodeType.getType(value);
    }

    @TypeConverter
    public static SearchType SearchTypeFromInt(Integer value) {
        return SearchType.getType(value);
    }

    @TypeConverter
    public static Searchterm SearchtermFromString(String string) {
        // The barcode format is not stored, so a loaded term is never padded or expanded again;
        // the saved string already holds the normalized text.
        return new Searchterm(string, null);
    }

    @TypeConverter
    public static boolean booleanFromInt(Integer value) {
        return BooleanUtils.toBoolean(value);
    }

    @TypeConverter
    public static String fromAPIResponse(ApiResponse apiResponse) {
        Gson gson = new Gson();
        return gson.toJson(apiResponse);
    }

    @TypeConverter
    public static ApiResponse fromString(String json) {
        // The anonymous TypeToken subclass captures ApiResponse as the target type for Gson.
        Type responseType = new TypeToken<ApiResponse>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, responseType);
    }

    @TypeConverter
    public static Integer intFromArchived(Archived type) {
        return type.getNumericType();
    }

    @TypeConverter
    public static Integer intFromBoolean(boolean bool) {
        return BooleanUtils.toInt(bool);
    }

    @TypeConverter
    public static Integer intFromResultcodeType(ResultcodeType type) {
        return type.getNumericType();
    }

    @TypeConverter
    public static Integer intFromSearchType(SearchType type) {
        return type.getNumericType();
    }

    @TypeConverter
    public static String stringFromSearchterm(Searchterm searchterm) {
        // Saves the whitespace-collapsed, trimmed form from Searchterm.toString, not the raw
        // field.
        return searchterm.toString();
    }
}
