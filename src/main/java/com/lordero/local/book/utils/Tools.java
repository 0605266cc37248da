/*
 * Static helpers on top of the shared base Tools class: date parsing and formatting, a
 * relative-time label, MD5 hex digests, a message-sending shortcut, and SharedPreferences storage
 * for new-message flags and a daily share-task JSON. Each stored value sits under one key in its
 * own named preference file and is written with commit, which finishes before the method returns.
 * The task JSON goes into a file named after today's date. findShareTask and getTaskJson therefore
 * only see what was saved on the same day, and each new day starts empty.
 */
package com.lordero.local.book.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.TaskJson;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Tools extends com.lordero.readbook.utils.Tools {

    /**
     * 格式化日期
     */
    public static String dateFormat(String data, String formFormat,
                                    String toFormat) {
        // Returns null when data fails isNotNull or does not parse with formFormat. For example,
        // "1405" read with HHmm and written with HH:mm gives "14:05". An invalid pattern throws
        // IllegalArgumentException, which is not caught.
        String finalData = null;
        if (isNotNull(data)) {
            SimpleDateFormat sFormatForm = null;
            SimpleDateFormat sFormatTo = null;
            try {
                sFormatForm = new SimpleDateFormat(formFormat);
                Date date = sFormatForm.parse(data);
                sFormatTo = new SimpleDateFormat(toFormat);
                finalData = sFormatTo.format(date);
            } catch (ParseException e) {

            }
        }
        return finalData;
    }

    /**
     * 获取指定格式日期
     */
    public static String getDate(String toFormat) {
        // Formats the current time in the default time zone; "yyyy-MM-dd" yields the name of the
        // share-task file.
        SimpleDateFormat sFormat = new SimpleDateFormat(toFormat);
        return sFormat.format(new Date());
    }

    /**
     * Handle发送消息
     */
    public static void sendHandler(LoadingDialog loadingDialog, Handler handler, int what, Bundle bundle) {
        Message message = new Message();
        message.what = what;
        // The dialog travels in obj for the handler to use; what and the bundle carry the outcome.
        message.obj = loadingDialog;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * MD5摘要
     */
    public static String md5(String str) {
        String value = null;
        MessageDigest m;
        if (str != null) {
            try {
                m = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII text hashes in that
                // encoding.
                byte[] bytes = str.getBytes();
                m.update(bytes, 0, bytes.length);
                // A positive BigInteger drops leading zero digits, so the loop pads the result
                // back to 32 hex characters; a digest whose first byte is 0x0a prints 31 digits
                // before padding.
                value = new BigInteger(1, m.digest()).toString(16);
                while (value.length() < 32) {
                    value = "0" + value;
                }
            } catch (NoSuchAlgorithmException e) {

            }
        }
        // Returns null when the input is null or no MD5 provider exists.
        return value;
    }

    /**
     * 保存新的消息（图文）
     */
    public static void saveNewMsg(Context context, boolean isNew) {
        SharedPreferences preferences = context.getSharedPreferences(
                "NewMsg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isNewMsg", isNew);
        editor.commit();
    }

    /**
     * 保存新的消息（私信）
     */
    public static void saveNewPrivateMsg(Context context, boolean isNew) {
        SharedPreferences preferences = context.getSharedPreferences(
                "NewPrivateMsg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isNewPrivateMsg", isNew);
        editor.commit();
    }

    /**
     * 获取是否有新的消息（图文）
     */
    public static boolean getNewMsg(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "NewMsg", Context.MODE_PRIVATE);
        // Returns false when nothing has been saved yet; the same holds for the other flag
        // getters.
        return preferences.getBoolean("isNewMsg", false);

    }

    /**
     * 保存主界面是否有新的消息
     */
    public static void saveNewMsg_main_activity(Context context, boolean isNew) {
        SharedPreferences preferences = context.getSharedPreferences(
                "new_main_activity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("new_main_activity", isNew);
        editor.commit();
    }

    /**
     * 获取主界面是否有新的消息
     */
    public static boolean getNewMsg_main_activity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "new_main_activity", Context.MODE_PRIVATE);
        return preferences.getBoolean("new_main_activity", false);

    }

    /**
     * 获取是否有新的消息（私信）
     */
    public static boolean getNewPrivateMsg(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "NewPrivateMsg", Context.MODE_PRIVATE);
        return preferences.getBoolean("isNewPrivateMsg", false);

    }

    /**
     * 保存分享的任务
     */
    public static void saveShareTask(Context context, String taskJson) {
        SharedPreferences preferences = context.getSharedPreferences(
                getDate("yyyy-MM-dd"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("taskJson", taskJson);
        editor.commit();
    }

    /**
     * 查找分享的任务
     */
    public static String findShareTask(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                getDate("yyyy-MM-dd"), Context.MODE_PRIVATE);
        return preferences.getString("taskJson", null);
    }

    /**
     * 获取任务列表
     */
    public static TaskJson getTaskJson(Context context) {
        String taskJsonStr = findShareTask(context);
        TaskJson taskJson = null;
        // A missing or rejected string yields a fresh TaskJson rather than null; malformed JSON
        // makes Gson throw.
        if (isNotNull(taskJsonStr)) {
            taskJson = new Gson().fromJson(taskJsonStr, TaskJson.class);
        } else {
            taskJson = new TaskJson();
        }
        return taskJson;
    }

    /**
     * 计算与当前时间差距
     */
    @SuppressLint("SimpleDateFormat")
    public static String figureTimePoor(String timeStr) {
        // This label stays in place when timeStr is rejected or fails to parse.
        String timeString = "未知";
        if (isNotNull(timeStr)) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date oldDate;
            try {
                oldDate = format.parse(timeStr);
                Date nowDate = new Date();
                // Elapsed seconds are cast to int, and the units nest by integer division with
                // 30-day months and 12-month years. For example, 90000 seconds gives 1500 minutes,
                // 25 hours and 1 day, so the day label shows 1. A time in the future gives a
                // negative minute count and falls to the just-now label.
                int between = (int) ((nowDate.getTime() - oldDate.getTime()) / 1000);
                int minute = between / 60;
                int hour = minute / 60;
                int day = hour / 24;
                int month = day / 30;
                int year = month / 12;
                // Each branch keeps the largest unit whose count is at least 1.
                if (minute < 1) {
                    timeString = "刚刚";
                } else {
                    if (hour < 1) {
                        timeString = minute + "分钟前";
                    } else {
                        if (day < 1) {
                            timeString = hour + "小时前";
                        } else {
                            if (month < 1) {
                                timeString = day + "天前";
                            } else {
                                if (year < 1) {
                                    timeString = month + "月前";
                                } else {
                                    timeString = year + "年前";
                                }
                            }
                        }
                    }
                }
            } catch (ParseException e) {

            }
        }
        return timeString;
    }
}
