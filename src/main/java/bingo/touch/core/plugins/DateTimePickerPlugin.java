/*
 * Cordova plugin that opens date or time pickers and sends the chosen values back to JavaScript as
 * JSON. execute reads a start-time object and a title from the arguments and seeds a
 * DateTimePickerDialog builder with them. It then shows a date-only or a time-only dialog,
 * depending on the action, and the pick listener calls success. The private helpers build the
 * platform DatePickerDialog and TimePickerDialog instead, and they reply through the callback
 * stored by the most recent execute call.
 */
package bingo.touch.core.plugins;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import bingo.touch.core.BTPlugin;
import bingo.touch.core.R;

import java.util.Date;

import net.lanvevan.middlelib.view.datetimepickerdialog.DateTimePickerDialog;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间/日期选择器
 */
public class DateTimePickerPlugin extends BTPlugin {
    private static String TAG = "DateTimePickerPlugin";
    /**
     * Replaced on every execute call; the execute listeners use their own parameter, while the
     * helper dialogs read this field.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // args[0] must hold year, month (1-12), day, hour and minute, and args[1] the title; a
        // missing key or index throws JSONException out of execute.
        JSONObject timeJsonObject = args.getJSONObject(0);
        final String title = args.getString(1);
        final int year, month, day, hour, minute;

        year = timeJsonObject.getInt("year");
        // JavaScript sends months as 1-12, while the picker counts from 0, so month 3 becomes
        // index 2; each listener adds 1 back.
        month = timeJsonObject.getInt("month") - 1;
        day = timeJsonObject.getInt("day");
        hour = timeJsonObject.getInt("hour");
        minute = timeJsonObject.getInt("minute");

        final DateTimePickerDialog.Builder builder = new DateTimePickerDialog.Builder(cordova.getActivity());
        builder.setDefaultTime(year, month, day, hour, minute);

        //日期
        if (action.equals("date")) {
            // Time columns are hidden. The result holds year, 1-based month, day and a full string
            // joined with dashes and no zero padding, e.g. month index 2 and day 5 give "...-3-5".
            builder.setTitle(title)
                    .setShowTime(false)
                    .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                        @Override
                        public void onDatePicked(String fulltimetext, Date date, int y, int m, int d, int h, int mi) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("year", y);
                                data.put("month", m + 1);
                                data.put("day", d);
                                data.put("full", y + "-" + (m + 1) + "-" + d);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // success is called only when a value is picked; dismiss and cancel do
                            // nothing, so closing the dialog sends JavaScript no reply.
                            callbackContext.success(data);
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().show();
        }
        //时间
        else if (action.equals("time")) {
            // Date columns are hidden, and full is the dialog's own formatted text rather than one
            // built here.
            builder.setTitle(title)
                    .setShowDate(false)
                    .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                        @Override
                        public void onDatePicked(String fulltimetext, Date date, int y, int m, int d, int h, int mi) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("hour", h);
                                data.put("minute", mi);
                                data.put("full", fulltimetext);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(data);
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().show();
        }

        // Returns true for every action, including unknown ones, which show no dialog and never
        // answer the callback.
        return true;
    }

    /**
     * 年月选择器
     */
    private void showDate(JSONObject timeJsonObject, final String token) throws JSONException {
        // As in execute, the 1-based input month becomes the picker's 0-based index.
        int year, month, day;
        year = timeJsonObject.getInt("year");
        month = timeJsonObject.getInt("month") - 1;
        day = timeJsonObject.getInt("day");

        // Casts the Cordova interface itself to Context, so this needs a host object that is a
        // Context, such as an Activity.
        DatePickerDialog datePickerDialog = new DatePickerDialog((Context) cordova,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("year", y);
                            data.put("month", m + 1);
                            data.put("day", d);
                            data.put("full", y + "-" + (m + 1) + "-" + d);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Uses the callbackContext field, which holds the callback from the most
                        // recent execute call.
                        callbackContext.success(data);
                    }
                }, year, month, day);

        // The dialog is shown first, so that its content views exist when the decor view is
        // searched below.
        datePickerDialog.show();

        //找到控件，隐藏不需要的列
        DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        // Columns are reached by position: the first child of the first child of the picker holds
        // the year, month and day spinners at indexes 0, 1 and 2, as the inline labels mark.
        if (dp != null) {
            // Case-insensitive tokens: yyyy-mm hides the day, yyyy keeps only the year, mm keeps
            // only the month, dd keeps only the day, and mm-dd hides the year. Any other token
            // leaves all three columns, and a null token throws.
            if (token.equalsIgnoreCase("yyyy-mm") || token.equalsIgnoreCase("yyyy:mm")) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);//日

            } else if (token.equalsIgnoreCase("yyyy")) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);//月
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);//日

            } else if (token.equalsIgnoreCase("mm")) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);//年
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);//日

            } else if (token.equalsIgnoreCase("dd")) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);//年
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);//月

            } else if (token.equalsIgnoreCase("mm-dd") || token.equalsIgnoreCase("mm:dd")) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);//年
            }
        }
    }

    /**
     * 找到日期选择控件
     */
    private DatePicker findDatePicker(ViewGroup root) {
        // Searches depth-first in child order and returns the first DatePicker found at any depth.
        // A null root or no match gives null, and any exception is printed and also gives null.
        try {
            if (root != null) {
                int childCount = root.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View view = root.getChildAt(index);
                    if (view instanceof DatePicker) {
                        return (DatePicker) view;
                    }
                    if (view instanceof ViewGroup) {
                        DatePicker datePicker = findDatePicker((ViewGroup) view);
                        if (datePicker != null) {
                            return datePicker;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 时间选择
     */
    private void showTime(JSONObject timeJsonObject, final String token, boolean is24) throws JSONException {
        int hour, minute;
        // is24 only selects 24-hour or 12-hour display; the listener still receives the hour as
        // 0-23.
        hour = timeJsonObject.getInt("hour");
        minute = timeJsonObject.getInt("minute");

        TimePickerDialog timePickerDialog = new TimePickerDialog((Context) cordova,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("hour", h);
                            data.put("minute", m);

                            // full is set only for the tokens hh:mm and hh-mm, with no zero
                            // padding, e.g. h=9 and m=5 give "9:5". Other tokens leave full out.
                            if (token.equalsIgnoreCase("hh:mm")) {
                                data.put("full", h + ":" + m);

                            } else if (token.equalsIgnoreCase("hh-mm")) {
                                data.put("full", h + "-" + m);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Replies through the field, that is, the callback from the last execute
                        // call.
                        callbackContext.success(data);
                    }
                }, hour, minute, is24);
        timePickerDialog.show();
    }
}
