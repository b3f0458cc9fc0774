package com.gallemex.barcodescannerforebay.data;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import utils.BooleanUtils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * These are Room converters. Each pair must round-trip, because the numbers and strings are what
 * the columns store.
 */
public class Converters {

    @TypeConverter
    public static Archived ArchivedFromInt(Integer Integer) {
        return Archived.getType(Integer);
    }

    @TypeConverter
    public static ResultcodeType ResultcodeTypeFromInt(Integer Integer) {
        return ResultcodeType.getType(Integer);
    }

    @TypeConverter
    public static SearchType SearchTypeFromInt(Integer Integer) {
        return SearchType.getType(Integer);
    }

    /**
     * Stored text is read back with no barcode format, so no padding or UPC-E expansion runs a
     * second time.
     */
    @TypeConverter
    public static Searchterm SearchtermFromString(String string) {
        return new Searchterm(string, null);
    }

    @TypeConverter
    public static boolean booleanFromInt(Integer Integer) {
        return BooleanUtils.toBoolean(Integer);
    }

    @TypeConverter
    public static String fromAPIResponse(ApiResponse ApiResponse) {
        Gson gson = new Gson();
        String json = gson.toJson(ApiResponse);
        return json;
    }

    @TypeConverter
    public static ApiResponse fromString(String ApiResponse) {
        // TypeToken captures ApiResponse as a reflection Type for deserialising the stored string.
        Type listType = new TypeToken<ApiResponse>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(ApiResponse, listType);
    }

    /**
     * The value must not be null, because getNumericType is called on it directly.
     */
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
        return searchterm.toString();
    }
}
